/*
 * Gathers the app's screen navigation into static methods. Each method builds an explicit Intent
 * for one target Activity, attaches any argument as an extra, and starts it from the caller's
 * context. Callers such as the home and invite screens use these methods instead of building
 * intents themselves. The extra keys used here ("common_key", "BankCard", "logout") are therefore
 * the contract that each target screen must read back. Nothing is kept between calls, and the one
 * launcher that expects a reply, the add-account one, uses startActivityForResult so the result
 * returns to the calling Activity.
 */
package com.raldara.tytw.aapay.controller;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.raldara.tytw.aapay.controller.activity.HomeActivity;
import com.raldara.tytw.aapay.controller.activity.InviteFriendActivity;
import com.raldara.tytw.aapay.controller.activity.PayActivity;
import com.raldara.tytw.aapay.controller.activity.ReceiptActivity;
import com.raldara.tytw.aapay.controller.activity.ReceiptAndPayActivity;
import com.raldara.tytw.aapay.controller.activity.RechargeActivity;
import com.raldara.tytw.aapay.controller.activity.SystemSettingActivity;
import com.raldara.tytw.aapay.controller.activity.mine.AboutAApayActivity;
import com.raldara.tytw.aapay.controller.activity.mine.AddAccountActivity;
import com.raldara.tytw.aapay.controller.activity.mine.ContactActivity;
import com.raldara.tytw.aapay.controller.activity.mine.FindFriendsActivity;
import com.raldara.tytw.aapay.controller.activity.mine.MineAAActivity;
import com.raldara.tytw.aapay.controller.activity.mine.MineChangePasswordActivity;
import com.raldara.tytw.aapay.controller.activity.mine.MineForgetPasswordActivity;
import com.raldara.tytw.aapay.controller.activity.mine.MineFriendActivity;
import com.raldara.tytw.aapay.controller.activity.mine.MineLoginActivity;
import com.raldara.tytw.aapay.controller.activity.mine.MineRegisterActivity;
import com.raldara.tytw.aapay.controller.activity.mine.MineSettingActivity;
import com.raldara.tytw.aapay.controller.activity.mine.MineWalletActivity;
import com.raldara.tytw.aapay.controller.activity.mine.NoticeActivity;
import com.raldara.tytw.aapay.controller.activity.mine.WalletExtractMoneyActivity;
import com.raldara.tytw.aapay.controller.activity.mine.WalletSelectBankActivity;
import com.raldara.tytw.aapay.controller.activity.test.ConfirmOrderActivity;
import com.raldara.tytw.aapay.domain.mine.BankCard;
import com.raldara.tytw.aapay.domain.order.CurrentOrder;
import com.raldara.tytw.aapay.domain.order.Order;

public class UIControl {

    /**
     * 页面跳转的通用方法
     */
    public static class Common {

        /**
         * 通用  1
         * <p/>
         * 跳转主页
         *
         * @param context
         */
        public static void startHomeActivity(Activity context) {
            // The intent names the class explicitly, so no intent filter is consulted. No flags
            // are set, so where the screen lands in the task is left to the target's manifest
            // launch mode.
            Intent intent = new Intent(context,
                    HomeActivity.class);
            context.startActivity(intent);
        }

        /**
         * 通用  2
         *
         * @param context
         */
        public static void startNetworkErrorActivityNewTask(Activity context) {

        }

        /**
         * 通用 3
         * <p/>
         * 跳转登录
         *
         * @param context
         * @param isReLogin
         */
        public static void startLoginActivity(Context context, boolean isReLogin) {

            // The side menu's login entry and its logout entry on the home screen both arrive here
            // and build this same intent.
            Intent intent = new Intent(context, MineLoginActivity.class);
            // Every call sets the boolean extra "logout" to true whatever the arguments are, and
            // the login screen must read it under this exact key.
            intent.putExtra("logout", true);
            context.startActivity(intent);
        }

        /**
         * 通用 4
         * <p/>
         * 跳转注册
         *
         * @param context
         */
        public static void startRegisterActivity(Activity context) {
            Intent intent = new Intent(context, MineRegisterActivity.class);
            context.startActivity(intent);
        }


        /**
         * 跳转忘记密码页面
         *
         * @param context
         */
        public static void startForgetPasswordActivity(Activity context) {
            Intent intent = new Intent(context, MineForgetPasswordActivity.class);
            context.startActivity(intent);
        }

        /**
         * 跳转钱包页面
         *
         * @param context
         */
        public static void startMineWalletActivity(Activity context) {
            Intent intent = new Intent(context, MineWalletActivity.class);
            context.startActivity(intent);
        }

        /**
         * 跳转到个人详情页面
         *
         * @param context
         */
        public static void startPersonalDetailActivity(Activity context, long data) {
            // The user id travels as a long extra under "common_key", the key that other launchers
            // here use for order objects. The settings screen must read it with getLongExtra,
            // because a getter of another type returns its default instead of the id.
            Intent intent = new Intent(context, MineSettingActivity.class);
            intent.putExtra("common_key", data);
            context.startActivity(intent);
        }

