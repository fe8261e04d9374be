/*
 * Tops up the wallet through a payment channel. initData's text watcher reformats typed digits as
 * a CNY amount, treating them as hundredths. Two check boxes act as a single choice that sets
 * payplat. After the bind-phone check, requestRecharge converts the field to yuan and sends
 * POST_RECHARGE with the app id, channel and price. The returned charge string goes through
 * mHandler to PaymentTask.onPostExecute, which launches a payment activity in this package.
 * onActivityResult then shows the outcome through showMsg.
 */
package com.dallavex.aapay.controller.activity.mine;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import android.widget.CheckBox;
import com.dallavex.aapay.R;
import com.dallavex.aapay.api.service.ResponseImpl;
import com.dallavex.aapay.api.task.AbstractTaskListener;
import com.dallavex.aapay.api.task.TaskName;
import com.dallavex.aapay.api.task.impl.MineTaskImpl;
import com.dallavex.aapay.controller.UIControl;
import com.dallavex.aapay.controller.activity.base.BaseActivity;
import com.dallavex.aapay.util.SharedPreferencesUtil;

import java.math.BigDecimal;
import java.text.NumberFormat;
import java.util.Locale;

public class WalletRechargeableActivity extends BaseActivity {

    /**
     * Channel codes sent to the server as payplat.
     */
    private static final String CHANNEL_WECHAT = "wx";

    private static final String CHANNEL_ALIPAY = "alipay";

    /**
     * Matched in onActivityResult to recognise the payment screen's result.
     */
    private static final int REQUEST_CODE_PAYMENT = 1;

    private static final String appId = "YOUR_PINGPP_APP_ID";
    private CheckBox alipayBtn;
    private CheckBox wxPayBtn;
    // Alipay is checked by default before the listener is attached
    private String payplat = CHANNEL_ALIPAY;
    private TextView btnRecharge;
    private EditText amountEditText;
    private Double price;
    /**
     * Last text the watcher wrote; afterTextChanged compares against it to skip the change its own
     * setText causes.
     */
    private String currentAmount = "";


    @Override
    protected void createActivityImpl() {
        setContentView(R.layout.recharge_ui);
    }

