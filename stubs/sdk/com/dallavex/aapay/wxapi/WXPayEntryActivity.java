// Stand-in for the payment entry screen the pay screens start by name (<package>.wxapi): a
// billing stand-in that answers unpaid exactly as the Ping++ PaymentActivity stand-in does.
package com.dallavex.aapay.wxapi;

import com.pingplusplus.android.PaymentActivity;

public class WXPayEntryActivity extends PaymentActivity {
}