        /**
         * @param context
         */
        public static void startMyAAActivity(Activity context) {
            Intent intent = new Intent(context, MineAAActivity.class);
            context.startActivity(intent);
        }

        /**
         * @param context
         */
        public static void startMyFriendActivity(Activity context) {
            Intent intent = new Intent(context, MineFriendActivity.class);
            context.startActivity(intent);
        }

        /**
         * @param context
         */
        public static void startMineChangePassword(Activity context) {
            Intent intent = new Intent(context, MineChangePasswordActivity.class);
            context.startActivity(intent);
        }

        /**
         * Takes any Context, and HomeActivity passes its mContext. A non-Activity Context would
         * need FLAG_ACTIVITY_NEW_TASK, which this intent does not set, so callers should pass an
         * Activity.
         */
        public static void startSystemSettingActivity(Context context) {
            Intent intent = new Intent(context, SystemSettingActivity.class);
            context.startActivity(intent);
        }

        public static void AboutAApayActivity(Context context) {
            Intent intent = new Intent(context, AboutAApayActivity.class);
            context.startActivity(intent);
        }


        /**
         * 邀请好友页面
         *
         * @param context
         */
        public static void startInviteFriendActivity(Context context) {
            // Opened from the home screen's side menu. The invite screen's up button goes back
            // through startHomeActivity.
            Intent intent = new Intent(context, InviteFriendActivity.class);
            context.startActivity(intent);
        }

        /**
         * 选择银行页面
         *
         * @param context
         */
        public static void startSelectBankActivity(Activity context) {
            Intent intent = new Intent(context, WalletSelectBankActivity.class);
            context.startActivity(intent);
        }

        /**
         * 跳转提现页面
         *
         * @param context
         */
        public static void startExtractMoneyActivity(Activity context, BankCard list) {
            // Only the selected card is passed, and the extract-money screen has nothing else to
            // identify which account to use.
            Intent intent = new Intent(context, WalletExtractMoneyActivity.class);
            // Stored under "BankCard" rather than "common_key", so the receiving screen must look
            // up that key. putExtra picks its Serializable or Parcelable overload from BankCard's
            // declared type.
            intent.putExtra("BankCard", list);
            context.startActivity(intent);
        }

        /**
         * 跳转到添加账户页面
         *
         * @param context
         */
        public static void startForResultAddAccountActivity(Activity context, int requestCode) {
            // The requestCode comes back unchanged in the caller's onActivityResult, which is how
            // the caller tells this reply apart from others.
            Intent intent = new Intent(context, AddAccountActivity.class);
            // A negative requestCode makes this behave like startActivity, and no result is
            // delivered.
            context.startActivityForResult(intent, requestCode);

        }

        /**
         * 跳转收付款页面
         *
         * @param context
         */
        public static void startReceiptAndPayActivity(Activity context) {
            Intent intent = new Intent(context,
                    ReceiptAndPayActivity.class);
            context.startActivity(intent);
        }

        /**
         * 跳转到收款页面
         *
         * @param context
         */
        public static void startReceiptActivity(Activity context, Order data) {
            Intent intent = new Intent(context,
                    ReceiptActivity.class);
            // The order goes under "common_key", the same key startPayActivity uses, so the
            // receipt and pay screens read their Order the same way.
            intent.putExtra("common_key", data);
            context.startActivity(intent);
        }

        /**
         * Accepts a plain Context, so the same new-task rule as startSystemSettingActivity applies
         * when the context is not an Activity.
         */
        public static void startPayActivity(Context context, Order order) {
            Intent intent = new Intent(context, PayActivity.class);
            intent.putExtra("common_key", order);
            context.startActivity(intent);
        }

        public static void startConfirmOrderActivity(Activity context, CurrentOrder currentOrder) {
            Intent intent = new Intent(context, ConfirmOrderActivity.class);
            // Here a CurrentOrder, not an Order, goes under "common_key", so the confirm screen
            // must cast the extra to CurrentOrder.
            intent.putExtra("common_key", currentOrder);
            context.startActivity(intent);
        }

        /**
         * 跳转到联系人页面
         *
         * @param context
         */
        public static void startContactsActivity(Activity context) {
            Intent intent = new Intent(context,
                    ContactActivity.class);
            context.startActivity(intent);
        }

        /**
         * 跳转到发现朋友页面
         *
         * @param context
         */
        public static void startFindFriendActivity(Activity context) {
            Intent intent = new Intent(context,
                    FindFriendsActivity.class);
            context.startActivity(intent);
        }

        /**
         * 跳转充值页面
         *
         * @param context
         */
        public static void startWalletRechargeableActivity(Activity context) {
            Intent intent = new Intent(context, RechargeActivity.class);
            context.startActivity(intent);
        }

        /**
         * 跳转通知页面
         *
         * @param context
         */
        public static void startNoticeActivity(Activity context) {
            // Opened by the home screen's notification icon.
            Intent intent = new Intent(context, NoticeActivity.class);
            context.startActivity(intent);
        }

    }
}
