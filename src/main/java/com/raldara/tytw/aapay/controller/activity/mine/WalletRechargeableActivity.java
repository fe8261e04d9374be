/*
 * Lets the user top up a wallet by picking a channel, typing an amount and starting a payment
 * screen with the charge string the server returns. Two checkboxes act as a radio pair that sets
 * payplat, and a text watcher reformats the amount as Chinese-locale currency while typing.
 * requestRecharge strips that formatting and posts the recharge task. It then hands the returned
 * string through mHandler to PaymentTask.onPostExecute, which starts the in-app payment activity.
 * That activity's result comes back to onActivityResult and is shown by the three-part showMsg
 * dialog.
 */
package com.raldara.tytw.aapay.controller.activity.mine;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;

import com.rey.material.widget.CheckBox;
import com.raldara.tytw.aapay.R;
import com.raldara.tytw.aapay.api.service.ResponseImpl;
import com.raldara.tytw.aapay.api.task.AbstractTaskListener;
import com.raldara.tytw.aapay.api.task.TaskName;
import com.raldara.tytw.aapay.api.task.impl.MineTaskImpl;
import com.raldara.tytw.aapay.controller.activity.base.BaseActivity;

import java.math.BigDecimal;
import java.text.NumberFormat;
import java.util.Locale;

public class WalletRechargeableActivity extends BaseActivity {

    private Button btnRecharge;
    private EditText amountEditText;
    private CheckBox alipayBtn, wxPayBtn;

    /**
     * Request code matched in onActivityResult to recognise the result of the payment screen.
     */
    private static final int REQUEST_CODE_PAYMENT = 1;
    private static final String CHANNEL_ALIPAY = "alipay";
    private static final String CHANNEL_WECHAT = "wx";
    private static final String appId = "YOUR_APP_ID";
    /**
     * Amount sent with the recharge request, holding the typed digits as hundredths, e.g. 123 for
     * a displayed amount of 1.23.
     */
    private Float price;
    // 默认选中支付宝
    private String payplat = CHANNEL_ALIPAY;

    /**
     * Last text the watcher wrote itself; comparing against it lets afterTextChanged skip its own
     * output.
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
        btnRecharge = (Button) findViewById(R.id.rechargeable);
        btnRecharge.setOnClickListener(this);
        CompoundButton.OnCheckedChangeListener listener = new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Unchecking fires this listener with isChecked false and is ignored, so clearing
                // the other box here does not trigger a second channel change.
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
                    // The watcher is detached while setText runs so the rewrite does not re-enter
                    // this method, and it is reattached at the end.
                    amountEditText.removeTextChangedListener(this);

                    // Removes the locale currency symbol, commas, spaces, any whitespace and dots,
                    // leaving only the digits typed.
                    String cleanString = s.toString().replaceAll(String.format("[%s, \\s.]",
                            NumberFormat.getCurrencyInstance(Locale.CHINA).getCurrency().getSymbol(Locale.CHINA)), "");

                    // Empty or all-zero input such as "000" clears the field instead of showing a
                    // zero amount, because BigDecimal reduces the leading zeros to "0".
                    if (cleanString.equals("") || new BigDecimal(cleanString).toString().equals("0")) {
                        amountEditText.setText(null);
                    } else {
                        // Digits are read as hundredths: typing 1, 2 and 3 gives "123", which
                        // becomes 1.23 formatted with the currency symbol, and the cursor is moved
                        // to the end.
                        double parsed = Double.parseDouble(cleanString);
                        String formatted = NumberFormat.getCurrencyInstance(Locale.CHINA).format((parsed / 100));

                        currentAmount = formatted;
                        Log.i("TAG", "currentAmount = " + currentAmount);
                        amountEditText.setText(formatted);
                        amountEditText.setSelection(formatted.length());
                    }

                    amountEditText.addTextChangedListener(this);
                }
            }
        });
    }

    private void requestRecharge() {
        String str = amountEditText.getText().toString();
        // An empty field sends no request.
        if (!str.equals("")) {
            String cleanString = str.toString().replaceAll(String.format("[%s, \\s.]",
                    NumberFormat.getCurrencyInstance(Locale.CHINA).getCurrency().getSymbol(Locale.CHINA)), "");
            // Applies the same stripping as the watcher, so a displayed 1.23 becomes the price
            // 123.0.
            price = Float.valueOf(new BigDecimal(cleanString).toString());
            MineTaskImpl.getInstance().execute(this, TaskName.MineTaskName.POST_RECHARGE, new AbstractTaskListener() {
                @Override
                public void onFinish(Bundle bundle) {
                    int statusCode = bundle.getInt("result");
                    // Status 0 means the ResponseImpl under "data" carries the charge string as
                    // its payload; any other status shows a generic error dialog.
                    if (statusCode == 0) {
                        ResponseImpl result = (ResponseImpl) bundle.getSerializable("data");
                        String str = (String) result.getData();
                        Message msg = new Message();
                        msg.what = 1;
                        msg.obj = str;
                        // handleMessage is called directly rather than sent through the message
                        // queue, so PaymentTask.onPostExecute runs at once on the thread running
                        // onFinish.
                        mHandler.handleMessage(msg);
                        Log.i("TAG","result2 ="+result.getData());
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
                String str = (String)msg.obj;
                // onPostExecute is called directly on a new task without execute, so onPreExecute
                // and doInBackground do not run on this path.
                new PaymentTask().onPostExecute(str);
            }
        }
    };

    /**
     * 支付请求参数对象
     */
    class PaymentRequest {
        String appId;
        String payplat;
        int amount;