    @Override
    protected void initView() {
        setToolBar(R.string.rechargeable);
        amountEditText = (EditText) findViewById(R.id.amountEditText);
        alipayBtn = (CheckBox) findViewById(R.id.alipayBtn);
        alipayBtn.setChecked(true);
        wxPayBtn = (CheckBox) findViewById(R.id.wxPayBtn);
        btnRecharge = (TextView) findViewById(R.id.rechargeable1);
        btnRecharge.setOnClickListener(this);
        CompoundButton.OnCheckedChangeListener listener = new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // When a box becomes checked, both are set so only that one stays checked; the
                // resulting uncheck callback is ignored by the isChecked test. Unchecking a box
                // leaves payplat unchanged.
                if (isChecked) {
                    alipayBtn.setChecked(alipayBtn == buttonView);
                    wxPayBtn.setChecked(wxPayBtn == buttonView);
                    if (alipayBtn == buttonView) {
                        payplat = CHANNEL_ALIPAY;
                    } else if (wxPayBtn == buttonView) {
                        payplat = CHANNEL_WECHAT;
                    }
                }

            }
        };
        alipayBtn.setOnCheckedChangeListener(listener);
        wxPayBtn.setOnCheckedChangeListener(listener);
    }

    @Override
    protected void initData() {
        amountEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (!s.toString().equals(currentAmount)) {
                    // The watcher is detached so the setText calls below do not re-enter it, and
                    // it is reattached at the end.
                    amountEditText.removeTextChangedListener(this);
                    // Removes the currency symbol, commas, whitespace and the dot, leaving bare
                    // digits. With "¥1.23", typing 4 gives "¥1.234", which cleans to "1234" and is
                    // shown as "¥12.34".
                    String cleanString = s.toString().replaceAll(String.format("[%s, \\s.]",NumberFormat.getCurrencyInstance(Locale.CHINA).getCurrency().getSymbol(Locale.CHINA)), "");

                    // An empty result or all zeros, such as "000", clears the field instead of
                    // showing a zero amount.
                    if (!cleanString.equals("") && !new BigDecimal(cleanString).toString().equals("0")) {
                        double parsed = Double.parseDouble(cleanString);
                        String formatted = NumberFormat.getCurrencyInstance(Locale.CHINA).format((parsed / 100));
                        currentAmount = formatted;
                        Log.i("TAG", "currentAmount = " + currentAmount);
                        amountEditText.setText(formatted);
                        amountEditText.setSelection(formatted.length());
                    } else {
                        amountEditText.setText(null);
                    }
                    amountEditText.addTextChangedListener(this);
                }
            }
        });

    }


    private void requestRecharge() {
        String amount = amountEditText.getText().toString();

        if (!amount.equals("")) {
            // Same stripping as the text watcher, which leaves hundredths; price is in yuan:
            // "¥12.34" gives 12.34. An empty field sends nothing.
            String cleanString = amount.toString().replaceAll(String.format("[%s, \\s.]",NumberFormat.getCurrencyInstance(Locale.CHINA).getCurrency().getSymbol(Locale.CHINA)), "");
            // movePointLeft(2) turns the digit string into yuan, so "1234" becomes 12.34.
            price = new BigDecimal(cleanString).movePointLeft(2).doubleValue();
            MineTaskImpl.getInstance().execute(this, TaskName.MineTaskName.POST_RECHARGE, new AbstractTaskListener() {
                @Override
                public void onFinish(Bundle bundle) {
                    int result = bundle.getInt("result");
                    if (result == 0) {
                        ResponseImpl object = (ResponseImpl) bundle.getSerializable("data");
                        // On success the response data must be the charge string; it is handed to
                        // mHandler as message 1.
                        String result2 = (String) object.getData();
                        Message mm = new Message();
                        mm.what = 1;
                        mm.obj = result2;
                        // Calling handleMessage directly runs it at once on the callback's thread
                        // rather than queueing it.
                        mHandler.handleMessage(mm);
                        Log.i("TAG", "result2 =" + object.getData());
                    } else {
                        WalletRechargeableActivity.this.showMsg("请求出错", null, null);
                    }
                }
            }, mContext, appId, payplat, price);

        }

    }

    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                String result2 = (String) msg.obj;
                PaymentTask pp = new PaymentTask();
                // Only onPostExecute is invoked, so onPreExecute and doInBackground do not run on
                // this path.
                pp.onPostExecute(result2);
            }

        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rechargeable1:
                String bindphone = SharedPreferencesUtil.getInstance(mContext).getBindphone();
                // Same bind-phone gate as the withdrawal screen: a stored "0" opens phone binding
                // instead of recharging.
                if(!TextUtils.isEmpty(bindphone)&& "0".equals(bindphone)){
                    UIControl.Common.startBindPhoneActivity(mContext);
                    return;
                }
                requestRecharge();
                break;
            default:
                break;
        }
    }

    class PaymentRequest {
        public PaymentRequest(String appId, String payplat, int amount) {
            this.appId = appId;
            this.payplat = payplat;
            this.amount = amount;
        }

        String appId;
        String payplat;
        int amount;
    }

    class PaymentTask extends AsyncTask<PaymentRequest, Void, String> {
        @Override
        protected void onPreExecute() {
            // Detaching the listeners freezes the channel choice while a payment is in progress.
            alipayBtn.setOnCheckedChangeListener(null);
            wxPayBtn.setOnCheckedChangeListener(null);
        }

        @Override
        protected String doInBackground(PaymentRequest... pr) {

            return null;
        }

        @Override
        protected void onPostExecute(String data) {
            // A null charge string shows an error dialog and nothing is launched.
            if (data == null) {
                showMsg("请求出错", "请检查URL", "URL无法获取charge");
            } else {

                Log.d("charge", data);
                Intent intent = new Intent();
                String packageName = getPackageName();
                // The target activity is resolved by name inside this app's own package.
                ComponentName componentName = new ComponentName(packageName, packageName + ".wxapi.WXPayEntryActivity");
                intent.setComponent(componentName);

                // The charge string travels under this extra key, and the result returns to
                // onActivityResult with REQUEST_CODE_PAYMENT.
                intent.putExtra("com.pingplusplus.android.PaymentActivity.CHARGE", data);
                startActivityForResult(intent, REQUEST_CODE_PAYMENT);
            }
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        alipayBtn.setOnClickListener(this);
        wxPayBtn.setOnClickListener(this);
        //  支付页面返回处理
        if (requestCode == REQUEST_CODE_PAYMENT) {
            // Only RESULT_OK for the payment request shows a dialog; other result codes are
            // ignored.
            if (resultCode == Activity.RESULT_OK) {
                String result = data.getExtras().getString("pay_result");
                String errorMsg = data.getExtras().getString("error_msg"); // 错误信息
                String extraMsg = data.getExtras().getString("extra_msg");
                showMsg(result, errorMsg, extraMsg);
            }
        }
    }

    /**
     * Joins the title with each non-empty message on its own line; for example, ("fail", "", "x")
     * shows "fail\nx" under a fixed title with an OK button.
     */
    public void showMsg(String title, String msg1, String msg2) {
        String str = title;
        if (null != msg1 && msg1.length() != 0) {
            str += "\n" + msg1;
        }
        if (null != msg2 && msg2.length() != 0) {
            str += "\n" + msg2;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(str);
        builder.setTitle("提示");
        builder.setPositiveButton("OK", null);
        builder.create().show();
    }
}
