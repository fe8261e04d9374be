/*
 * Centralises screen navigation: each method in the nested Common class builds an explicit Intent
 * naming one activity class, attaches any arguments as extras and starts it from the caller's
 * context. No state is kept between calls, so the methods can be called in any order. The extra
 * keys form a contract with the receiving activities, which must read the same names and types;
 * "common_key" is reused for a long id, an Order or a CurrentOrder depending on the target screen.
 */
package com.dallavex.aapay.controller;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.dallavex.aapay.controller.activity.GuildActivity;
import com.dallavex.aapay.controller.activity.HomeActivity;
import com.dallavex.aapay.controller.activity.InviteFriendActivity;
import com.dallavex.aapay.controller.activity.NoticePayActivity;
import com.dallavex.aapay.controller.activity.PayActivity;
import com.dallavex.aapay.controller.activity.ReceiptActivity;
import com.dallavex.aapay.controller.activity.ReceiptAndPayActivity;
import com.dallavex.aapay.controller.activity.RechargeActivity;
import com.dallavex.aapay.controller.activity.SystemSettingActivity;
import com.dallavex.aapay.controller.activity.mine.AboutAApayActivity;
import com.dallavex.aapay.controller.activity.mine.AddAccountActivity;
import com.dallavex.aapay.controller.activity.mine.ContactActivity;
import com.dallavex.aapay.controller.activity.mine.ContactTwoActivity;
import com.dallavex.aapay.controller.activity.mine.FindFriendsActivity;
import com.dallavex.aapay.controller.activity.mine.MineAAActivity;
import com.dallavex.aapay.controller.activity.mine.MineBindPhoneActivity;
import com.dallavex.aapay.controller.activity.mine.MineChangePasswordActivity;
import com.dallavex.aapay.controller.activity.mine.MineForgetPasswordActivity;
import com.dallavex.aapay.controller.activity.mine.MineFriendActivity;
import com.dallavex.aapay.controller.activity.mine.MineLoginActivity;
import com.dallavex.aapay.controller.activity.mine.MineRegisterActivity;
import com.dallavex.aapay.controller.activity.mine.MineSettingActivity;
import com.dallavex.aapay.controller.activity.mine.MineWalletActivity;
import com.dallavex.aapay.controller.activity.mine.NoticeActivity;
import com.dallavex.aapay.controller.activity.mine.PaySettingActivity;
import com.dallavex.aapay.controller.activity.mine.WalletExtractMoneyActivity;
import com.dallavex.aapay.controller.activity.mine.WalletSelectBankActivity;
import com.dallavex.aapay.controller.activity.mine.WebViewActivity;
import com.dallavex.aapay.controller.activity.test.ConfirmOrderActivity;
import com.dallavex.aapay.domain.mine.BankCard;
import com.dallavex.aapay.domain.mine.User;
import com.dallavex.aapay.domain.order.CurrentOrder;
import com.dallavex.aapay.domain.order.Order;

/**
 *    UI跳转
 */

public class UIControl {

    /**
     * Grouping class that holds only static launchers and no instance state.
     */
    public static class Common {

        public static void startGuildActivity(Activity context) {
            Intent intent = new Intent(context, GuildActivity.class);
            // Plain launch with no flags or extras; the guide screen is stacked on top of the
            // caller.
            context.startActivity(intent);
        }

        public static void startHomeActivity(Activity context) {
            Intent intent = new Intent(context, HomeActivity.class);
            // If a HomeActivity is already in the task, the activities above it are finished
            // instead of a second copy being stacked; e.g. with Home, Wallet, Pay on the stack
            // this call finishes Wallet and Pay so Home is on top again. Under standard launch
            // mode without SINGLE_TOP, that existing Home instance is itself recreated.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            context.startActivity(intent);
        }

        public static void startAgreementWebViewActivity(Activity context) {
            // No URL or other extra is passed, so what page is shown is decided entirely by
            // WebViewActivity.
            Intent intent = new Intent(context, WebViewActivity.class);
            context.startActivity(intent);
        }

        public static void startNetworkErrorActivityNewTask(Activity context) {

        }

        /**
         * Declared with Context instead of Activity, so callers need not be an activity reference.
         */
        public static void startLoginActivity(Context context, boolean isReLogin) {
            Intent intent = new Intent(context, MineLoginActivity.class);
            // The boolean isReLogin travels under the key "logout", so the login screen must read
            // "logout", not "isReLogin".
            intent.putExtra("logout", isReLogin);
            context.startActivity(intent);
        }

        public static void startRegisterActivity(Activity context) {
            Intent intent = new Intent(context, MineRegisterActivity.class);
            context.startActivity(intent);
        }

        public static void startBindPhoneActivity(Activity context, User user) {
            Intent intent = new Intent(context, MineBindPhoneActivity.class);
            // Stored under "user"; the overload below leaves this extra absent, so the bind screen
            // has to handle both cases.
            intent.putExtra("user", user);
            context.startActivity(intent);
        }

        public static void startBindPhoneActivity(Activity context) {
            Intent intent = new Intent(context, MineBindPhoneActivity.class);
            context.startActivity(intent);
        }

