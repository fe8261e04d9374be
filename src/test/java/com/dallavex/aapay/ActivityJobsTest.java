/*
 * Robolectric tests for the group-activity (AA) flows, run from the app's screens. The flows
 * covered are creating, browsing lists, the detail page, comments, joining and paying, exiting,
 * closing and deleting, sharing, settling a bill, report notices, and the "my AA" and friend
 * pages. Most tests start with annAndBob, which registers two users and makes them friends. asAnn
 * and asBob switch the logged-in account, and both the tasks and the screens then act as that
 * account. Robolectric does not launch the screens an activity starts, so started takes the intent
 * an activity started, checks its target, and the test builds the next screen from it. Results are
 * checked on screen and through the app's tasks against the test server.
 */
package com.dallavex.aapay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.dallavex.aapay.api.task.TaskName.MineTaskName;
import com.dallavex.aapay.application.Global;
import com.dallavex.aapay.controller.activity.HomeActivity;
import com.dallavex.aapay.controller.activity.ReceiptActivity;
import com.dallavex.aapay.controller.activity.mine.ActivityAADetailActivity;
import com.dallavex.aapay.controller.activity.mine.CreateActivity;
import com.dallavex.aapay.controller.activity.mine.MineAAActivity;
import com.dallavex.aapay.controller.activity.mine.MineAADetailActivity;
import com.dallavex.aapay.controller.activity.mine.MineSigleFriendDetailActivity;
import com.dallavex.aapay.controller.activity.mine.NotifyFriendsActivity;
import com.dallavex.aapay.controller.activity.mine.ParticipantsActivity;
import com.dallavex.aapay.controller.activity.mine.ReportSuccessActivity;
import com.dallavex.aapay.controller.activity.mine.ReportedActivity;
import com.dallavex.aapay.controller.activity.mine.SettlementActivity;
import com.dallavex.aapay.controller.activity.mine.SimpleActivity;
import com.dallavex.aapay.controller.activity.test.ConfirmOrderActivity;
import com.dallavex.aapay.controller.adapter.BaseListAdapter;
import com.dallavex.aapay.controller.fragment.MineFriendLaunchFragment;
import com.dallavex.aapay.controller.fragment.MineLaunchAAFragment;
import com.dallavex.aapay.controller.fragment.MineParticipateFragment;
import com.dallavex.aapay.controller.view.MyNestedScrollView;
import com.dallavex.aapay.domain.mine.Img;
import com.dallavex.aapay.domain.mine.NoticeEntity;
import com.dallavex.aapay.domain.mine.TopComments;
import com.dallavex.aapay.domain.mine.TopParticipants;
import com.dallavex.aapay.domain.mine.User;
import com.dallavex.aapay.domain.request.PagingList;
import com.dallavex.aapay.domain.request.RequestCreateActivityEvent;
import com.dallavex.aapay.domain.response.ActivityAAResponse;
import com.dallavex.aapay.domain.response.ActivityDetailsResponse;
import com.dallavex.aapay.domain.response.ContentResponse;
import com.dallavex.aapay.domain.response.ParticipantsResponse;
import com.dallavex.aapay.domain.response.SigleActivityLogsResponse;
import com.dallavex.aapay.password.CustomDialog;
import com.dallavex.aapay.util.SharedPreferencesUtil;
import com.rey.material.app.DatePickerDialog;
import com.rey.material.app.Dialog;
import com.rey.material.app.DialogFragment;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.friends.Wechat;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The AA activity jobs, run from the app's screens against the replacement server. */
public class ActivityJobsTest extends AppTest {

    /**
     * One day in milliseconds, added to the current time to give a join deadline in the future.
     */
    private static final long DAY = 86400000L;
    /**
     * Filled by annAndBob; their ids are used in requests and page intents.
     */
    private User ann, bob;

    private static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Ann and Bob become friends through a request and its agreement; Ann stays logged in. */
    private void annAndBob() {
        ann = signUp("13900000001", "Ann", "secret1");
        bob = signUp("13900000002", "Bob", "secret2");
        // The friend request to Ann goes out as the account signUp left logged in. Ann then
        // accepts it from the first entry of her notices.
        data(task(MineTaskName.POST_ADD_FRIEND, app(), String.valueOf(ann.getId()), "hi"));
        asAnn();
        PagingList<NoticeEntity> notices = data(task(MineTaskName.GET_NOTICE, app(), "", 0, 10));
        data(task(MineTaskName.PUT_AGREE, app(), notices.getContent().get(0).getBusObj().getId()));
    }

    private void asAnn() {
        logIn("13900000001", "secret1");
    }

    private void asBob() {
        logIn("13900000002", "secret2");
    }

