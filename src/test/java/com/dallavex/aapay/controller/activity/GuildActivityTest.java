/*
 * Tests the launcher's hand-over and the screens it leads to. Each test first sets up server state
 * through task calls on the application context, such as sign-ups, event creation, a friend
 * request and its acceptance. launch then builds the launcher, advances the main looper and
 * follows it to the expected screen. The Home test reads list rows and header texts once the
 * server's answers are drawn. The logged-out test fills in the login form and follows the login
 * through to Home. clearCity resets aapay.city after every test so the value cannot carry into
 * later ones.
 */
package com.dallavex.aapay.controller.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.dallavex.aapay.AppTest;
import com.dallavex.aapay.R;
import com.dallavex.aapay.api.task.TaskName.MineTaskName;
import com.dallavex.aapay.controller.activity.mine.MineLoginActivity;
import com.dallavex.aapay.domain.mine.NoticeEntity;
import com.dallavex.aapay.domain.mine.User;
import com.dallavex.aapay.domain.request.PagingList;
import com.dallavex.aapay.domain.request.RequestCreateActivityEvent;

import java.time.Duration;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

public class GuildActivityTest extends AppTest {

    @After
    public void clearCity() {
        System.clearProperty("aapay.city");
    }

    /** Starts the launcher and follows it to the screen it hands over to. */
    private static <A extends Activity> A launch(Class<A> first) {
        GuildActivity guild = Robolectric.buildActivity(GuildActivity.class).setup().get();
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // The launcher must finish itself once it has handed over; a launcher that stays open
        // fails here.
        assertTrue(guild.isFinishing());
        return next(guild, first);
    }

    /**
     * Creates a free event (price 0, price type 1) whose join deadline is one day ahead;
     * visibleFlag is the only setting the callers vary.
     */
    private static void create(String name, int visibleFlag) {
        RequestCreateActivityEvent event = new RequestCreateActivityEvent();
        event.setName(name);
        event.setDescription(name);
        event.setJoinEndDate(String.valueOf(System.currentTimeMillis() + 86400000L));
        event.setPrice(0.0);
        event.setPriceType(1);
        event.setVisibleFlag(visibleFlag);
        // The returned data is discarded; only the server-side effect of the create call matters.
        data(task(MineTaskName.POST_CREATE_ACTIVITY, RuntimeEnvironment.getApplication(), event));
    }

    /** The title of the first row of a Home tab's list, once the server's answer is shown. */
    private static String firstTitle(Activity home, int list) {
        // Waits until the list exists, has an adapter and has laid out at least one row; before
        // that, getChildAt(0) would return null.
        idleUntil(() -> {
            RecyclerView lv = home.findViewById(list);
            return lv != null && lv.getAdapter() != null && lv.getChildCount() > 0;
        });
        RecyclerView lv = home.findViewById(list);
        return ((TextView) lv.getChildAt(0).findViewById(R.id.main_friendaa_item_tvtitle)).getText().toString();
    }

    @Test
    public void launcherOpensHomeWithBothTabsFilledFromServer() {
        // Set before launch so the header's city text can be compared against it at the end.
        System.setProperty("aapay.city", "杭州市");
        User ann = signUp("13800000001", "Ann", "secret1");
        // Ann's event uses visibleFlag 2 and Bob's uses 1; the assertions below expect Bob's in
        // the friend list and Ann's in the find list.
        create("West Lake hike", 2);
        signUp("13800000002", "Bob", "secret2");
        create("Bob's dinner", 1);
        // Issued after Bob's sign-up, sending a friend request to Ann's id with the message hi.
        data(task(MineTaskName.POST_ADD_FRIEND, RuntimeEnvironment.getApplication(), String.valueOf(ann.getId()), "hi"));
        logIn("13800000001", "secret1");
        // Back as Ann, page 0 of size 10 of notices is fetched, and the first notice's business
        // object id is passed to PUT_AGREE before Home loads.
        PagingList<NoticeEntity> notices = data(task(MineTaskName.GET_NOTICE, RuntimeEnvironment.getApplication(), "", 0, 10));
        data(task(MineTaskName.PUT_AGREE, RuntimeEnvironment.getApplication(), notices.getContent().get(0).getBusObj().getId()));

        HomeActivity home = launch(HomeActivity.class);
        assertEquals("Bob's dinner", firstTitle(home, R.id.friendaa_lv));
        assertEquals("West Lake hike", firstTitle(home, R.id.findaa_lv));
        assertEquals("杭州市", ((TextView) home.findViewById(R.id.city)).getText().toString());
        // The menu user name may be filled later than the lists, so it is polled rather than
        // asserted once.
        idleUntil(() -> "Ann".equals(((TextView) home.findViewById(R.id.menu_username)).getText().toString()));

        // The click only records the started intent, and getNextStartedActivity consumes it from
        // the shadow's queue.
        home.findViewById(R.id.menu_left_invite).performClick();
        assertEquals(InviteFriendActivity.class.getName(),
                Shadows.shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void loggedOutStartReachesLoginAndLoginReachesHomeOnce() {
        // A register code is requested for the phone first, and captchaFor reads back the code
        // issued for it when registering.
        data(task(MineTaskName.GET_REGISTER_CODE, RuntimeEnvironment.getApplication(), "13800000003"));
        User cid = new User();
        cid.setPhone("13800000003");
        cid.setName("Cid");
        cid.setPassword("secret3");
        data(task(MineTaskName.REGISTER, RuntimeEnvironment.getApplication(), cid, server.captchaFor("13800000003")));
        MineLoginActivity login = launch(MineLoginActivity.class);
        ((TextView) login.findViewById(R.id.index_phone_input)).setText("13800000003");
        ((TextView) login.findViewById(R.id.index_password_input)).setText("secret3");
        login.findViewById(R.id.index_login_btn).performClick();
        // Login finishes its screen after the server answers; waiting for that ensures the intent
        // peeked below is already recorded.
        idleUntil(login::isFinishing);
        Intent intent = Shadows.shadowOf(login).peekNextStartedActivity();
        // The intent to Home must carry FLAG_ACTIVITY_CLEAR_TOP.
        assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        HomeActivity home = next(login, HomeActivity.class);
        idleUntil(() -> "Cid".equals(((TextView) home.findViewById(R.id.menu_username)).getText().toString()));
        // Home must start nothing by itself after login, so no further screen is opened on
        // arrival.
        assertNull(Shadows.shadowOf(home).getNextStartedActivity());

        // On a signed-in Home, the menu login item still opens the login screen.
        home.findViewById(R.id.menu_login).performClick();
        assertEquals(MineLoginActivity.class.getName(),
                Shadows.shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }
}
