/*
 * Names of server operations: getValue returns the exact method name that AbstractTask looks up by
 * reflection on the task's service, and the two enums group the names used with different
 * services.
 */
package com.raldara.tytw.aapay.api.task;

public interface TaskName {

    /**
     * 返回任务名称
     * 
     * @return
     */
    public String getValue();


    /**
     * Each value must match a service method name exactly, case included; when the lookup fails
     * with NoSuchMethodException the task reports RESULT_ERROR_SERVICE.
     */
    public enum OtherTaskName implements TaskName {
        GET_ACTIVITY("getActivity"), 
        /**
         * The value createActivity is the method OtherServiceImpl defines, taking a context and a
         * RequestCreateActivityEvent.
         */
        CREATE_ACTIVITY("createActivity"),
        EDIT_ACTIVITY("editActivity"),
        GET_HOME_ACTIVITY("getHomeActivity"),
        GET_ACTIVITY_BY_ID("getActivityById"),
        GET_ACTIVITY_MEMBERS("getActivityMembers"),
        /**
         * getFollowedActivity and the later followedactivity value are different strings and so
         * call different methods.
         */
        GET_ACTIVITY_FOLLOWED("getFollowedActivity"),
        JOIN_ACTIVITY("joinActivity"),
        LIKE_ACTIVITY("likeActivity"),
        
        CHECK_UPDATE("checkUpdate"),
        GET_WX_PREPAY_ID("getWXPrepayId"),
        GET_WX_PAY_RESULT("getWXPayResult"),
        
        
        FOLLOW_ACTIVITY("followActivity"),
        CANCEL_FOLLOW_ACTIVITY("cancelFollowActivity"),
        
        GET_ACTIVITY_COMMENTS("getActivityComments"),
        ADD_ACTIVITY_COMMENTS("addActivityComments"),
        CATEGORY("category"),
        DELETE_ACTIVITY("deleteActivity"),
        /**
         * ACTIVITY has the same value as GET_HOME_ACTIVITY, so both invoke the same service
         * method.
         */
        ACTIVITY("getHomeActivity"),
        PARTICIPATED_ACTIVITY("participatedactivity"),
        PROMOTED_ACTIVITY("promotedactivity"),
        FOLLOWED_ACTIVITY("followedactivity"), 
        GET_CITY("getCity"),
        GET_POSTER_TEMPLATE("getPosterTemplate"),
        SAO_ACTIVITY("sao");

        /**
         * Set once by the constructor and returned unchanged by getValue.
         */
        private final String value;

        @Override
        public String getValue() {
            return value;
        }

        private OtherTaskName(String value) {
            this.value = value;
        }
    }

    /**
     * 用户服务中的任务名
     * 
     * 
     */
    public enum MineTaskName implements TaskName {
        /**
         * These names are looked up on whatever service the task's getService returns;
         * createActivity and joinActivity also appear in OtherTaskName, so which method runs
         * depends on that service, not on the enum.
         */
        LOGIN("login"), 
        REGISTER("register"), 
        GET_USER_INFO("getUserInfo"), 
        GET_REGISTER_CODE("getRegisterCode"),
        GET_FORGET_CODE("getForgetCode"),
        FORGET_PASSWORD("forgetPassword"),
        EDIT_PASSWORD("editPassword"),
        GET_ACCOUNT_INFO("getAccountInfo"),
        EDIT_USER_INFO("editUserInfo"),
        UP_LOADIMG("uploadimg"),
        ADD_BANK_CARD("addBankCard"),
        CANCEL_FOLLOW_USER("cancelFollowUser"),
        GET_FOLLOW_USER("getFollowUser"),
        GET_PROMOT_USER("getPromotUser"),
        GET_USER_BY_ID("getUserById"),
        BIND_BANK_CARD("bindbankcard"),
        GET_BANK_CARD_LIST_WITH_MINE("getBankCardListWithMine"),
        APPLAY_WITHDRAW("applayWithdraw"),
        BALANCEPAY("balancepay"),
        LOG_OUT("logout"),
        FOLLOW_USER("followUser"),
        TAG_SCATEGORY("tagscategory"),
        /**
         * The value keeps its underscore, since it is matched as written.
         */
        DELETE_BANK_CARD("delete_bankcard"),
        
        GET_IM_TOKEN("getIMToken"),
        
        GET_FRIENDS("getFriends"),
        GET_FRIENDSAA("getFriendsAA"),
        GET_FINDAA("getFindAA"),
        GET_ACTIVITY_DETAIL("getActivityDetail"),
        POST_ADD_LOGS("addLogs"),
        GET_ACTIVITY_LOGS("getActivityLogs"),
        GET_ACTIVITY_LOGS_PARTICIPANTS("getActivityLogsParticipants"),
        GET_NOTICE("getNotice"),
        POST_DIRECTORY("postDirectory"),
        GET_USER_LAUNCHAA("getUserLaunchAA"),
        
        POST_CREATE_ACTIVITY("createActivity"),
        GET_MINELAUNCHAA("getMineLaunchAA"),
        GET_MYPARTAA("getMyPartAA"),
        
        UP_LOADPIC("uploadPic"),
        
        POST_EXIT_ACTIVITY("exitActivity"),
        POST_CLOSE_ACTIVITY("closeActivity"),
        POST_JOIN_ACTIVITY("joinActivity"),
        GET_ALL_USERS("getAllUsers"),
        POST_ADD_FRIEND("addFriend"),
        GET_MYLAUNCHAA("getMyLaunchAA"),
        
        POST_RECHARGE("recharge"),
        PAY("pay"),
        PINGPAY("pingPay"),
        PUT_SETTLEMENT("settlement"),
        
        RECEIPT("receipt"),

        LOGIN3RD("login3rd"),
        
        BALANCETSF("balancetsf"),
        
        PUT_AGREE("putAgree");
        
        /**
         * As in the other enum, the value is fixed per constant and returned by getValue.
         */
        private final String value;

        @Override
        public String getValue() {
            return value;
        }
        private MineTaskName(String value) {
            this.value = value;
        }
    }
}
