/*
 * Runs payments, bills, refunds, pay-password changes, the wallet, bank cards, withdrawals and
 * recharges through the app's screens, then checks balances, records and notices with direct
 * server tasks. Each test builds its users with annAndBob or its variant and moves between them
 * with logIn, so balance, lastRecordType and notice read for whoever logged in last. The inherited
 * server credits money and exposes the codes it sent, which newCaptcha uses to fill code fields.
 * Results between activities are handed back by hand with receiveResult, and asynchronous steps
 * are awaited with idleUntil before each assertion.
 */
package com.dallavex.aapay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.dallavex.aapay.api.task.TaskName.MineTaskName;
import com.dallavex.aapay.controller.UIControl;
import com.dallavex.aapay.controller.activity.HomeActivity;
import com.dallavex.aapay.controller.activity.NoticePayActivity;
import com.dallavex.aapay.controller.activity.PayActivity;
import com.dallavex.aapay.controller.activity.ReceiptActivity;
import com.dallavex.aapay.controller.activity.ReceiptAndPayActivity;
import com.dallavex.aapay.controller.activity.RechargeActivity;
import com.dallavex.aapay.controller.activity.mine.AddAccountActivity;
import com.dallavex.aapay.controller.activity.mine.MineChangePayPasswordActivity;
import com.dallavex.aapay.controller.activity.mine.MineSettingActivity;
import com.dallavex.aapay.controller.activity.mine.MineWalletActivity;
import com.dallavex.aapay.controller.activity.mine.NotifyFriendsActivity;
import com.dallavex.aapay.controller.activity.mine.PayReForgetPasswordActivity;
import com.dallavex.aapay.controller.activity.mine.PaySettingActivity;
import com.dallavex.aapay.controller.activity.mine.PaySettingPasswordActivity;
import com.dallavex.aapay.controller.activity.mine.SelectorBankAvtivity;
import com.dallavex.aapay.controller.activity.mine.SimpleActivity;
import com.dallavex.aapay.controller.activity.mine.WalletExtractMoneyActivity;
import com.dallavex.aapay.controller.activity.mine.WalletRechargeableActivity;
import com.dallavex.aapay.controller.activity.mine.WalletSelectBankActivity;
import com.dallavex.aapay.controller.activity.mine.WeChatActivity;
import com.dallavex.aapay.controller.view.CommonListView;
import com.dallavex.aapay.domain.mine.BankCardContent;
import com.dallavex.aapay.domain.mine.NoticeEntity;
import com.dallavex.aapay.domain.mine.SettlementPerson;
import com.dallavex.aapay.domain.mine.User;
import com.dallavex.aapay.domain.order.CurrentOrder;
import com.dallavex.aapay.domain.order.NoticeOrder;
import com.dallavex.aapay.domain.order.Order;
import com.dallavex.aapay.domain.request.PagingList;
import com.dallavex.aapay.domain.request.RequestCreateActivityEvent;
import com.dallavex.aapay.domain.request.RequestReceiptActivityEvent;
import com.dallavex.aapay.domain.request.SettlementRequest;
import com.dallavex.aapay.domain.response.AccountInfoResponse;
import com.dallavex.aapay.domain.response.ActivityDetailsResponse;
import com.dallavex.aapay.wxapi.WXPayEntryActivity;
import com.pingplusplus.android.PaymentActivity;

import java.util.List;
import java.util.Collections;
import java.util.Objects;

import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** Payments and wallet, run from the app's screens against the replacement server. */
public class PaymentJobsTest extends AppTest {

    /**
     * Ann's and Bob's fixed numbers, and the six-digit pay password set for Ann.
     */
    static final String ANN = "13900000001", BOB = "13900000002", PAY_PW = "123456";

    /**
     * Set by the two setup helpers and read by tests for the users' ids.
     */
    private User ann, bob;

    /** Bob, then Ann, who is Bob's friend, has 100 yuan and a pay password, and stays logged in. */
    private void annAndBob() {
        // Ann is logged in when the helper returns, so the pay password is set on her account.
        annAndBobWithoutPayPassword();
        data(task(MineTaskName.SET_ACCOUNT_PASSWORD, app(), PAY_PW, PAY_PW));
    }

