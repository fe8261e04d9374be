/*
 * Drives the friend, contact, invite, message-centre and chat screens under Robolectric. Each
 * outcome is checked twice: on the screen, and again through direct server tasks run with
 * task(...) and data(...). Server state is built by signing users up and switching the session
 * with logIn, so notices() reports for whichever user logged in last, while agreeAll and
 * friendNames log in first. Screens are reached by clicking a view and taking the started activity
 * with next(...), and asynchronous loads are awaited with idleUntil before rows are measured and
 * read. The Contacts provider serves a fixed cursor to the contacts authority for the contacts
 * test.
 */
package com.dallavex.aapay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.ContactsContract;
import android.support.v4.widget.SwipeRefreshLayout;
import android.telephony.SmsManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.dallavex.aapay.api.task.TaskName.MineTaskName;
import com.dallavex.aapay.controller.UIControl;
import com.dallavex.aapay.controller.activity.HomeActivity;
import com.dallavex.aapay.controller.activity.InviteFriendActivity;
import com.dallavex.aapay.controller.activity.mine.ContactActivity;
import com.dallavex.aapay.controller.activity.mine.ContactTwoActivity;
import com.dallavex.aapay.controller.activity.mine.FindFriendsActivity;
import com.dallavex.aapay.controller.activity.mine.MineFriendActivity;
import com.dallavex.aapay.controller.activity.mine.MineLoginActivity;
import com.dallavex.aapay.controller.activity.mine.NoticeActivity;
import com.dallavex.aapay.controller.activity.mine.SimpleActivity;
import com.dallavex.aapay.controller.view.BladeView;
import com.dallavex.aapay.controller.view.PinnedHeaderListView;
import com.dallavex.aapay.database.DBManager;
import com.dallavex.aapay.domain.mine.Friend;
import com.dallavex.aapay.domain.mine.NoticeEntity;
import com.dallavex.aapay.domain.mine.User;
import com.dallavex.aapay.domain.order.Order;
import com.dallavex.aapay.domain.request.PagingList;
import com.dallavex.aapay.domain.request.RequestReceiptActivityEvent;
import com.dallavex.aapay.rong.RongCloudEvent;
import com.dallavex.aapay.util.SharedPreferencesUtil;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

import org.junit.Test;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;
import io.rong.imkit.RongIM;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.UserInfo;
import io.rong.message.TextMessage;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Friends, contacts, invites, the message centre and messaging, run from the app's screens. */
public class FriendJobsTest extends AppTest {

    /**
     * The login password every user in these tests signs up with; agreeAll and friendNames use it
     * to log back in.
     */
    private static final String PW = "secret1";
    /**
     * Suffix of the next phone number. JUnit makes a new instance for each test, so each test's
     * numbers start again at 10.
     */
    private int phones = 10;

    /**
     * Appends the counter and then bumps it: the first call gives 13800000110 and the next
     * 13800000111, so users within one test get distinct eleven-digit numbers.
     */
    private String phone() {
        return "138000001" + (phones++);
    }

    /** Signs up a user who then sends a friend request to {@code to}; stays logged in as that user. */
    private User requester(String name, User to) {
        // signUp leaves the new user logged in, which is why the request that follows is sent by
        // this user.
        User u = signUp(phone(), name, PW);
        // The empty string sits where the message-centre test passes "r2" and the like to tell its
        // notices apart.
        data(task(MineTaskName.POST_ADD_FRIEND, RuntimeEnvironment.getApplication(), String.valueOf(to.getId()), ""));
        return u;
    }

    /** The logged-in user's notices, newest first. */
    private List<NoticeEntity> notices() {
        // Only the single page this call asks for is read, so a notice beyond it is never seen by
        // callers.
        PagingList<NoticeEntity> page = data(task(MineTaskName.GET_NOTICE, RuntimeEnvironment.getApplication(), "", 0, 10));
        return page.getContent();
    }

    /** Logs in and agrees every friend request waiting for this user. */
    private void agreeAll(User me) {
        logIn(me.getPhone(), PW);
        // Only notices of type 1 are agreed, the type the contacts test sees after a friend
        // request is sent; each agreement goes by the notice's business-object id.
        for (NoticeEntity n : notices()) {
            if (n.getType() == 1) {
                data(task(MineTaskName.PUT_AGREE, RuntimeEnvironment.getApplication(), n.getBusObj().getId()));
            }
        }
    }