    /** Creates an activity the way CreateActivity sends it and returns its id. */
    private static String create(String name, int priceType, double price, long joinEnd) {
        RequestCreateActivityEvent event = new RequestCreateActivityEvent();
        event.setName(name);
        event.setDescription(name);
        event.setJoinEndDate(String.valueOf(joinEnd));
        event.setPrice(price);
        event.setPriceType(priceType);
        // Fixed visibility flag and an empty invite list; only name, price, price type and
        // deadline vary between callers.
        event.setVisibleFlag(2);
        event.setNoticeUserIds(new ArrayList<Integer>());
        ActivityDetailsResponse created = data(task(MineTaskName.POST_CREATE_ACTIVITY, app(), event));
        return created.getId();
    }

    private static void join(String id) {
        // Joins as the logged-in account, sending its Global.mobile and Global.name.
        data(task(MineTaskName.POST_JOIN_ACTIVITY, app(), id, Global.mobile, Global.name, 0.0, "1"));
    }

    private static ActivityDetailsResponse detailOf(String id) {
        return data(task(MineTaskName.GET_ACTIVITY_DETAIL, app(), id));
    }

    private static List<TopParticipants> joined(String id) {
        List<TopParticipants> out = new ArrayList<>();
        for (TopParticipants p : ((ParticipantsResponse) data(task(MineTaskName.GET_ACTIVITY_LOGS_PARTICIPANTS, app(), id))).getContent()) {
            // Keeps only entries with join status 2; after Bob exits,
            // participantExitsAndPromoterClosesAndDeletes expects this list to be empty.
            if (p.getJoinStatus() == 2) out.add(p);
        }
        return out;
    }

    private static List<Integer> noticeTypes() {
        List<Integer> types = new ArrayList<>();
        // Reads up to 50 notices from the first page and keeps only their types.
        PagingList<NoticeEntity> notices = data(task(MineTaskName.GET_NOTICE, app(), "", 0, 50));
        for (NoticeEntity n : notices.getContent()) types.add(n.getType());
        return types;
    }

    /** ActivityAADetailActivity with the extras its list starters (HomeAAdapterTwo...) put. */
    private static ActivityAADetailActivity openDetail(String id) {
        // The extras are the same ones the list screens pass: the activity id, and "isJoin" set to
        // true.
        Intent intent = new Intent(app(), ActivityAADetailActivity.class).putExtra("id", id).putExtra("isJoin", true);
        ActivityAADetailActivity detail = Robolectric.buildActivity(ActivityAADetailActivity.class, intent).setup().get();
        // listCount is -1 until the comment list has an adapter, so ">= 0" waits for the adapter
        // to be set as well as for the promoter name.
        idleUntil(() -> text(detail, R.id.activity_aa_de_tvname).length() > 0 && listCount(detail, R.id.activity_aa_de_lv) >= 0);
        return detail;
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static int listCount(Activity a, int id) {
        ListView lv = a.findViewById(id);
        // -1 means no adapter yet, which keeps it apart from an empty list (0).
        return lv.getAdapter() == null ? -1 : lv.getAdapter().getCount();
    }

    private static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    private static Intent started(Activity from, Class<?> type) {
        // getNextStartedActivity removes the intent from the queue, so a second call returns the
        // next start; if nothing was started, the next line throws.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return intent;
    }

    private static void clickDialog(int which) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(which).performClick();
        // The idle lets the dialog's click handler and the work it posts run before the test
        // continues.
        idleUntil(() -> true);
    }

    /** The list of the given fragment type in a pager screen, once its rows arrived. */
    private static ListView fragmentList(FragmentActivity host, Class<? extends Fragment> type) {
        // A one-element array lets the lambda store its result. The fragments are searched again
        // on every poll because they may attach late, and the last match wins.
        final ListView[] lv = new ListView[1];
        idleUntil(() -> {
            for (Fragment f : host.getSupportFragmentManager().getFragments()) {
                if (type.isInstance(f) && f.getView() != null) lv[0] = f.getView().findViewById(R.id.myaa_fragmnet_lv);
            }
            return lv[0] != null && lv[0].getAdapter() != null;
        });
        return lv[0];
    }

    /** Taps a row of an AA list the way a finger does: the row's own click listener. */
    private static void tapRow(ListView lv, int position) {
        // A fresh row view is built and clicked, so this reaches the click listener the adapter
        // set on the row, not the list's item-click listener.
        lv.getAdapter().getView(position, null, lv).performClick();
    }

    private static String rowTitle(ListView lv, int position) {
        return ((TextView) lv.getAdapter().getView(position, null, lv).findViewById(R.id.main_friendaa_item_tvtitle)).getText().toString();
    }