    private void annAndBobWithoutPayPassword() {
        bob = signUp(BOB, "Bob", "secret2");
        ann = signUp(ANN, "Ann", "secret1");
        // Ann, logged in by her signUp, asks Bob to be friends.
        data(task(MineTaskName.POST_ADD_FRIEND, app(), String.valueOf(bob.getId()), ""));
        logIn(BOB, "secret2");
        // Bob's only notice is that request, so entry 0 is the one agreed.
        PagingList<NoticeEntity> notices = data(task(MineTaskName.GET_NOTICE, app(), "", 0, 10));
        data(task(MineTaskName.PUT_AGREE, app(), notices.getContent().get(0).getBusObj().getId()));
        // Restores Ann's session and refreshes her User from the login.
        ann = logIn(ANN, "secret1");
        // The credit comes after the friendship, leaving Ann with 100 and Bob with nothing.
        server.credit(ANN, 100);
    }

    private static android.app.Application app() {
        return RuntimeEnvironment.getApplication();
    }

    private static AccountInfoResponse account() {
        return data(task(MineTaskName.GET_ACCOUNT_INFO, app(), 0, 0, 10));
    }

    private static double balance() {
        return account().getBalance();
    }

    /** The type of the logged-in user's newest account record. */
    private static int lastRecordType() {
        // Entry 0 is the newest record; with no records, the get throws.
        return account().getRecords().getContent().get(0).getType();
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    private static String text(Activity a, int id) {
        // Searches the whole window, starting from the decor view.
        return text(a.getWindow().getDecorView(), id);
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /** The newest notice of the given type that the logged-in user has. */
    private static NoticeEntity notice(int type) {
        // Only the one page read is searched, so a matching notice older than that page is
        // reported as missing.
        PagingList<NoticeEntity> page = data(task(MineTaskName.GET_NOTICE, app(), "", 0, 10));
        for (NoticeEntity n : page.getContent()) {
            if (n.getType() == type) {
                return n;
            }
        }
        throw new AssertionError("no notice " + type);
    }

    /** Waits for the message centre's list and taps the first notice of the given type. */
    private static void tapNotice(SimpleActivity centre, int type) {
        ListView list = (ListView) centre.findViewById(R.id.listView);
        idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Matches on the adapter's items rather than drawn rows, so a notice below the visible
            // ones is found too, and the tap goes by adapter position.
            if (((NoticeEntity) list.getAdapter().getItem(i)).getType() == type) {
                shadowOf(list).performItemClick(i);
                return;
            }
        }
        throw new AssertionError("no notice " + type);
    }

    /** Taps the screen's send-code button and returns the code that the server then sent to Ann. */
    private String newCaptcha(Activity a, int button) {
        // Reads the code held before the tap, so the wait ends only when a different code is on
        // record.
        String old = server.captchaFor(ANN);
        click(a, button);
        idleUntil(() -> !server.captchaFor(ANN).equals(old));
        return server.captchaFor(ANN);
    }

    private static void click(Activity a, int id) {
        // performClick returns false when the view has no click listener, so a tap that does
        // nothing fails here.
        assertTrue(a.findViewById(id).performClick());
    }

    /** Enters the pay password in the dialog that the screen opened and confirms it. */
    private static void enterPayPassword(String password) {
        // Waits until the newest dialog is showing before filling in its field.
        idleUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog d = ShadowDialog.getLatestDialog();
        ((EditText) d.findViewById(R.id.dialog_password)).setText(password);
        d.findViewById(R.id.dialog_ok).performClick();
    }

    /** Ticks the first friends in the picker that the form opened, then returns to the form. */
    private static void pickFriends(ActivityController<? extends Activity> form, int count) {
        // rlnotice opens the friend picker.
        click(form.get(), R.id.rlnotice);
        NotifyFriendsActivity picker = next(form.get(), NotifyFriendsActivity.class);
        ListView lv = (ListView) picker.findViewById(R.id.notify_friend_lv);
        // The loop ticks children 0 to count − 1, so that many rows must be on screen first.
        idleUntil(() -> lv.getChildCount() >= count);
        for (int i = 0; i < count; i++) {
            lv.getChildAt(i).findViewById(R.id.notify_friend_item_lin).performClick();
        }
        // Finishing the picker and cycling the form through pause and resume runs the callbacks
        // the form gets on returning.
        picker.finish();
        form.pause().resume();
    }

    private static ActivityController<ReceiptAndPayActivity> receiptAndPay() {
        // The "flag" extra is false for every form these tests build.
        return Robolectric.buildActivity(ReceiptAndPayActivity.class,
                new Intent(app(), ReceiptAndPayActivity.class).putExtra("flag", false)).setup();
    }

    private ActivityController<ReceiptAndPayActivity> receiptAndPay(String amount, String note) {
        ActivityController<ReceiptAndPayActivity> form = receiptAndPay();
        // Bob is Ann's only friend in the tests that use this, so ticking the first row picks him.
        pickFriends(form, 1);
        type(form.get(), R.id.tv_money, amount);
        type(form.get(), R.id.et_leave_message, note);
        return form;
    }

    // ---- pay a friend from the balance

    /** Opens the pay screen for the amount to Bob and taps pay with the balance chosen. */
    private PayActivity payBobFromBalance(String amount) {
        // The balance option is chosen before paybt starts the payment; what opens next depends on
        // whether a pay password is set.
        ReceiptAndPayActivity form = receiptAndPay(amount, "lunch").get();
        click(form, R.id.pay);
        PayActivity pay = next(form, PayActivity.class);
        click(pay, R.id.balance);
        click(pay, R.id.paybt);
        return pay;
    }

    @Test
    public void payFriendFromBalance() {
        annAndBob();
        PayActivity pay = payBobFromBalance("12.5");
        enterPayPassword(PAY_PW);
        idleUntil(pay::isFinishing);
        assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
        // 100 − 12.5 = 87.5 left for Ann, while Bob, who started at 0, now holds 12.5.
        assertEquals(87.5, balance(), 0.001);
        assertEquals(2, lastRecordType());
        logIn(BOB, "secret2");
        assertEquals(12.5, balance(), 0.001);
        assertEquals(1, lastRecordType());
    }

    @Test
    public void amountOfOnlyADecimalPointAsksForAnAmount() {
        annAndBob();
        // An amount of "." alone must be refused by both buttons.
        ReceiptAndPayActivity form = receiptAndPay(".", "lunch").get();
        click(form, R.id.pay);
        assertEquals("请输入金额", ShadowToast.getTextOfLatestToast());
        // Clearing the toasts makes the second check see the receipt button's own toast.
        ShadowToast.reset();
        click(form, R.id.receipt);
        assertEquals("请输入金额", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void payFriendWithWrongPasswordMovesNoMoney() {
        annAndBob();
        PayActivity pay = payBobFromBalance("12.5");
        enterPayPassword("000000");
        idleUntil(() -> "支付密码错误".equals(ShadowToast.getTextOfLatestToast()));
        // A wrong password leaves Ann's 100 untouched.
        assertEquals(100, balance(), 0.001);
    }

    // ---- request money

    @Test
    public void requestMoneySendsBillToFriend() {
        annAndBob();
        ActivityController<ReceiptAndPayActivity> form = receiptAndPay("30", "tickets");
        // The form is paused and resumed once more before sending; the picked friend must survive
        // it.
        form.pause().resume();
        click(form.get(), R.id.receipt);
        idleUntil(form.get()::isFinishing);
        assertEquals("已发送收款单给好友", ShadowToast.getTextOfLatestToast());
        // Peeking leaves the started intent in place for next() below, which opens the receipt
        // screen from it.
        assertEquals(Collections.singletonList((int) bob.getId()), ((Order) shadowOf(form.get())
                .peekNextStartedActivity().getSerializableExtra("common_key")).getNoticeUserIds());
        ReceiptActivity sent = next(form.get(), ReceiptActivity.class);
        // The amount is shown with a currency sign and two decimals: 30 becomes ￥30.00.
        assertEquals("￥30.00", text(sent, R.id.receipt_money));
        logIn(BOB, "secret2");
        // Bob's type-18 notice carries the two ids used to fetch the order.
        NoticeEntity bill = notice(18);
        NoticeOrder order = data(task(MineTaskName.ORDER_DETAIL, app(), bill.getBusObj().getOrderId(), bill.getBusObj().getOrderGroupId()));
        assertEquals(30, order.getCurrentOrder().getItemPrice(), 0.001);
        assertEquals(1, order.getCurrentOrder().getState());
    }

    @Test
    public void sevenFriendsFillTheSixSlotsAndCanBeChosenAgain() {
        ann = signUp(ANN, "Ann", "secret1");
        // Each signUp logs the new user in, so every request goes from that user to Ann; the
        // numbers run from 13900000100 to 13900000106.
        for (int i = 0; i < 7; i++) {
            signUp("1390000010" + i, "F" + i, "secret");
            data(task(MineTaskName.POST_ADD_FRIEND, app(), String.valueOf(ann.getId()), ""));
        }
        logIn(ANN, "secret1");
        // Seven requests fit in the first page of ten, so every one is agreed.
        PagingList<NoticeEntity> requests = data(task(MineTaskName.GET_NOTICE, app(), "", 0, 10));
        for (NoticeEntity n : requests.getContent()) {
            data(task(MineTaskName.PUT_AGREE, app(), n.getBusObj().getId()));
        }
        ActivityController<ReceiptAndPayActivity> form = receiptAndPay();
        pickFriends(form, 7);
        // The label counts all seven picked friends.
        assertEquals("7人", text(form.get(), R.id.tvnoticenum));
        // Tapping rlnotice once more still opens the picker.
        click(form.get(), R.id.rlnotice);
        assertEquals(NotifyFriendsActivity.class.getName(), shadowOf(form.get()).getNextStartedActivity().getComponent().getClassName());
    }

    // ---- pay a notice's order from the message centre

    /** Bob bills Ann 30 yuan for tickets; Ann is logged in again. */
    private void bobBillsAnn() {
        logIn(BOB, "secret2");
        // Bob sends a bill of 30 to Ann alone through the server task, without any screen.
        RequestReceiptActivityEvent bill = new RequestReceiptActivityEvent();
        bill.setPrice(30.0);
        bill.setComments("tickets");
        bill.setUids(Collections.singletonList((int) ann.getId()));
        data(task(MineTaskName.RECEIPT, app(), bill));
        logIn(ANN, "secret1");
    }

    /** Taps the newest notice of the type in the message centre and opens the order it leads to. */
    private static NoticePayActivity openOrder(int type) {
        // The message centre is built directly rather than reached from home.
        SimpleActivity centre = Robolectric.buildActivity(SimpleActivity.class).setup().get();
        tapNotice(centre, type);
        idleUntil(() -> shadowOf(centre).peekNextStartedActivity() != null);
        return next(centre, NoticePayActivity.class);
    }

    private static void payFromBalance(Activity pay) {
        click(pay, R.id.balance);
        click(pay, R.id.paybt);
        enterPayPassword(PAY_PW);
        idleUntil(pay::isFinishing);
        assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void payBillFromMessageCentre() {
        annAndBob();
        bobBillsAnn();
        // The order screen shows the amount without a currency sign, as 30.00.
        NoticePayActivity pay = openOrder(18);
        assertEquals("tickets", text(pay, R.id.pay_message));
        assertEquals("30.00", text(pay, R.id.pay_content));
        payFromBalance(pay);
        // 100 − 30 = 70 for Ann, while Bob gains the 30.
        assertEquals(70, balance(), 0.001);
        logIn(BOB, "secret2");
        assertEquals(30, balance(), 0.001);
    }

    @Test
    public void paidBillOffersNoPayment() {
        annAndBob();
        bobBillsAnn();
        // Ann pays the order directly first, so the screen opens on an order that is already paid.
        data(task(MineTaskName.BALANCEPAY, app(), notice(18).getBusObj().getOrderId(), PAY_PW));
        NoticePayActivity pay = openOrder(18);
        assertEquals(View.GONE, pay.findViewById(R.id.paybt).getVisibility());
    }

    @Test
    public void paySettlementShareFromMessageCentre() {
        annAndBob();
        logIn(BOB, "secret2");
        // Bob creates an activity that costs nothing to join.
        String hike = createActivity(0, 1);
        logIn(ANN, "secret1");
        // Ann joins it for 0.0.
        data(task(MineTaskName.POST_JOIN_ACTIVITY, app(), hike, ANN, "Ann", 0.0, "1"));
        logIn(BOB, "secret2");
        SettlementPerson share = new SettlementPerson();
        share.setId(String.valueOf(ann.getId()));
        share.setPrice(25.0);
        SettlementRequest calc = new SettlementRequest();
        calc.setPrice(40.0);
        calc.setPayType(2);
        calc.setPayers(Collections.singletonList(share));
        // Bob settles 40 in total, with Ann's share set at 25.
        data(task(MineTaskName.PUT_SETTLEMENT, app(), hike, calc));
        logIn(ANN, "secret1");
        // Ann's type-20 notice leads to that share.
        NoticePayActivity pay = openOrder(20);
        assertEquals("25.00", text(pay, R.id.pay_content));
        payFromBalance(pay);
        // 100 − 25 = 75.
        assertEquals(75, balance(), 0.001);
    }

    // ---- agree to a refund from the message centre

    /** The logged-in user creates an activity open for a day and returns its id. */
    private static String createActivity(double price, int priceType) {
        RequestCreateActivityEvent event = new RequestCreateActivityEvent();
        event.setName("hike");
        // Joining closes 86,400,000 ms, one day, after now; the date is sent as a string of epoch
        // milliseconds.
        event.setJoinEndDate(String.valueOf(System.currentTimeMillis() + 86400000L));
        event.setPrice(price);
        event.setPriceType(priceType);
        ActivityDetailsResponse created = data(task(MineTaskName.POST_CREATE_ACTIVITY, app(), event));
        return created.getId();
    }

    @Test
    public void agreeRefundFromMessageCentre() {
        annAndBob();
        logIn(BOB, "secret2");
        // This time the activity costs 20 to join.
        String hike = createActivity(20, 2);
        logIn(ANN, "secret1");
        // Joining returns the fee's order, which Ann pays from her balance before she leaves.
        CurrentOrder fee = data(task(MineTaskName.POST_JOIN_ACTIVITY, app(), hike, ANN, "Ann", 20.0, "1"));
        data(task(MineTaskName.BALANCEPAY, app(), fee.getId(), PAY_PW));
        data(task(MineTaskName.POST_EXIT_ACTIVITY, app(), hike));
        // After leaving, Ann still has 80, because the fee is not returned until Bob agrees.
        assertEquals(80, balance(), 0.001);
        logIn(BOB, "secret2");
        SimpleActivity centre = Robolectric.buildActivity(SimpleActivity.class).setup().get();
        // Bob's type-16 notice opens a dialog whose positive button agrees the refund.
        tapNotice(centre, 16);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idleUntil(() -> "退款成功".equals(ShadowToast.getTextOfLatestToast()));
        // Bob gave back the 20 he had received, leaving him 0, and Ann is back at 100.
        assertEquals(0, balance(), 0.001);
        logIn(ANN, "secret1");
        assertEquals(100, balance(), 0.001);
    }

    // ---- set, change and reset the pay password

    @Test
    public void payPasswordSetChangeAndForgot() {
        annAndBobWithoutPayPassword();
        // With no pay password yet, pay leads to the set-password screen instead of the password
        // dialog.
        PayActivity pay = payBobFromBalance("10");
        idleUntil(() -> shadowOf(pay).peekNextStartedActivity() != null);
        PaySettingPasswordActivity set = next(pay, PaySettingPasswordActivity.class);
        type(set, R.id.re_new_password, "111111");
        type(set, R.id.re_once_password, "111111");
        click(set, R.id.re_chenge);
        idleUntil(set::isFinishing);
        assertEquals("设置成功", ShadowToast.getTextOfLatestToast());

        MineSettingActivity settings = Robolectric.buildActivity(MineSettingActivity.class,
                new Intent(app(), MineSettingActivity.class).putExtra("common_key", ann.getId())).setup().get();
        click(settings, R.id.pay_setting);
        idleUntil(() -> shadowOf(settings).peekNextStartedActivity() != null);
        MineChangePayPasswordActivity change = next(settings, MineChangePayPasswordActivity.class);
        type(change, R.id.pay_old_password, "111111");
        // A four-digit password is refused on the spot; the same form then accepts six digits.
        type(change, R.id.pay_new_password, "2222");
        type(change, R.id.pay_once_password, "2222");
        // The submit control is found as the last child of the fields' container rather than by an
        // id.
        ViewGroup fields = (ViewGroup) change.findViewById(R.id.pay_once_password).getParent();
        fields.getChildAt(fields.getChildCount() - 1).performClick();
        assertEquals("密码必须为六位", ShadowToast.getTextOfLatestToast());
        type(change, R.id.pay_new_password, "222222");
        type(change, R.id.pay_once_password, "222222");
        fields.getChildAt(fields.getChildCount() - 1).performClick();
        idleUntil(change::isFinishing);
        assertEquals("密码修改成功", ShadowToast.getTextOfLatestToast());

        // A second payment of 10; this time the password dialog opens, and its forget link leads
        // to the reset screen.
        PayActivity pay2 = payBobFromBalance("10");
        idleUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_forget).performClick();
        PayReForgetPasswordActivity forgot = next(pay2, PayReForgetPasswordActivity.class);
        // The reset needs the code the server has just sent to Ann.
        type(forgot, R.id.textfield_et_label_input2, newCaptcha(forgot, R.id.test_num_icon2));
        type(forgot, R.id.password_num2, "333333");
        click(forgot, R.id.submit2);
        idleUntil(forgot::isFinishing);

        // Back on the pay screen, the old 222222 now fails and the new 333333 succeeds.
        click(pay2, R.id.paybt);
        enterPayPassword("222222");
        idleUntil(() -> "支付密码错误".equals(ShadowToast.getTextOfLatestToast()));
        click(pay2, R.id.paybt);
        enterPayPassword("333333");
        idleUntil(pay2::isFinishing);
        // Only the last payment went through: 100 − 10 = 90.
        assertEquals(90, balance(), 0.001);
    }

    @Test
    public void paySettingScreenOpens() {
        annAndBob();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        UIControl.Common.startPaySettingActivity(home);
        PaySettingActivity screen = next(home, PaySettingActivity.class);
        assertTrue(screen.findViewById(R.id.re_pay_money).isShown());
        // The tap opens a window outside the activity's layout, which is the last view the window
        // manager holds.
        screen.findViewById(R.id.re_pay_money).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        List<View> windows = ((ShadowWindowManagerImpl) Shadow.extract(screen.getWindowManager())).getViews();
        ListView banks = (ListView) windows.get(windows.size() - 1).findViewById(R.id.st_bank_listview);
        // Picking list item 2 shows "2" in no_rp_money.
        shadowOf(banks).performItemClick(2);
        assertEquals("2", ((TextView) screen.findViewById(R.id.no_rp_money)).getText().toString());
    }

    // ---- the wallet

    @Test
    public void walletShowsAmountsAndPagesRecords() {
        annAndBob();
        // Nineteen credits of 1 on top of the 100 give 119, all of it available and none of it
        // held.
        for (int i = 0; i < 19; i++) {
            server.credit(ANN, 1);
        }
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        click(home, R.id.menu_wallet);
        MineWalletActivity wallet = next(home, MineWalletActivity.class);
        ListView records = (ListView) wallet.findViewById(R.id.wallet_listview);
        idleUntil(() -> records.getAdapter() != null);
        assertEquals("￥119.00", text(wallet, R.id.tixian));
        assertEquals("￥0.00", text(wallet, R.id.holdSum));
        assertEquals("￥119.00", text(wallet, R.id.account));
        // The records list starts with a first page of ten.
        assertEquals(10, records.getCount());

        // Selecting the last row and reporting an idle scroll is what asks for the next page.
        records.setSelection(9);
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(records).getOnScrollListener().onScrollStateChanged(records, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        // Twenty records after the second page: the credit of 100 and the nineteen credits of 1.
        idleUntil(() -> records.getCount() == 20);
        records.setSelection(19);
        shadowOf(Looper.getMainLooper()).idle();
        // At the end of the list, another idle scroll finds nothing more: the loading view hides,
        // the count stays at 20, and wallet_lin is hidden.
        shadowOf(records).getOnScrollListener().onScrollStateChanged(records, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        idleUntil(() -> wallet.findViewById(R.id.loading_view).getVisibility() == View.GONE);
        assertEquals(20, records.getCount());
        assertEquals(View.GONE, wallet.findViewById(R.id.wallet_lin).getVisibility());

        // A further 8 raises the total to 127; the refresh, called through the private listener,
        // reloads from the first page, back to ten rows.
        server.credit(ANN, 8);
        SwipeRefreshLayout.OnRefreshListener refresh = ReflectionHelpers.getField(wallet.findViewById(R.id.wallet_swip), "mListener");
        refresh.onRefresh();
        idleUntil(() -> records.getCount() == 10 && "￥127.00".equals(text(wallet, R.id.tixian)));
    }

    // ---- bank cards

    /** The wallet's withdraw button opens the account list, as the wallet does. */
    private static WalletSelectBankActivity bankCards() {
        MineWalletActivity wallet = Robolectric.buildActivity(MineWalletActivity.class).setup().get();
        // The withdraw button is tapped only after the wallet's records have loaded.
        idleUntil(() -> ((ListView) wallet.findViewById(R.id.wallet_listview)).getAdapter() != null);
        click(wallet, R.id.extract_money);
        WalletSelectBankActivity banks = next(wallet, WalletSelectBankActivity.class);
        idleUntil(() -> cards(banks).getAdapter() != null);
        return banks;
    }

    /**
     * The card list is the RecyclerView inside CommonListView.
     */
    private static RecyclerView cards(WalletSelectBankActivity banks) {
        return ((CommonListView) banks.findViewById(R.id.commonListView)).getRecyclerView();
    }

    /** Opens the add screen from the list's menu and fills in a card, the bank chosen in its picker. */
    private static AddAccountActivity cardForm(WalletSelectBankActivity banks) {
        shadowOf(banks).clickMenuItem(R.id.add);
        AddAccountActivity add = next(banks, AddAccountActivity.class);
        click(add, R.id.select_bank);
        click(add, R.id.account_name);
        SelectorBankAvtivity picker = next(add, SelectorBankAvtivity.class);
        // Robolectric does not deliver activity results on its own, so the picker's result is
        // passed to the form by hand.
        shadowOf((ListView) picker.findViewById(R.id.selector_bank_lv)).performItemClick(0);
        shadowOf(add).receiveResult(picker.getIntent(), shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        type(add, R.id.person_name, "Ann");
        // A 19-digit card number; the list masks it to its first and last four digits,
        // 6222***********3445, with eleven stars.
        type(add, R.id.card_num, "6222020200112233445");
        return add;
    }

    /** Adds a bank card through the add screen, with the code that the server sent. */
    private void addCard(WalletSelectBankActivity banks) {
        AddAccountActivity add = cardForm(banks);
        type(add, R.id.security_num, newCaptcha(add, R.id.send_msg));
        click(add, R.id.add_count_recev);
        idleUntil(add::isFinishing);
        assertEquals("添加账号成功", ShadowToast.getTextOfLatestToast());
        // Passing the add screen's result back is how the card list learns of the new card.
        shadowOf(banks).receiveResult(add.getIntent(), shadowOf(add).getResultCode(), shadowOf(add).getResultIntent());
    }

    @Test
    public void addAndDeleteBankCard() {
        annAndBob();
        WalletSelectBankActivity banks = bankCards();
        addCard(banks);
        // Waits until the adapter holds the card and the RecyclerView has drawn a row.
        idleUntil(() -> cards(banks).getAdapter().getItemCount() > 0 && cards(banks).getChildCount() > 0);
        View row = cards(banks).getChildAt(0);
        // The card's bank is the first name in bank_names, the one picked at index 0.
        assertEquals(app().getResources().getStringArray(R.array.bank_names)[0], text(row, R.id.bank_name));
        assertEquals("6222***********3445", text(row, R.id.bank_card));
        BankCardContent saved = data(task(MineTaskName.GET_BANK_CARD_LIST_WITH_MINE, app(), 0, 10));
        assertEquals("Ann", saved.getContent().get(0).getAccountName());

        assertTrue(row.performLongClick());
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // With the card gone, at most one item is left; the withdraw tests wait for more than one
        // once a card exists.
        idleUntil(() -> cards(banks).getAdapter().getItemCount() <= 1);
        saved = data(task(MineTaskName.GET_BANK_CARD_LIST_WITH_MINE, app(), 0, 10));
        assertTrue(saved.getContent().isEmpty());
    }

    @Test
    public void addCardWithWrongCaptchaSavesNothing() {
        annAndBob();
        AddAccountActivity add = cardForm(bankCards());
        newCaptcha(add, R.id.send_msg);
        type(add, R.id.security_num, "wrong");
        click(add, R.id.add_count_recev);
        // The error text is read from the private mText field of the main_sn view.
        TextView snack = ReflectionHelpers.getField(add.findViewById(R.id.main_sn), "mText");
        idleUntil(() -> "验证码错误".equals(snack.getText().toString()));
        assertFalse(add.isFinishing());
        BankCardContent saved = data(task(MineTaskName.GET_BANK_CARD_LIST_WITH_MINE, app(), 0, 10));
        assertTrue(saved.getContent().isEmpty());
    }

    // ---- withdraw to a card and to WeChat

    @Test
    public void withdrawToCard() {
        annAndBob();
        WalletSelectBankActivity banks = bankCards();
        addCard(banks);
        // More than one item means the added card is in the list.
        idleUntil(() -> cards(banks).getChildCount() > 0 && cards(banks).getAdapter().getItemCount() > 1);
        cards(banks).getChildAt(0).performClick();
        WalletExtractMoneyActivity withdraw = next(banks, WalletExtractMoneyActivity.class);
        type(withdraw, R.id.extract_money_mon, "30");
        click(withdraw, R.id.submit);
        // Submit opens a popup that asks for the pay password.
        idleUntil(() -> shadowOf(app()).getLatestPopupWindow() != null);
        ((EditText) shadowOf(app()).getLatestPopupWindow().getContentView().findViewById(R.id.pay_popup_et)).setText(PAY_PW);
        // Only the text is set; filling in the six digits is all the test does before waiting for
        // the withdrawal to finish.
        idleUntil(withdraw::isFinishing);
        assertEquals("提现成功", ShadowToast.getTextOfLatestToast());
        // 100 − 30 = 70.
        assertEquals(70, balance(), 0.001);
        assertEquals(3, lastRecordType());
    }

    @Test
    public void withdrawOverBalanceIsRefused() {
        annAndBob();
        WalletSelectBankActivity banks = bankCards();
        addCard(banks);
        idleUntil(() -> cards(banks).getChildCount() > 0 && cards(banks).getAdapter().getItemCount() > 1);
        cards(banks).getChildAt(0).performClick();
        WalletExtractMoneyActivity withdraw = next(banks, WalletExtractMoneyActivity.class);
        type(withdraw, R.id.extract_money_mon, "500");
        click(withdraw, R.id.submit);
        // 500 exceeds the 100 balance, and the toast is checked straight after the click without
        // waiting.
        assertEquals("余额不足", ShadowToast.getTextOfLatestToast());
        assertEquals(100, balance(), 0.001);
    }

    @Test
    public void withdrawToWeChat() {
        annAndBob();
        PackageInfo weChat = new PackageInfo();
        // Registering the WeChat package makes the app find it installed.
        weChat.packageName = "com.tencent.mm";
        shadowOf(app().getPackageManager()).installPackage(weChat);
        WalletSelectBankActivity banks = bankCards();
        click(banks, R.id.wallet_select_rela);
        idleUntil(() -> shadowOf(banks).peekNextStartedActivity() != null);
        WeChatActivity wx = next(banks, WeChatActivity.class);
        // The amount, 20, goes into the field whose id is wallet_bank_name.
        type(wx, R.id.wallet_bank_name, "20");
        click(wx, R.id.select);
        idleUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        String old = server.captchaFor(ANN);
        // The dialog's forget link opens the reset screen, which sends Ann a new code.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_forget).performClick();
        next(wx, PayReForgetPasswordActivity.class);
        idleUntil(() -> !Objects.equals(old, server.captchaFor(ANN))); // the code goes to Ann's phone
        // Back on the WeChat screen, select reopens the password dialog.
        click(wx, R.id.select);
        enterPayPassword(PAY_PW);
        idleUntil(wx::isFinishing);
        assertEquals("提现成功", ShadowToast.getTextOfLatestToast());
        // 100 − 20 = 80.
        assertEquals(80, balance(), 0.001);
        assertEquals(3, lastRecordType());
    }

    // ---- recharge through the payment stand-in, which answers unpaid

    /** Runs the payment screen that the given one started with the charge, and hands its answer back. */
    private static long payCharge(Activity screen) {
        Intent[] started = new Intent[1];
        // Each poll takes the next started-for-result intent; intents for other screens are
        // dropped until the payment entry screen shows up.
        idleUntil(() -> {
            ShadowActivity.IntentForResult next = shadowOf(screen).getNextStartedActivityForResult();
            if (next != null && next.intent.getComponent().getClassName().equals(WXPayEntryActivity.class.getName())) {
                started[0] = next.intent;
            }
            return started[0] != null;
        });
        Intent toSdk = started[0];
        // The payment entry screen runs with that same intent, and its result is handed back as if
        // it had returned.
        WXPayEntryActivity sdk = Robolectric.buildActivity(WXPayEntryActivity.class, toSdk).setup().get();
        shadowOf(screen).receiveResult(toSdk, shadowOf(sdk).getResultCode(), shadowOf(sdk).getResultIntent());
        // The charge travels in the intent as JSON, and its amount field is returned as a long.
        return JSON.parseObject(toSdk.getStringExtra(PaymentActivity.EXTRA_CHARGE)).getLongValue("amount");
    }

    private static String dialogMessage() {
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    @Test
    public void rechargeEndsUnpaid() {
        annAndBob();
        MineWalletActivity wallet = Robolectric.buildActivity(MineWalletActivity.class).setup().get();
        click(wallet, R.id.rechargeable);
        RechargeActivity recharge = next(wallet, RechargeActivity.class);
        type(recharge, R.id.amountEditText, "50");
        click(recharge, R.id.rechargeable1);
        // 50 entered gives a charge of 5000, the amount times 100.
        assertEquals(5000, payCharge(recharge));
        // The answer is unpaid, so the dialog reports a failure and the balance stays at 100.
        assertEquals("支付失败", dialogMessage());
        assertEquals(100, balance(), 0.001);
    }

    @Test
    public void walletRechargeableSendsYuanAsDouble() {
        annAndBob();
        WalletRechargeableActivity recharge = Robolectric.buildActivity(WalletRechargeableActivity.class,
                new Intent(app(), WalletRechargeableActivity.class)).setup().get();
        type(recharge, R.id.amountEditText, "1234");
        click(recharge, R.id.rechargeable1);
        // On this screen, 1234 entered gives a charge amount of 1234, not multiplied.
        assertEquals(1234, payCharge(recharge));
        assertTrue(dialogMessage().startsWith("fail"));
        assertEquals(100, balance(), 0.001);
    }
}
