package com.dallavex.aapay.controller.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;

import com.dallavex.aapay.R;
import com.dallavex.aapay.controller.UIControl;
import com.dallavex.aapay.util.SharedPreferencesUtil;
import com.dallavex.aapay.util.UserUtil;

/**
 * Start screen. It readies the preferences and starts loading the stored user, which Home reads,
 * then opens Home, or the login screen when no user is stored, and closes.
 */
public class GuildActivity extends Activity {
    /**
     * Time the stored user has to load in the background before the choice is made.
     */
    private static final long SHOW_TIME = 1000;
    private final Handler handler = new Handler();

    private final Runnable next = new Runnable() {
        @Override
        public void run() {
            if (UserUtil.getCurrentUser() == null) {
                UIControl.Common.startLoginActivity(GuildActivity.this, false);
            } else {
                UIControl.Common.startHomeActivity(GuildActivity.this);
            }
            finish();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guild);
        SharedPreferencesUtil.getInstance(this).setFirstUse(false);
        // The first call only starts reading the stored user.
        UserUtil.getCurrentUser();
        handler.postDelayed(next, SHOW_TIME);
    }

    @Override
    protected void onDestroy() {
        handler.removeCallbacks(next);
        super.onDestroy();
    }
}