    // ---- create

    @Test
    public void createFromHomeWithPictureAndInvitedFriend() throws Exception {
        annAndBob();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(R.id.iv1).performClick();
        // The first tap asks for location consent; accepting stores the location, and only the
        // second tap starts CreateActivity.
        clickDialog(DialogInterface.BUTTON_POSITIVE); // location consent, asked once
        assertEquals("39.9087", SharedPreferencesUtil.getInstance(app()).getLatitude());
        home.findViewById(R.id.iv1).performClick();
        ActivityController<CreateActivity> controller = Robolectric.buildActivity(CreateActivity.class, started(home, CreateActivity.class)).setup();
        CreateActivity create = controller.get();

        ((EditText) create.findViewById(R.id.create_etactivity)).setText("Hill walk");
        ((EditText) create.findViewById(R.id.create_money)).setText(".");
        create.findViewById(R.id.create_btnlaunch).performClick();
        assertEquals("金额在0~10000之间", toast());
        ((EditText) create.findViewById(R.id.create_money)).setText("25");
        create.findViewById(R.id.create_btnlaunch).performClick();
        assertEquals("请输入活动截止时间", toast());

        create.findViewById(R.id.create_rltime).performClick();
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DAY_OF_MONTH, 1);
        ((DatePickerDialog) pickerDialog(create)).date(tomorrow.get(Calendar.DAY_OF_MONTH), tomorrow.get(Calendar.MONTH), tomorrow.get(Calendar.YEAR));
        pickerDialog(create).findViewById(Dialog.ACTION_POSITIVE).performClick();
        idleUntil(() -> true);
        // pickerDialog looks up the newest dialog fragment again, so this second confirm acts on
        // the dialog that follows the date; afterwards the label must hold both date and time.
        pickerDialog(create).findViewById(Dialog.ACTION_POSITIVE).performClick();
        idleUntil(() -> true);
        assertTrue(text(create, R.id.create_tvtime).matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d"));

        create.findViewById(R.id.create_rlnotice).performClick();
        NotifyFriendsActivity notify = Robolectric.buildActivity(NotifyFriendsActivity.class, started(create, NotifyFriendsActivity.class)).setup().get();
        idleUntil(() -> listCount(notify, R.id.notify_friend_lv) == 1);
        ListView friends = notify.findViewById(R.id.notify_friend_lv);
        // Ticks the only friend through the row's own layout.
        friends.getAdapter().getView(0, null, friends).findViewById(R.id.notify_friend_item_lin).performClick();
        // Two pause and resume rounds bring the form back to the front; after them the label must
        // still count exactly one friend.
        controller.pause().resume();
        controller.pause().resume();
        assertEquals("1人", text(create, R.id.create_tvnoticenum));

        create.findViewById(R.id.create_ivaddpics).performClick();
        // The first dialog item starts a picker, and the returned content Uri makes the screen
        // start a crop whose EXTRA_OUTPUT file the test fills with the 8-byte PNG signature.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        ShadowActivity shadow = shadowOf(create);
        Intent pick = shadow.getNextStartedActivityForResult().intent;
        shadow.receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/7")));
        Intent crop = shadow.getNextStartedActivityForResult().intent;
        Uri out = crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        try (FileOutputStream file = new FileOutputStream(out.getPath())) {
            file.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', 13, 10, 26, 10});
        }
        shadow.receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra(MediaStore.EXTRA_OUTPUT, out));
        RecyclerView grid = create.findViewById(R.id.recyclerview);
        // One picture is in the grid once the crop result comes back.
        assertEquals(1, ((BaseListAdapter<?>) grid.getAdapter()).getList().size());

        create.findViewById(R.id.create_btnlaunch).performClick();
        idleUntil(create::isFinishing);
        assertEquals("创建成功", toast());
        // On success the create screen starts the detail page with the new id.
        String id = started(create, ActivityAADetailActivity.class).getStringExtra("id");
        ActivityDetailsResponse made = detailOf(id);
        assertEquals("Hill walk", made.getName());
        assertEquals(25.0, made.getPrice(), 0.001);
        assertEquals(1, made.getActivityAds().size());
        ActivityAAResponse launched = data(task(MineTaskName.GET_MYLAUNCHAA, app(), String.valueOf(ann.getId()), "0", "20"));
        // The newly created activity is the first entry of Ann's launched list.
        assertEquals(id, launched.getContent().get(0).getId());