        public static void startForgetPasswordActivity(Activity context) {
            Intent intent = new Intent(context, MineForgetPasswordActivity.class);
            context.startActivity(intent);
        }

        public static void startMineWalletActivity(Activity context) {
            Intent intent = new Intent(context, MineWalletActivity.class);
            context.startActivity(intent);
        }

        public static void startPersonalDetailActivity(Activity context, long id) {
            Intent intent = new Intent(context, MineSettingActivity.class);
            // The long id shares the "common_key" name that other launchers use for Order objects;
            // the receiver decides the type, so here it must be read as a long.
            intent.putExtra("common_key", id);
            context.startActivity(intent);
        }

        public static void startMyAAActivity(Activity context) {
            Intent intent = new Intent(context, MineAAActivity.class);
            context.startActivity(intent);
        }

        public static void startMyFriendActivity(Activity context) {
            Intent intent = new Intent(context, MineFriendActivity.class);
            context.startActivity(intent);
        }

        public static void startMineChangePassword(Activity context) {
            Intent intent = new Intent(context, MineChangePasswordActivity.class);
            context.startActivity(intent);
        }

        public static void startSystemSettingActivity(Context context) {
            Intent intent = new Intent(context, SystemSettingActivity.class);
            context.startActivity(intent);
        }

        public static void startAboutAApayActivity(Context context) {
            Intent intent = new Intent(context, AboutAApayActivity.class);
            context.startActivity(intent);
        }

        public static void startInviteFriendActivity(Context context) {
            Intent intent = new Intent(context, InviteFriendActivity.class);
            context.startActivity(intent);
        }

        public static void startPaySettingActivity(Context context) {
            Intent intent = new Intent(context, PaySettingActivity.class);
            context.startActivity(intent);
        }

        public static void startSelectBankActivity(Activity context, Double balance) {
            Intent intent = new Intent(context, WalletSelectBankActivity.class);
            // Since balance is a boxed Double, Java resolves putExtra to the Serializable
            // overload, so a null balance is stored as null instead of throwing on unboxing.
            intent.putExtra("balance", balance);
            context.startActivity(intent);
        }

        public static void startExtractMoneyActivity(Activity context, BankCard bankCard, Double balance) {
            Intent intent = new Intent(context, WalletExtractMoneyActivity.class);
            // The card goes under "BankCard" (case matters), and balance again as a Serializable
            // Double that may be null.
            intent.putExtra("BankCard", bankCard);
            intent.putExtra("balance", balance);
            context.startActivity(intent);
        }

        public static void startForResultAddAccountActivity(Activity context, int code) {
            Intent intent = new Intent(context, AddAccountActivity.class);
            // The result comes back to the calling activity's onActivityResult tagged with code; a
            // negative code makes this act like a plain start with no result returned.
            context.startActivityForResult(intent, code);
        }

        public static void startReceiptAndPayActivity(Activity context) {
            Intent intent = new Intent(context, ReceiptAndPayActivity.class);
            // Always false from this launcher; no other launcher here sets "flag".
            intent.putExtra("flag", false);
            context.startActivity(intent);
        }

        public static void startReceiptActivity(Activity context, Order order) {
            Intent intent = new Intent(context, ReceiptActivity.class);
            // Receipt, pay and notice-pay screens all take their Order under "common_key", so one
            // reading pattern fits all three.
            intent.putExtra("common_key", order);
            context.startActivity(intent);
        }

        public static void startPayActivity(Context context, Order order) {
            Intent intent = new Intent(context, PayActivity.class);
            intent.putExtra("common_key", order);
            context.startActivity(intent);
        }

        public static void startNoticePayActivity(Context context, Order order) {
            Intent intent = new Intent(context, NoticePayActivity.class);
            intent.putExtra("common_key", order);
            context.startActivity(intent);
        }

        public static void startConfirmOrderActivity(Activity context, CurrentOrder order) {
            Intent intent = new Intent(context, ConfirmOrderActivity.class);
            // Here "common_key" carries a CurrentOrder, a different type from the Order that the
            // receipt and pay launchers pass.
            intent.putExtra("common_key", order);
            context.startActivity(intent);
        }

        public static void startContactsActivity(Activity context) {
            Intent intent = new Intent(context, ContactActivity.class);
            context.startActivity(intent);
        }

        public static void startContactsTwoActivity(Activity context) {
            // Launched with no extras, exactly as ContactActivity above; the two launchers differ
            // only in target class.
            Intent intent = new Intent(context, ContactTwoActivity.class);
            context.startActivity(intent);
        }

        public static void startFindFriendActivity(Activity context) {
            Intent intent = new Intent(context, FindFriendsActivity.class);
            context.startActivity(intent);
        }

        public static void startRechargeActivity(Activity context) {
            Intent intent = new Intent(context, RechargeActivity.class);
            context.startActivity(intent);
        }

        public static void startNoticeActivity(Activity context) {
            Intent intent = new Intent(context, NoticeActivity.class);
            context.startActivity(intent);
        }
    }
}