        public PaymentRequest(String appId, String payplat, int amount) {
            this.appId = appId;
            this.payplat = payplat;
            this.amount = amount;

        }

    }


    /**
     * 支付请求异步任务
     */
    class PaymentTask extends AsyncTask<PaymentRequest, Void, String> {

        @Override
        protected void onPreExecute() {
            alipayBtn.setOnCheckedChangeListener(null);
            wxPayBtn.setOnCheckedChangeListener(null);
        }

        @Override
        protected String doInBackground(PaymentRequest... pr) {

            return null;
        }

        @Override
        protected void onPostExecute(String data) {
            // A null charge string shows an error dialog and starts no payment screen.
            if (data == null) {
                WalletRechargeableActivity.this.showMsg("请求出错", "请检查URL", "URL无法获取charge");
                return;
            }
            Log.d("charge", data);

            Intent intent = new Intent();
            String packageName = getPackageName();
            // The target activity is named relative to the app's own package and gets the charge
            // under the extra key below; its result comes back with REQUEST_CODE_PAYMENT.
            ComponentName componentName = new ComponentName(packageName, packageName + ".wxapi.WXPayEntryActivity");
            intent.setComponent(componentName);
            intent.putExtra("com.pingplusplus.android.PaymentActivity.CHARGE", data);
            startActivityForResult(intent, REQUEST_CODE_PAYMENT);
        }

    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rechargeable:
                requestRecharge();
                break;

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        alipayBtn.setOnClickListener(this);
        wxPayBtn.setOnClickListener(this);
        /** 支付页面返回处理 */
        if (requestCode == REQUEST_CODE_PAYMENT) {
            // Only RESULT_OK results are shown; pay_result becomes the first line of the dialog
            // and the two messages follow it.
            if (resultCode == Activity.RESULT_OK) {
                String result = data.getExtras().getString("pay_result");
                String errorMsg = data.getExtras().getString("error_msg"); // 错误信息
                String extraMsg = data.getExtras().getString("extra_msg"); // 额外信息
                showMsg(result, errorMsg, extraMsg);
            }
        }
    }

    /**
     * Joins the title with each non-null, non-empty message on its own line and shows the text in
     * a dialog with a single OK button that just closes it.
     */
    public void showMsg(String title, String msg1, String msg2) {
        String str = title;
        if (null != msg1 && msg1.length() != 0) {
            str += "\n"+msg1;
        }
        if (null != msg2 && msg2.length() != 0) {
            str += "\n"+msg2;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(str);
        builder.setTitle("提示");
        builder.setPositiveButton("OK", null);
        builder.create().show();
    }
}
