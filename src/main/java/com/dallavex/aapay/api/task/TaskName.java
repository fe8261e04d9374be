/*
 * Names the service method that a task runs. Each constant's value is passed to
 * ReflectionUtil.forceInvoke as the method name, so it must match, spelled exactly as it stands, a
 * method on the IService returned by the task's getService. OtherTaskName and MineTaskName group
 * the names. The same string may appear in both enums, and two constants may share a value, in
 * which case they call the same method.
 */
package com.dallavex.aapay.api.task;

/**
 * 描述:任务名
 * 任务提供者在执行任务是，应该实现此接口
 *
 */
public interface TaskName {
    /**
     * The string is a method name, not a display label. If the lookup throws
     * NoSuchMethodException, the abstract tasks report RESULT_ERROR_SERVICE.
     */
    public String getValue();

    /**
     * CREATE_ACTIVITY and GET_CITY match the two methods that OtherServiceImpl declares.
     */
    public enum OtherTaskName implements TaskName {
        GET_ACTIVITY("getActivity"),
        CREATE_ACTIVITY("createActivity"),
        EDIT_ACTIVITY("editActivity"),
        GET_HOME_ACTIVITY("getHomeActivity"),
        GET_ACTIVITY_BY_ID("getActivityById"),
        GET_ACTIVITY_MEMBERS("getActivityMembers"),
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
         * Same value as GET_HOME_ACTIVITY, so both constants run the same service method.
         */
        ACTIVITY("getHomeActivity"),
        PARTICIPATED_ACTIVITY("participatedactivity"),
        PROMOTED_ACTIVITY("promotedactivity"),
        FOLLOWED_ACTIVITY("followedactivity"),
        GET_CITY("getCity"),
        GET_POSTER_TEMPLATE("getPosterTemplate"),
        SAO_ACTIVITY("sao")
        ;

        private final String value;

        OtherTaskName(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }

    }

    /**
     * Several values repeat OtherTaskName ones and resolve against whichever service the running
     * task supplies.
     */
    public enum MineTaskName implements TaskName {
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
        ACCOUNT_CAPTCHA("account_captcha"),
        BIND_BANK_CARD("bindbankcard"),
        GET_BANK_CARD_LIST_WITH_MINE("getBankCardListWithMine"),
        APPLAY_WITHDRAW("applayWithdraw"),
        BALANCEPAY("balancepay"),
        LOG_OUT("logout"),
        FOLLOW_USER("followUser"),
        TAG_SCATEGORY("tagscategory"),
        DELETE_BANK_CARD("delete_bankcard"),
        GET_IM_TOKEN("getIMToken"),
        PASSWORD("password"),
        FORGET_ACCOUNT_PASSWORD("forget_account_password"),
        GET_FRIENDS("getFriends"),
        GET_FRIENDSAA("getFriendsAA"),
        GET_FINDAA("getFindAA"),
        GET_ACTIVITY_DETAIL("getActivityDetail"),
        ORDER_DETAIL("order_detail"),
        POST_ADD_LOGS1("replyLogs"),
        POST_ADD_LOGS("addLogs"),
        GET_ACTIVITY_LOGS("getActivityLogs"),
        GET_ACTIVITY_LOGS_PARTICIPANTS("getActivityLogsParticipants"),
        GET_PARTICIPANTSBYPAY2("get_participantsbypay2"),
        GET_NOTICE("getNotice"),
        POST_DIRECTORY("postDirectory"),
        GET_USER_LAUNCHAA("getUserLaunchAA"),
        /**
         * Same value as OtherTaskName.CREATE_ACTIVITY; which method runs depends on the task's
         * service, not on the enum.
         */
        POST_CREATE_ACTIVITY("createActivity"),
        GET_MINELAUNCHAA("getMineLaunchAA"),

        DETAIL2 ("detail2"),

        ACCOUNT_PASSWORD ("account_password"),
        SET_ACCOUNT_PASSWORD("set_account_password"),

        GET_MYPARTAA("getMyPartAA"),
        UP_LOADPIC("uploadPic"),
        POST_EXIT_ACTIVITY ("exitActivity"),
        POST_CLOSE_ACTIVITY("closeActivity"),
        /**
         * Shares joinActivity with OtherTaskName.JOIN_ACTIVITY.
         */
        POST_JOIN_ACTIVITY("joinActivity"),
        REFOUND_AGREE ("refound_agree"),
        GET_ALL_USERS("getAllUsers"),
        POST_ADD_FRIEND("addFriend"),
        GET_MYLAUNCHAA ("getMyLaunchAA"),
        POST_RECHARGE("recharge"),
        DELETE_NOTICE("deleteNotice"),
        PUT_READ("put_read"),
        DELETE_FRIEND("delete_friend"),
        PAY("pay"),
        PAY1("pay1"),
        PINGPAY("pingPay"),
        PUT_SETTLEMENT("settlement"),
        RECEIPT("receipt"),
        LOGIN3RD("login3rd"),
        REGISTER3RD("register3rd"),
        BALANCETSF("balancetsf"),
        PUT_AGREE("putAgree"),
        GET_UNIONID("get_unionid"),
        PUT_WITHACCUSATION("withAccuastion"),
        EDITE_LOCATION("editLoction"),
        POST_THIRDBINDING("thirdBinding"),
        TRANSFER("transfer"),
        /**
         * OtherTaskName also has DELETE_ACTIVITY with this same value.
         */
        DELETE_ACTIVITY("deleteActivity"),
        WITHDRAWALS("wx")
        ;

        private final String value;

        MineTaskName(String value) {
            this.value = value;
        }
        public String getValue() {
            return value;
        }
    }
}