    /**
     * Logs in as u first, so the caller's session changes; tests that go on acting as another user
     * log back in afterwards.
     */
    private List<String> friendNames(User u) {
        logIn(u.getPhone(), PW);
        List<Friend> friends = data(task(MineTaskName.GET_FRIENDS, RuntimeEnvironment.getApplication()));
        List<String> names = new ArrayList<>();
        for (Friend f : friends) {
            names.add(f.getName());
        }
        return names;
    }

    /**
     * Runs HomeActivity through its whole start-up, for the user logged in last.
     */
    private static HomeActivity home() {
        return Robolectric.buildActivity(HomeActivity.class).setup().get();
    }

    /** The list's row that shows adapter position {@code position} (header rows counted). */
    private static View row(ListView list, int position) {
        // Measuring and laying out here makes the children match the adapter's current data before
        // one is picked; the 4000-pixel height leaves room for every row these tests create.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 4000);
        // Child indexes count from the first visible row, so the adapter position is shifted by
        // it; with row 0 on top, the position is the child index.
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /**
     * A down and an up at the same instant and point make a tap; x is fixed at 1, so only y picks
     * the target.
     */
    private static void touch(View v, float y) {
        long now = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, y, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 1, y, 0));
    }

    /**
     * Clicks the newest alert dialog's positive button, then drains the main looper so the work
     * the click posts runs before the test reads the result.
     */
    private static void confirm() {
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    // ---- friends list, letter bar, delete

    /** Taps "Z" on the letter bar; the list's first row shown after the jump. */
    private static int jumpToZ(BladeView bar, ListView list) {
        // With the 270-pixel bar the friends test lays out, y is 270 × 25.5 / 27 = 255, the middle
        // of the 26th of 27 equal bands of the bar's height.
        touch(bar, bar.getHeight() * 25.5f / 27);
        // Laying the list out one pixel tall leaves room for a single row, so the first visible
        // position reflects the row the jump scrolled to.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 1);
        return list.getFirstVisiblePosition();
    }

    @Test
    public void friendListSortedByPinyinJumpsAndDeletes() {
        User ann = signUp(phone(), "Ann", PW);
        requester("张三", ann);
        User bob = requester("Bob", ann);
        requester("陈明", ann);
        requester("安娜", ann);
        agreeAll(ann);

        HomeActivity home = home();
        home.findViewById(R.id.menu_left_myaa2).performClick();
        // Only create() runs here, so the letter bar exists before start and resume load the
        // friends list.
        ActivityController<MineFriendActivity> screen =
                Robolectric.buildActivity(MineFriendActivity.class, shadowOf(home).getNextStartedActivity()).create();
        MineFriendActivity friends = screen.get();
        BladeView bar = friends.findViewById(R.id.mine_friend_bv);
        // The bar has not been laid out yet; giving it a height of 270 makes the tap below land on
        // a real band.
        bar.layout(0, 0, 20, 270);
        touch(bar, bar.getHeight() * 25.5f / 27); // "Z" before the list has loaded
        // Starting and resuming the screen begins the asynchronous friends load that is awaited
        // next.
        screen.start().resume().visible();
        ListView list = friends.findViewById(R.id.mine_friend_lv);
        // Five adapter items: the invite header plus the four friends.
        idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 5);

        // row 0 is the invite header; then A: 安娜, B: Bob, C: 陈明, Z: 张三
        assertEquals("A", text(row(list, 1), R.id.mine_friend_item_title));
        assertEquals("安娜", text(row(list, 1), R.id.mine_friend_item_tvname));
        assertEquals("Bob", text(row(list, 2), R.id.mine_friend_item_tvname));
        assertEquals("陈明", text(row(list, 3), R.id.mine_friend_item_tvname));
        assertEquals("Z", text(row(list, 4), R.id.mine_friend_item_title));
        // The jump brings position 4, the Z row, to the top.
        assertEquals(4, jumpToZ(bar, list));

        row(list, 2).findViewById(R.id.mine_friend_item_rl).performLongClick(); // Bob, alone under B
        // Confirming the delete dialog starts the server call, and the toast awaited next marks
        // its end.
        confirm();
        idleUntil(() -> "删除成功".equals(ShadowToast.getTextOfLatestToast()));
        // Four items remain: the header and three friends.
        assertEquals(4, list.getAdapter().getCount());
        // With B now empty, the C section moves up to position 2 and shows its own title.
        assertEquals("C", text(row(list, 2), R.id.mine_friend_item_title));
        assertEquals("陈明", text(row(list, 2), R.id.mine_friend_item_tvname));
        // Z is now at position 3, one less than before the delete.
        assertEquals(3, jumpToZ(bar, list));
        assertEquals(new HashSet<>(Arrays.asList("张三", "陈明", "安娜")), new HashSet<>(friendNames(ann)));
        // The delete removed the friendship on both sides: Bob's own list is empty.
        assertTrue(friendNames(bob).isEmpty());
    }

    // ---- find users, request, agree from the message centre

    @Test
    public void findUserRequestAndAgreeInMessageCentre() {
        // Ann signs up last and stays logged in, so the search and the request below are hers.
        User bob = signUp(phone(), "Bob", PW);
        signUp(phone(), "Carl&Co", PW);
        User ann = signUp(phone(), "Ann", PW);

        HomeActivity home = home();
        home.findViewById(R.id.menu_left_myaa2).performClick();
        MineFriendActivity friends = next(home, MineFriendActivity.class);
        shadowOf(friends).clickMenuItem(R.id.add);
        FindFriendsActivity find = next(friends, FindFriendsActivity.class);
        ListView list = find.findViewById(R.id.find_friend_lv);
        ((TextView) find.findViewById(R.id.find_friend_et)).setText("&co");
        // Typing alone started a search; "&co" finds Carl&Co, so the ampersand reaches the query
        // and the match ignores case.
        idleUntil(() -> list.getAdapter() != null);
        assertEquals("Carl&Co", text(row(list, 0), R.id.find_friend_item_tv));
        // Clearing the adapter before each new search makes the next idleUntil wait for the fresh
        // result instead of passing on the old one.
        list.setAdapter(null);
        ((TextView) find.findViewById(R.id.find_friend_et)).setText("bo");
        idleUntil(() -> list.getAdapter() != null);
        list.setAdapter(null);
        // The search button runs the query for the text already typed; exactly one match, Bob, is
        // expected.
        find.findViewById(R.id.find_friend_btnsearch).performClick();
        idleUntil(() -> list.getAdapter() != null);
        assertEquals(1, list.getAdapter().getCount());
        View bobRow = row(list, 0);
        assertEquals("Bob", text(bobRow, R.id.find_friend_item_tv));
        // Sends Ann's friend request to Bob; the awaited toast marks the end of the call.
        bobRow.findViewById(R.id.find_friend_item_btnadd).performClick();
        idleUntil(() -> "请求成功".equals(ShadowToast.getTextOfLatestToast()));

        // Bob's session and a fresh home screen, whose bell opens the message centre.
        logIn(bob.getPhone(), PW);
        HomeActivity bobHome = home();
        bobHome.findViewById(R.id.home_notifaction).performClick();
        SimpleActivity centre = next(bobHome, SimpleActivity.class);
        ListView notices = centre.findViewById(R.id.listView);
        // Exactly one notice, Ann's request.
        idleUntil(() -> notices.getAdapter() != null && notices.getAdapter().getCount() == 1);
        View request = row(notices, 0);
        assertEquals("Ann", text(request, R.id.notice_username));
        assertEquals("同意", text(request, R.id.notice_agree));
        // Tapping the row agrees the request, and the agree label then changes in place.
        notices.performItemClick(request, 0, 0);
        idleUntil(() -> "已同意".equals(text(row(notices, 0), R.id.notice_agree)));
        // Both sides now list the friendship: Bob has one friend, and Ann's first friend is Bob.
        assertEquals(1, friendNames(bob).size());
        assertEquals("Bob", friendNames(ann).get(0));
    }

    // ---- phone contacts

    /** The phone's contacts, as the contacts provider answers the Phone query. */
    public static class Contacts extends ContentProvider {
        /**
         * Static so the test can fill it before Robolectric creates the provider; it holds the
         * four columns the provider answers with.
         */
        static final MatrixCursor rows = new MatrixCursor(new String[]{
                ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME, ContactsContract.CommonDataKinds.Phone.NUMBER,
                ContactsContract.Contacts.PHOTO_ID, ContactsContract.CommonDataKinds.Phone.CONTACT_ID});

        @Override
        public boolean onCreate() {
            // Nothing to set up; returning true reports the provider as loaded.
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            // Rewinds to before the first row, so a cursor read to the end by an earlier query is
            // read from the top again.
            rows.moveToPosition(-1);
            return rows;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        /**
         * Writes are ignored: insert, delete and update report that nothing changed.
         */
        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Test
    public void contactsShowUsersAddOneAndInviteByText() throws Exception {
        // Carl's number is fixed so the contact row below can carry it in dashed form,
        // 139-0000-0002.
        User carl = signUp("13900000002", "Carl", PW);
        User ann = signUp(phone(), "Ann", PW);
        String bobPhone = requester("Bob", ann).getPhone();
        agreeAll(ann);
        // The four rows cover a number with a +86 prefix and a space, a dashed number, a plain
        // number that belongs to no user, and a number in yet another format.
        Contacts.rows.addRow(new Object[]{"Bob", "+86 " + bobPhone, 0, 1});
        Contacts.rows.addRow(new Object[]{"Carl", "139-0000-0002", 0, 2});
        Contacts.rows.addRow(new Object[]{"Dora", "13900000003", 0, 3});
        Contacts.rows.addRow(new Object[]{"Office", "010-12345678", 0, 4});
        // Registers the provider under the contacts authority, so the app's contact queries get
        // these rows.
        Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);

        HomeActivity home = home();
        home.findViewById(R.id.menu_left_myaa2).performClick();
        MineFriendActivity friends = next(home, MineFriendActivity.class);
        ListView friendList = friends.findViewById(R.id.mine_friend_lv);
        idleUntil(() -> friendList.getAdapter() != null);
        // The invite-contacts button in the friends list's header row; confirming the dialog that
        // follows opens the screen of contacts who are users.
        row(friendList, 0).findViewById(R.id.invite_contacts).performClick();
        confirm();
        ContactTwoActivity mine = next(friends, ContactTwoActivity.class);
        ListView two = mine.findViewById(R.id.constance_listview_two);
        idleUntil(() -> two.getAdapter() != null);
        assertEquals(2, two.getAdapter().getCount()); // Dora is no user
        // Bob, already a friend, comes first; Carl, a user but not a friend, is offered an add.
        assertEquals("已经是好友", text(row(two, 0), R.id.contact_status));
        View carlRow = row(two, 1);
        assertEquals("加好友", text(carlRow, R.id.contact_status));
        // Adding Carl sends a friend request that reaches him as a type-1 notice; Ann then logs
        // back in so the screens keep her session.
        carlRow.findViewById(R.id.contact_status).performClick();
        idleUntil(() -> "成功发送请求".equals(ShadowToast.getTextOfLatestToast()));
        logIn(carl.getPhone(), PW);
        assertEquals(1, notices().get(0).getType());
        logIn(ann.getPhone(), PW);

        // The send button opens the screen that lists every contact.
        mine.findViewById(R.id.send_two).performClick();
        ContactActivity all = next(mine, ContactActivity.class);
        ListView list = all.findViewById(R.id.constance_listview);
        idleUntil(() -> list.getAdapter() != null);
        // Three rows, under sections B, C and D in that order.
        assertEquals(3, list.getAdapter().getCount());
        View dora = row(list, 2);
        assertEquals("D", text(dora, R.id.contact_friend_item_title));
        assertEquals("发送短信", text(dora, R.id.contact_status));
        // Tapping the status of a non-user sends a text message to the number as stored, which the
        // shadow SMS manager records.
        dora.findViewById(R.id.contact_status).performClick();
        assertEquals("13900000003",
                shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams().getDestinationAddress());

        // A list 100 pixels tall holds only part of the rows, so scrolling it by 90 twice moves
        // the first visible row past 0.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 100);
        list.scrollListBy(90);
        list.scrollListBy(90);
        assertTrue(list.getFirstVisiblePosition() > 0);
        // The pinned header view is private, so it is read by reflection.
        Field header = PinnedHeaderListView.class.getDeclaredField("mHeaderView");
        header.setAccessible(true);
        // Rows 0, 1 and 2 are sections B, C and D, so the header must show the letter at the first
        // visible position: first visible 1 gives "C".
        assertEquals("BCD".substring(list.getFirstVisiblePosition(), list.getFirstVisiblePosition() + 1),
                text((View) header.get(list), R.id.friends_list_header_text)); // the pinned section title
    }

    // ---- invite friends

    @Test
    public void inviteSharesThroughEachPlatformAndOpensContacts() {
        signUp(phone(), "Ann", PW);
        List<String> shared = new ArrayList<>();
        // Collects "platform:text" for each share that completes. Errors and cancels add nothing,
        // so a failed share leaves the count short and idleUntil keeps waiting.
        PlatformActionListener recorder = new PlatformActionListener() {
            @Override
            public void onComplete(Platform platform, int action, HashMap<String, Object> res) {
                shared.add(platform.getName() + ":" + res.get("text"));
            }

            @Override
            public void onError(Platform platform, int action, Throwable t) {
            }

            @Override
            public void onCancel(Platform platform, int action) {
            }
        };
        // The listener is set on each platform before any screen opens.
        for (String name : new String[]{Wechat.NAME, QQ.NAME, SinaWeibo.NAME}) {
            ShareSDK.getPlatform(name).setPlatformActionListener(recorder);
        }
        HomeActivity home = home();
        home.findViewById(R.id.menu_left_invite).performClick();
        InviteFriendActivity invite = next(home, InviteFriendActivity.class);
        invite.findViewById(R.id.invite_wexin).performClick();
        invite.findViewById(R.id.invite_qq).performClick();
        invite.findViewById(R.id.invite_bloc).performClick();
        // Three shares, one per button, in the order the buttons were tapped.
        idleUntil(() -> shared.size() == 3);
        assertTrue(shared.get(0).startsWith(Wechat.NAME + ":"));
        assertTrue(shared.get(1).startsWith(QQ.NAME + ":"));
        assertTrue(shared.get(2).startsWith(SinaWeibo.NAME + ":"));

        home.findViewById(R.id.menu_left_myaa2).performClick(); // the friends screen's own invite row
        MineFriendActivity friends = next(home, MineFriendActivity.class);
        ListView list = friends.findViewById(R.id.mine_friend_lv);
        idleUntil(() -> list.getAdapter() != null);
        // The friends screen's header has its own share buttons; two more shares make five.
        row(list, 0).findViewById(R.id.invite_qq).performClick();
        row(list, 0).findViewById(R.id.invite_bloc).performClick();
        idleUntil(() -> shared.size() == 5);

        // The invite screen is still live, so its contacts button can be tapped after the friends
        // screen was opened from home.
        invite.findViewById(R.id.invite_contacts).performClick();
        ContactActivity contacts = next(invite, ContactActivity.class);
        assertEquals(View.VISIBLE, contacts.findViewById(R.id.constance).getVisibility()); // no contacts on this phone
    }

    // ---- message centre and the notice list

    private static void drag(View v, float x0, float y0, float x1, float y1) {
        // Down, move and up at 0, 50 and 100 ms after t; the single move carries the whole
        // displacement.
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x0, y0, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, x1, y1, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, x1, y1, 0));
    }

    @Test
    public void messageCentrePagesRefreshesDeletesAndOpensABill() throws Exception {
        User ann = signUp(phone(), "Ann", PW);
        User carl = signUp(phone(), "Carl", PW);
        // Bob's first request has an empty message; the loop adds nine more, r2 to r10.
        User bob = requester("Bob", ann);
        for (int i = 2; i <= 10; i++) {
            data(task(MineTaskName.POST_ADD_FRIEND, RuntimeEnvironment.getApplication(), String.valueOf(ann.getId()), "r" + i));
        }
        // Bob, still logged in, bills Ann and Carl 20 for dinner, so Ann gets a bill notice
        // between r10 and r12.
        RequestReceiptActivityEvent bill = new RequestReceiptActivityEvent();
        bill.setPrice(20.0);
        bill.setComments("dinner");
        bill.setUids(Arrays.asList((int) ann.getId(), (int) carl.getId()));
        data(task(MineTaskName.RECEIPT, RuntimeEnvironment.getApplication(), bill));
        // Ann's notices, newest first: r12, the bill, r10 down to r2, then Bob's empty first
        // request, twelve in all.
        data(task(MineTaskName.POST_ADD_FRIEND, RuntimeEnvironment.getApplication(), String.valueOf(ann.getId()), "r12"));

        logIn(ann.getPhone(), PW);
        HomeActivity home = home();
        home.findViewById(R.id.home_notifaction).performClick();
        SimpleActivity centre = next(home, SimpleActivity.class);
        ListView list = centre.findViewById(R.id.listView);
        // The first page holds ten rows: r12, the bill, and r10 down to r3.
        idleUntil(() -> list.getAdapter() != null && list.getCount() == 10);
        assertEquals("r12", text(row(list, 0), R.id.notice_content));
        drag(list, 200, 300, 200, 150); // to the end of the list: the next page
        // The second page adds r2 and the empty first request.
        idleUntil(() -> list.getCount() == 12);

        // A leftward swipe across row 2, which is r10, uncovers the row's hidden buttons, and the
        // first of them deletes.
        drag(list, 400, row(list, 2).getTop() + 5, 100, row(list, 2).getTop() + 5);
        ((ViewGroup) ((ViewGroup) row(list, 2)).getChildAt(1)).getChildAt(0).performClick();
        confirm();
        idleUntil(() -> "删除成功".equals(ShadowToast.getTextOfLatestToast()));
        // Twelve less the deleted r10 leaves eleven, so row 2 is now r9.
        assertEquals(11, list.getCount());
        assertEquals("r9", text(row(list, 2), R.id.notice_content)); // r10 is gone
        // The server's copy no longer has r10 either.
        for (NoticeEntity n : notices()) {
            assertFalse("r10".equals(n.getContent()));
        }

        logIn(bob.getPhone(), PW);
        // A new request, r13, arrives while the screen is open.
        data(task(MineTaskName.POST_ADD_FRIEND, RuntimeEnvironment.getApplication(), String.valueOf(ann.getId()), "r13"));
        logIn(ann.getPhone(), PW);
        // SwipeRefreshLayout has no public getter for its listener, so the private field is read
        // and the listener is called as a pull would call it.
        Field refresh = SwipeRefreshLayout.class.getDeclaredField("mListener");
        refresh.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) refresh.get(centre.findViewById(R.id.swipe))).onRefresh();
        // The refresh reloads only the first page: ten rows, starting r13, r12, then the bill at
        // position 2.
        idleUntil(() -> list.getCount() == 10 && "r13".equals(text(row(list, 0), R.id.notice_content)));

        list.performItemClick(row(list, 2), 2, 2); // the bill
        // The bill's order is passed to the next screen under "common_key"; it lists Ann and Carl,
        // and nobody has paid yet.
        idleUntil(() -> shadowOf(centre).peekNextStartedActivity() != null);
        Order order = (Order) shadowOf(centre).getNextStartedActivity().getSerializableExtra("common_key");
        assertEquals(2, order.getUserList().size());
        assertTrue(order.getPayedUserList() == null || order.getPayedUserList().isEmpty());
    }

    @Test
    public void noticeListAgreesTheTappedRequest() {
        User ann = signUp(phone(), "Ann", PW);
        requester("Bob", ann);
        requester("Carl", ann);
        logIn(ann.getPhone(), PW);
        HomeActivity home = home();
        // Opens the notice screen through UIControl instead of a click.
        UIControl.Common.startNoticeActivity(home);
        NoticeActivity notices = next(home, NoticeActivity.class);
        ListView list = notices.findViewById(R.id.notice_listview);
        idleUntil(() -> list.getAdapter() != null);
        // The list must have an item listener, yet the agreement below is made through the row's
        // own button.
        assertNotNull(list.getOnItemClickListener());
        // Carl asked last, so his request is at row 0.
        View carl = row(list, 0);
        assertEquals("Carl", text(carl, R.id.notice_username));
        assertEquals("Bob", text(row(list, 1), R.id.notice_username)); // drawn last
        carl.findViewById(R.id.notice_agree).performClick();
        // Carl, and only Carl, becomes a friend.
        idleUntil(() -> !friendNames(ann).isEmpty());
        assertEquals(Arrays.asList("Carl"), friendNames(ann));
    }

    // ---- messaging

    @Test
    public void messageAfterLoginLightsTheBellAndNamesItsSender() {
        User bob = signUp(phone(), "Bob", PW);
        User ann = signUp(phone(), "Ann", PW);
        // Logs in through the login screen itself; the home screen it starts is the one checked
        // below.
        MineLoginActivity login = Robolectric.buildActivity(MineLoginActivity.class).setup().get();
        ((TextView) login.findViewById(R.id.index_phone_input)).setText(ann.getPhone());
        ((TextView) login.findViewById(R.id.index_password_input)).setText(PW);
        login.findViewById(R.id.index_login_btn).performClick();
        idleUntil(() -> shadowOf(login).peekNextStartedActivity() != null);
        HomeActivity home = next(login, HomeActivity.class);
        TextView bell = home.findViewById(R.id.home_notifaction);
        bell.performClick(); // everything read: the bell goes out
        // The bell's background is compared by the drawable resource it was created from.
        assertEquals(R.drawable.the_message, shadowOf(bell.getBackground()).getCreatedFromResId());

        Message hello = new Message(new TextMessage("hello"));
        // The message is passed in again on every poll until the "the_message" flag in shared
        // preferences becomes true.
        idleUntil(() -> {
            RongIM.receive(hello); // taken once the login has connected
            return SharedPreferencesUtil.getInstance(home).getBooleanValue("the_message");
        });
        // With an unread message, the bell shows the other drawable.
        assertEquals(R.drawable.the_message1, shadowOf(bell.getBackground()).getCreatedFromResId());

        // Bob's id resolves to his name both through the chat event handler and in the local
        // database.
        UserInfo sender = RongCloudEvent.getInstance().getUserInfo(String.valueOf(bob.getId()));
        assertEquals("Bob", sender.getName());
        assertEquals("Bob", DBManager.getInstance().getUserInfoById(String.valueOf(bob.getId())).getName());
        assertTrue(DBManager.getInstance().getFriendList().isEmpty()); // a stranger, not a friend
    }

    // ---- error paths and empty states

    @Test
    public void emptyFriendsAndNoticesShowTheirImages() {
        signUp(phone(), "Ann", PW);
        HomeActivity home = home();
        home.findViewById(R.id.menu_left_myaa2).performClick();
        MineFriendActivity friends = next(home, MineFriendActivity.class);
        idleUntil(() -> ((ListView) friends.findViewById(R.id.mine_friend_lv)).getAdapter() != null);
        // With no friends, the friends screen shows its empty image.
        assertEquals(View.VISIBLE, friends.findViewById(R.id.mine_friend_iv).getVisibility());
        // The home screen stays live beneath the friends screen, so its bell can still be clicked.
        home.findViewById(R.id.home_notifaction).performClick();
        SimpleActivity centre = next(home, SimpleActivity.class);
        // The message centre's empty image shows once its load ends with no notices.
        idleUntil(() -> centre.findViewById(R.id.simple_iv).getVisibility() == View.VISIBLE);
    }

    @Test
    public void requestToAFriendIsRefused() {
        User ann = signUp(phone(), "Ann", PW);
        User bob = requester("Bob", ann);
        // Bob and Ann are friends before the search starts.
        agreeAll(ann);
        HomeActivity home = home();
        home.findViewById(R.id.menu_left_myaa2).performClick();
        MineFriendActivity friends = next(home, MineFriendActivity.class);
        shadowOf(friends).clickMenuItem(R.id.add);
        FindFriendsActivity find = next(friends, FindFriendsActivity.class);
        ListView list = find.findViewById(R.id.find_friend_lv);
        ((TextView) find.findViewById(R.id.find_friend_et)).setText("Bob");
        idleUntil(() -> list.getAdapter() != null && list.getCount() == 1);
        TextView add = row(list, 0).findViewById(R.id.find_friend_item_btnadd);
        // For someone already a friend, the add button carries the label checked here, yet it
        // still takes clicks.
        assertEquals("已添加", add.getText().toString());
        add.performClick();
        // Tapping it is refused with a toast, and no new request is sent.
        idleUntil(() -> "您已发送了请求，等待对方响应".equals(ShadowToast.getTextOfLatestToast()));
        logIn(bob.getPhone(), PW);
        assertEquals(1, notices().size()); // only Ann's agreement
    }
}
