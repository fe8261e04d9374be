// Stand-in for the Ping++ payment screen. This is a billing stand-in: it takes no payment and
// answers UNPAID, returning RESULT_OK with "pay_result" = "fail" at once.
package com.pingplusplus.android;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

public class PaymentActivity extends Activity {

    public static final String EXTRA_CHARGE = "com.pingplusplus.android.PaymentActivity.CHARGE";

    /**
     * The pay_result every payment gets. For tests only: no start, setting or extra changes it;
     * a test may set "success" (or "cancel") and must put back "fail".
     */
    public static String answer = "fail";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String charge = getIntent().getStringExtra(EXTRA_CHARGE);
        if (PingppLog.DEBUG) {
            Log.d("PaymentActivity", "charge: " + charge);
        }
        String result = answer;
        Intent data = new Intent();
        data.putExtra("pay_result", result);
        data.putExtra("error_msg", "success".equals(result) ? "" : "no payment channel in this build");
        data.putExtra("extra_msg", "");
        setResult(RESULT_OK, data);
        finish();
    }
}
