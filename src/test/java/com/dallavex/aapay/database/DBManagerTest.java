/*
 * Checks the IM user cache through the same static helpers the app uses: RongCommonUtil writes a
 * user with a status, and DBManager reads it back as a Rong UserInfo or as UserInfos rows. Status
 * 1 puts a user in the friend list and status 0 keeps them cached outside it. The first test
 * follows a stranger who is later accepted, and the second shows a friend-list sync replacing the
 * stored friends.
 */
package com.dallavex.aapay.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dallavex.aapay.domain.mine.User;
import com.dallavex.aapay.domain.other.Avatar;
import com.dallavex.aapay.rong.RongCommonUtil;

import io.rong.imlib.model.UserInfo;

import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The user cache behind the IM screens, through the calls RongCloudEvent and RongCommonUtil make
 * (DBManager is opened by DefaultApplication).
 */
@RunWith(RobolectricTestRunner.class)
public class DBManagerTest {

    /**
     * The avatar path embeds the id, so each expected portrait URI follows from the id alone.
     */
    private static User user(long id, String name) {
        User user = new User();
        user.setId(id);
        user.setName(name);
        Avatar avatar = new Avatar();
        avatar.setPath("/api/v1/files/" + id + ".png");
        user.setAvatar(avatar);
        return user;
    }

    @Test
    public void fetchedStrangerIsCachedAndBecomesFriendOnAgree() {
        DBManager db = DBManager.getInstance();
        // RongCloudEvent.getUserInfo caches a user fetched from the server with status 0
        RongCommonUtil.checkAndUpdateUserInfos(user(7, "张三"), 0);

        UserInfo info = db.getUserInfoById("7");
        assertEquals("张三", info.getName());
        // The avatar path is joined to the server base and given a size query, so id 7 becomes
        // .../files/7.png?size=100x100.
        assertEquals("http://api.service.example/api/v1/files/7.png?size=100x100", info.getPortraitUri().toString());
        assertTrue(db.getFriendList().isEmpty());

        // receiveFriendAgreeMessage
        assertTrue(db.hasUserId("7"));
        db.updateUserInfos("7", 1);
        List<UserInfos> friends = db.getFriendList();
        assertEquals(1, friends.size());
        assertEquals("张三", friends.get(0).getUsername());
    }

    @Test
    public void friendListSyncDropsOldFriendsAndAddsNewOnes() {
        DBManager db = DBManager.getInstance();
        RongCommonUtil.checkAndUpdateUserInfos(user(7, "张三"), 1);

        RongCommonUtil.checkAndUpdateFriendList(Collections.singletonList(user(9, "王五")));

        List<UserInfos> friends = db.getFriendList();
        assertEquals(1, friends.size());
        assertEquals("9", friends.get(0).getUserid());
        // User 9 is the only one in the synced list, so user 7 stays cached but drops to status 0.
        assertEquals(0, db.getUserInfosById("7").getStatus());
    }
}
