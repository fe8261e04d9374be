/*
 * Turns incoming IM messages into notice objects and keeps the local friend table in step with a
 * friend list from the server. parseData reads the JSON carried in a message's extra field.
 * checkAndUpdateFriendList matches server users to stored rows by id string, marks each stored row
 * as friend (1) or not (0) and adds server users that have no row. Both paths go through
 * checkAndUpdateUserInfos, which rewrites an existing row only when its name, portrait or status
 * changed.
 */
package com.dallavex.aapay.rong;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.dallavex.aapay.database.DBManager;
import com.dallavex.aapay.database.UserInfos;
import com.dallavex.aapay.domain.mine.NoticeEntity;
import com.dallavex.aapay.domain.mine.User;
import com.dallavex.aapay.util.ImageUtil;
import com.dallavex.aapay.util.LogUtil;

import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.message.ContactNotificationMessage;
import io.rong.message.TextMessage;

import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RongCommonUtil {
    private final static String TAG = "RongCommonUtil";

    /**
     * Only contact-notification and text messages are read, and only when their extra starts with
     * "{", so plain-text extras never reach the fastjson parser. Any other content type yields
     * null. The parsed entity is stamped with the message's own id.
     */
    public static NoticeEntity parseData(Message message){
        MessageContent messageContent = message.getContent();
        NoticeEntity noticeEntity = null;
        if (messageContent instanceof ContactNotificationMessage) {
            ContactNotificationMessage contactContentMessage = (ContactNotificationMessage) messageContent;
            if (!TextUtils.isEmpty(contactContentMessage.getExtra()) && contactContentMessage.getExtra().startsWith("{")) {
                noticeEntity = JSON.parseObject(contactContentMessage.getExtra(), NoticeEntity.class);
                noticeEntity.setMessageId(message.getMessageId());
                LogUtil.e(TAG, noticeEntity.getContent()+"");
            }

        } else if (messageContent instanceof TextMessage) {
            TextMessage textMessage = (TextMessage) messageContent;
            if (!TextUtils.isEmpty(textMessage.getExtra()) && textMessage.getExtra().startsWith("{")) {
                noticeEntity = JSON.parseObject(textMessage.getExtra(), NoticeEntity.class);
                noticeEntity.setMessageId(message.getMessageId());
                LogUtil.e(TAG, noticeEntity.getContent()+"");
            }
        }
        return noticeEntity;
    }

    /**
     * Builds a map keyed by id+"" so ids match the string userid of stored rows, e.g. id 42
     * matches "42"; if the list repeats an id, the later user wins. Each stored row is checked
     * once and its match removed, so only users with no stored row are left for insertion.
     */
    public static void checkAndUpdateFriendList(List<User> newFriendList){
        List<UserInfos> localFriendList = DBManager.getInstance().getFriendList();
        Map<String, User> newFriendMap = new HashMap<>();
        for (User item : newFriendList) {
            newFriendMap.put(item.getId()+"", item);
        }
        for (UserInfos localItem : localFriendList) {
            // A stored row missing from the new list gets status 0 and a null user, so the update
            // can only change its status.
            int friendStatus = newFriendMap.containsKey(localItem.getUserid())?1:0;
            checkAndUpdateUserInfos(newFriendMap.get(localItem.getUserid()), localItem, friendStatus);
            if (newFriendMap.containsKey(localItem.getUserid())) {
                newFriendMap.remove(localItem.getUserid());
            }
        }
        // Users left in the map are friends not yet stored locally
        if (newFriendMap.size() > 0) {
            Collection<User> collections = newFriendMap.values();
            for (User contactInfo : collections) {
                checkAndUpdateUserInfos(contactInfo, 1);
            }
        }
    }

    /**
     * With a user, the portrait is the 100x100 scaled avatar address, or empty when there is no
     * avatar path. An existing row is rewritten only if name, portrait or status differ, and a
     * missing row is filled in and inserted. With a null user, an existing row only has its status
     * updated; if both are null nothing happens.
     */
    public static void checkAndUpdateUserInfos(User appUser, UserInfos localUserInfo, int newStatus) {
        String portraitUrl = "";

        if(appUser != null){
            if (appUser.getAvatar() != null && !TextUtils.isEmpty(appUser.getAvatar().getPath()))
                portraitUrl = ImageUtil.getScale3ImageAddress(appUser.getAvatar().getPath(), "100x100");

            boolean isExistUserInfo = true;
            if (localUserInfo == null) {
                localUserInfo = new UserInfos();
                isExistUserInfo = false;
            }
            if (isExistUserInfo) {
                if(!TextUtils.equals(appUser.getName(), localUserInfo.getUsername())
                    || !TextUtils.equals(portraitUrl, localUserInfo.getPortrait())
                    || localUserInfo.getStatus() != newStatus) {
                    localUserInfo.setUsername(appUser.getName());
                    localUserInfo.setPortrait(portraitUrl);
                    localUserInfo.setStatus(newStatus);
                    DBManager.getInstance().updateUserInfos(localUserInfo);
                }
            } else {
                localUserInfo.setUserid(appUser.getId()+"");
                localUserInfo.setUsername(appUser.getName());
                localUserInfo.setPortrait(portraitUrl);
                localUserInfo.setStatus(newStatus);
                DBManager.getInstance().insertOrReplaceUserInfo(localUserInfo, newStatus);
            }
        }else if(localUserInfo != null && localUserInfo.getStatus() != newStatus)
        {
            localUserInfo.setStatus(newStatus);
            DBManager.getInstance().updateUserInfos(localUserInfo);
        }
    }

    /**
     * Looks the row up by the user's id string and delegates; appUser must not be null since its
     * id is read first.
     */
    public static void checkAndUpdateUserInfos(User appUser, int newStatus) {
        UserInfos localUserInfo = DBManager.getInstance().getUserInfosById(appUser.getId()+"");
        checkAndUpdateUserInfos(appUser, localUserInfo, newStatus);
    }
}