        asBob();
        ContentResponse friendsAA = data(task(MineTaskName.GET_FRIENDSAA, app(), 0, 0, 20));
        assertEquals("Hill walk", friendsAA.getContent().get(0).getName());
        assertEquals(1, Collections.frequency(noticeTypes(), 5)); // one invitation, however often the screen resumed
    }

    private static android.app.Dialog pickerDialog(CreateActivity create) {
        idleUntil(() -> true);
        List<Fragment> fragments = create.getSupportFragmentManager().getFragments();
        // The dialog just shown is the newest fragment, so it is taken from the end of the list.
        return ((DialogFragment) fragments.get(fragments.size() - 1)).getDialog();
    }

    // ---- browse

    @Test
    public void homeTabsPageThroughActivitiesAndRowsOpenTheDetail() {
        annAndBob();
        asBob();
        // Bob creates 21 activities, which Ann sees as his friend; "Trip 20" is the newest.
        for (int i = 0; i < 21; i++) create("Trip " + i, 3, 0, System.currentTimeMillis() + DAY);
        asAnn();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        idleUntil(() -> rows(home, R.id.friendaa_lv) == 22); // a full page and two marker rows
        // The oldest one is not on the first page.
        assertFalse(titles(home, R.id.friendaa_lv).contains("Trip 0"));
        MyNestedScrollView scroll = home.findViewById(R.id.home_scrollview);
        // Scrolling to the bottom triggers loading of the next page.
        scroll.scrollTo(0, 100000);
        idleUntil(() -> titles(home, R.id.friendaa_lv).contains("Trip 0"));
        assertEquals(23, rows(home, R.id.friendaa_lv)); // the earlier markers gave way to the new ones

        idleUntil(() -> rows(home, R.id.findaa_lv) > 0);
        RecyclerView find = home.findViewById(R.id.findaa_lv);
        // The first discovery row is the newest activity, "Trip 20".
        find.getLayoutManager().findViewByPosition(0).performClick();
        Intent intent = started(home, ActivityAADetailActivity.class);
        assertEquals("Trip 20", detailOf(intent.getStringExtra("id")).getName());
        assertTrue(intent.getBooleanExtra("isJoin", false));
    }

    private static int rows(Activity home, int list) {
        RecyclerView lv = home.findViewById(list);
        // 0 while the list or its adapter is missing, so the waits can poll before the screen has
        // loaded.
        return lv == null || lv.getAdapter() == null ? 0 : lv.getAdapter().getItemCount();
    }

    private static List<String> titles(Activity home, int list) {
        RecyclerView lv = home.findViewById(list);
        List<String> out = new ArrayList<>();
        for (int i = 0; i < lv.getAdapter().getItemCount(); i++) {
            // Each position is bound into a fresh holder of view type 0 to read its title, whether
            // or not the row is on screen.
            RecyclerView.ViewHolder holder = lv.getAdapter().createViewHolder(lv, 0);
            lv.getAdapter().bindViewHolder(holder, i);
            out.add(((TextView) holder.itemView.findViewById(R.id.main_friendaa_item_tvtitle)).getText().toString());
        }
        return out;
    }

    // ---- detail

    @Test
    public void detailShowsPromoterPricePicturesParticipantsAndComments() throws Exception {
        annAndBob();
        File png = File.createTempFile("adpic", ".png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            // Only the 8-byte PNG signature is written; that is enough for the upload task to
            // return an image id.
            out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', 13, 10, 26, 10});
        }
        Img img = data(task(MineTaskName.UP_LOADPIC, app(), png, "ad.png"));
        RequestCreateActivityEvent event = new RequestCreateActivityEvent();
        event.setName("Lake swim");
        event.setDescription("Lake swim at dawn");
        event.setJoinEndDate(String.valueOf(System.currentTimeMillis() + DAY));
        event.setPrice(20.0);
        event.setPriceType(2);
        event.setVisibleFlag(2);
        // The uploaded image id attaches the picture that the detail page shows in its picture
        // area.
        event.getActivityAdIds().add(img.getId());
        String id = ((ActivityDetailsResponse) data(task(MineTaskName.POST_CREATE_ACTIVITY, app(), event))).getId();
        // Ann adds one log entry, which the detail page lists in its comment list.
        data(task(MineTaskName.POST_ADD_LOGS, app(), id, "Bring towels"));
        asBob();
        join(id);

        ActivityAADetailActivity detail = openDetail(id);
        assertEquals("Lake swim at dawn", text(detail, R.id.activity_aa_de_tvtitle));
        assertEquals("Ann", text(detail, R.id.activity_aa_de_tvname));
        // The price is shown unformatted, so 20.0 appears as "20.0".
        assertEquals("20.0", text(detail, R.id.aa_de_money));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.activity_adas1).getVisibility());
        assertEquals("付款", text(detail, R.id.activity_aa_de_btnjoin));
        idleUntil(() -> listCount(detail, R.id.activity_aa_de_lv) == 1);
        View participantsRow = detail.findViewById(R.id.activity_aa_de_rlparticipant);
        // the row opens the list once the participants have arrived
        idleUntil(() -> participantsRow.performClick() && shadowOf(detail).peekNextStartedActivity() != null);
        // Exactly one participant row: Bob.
        ParticipantsActivity participants = Robolectric.buildActivity(ParticipantsActivity.class, started(detail, ParticipantsActivity.class)).setup().get();
        assertEquals(1, listCount(participants, R.id.participant_lv));

        asAnn();
        // The flag names the promoter's view; the close button text below depends on it.
        Intent own = new Intent(app(), MineAADetailActivity.class).putExtra("id", id).putExtra("flag", "launch-1");
        MineAADetailActivity mine = Robolectric.buildActivity(MineAADetailActivity.class, own).setup().get();
        // The count "1" comes from the single log entry.
        idleUntil(() -> "1".equals(text(mine, R.id.mine_aa_de_sms_count)) && text(mine, R.id.mine_aa_de_tvname).length() > 0);
        assertEquals("Lake swim", text(mine, R.id.mine_aa_de_tvtitle));
        assertEquals("提前关闭活动", text(mine, R.id.mine_aa_de_btncenter));
    }

    // ---- comments

    @Test
    public void commentAndReplyAreListedAfterPosting() throws Exception {
        annAndBob();
        String id = create("Picnic", 3, 0, System.currentTimeMillis() + DAY);
        asBob();
        ActivityAADetailActivity detail = openDetail(id);
        ((EditText) detail.findViewById(R.id.activity_aa_de_etreply)).setText("Count me in");
        detail.findViewById(R.id.activity_aa_de_btnsend).performClick();
        idleUntil(() -> listCount(detail, R.id.activity_aa_de_lv) == 1);
        ListView lv = detail.findViewById(R.id.activity_aa_de_lv);
        // Tapping the message icon of the first comment makes the next send a reply to it.
        lv.getAdapter().getView(0, null, lv).findViewById(R.id.friendaa_de_item_ivmsg).performClick();
        ((EditText) detail.findViewById(R.id.activity_aa_de_etreply)).setText("See you there");
        detail.findViewById(R.id.activity_aa_de_btnsend).performClick();
        idleUntil(() -> listCount(detail, R.id.activity_aa_de_lv) == 2);
        assertEquals("See you there", ((TopComments) lv.getAdapter().getItem(1)).getComment());
        SigleActivityLogsResponse logs = data(task(MineTaskName.GET_ACTIVITY_LOGS, app(), id));
        // The second comment on the server must point at the first logged entry through replyTo.
        assertEquals(logs.getContent().get(0).getId(), serverComment(id, 1).getLongValue("replyTo"));

        asAnn();
        Intent own = new Intent(app(), MineAADetailActivity.class).putExtra("id", id).putExtra("flag", "launch01");
        MineAADetailActivity mine = Robolectric.buildActivity(MineAADetailActivity.class, own).setup().get();
        idleUntil(() -> listCount(mine, R.id.mine_aa_de_lv) == 2);
        ListView mineLv = mine.findViewById(R.id.mine_aa_de_lv);
        // Ann replies to the second row, so the third comment must point at the second logged
        // entry.
        mineLv.getAdapter().getView(1, null, mineLv).findViewById(R.id.friendaa_de_item_ivmsg).performClick();
        ((EditText) mine.findViewById(R.id.mine_aa_de_etreply)).setText("Bring snacks");
        mine.findViewById(R.id.mine_aa_de_btnsend).performClick();
        idleUntil(() -> listCount(mine, R.id.mine_aa_de_lv) == 3);
        assertEquals(logs.getContent().get(1).getId(), serverComment(id, 2).getLongValue("replyTo"));
    }

    /** A comment as the replacement server holds it (the app's TopComments has no reply link). */
    @SuppressWarnings("unchecked")
    private JSONObject serverComment(String activityId, int index) throws Exception {
        // Reads the server's private "activities" map, keyed by the id as a Long, and then that
        // activity's private "comments" list.
        Field field = server.getClass().getDeclaredField("activities");
        field.setAccessible(true);
        Object activity = ((Map<?, ?>) field.get(server)).get(Long.valueOf(activityId));
        Field comments = activity.getClass().getDeclaredField("comments");
        comments.setAccessible(true);
        return ((List<JSONObject>) comments.get(activity)).get(index);
    }

    // ---- join and pay

    @Test
    public void joinConfirmsTheOrderAndPaysFromBalance() {
        annAndBob();
        String id = create("Karaoke", 2, 20, System.currentTimeMillis() + DAY);
        asBob();
        // Bob gets a balance of 50 and pay password 123456 before joining a 20 activity.
        server.credit("13900000002", 50);
        data(task(MineTaskName.SET_ACCOUNT_PASSWORD, app(), "123456", "123456"));
        ConfirmOrderActivity confirm = joinFromDetail(id);
        // The amount is shown with a currency sign and two decimals.
        assertEquals("￥20.00", text(confirm, R.id.confirm_money));
        pay(confirm, "123456");
        idleUntil(confirm::isFinishing);
        assertEquals("支付成功", toast());

        // Paying moves the participant's pay status to 2; after a wrong password the status stays
        // 1.
        assertEquals(2, joined(id).get(0).getPayStatus());
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(R.id.menu_left_myaa1).performClick();
        MineAAActivity myAA = Robolectric.buildActivity(MineAAActivity.class, started(home, MineAAActivity.class)).setup().get();
        // The paid activity is the first row of the participate tab.
        assertEquals("Karaoke", rowTitle(fragmentList(myAA, MineParticipateFragment.class), 0));
    }

    @Test
    public void wrongPayPasswordLeavesTheOrderUnpaid() {
        annAndBob();
        String id = create("Karaoke", 2, 20, System.currentTimeMillis() + DAY);
        asBob();
        server.credit("13900000002", 50);
        data(task(MineTaskName.SET_ACCOUNT_PASSWORD, app(), "123456", "123456"));
        ConfirmOrderActivity confirm = joinFromDetail(id);
        pay(confirm, "654321");
        // Any toast ends the wait; the screen must not finish and the order must stay unpaid.
        idleUntil(() -> toast() != null);
        assertFalse(confirm.isFinishing());
        assertEquals(1, detailOf(id).getPayStatus());
    }

    private static ConfirmOrderActivity joinFromDetail(String id) {
        ActivityAADetailActivity detail = openDetail(id);
        detail.findViewById(R.id.activity_aa_de_btnjoin).performClick();
        // Tapping join finishes the detail page after it starts the confirm screen.
        idleUntil(detail::isFinishing);
        return Robolectric.buildActivity(ConfirmOrderActivity.class, started(detail, ConfirmOrderActivity.class)).setup().get();
    }

    private static void pay(ConfirmOrderActivity confirm, String password) {
        // Chooses balance payment and then pays; the password dialog shows up as a CustomDialog.
        confirm.findViewById(R.id.yue).performClick();
        confirm.findViewById(R.id.pingPay).performClick();
        idleUntil(() -> ShadowDialog.getLatestDialog() instanceof CustomDialog);
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.dialog_password)).setText(password);
        dialog.findViewById(R.id.dialog_ok).performClick();
    }

    // ---- exit, close, delete

    @Test
    public void participantExitsAndPromoterClosesAndDeletes() {
        annAndBob();
        String id = create("Boat trip", 2, 10, System.currentTimeMillis() + DAY);
        asBob();
        join(id);
        MineAAActivity bobsAA = Robolectric.buildActivity(MineAAActivity.class).setup().get();
        tapRow(fragmentList(bobsAA, MineParticipateFragment.class), 0);
        MineAADetailActivity detail = Robolectric.buildActivity(MineAADetailActivity.class, started(bobsAA, MineAADetailActivity.class)).setup().get();
        idleUntil(() -> text(detail, R.id.mine_aa_de_tvname).length() > 0);
        // Bob is a participant, so the centre button offers the exit request.
        assertEquals("申请退出（可点）", text(detail, R.id.mine_aa_de_btncenter));
        detail.findViewById(R.id.mine_aa_de_btncenter).performClick();
        idleUntil(detail::isFinishing);
        assertEquals("申请退出成功", toast());
        assertTrue(joined(id).isEmpty());

        asAnn();
        MineAAActivity annsAA = Robolectric.buildActivity(MineAAActivity.class).setup().get();
        ListView launched = fragmentList(annsAA, MineLaunchAAFragment.class);
        // Row views exist only after layout, and the long click needs a real child of the list.
        idleUntil(() -> launched.getChildCount() > 0);
        launched.getChildAt(0).performLongClick();
        clickDialog(DialogInterface.BUTTON_POSITIVE);
        idleUntil(() -> "删除活动成功".equals(toast()));
        // After deletion the row is gone, the server reports status 2, and Ann's launched list is
        // empty.
        assertEquals(0, launched.getAdapter().getCount());
        assertEquals(2, detailOf(id).getStatus());
        ActivityAAResponse left = data(task(MineTaskName.GET_MYLAUNCHAA, app(), String.valueOf(ann.getId()), "0", "20"));
        assertTrue(left.getContent().isEmpty());
    }

    // ---- share

    @Test
    public void shareCompletesWithTheActivityLink() {
        annAndBob();
        String id = create("Film night", 3, 0, System.currentTimeMillis() + DAY);
        final HashMap<String, Object> shared = new HashMap<>();
        // The listener is set on the shared platform object, so the finally block removes it to
        // keep it from reaching later tests.
        Platform wechat = ShareSDK.getPlatform(Wechat.NAME);
        wechat.setPlatformActionListener(new PlatformActionListener() {
            @Override
            public void onComplete(Platform platform, int action, HashMap<String, Object> res) {
                shared.putAll(res);
            }

            @Override
            public void onError(Platform platform, int action, Throwable t) {
            }

            @Override
            public void onCancel(Platform platform, int action) {
            }
        });
        try {
            ActivityAADetailActivity detail = openDetail(id);
            shadowOf(detail).clickMenuItem(R.id.share);
            idleUntil(() -> !shared.isEmpty());
            assertEquals("Film night", shared.get("title"));
            // The share link must end with the activity id as the aid parameter.
            assertTrue(((String) shared.get("url")).endsWith("aid=" + id));
        } finally {
            wechat.setPlatformActionListener(null);
        }
    }

    // ---- settle

    @Test
    public void settlementSplitsAmongTickedParticipantsAndBillsThem() throws Exception {
        annAndBob();
        // The deadline is 4 seconds ahead so that it passes during the test.
        String id = create("Hotpot", 3, 0, System.currentTimeMillis() + 4000);
        asBob();
        join(id);
        asAnn();
        // Sleeps until 50 ms past the deadline stored on the server; Math.max keeps the argument
        // from going negative, since Thread.sleep throws on a negative value.
        Thread.sleep(Math.max(0, Long.parseLong(detailOf(id).getJoinEndDate()) - System.currentTimeMillis() + 50));
        MineAAActivity annsAA = Robolectric.buildActivity(MineAAActivity.class).setup().get();
        tapRow(fragmentList(annsAA, MineLaunchAAFragment.class), 0);
        MineAADetailActivity detail = Robolectric.buildActivity(MineAADetailActivity.class, started(annsAA, MineAADetailActivity.class)).setup().get();
        // The button bar only appears once the page has loaded for the promoter after the
        // deadline.
        idleUntil(() -> detail.findViewById(R.id.mine_aa_de_buttonll).getVisibility() == View.VISIBLE);
        detail.findViewById(R.id.mine_aa_de_btnLeft).performClick();
        SettlementActivity settle = Robolectric.buildActivity(SettlementActivity.class, started(detail, SettlementActivity.class)).setup().get();
        idleUntil(() -> settle.findViewById(R.id.loading_view).getVisibility() == View.GONE);
        GridView grid = settle.findViewById(R.id.settlement_gv);
        // The grid has one cell, for Bob, the only participant.
        assertEquals(1, grid.getAdapter().getCount());
        settle.findViewById(R.id.settlement_rbtab1).performClick();
        ((EditText) settle.findViewById(R.id.settlement_etmonet)).setText("30");
        settle.findViewById(R.id.settlement_btncomplate).performClick();
        // With nobody ticked, submitting is refused.
        assertEquals("请选择结算人员", toast());
        View bobsCell = grid.getAdapter().getView(0, null, grid);
        bobsCell.performClick();
        // The first click ticks Bob, and clicking the redrawn row unticks him, leaving nobody
        // selected again.
        grid.getAdapter().getView(0, bobsCell, grid).performClick(); // unticked on the redrawn row
        // Reset so the check below needs a new toast, not the one left from the first attempt.
        ShadowToast.reset();
        settle.findViewById(R.id.settlement_btncomplate).performClick();
        assertEquals("请选择结算人员", toast());
        bobsCell.performClick();
        ((EditText) settle.findViewById(R.id.settlement_etmonet)).setText(".");
        settle.findViewById(R.id.settlement_btncomplate).performClick();
        assertEquals("请输入总金额", toast());
        ((EditText) settle.findViewById(R.id.settlement_etmonet)).setText("30");
        settle.findViewById(R.id.settlement_btncomplate).performClick();
        idleUntil(settle::isFinishing);
        assertEquals("发送成功", toast());
        started(settle, ReceiptActivity.class);

        asBob();
        PagingList<NoticeEntity> notices = data(task(MineTaskName.GET_NOTICE, app(), "", 0, 10));
        NoticeEntity bill = notices.getContent().get(0);
        assertEquals(20, bill.getType());
        // The total of 30 shows up in Bob's bill as 15.00, half of it.
        assertTrue(bill.getContent().contains("15.00"));
    }

    // ---- reports

    @Test
    public void reportNoticesOpenTheReportScreens() {
        annAndBob();
        String id = create("Noisy party", 3, 0, System.currentTimeMillis() + DAY);
        asBob();
        // Bob reports Ann's activity; Bob then gets a type 21 notice and Ann a type 22 notice,
        // each opening its own report screen.
        data(task(MineTaskName.PUT_WITHACCUSATION, app(), id, "spam", 1, ann.getId()));
        assertEquals("Noisy party", text(openNotice(21, ReportSuccessActivity.class), R.id.report_succ_tvtitle));
        asAnn();
        assertEquals("Noisy party", text(openNotice(22, ReportedActivity.class), R.id.report_succ_tvtitle));
    }

    /** Opens the message centre and taps the notice of that type. */
    private static Activity openNotice(int type, Class<? extends Activity> screen) {
        SimpleActivity centre = Robolectric.buildActivity(SimpleActivity.class).setup().get();
        idleUntil(() -> listCount(centre, R.id.listView) > 0);
        ListView lv = centre.findViewById(R.id.listView);
        for (int i = 0; i < lv.getAdapter().getCount(); i++) {
            // Every notice of the type is clicked; started then takes the first screen started.
            if (((NoticeEntity) lv.getAdapter().getItem(i)).getType() == type) lv.performItemClick(null, i, i);
        }
        Activity shown = Robolectric.buildActivity(screen, started(centre, screen)).setup().get();
        // Waits until the report screen has loaded its title.
        idleUntil(() -> text(shown, R.id.report_succ_tvtitle).length() > 0);
        return shown;
    }

    // ---- my AA and a friend's page

    @Test
    public void myAAAndFriendsPageListFromServerAndOpenTheRightDetail() {
        annAndBob();
        String annsId = create("Ann's picnic", 3, 0, System.currentTimeMillis() + DAY);
        asBob();
        String bobsId = create("Bob's dinner", 3, 0, System.currentTimeMillis() + DAY);
        asAnn();
        join(bobsId);

        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(R.id.menu_left_myaa1).performClick();
        MineAAActivity myAA = Robolectric.buildActivity(MineAAActivity.class, started(home, MineAAActivity.class)).setup().get();
        tapRow(fragmentList(myAA, MineLaunchAAFragment.class), 0);
        Intent launched = started(myAA, MineAADetailActivity.class);
        assertEquals(annsId, launched.getStringExtra("id"));
        // A tap on the row's own listener opens MineAADetailActivity with this flag, while a list
        // item click opens the plain detail page.
        assertEquals("launch01", launched.getStringExtra("flag"));
        fragmentList(myAA, MineLaunchAAFragment.class).performItemClick(null, 0, 0);
        assertEquals(annsId, started(myAA, ActivityAADetailActivity.class).getStringExtra("id"));
        tapRow(fragmentList(myAA, MineParticipateFragment.class), 0);
        Intent participated = started(myAA, MineAADetailActivity.class);
        assertEquals(bobsId, participated.getStringExtra("id"));
        // Joined activities open the same screen with the participate flag.
        assertEquals("participate01", participated.getStringExtra("flag"));

        Intent page = new Intent(app(), MineSigleFriendDetailActivity.class).putExtra("id", String.valueOf(bob.getId())).putExtra("name", "Bob");
        ActivityController<MineSigleFriendDetailActivity> bobsPage = Robolectric.buildActivity(MineSigleFriendDetailActivity.class, page).setup();
        Intent annsPage = new Intent(app(), MineSigleFriendDetailActivity.class).putExtra("id", String.valueOf(ann.getId())).putExtra("name", "Ann");
        Robolectric.buildActivity(MineSigleFriendDetailActivity.class, annsPage).setup();
        MineSigleFriendDetailActivity friend = bobsPage.recreate().get(); // still Bob's page after Ann's opened
        // Rows come from the friend-launch fragment of Bob's page; the title may carry text after
        // the name.
        ListView bobsLaunched = fragmentList(friend, MineFriendLaunchFragment.class);
        assertTrue(rowTitle(bobsLaunched, 0).startsWith("Bob's dinner"));
        tapRow(bobsLaunched, 0);
        assertEquals(bobsId, started(friend, ActivityAADetailActivity.class).getStringExtra("id"));
        // Both the row tap and the list item click open the plain detail page for Bob's activity.
        bobsLaunched.performItemClick(null, 0, 0);
        assertEquals(bobsId, started(friend, ActivityAADetailActivity.class).getStringExtra("id"));
    }
}
