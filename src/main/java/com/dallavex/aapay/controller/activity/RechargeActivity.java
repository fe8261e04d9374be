/*
 * Lets the user enter a recharge amount, choose the Alipay or WeChat channel, and start a Ping++
 * payment for it. A click on the recharge button posts the amount and channel through
 * MineTaskImpl. On success, the charge string in the response goes through mHandler to
 * PaymentTask.onPostExecute, which opens the payment activity. The payment result comes back in
 * onActivityResult and is shown by showMsg. The checkbox listener writes payplat and
 * requestRecharge writes price, and both are read when the request is built, so the views must be
 * bound in initView before any click arrives.
 */
package com.dallavex.aapay.controller.activity;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pingplusplus.android.PingppLog;
import com.dallavex.aapay.R;
import com.dallavex.aapay.api.service.ResponseImpl;
import com.dallavex.aapay.api.task.AbstractTaskListener;
import com.dallavex.aapay.api.task.TaskName;
import com.dallavex.aapay.api.task.impl.MineTaskImpl;
import com.dallavex.aapay.controller.UIControl;
import com.dallavex.aapay.controller.activity.base.BaseActivity;
import com.dallavex.aapay.util.SharedPreferencesUtil;
import com.dallavex.aapay.util.ToastHelper;

import java.math.BigDecimal;
import java.text.NumberFormat;
import java.util.Locale;

public class RechargeActivity extends BaseActivity implements View.OnClickListener {
    private InputMethodManager manager;
    private RelativeLayout weixin, zhifubao;
    private TextView recharge_ui_name;
    private CheckBox alipayBtn, wxPayBtn;
    private EditText amountEditText;
    private Button btnRecharge;

    /*PingPp  */
    private String payplat = CHANNEL_ALIPAY;
    /**
     * Set only by requestRecharge from the trimmed text and passed to the recharge task as a
     * Double, so it holds the value from the most recent successful parse.
     */
    private Double price;
    /**
     * Last text written by the amount watcher; comparing against it lets the watcher skip the
     * change caused by its own setText.
     */
    private String currentAmount = "";
    private static final String CHANNEL_WECHAT = "wx";
    private static final String CHANNEL_ALIPAY = "alipay";
    /**
     * Sent as the first request argument of POST_RECHARGE and written to the log.
     */
    private static final String appId = "YOUR_PINGPP_APP_ID";
    /**
     * Ties startActivityForResult in PaymentTask to the branch in onActivityResult that reads the
     * pay result.
     */
    private static final int REQUEST_CODE_PAYMENT = 1;


    @Override
    protected void createActivityImpl() {
        setContentView(R.layout.recharge_ui);
    }

    @Override
    protected void initView() {
        setToolBar("充值");
        // Binds every view the click and check listeners use, so it must run before onClick can
        // fire.
        initListener();
    }

    private void initListener() {
        amountEditText = (EditText) findViewById(R.id.amountEditText);
        /** 默认支付宝支付*/
        alipayBtn = (CheckBox) findViewById(R.id.alipayBtn);
        alipayBtn.setChecked(true);
        manager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        recharge_ui_name = (TextView) findViewById(R.id.recharge_ui_name);
        wxPayBtn = (CheckBox) findViewById(R.id.wxPayBtn);
        btnRecharge = (Button) findViewById(R.id.rechargeable1);
        zhifubao = (RelativeLayout) findViewById(R.id.zhifubao);
        zhifubao.setOnClickListener(this);
        weixin = (RelativeLayout) findViewById(R.id.weixin1);
        weixin.setOnClickListener(this);
        btnRecharge.setOnClickListener(this);
        // Makes the two checkboxes act as a radio pair: the checked box sets itself true and the
        // other false. The nested setChecked(false) calls back here with isChecked false and is
        // ignored. Unchecking the current box, for example by tapping the Alipay row while it is
        // checked, leaves neither box checked and payplat unchanged.
        CheckBox.OnCheckedChangeListener listener = new CheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    alipayBtn.setChecked(alipayBtn == buttonView);
                    wxPayBtn.setChecked(wxPayBtn == buttonView);
                    if (alipayBtn == buttonView) {
                        payplat = CHANNEL_ALIPAY;
                        recharge_ui_name.setText("支付宝支付");
                    } else if (wxPayBtn == buttonView) {
                        payplat = CHANNEL_WECHAT;
                        recharge_ui_name.setText("微信支付");
                    }
                }
            }
        };

        alipayBtn.setOnCheckedChangeListener(listener);
        wxPayBtn.setOnCheckedChangeListener(listener);
    }

    /*点击界面，隐藏输入键盘*/
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Hides the soft keyboard on a touch-down that reaches the activity, and only when some
        // view has focus and a window token.
        if (event.getAction() == MotionEvent.ACTION_DOWN && this.getCurrentFocus() != null) {
            if (this.getCurrentFocus().getWindowToken() != null) {
                manager.hideSoftInputFromWindow(this.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
        return super.onTouchEvent(event);
    }


    private void initTestView() {
        /*PingPp 运行调试模式*/
        PingppLog.DEBUG = true;
        /**金额格式化 **/
        amountEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Equal text means this call came from the watcher's own setText, so nothing is
                // done.
                if (!s.toString().equals(currentAmount)) {
                    // Detached while the text is rewritten so setText does not call this method
                    // again; it is reattached at the end of this branch.
                    amountEditText.removeTextChangedListener(this);

                    // Strips the CNY currency symbol, commas, whitespace and dots, so the
                    // remaining digits are read as cents. For example, "¥0.01" followed by a typed
                    // "5" becomes "0015", which is 15, then 0.15, then "¥0.15".
                    String cleanString = s.toString().replaceAll(String.format("[%s,\\s.]",
                            NumberFormat.getCurrencyInstance(Locale.CHINA).getCurrency().getSymbol(Locale.CHINA)), "");

                    // Empty input, or digits that are all zero such as "000" (BigDecimal prints
                    // "0"), clears the field instead of showing a zero amount.
                    if (cleanString.equals("") || new BigDecimal(cleanString).toString().equals("0")) {
                        amountEditText.setText(null);
                    } else {
                        double parsed = Double.parseDouble(cleanString);
                        String formatted = NumberFormat.getCurrencyInstance(Locale.CHINA).format((parsed / 100));

                        currentAmount = formatted;
                        Log.i("TAG", "currentAmount = " + currentAmount);

                        amountEditText.setText(formatted);
                        // Moves the cursor to the end so the next typed digit is appended after
                        // the reformatted text.
                        amountEditText.setSelection(formatted.length());
                    }
                    amountEditText.addTextChangedListener(this);
                }
            }
        });
    }

    @Override
    protected void initData() {
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.zhifubao:
                alipayBtn.toggle();
                break;
            case R.id.weixin1:
                wxPayBtn.toggle();
                break;
            case R.id.rechargeable1:
                // Empty text shows a toast. Otherwise a stored bind-phone value of exactly "0"
                // sends the user to the bind-phone screen, and any other value, including an empty
                // one, goes on to the recharge request.
                if (!"".equals(amountEditText.getText().toString()) && amountEditText.getText().toString() != null) {
                    /*检查是否绑定手机号*/
                    String bindphone = SharedPreferencesUtil.getInstance(mContext).getBindphone();
                    if (!TextUtils.isEmpty(bindphone) && "0".equals(bindphone)) {
                        UIControl.Common.startBindPhoneActivity(mContext);
                    } else {
                        requestRecharge();
                    }

                } else {
                    ToastHelper.showToast(this, "请输入金额");
                }

                break;
        }
    }

    private void requestRecharge() {
        // The text is trimmed here, so whitespace-only input passes the check in onClick but
        // returns below. Text that is not a number shows a toast and returns.
        String amountText = amountEditText.getText().toString().trim();
        if (!amountText.equals("")) {
            try {
                price = Double.valueOf(amountText);
            } catch (NumberFormatException e) {
                ToastHelper.showToast(this, "请输入金额");
                return;
            }
        } else {
            return;
        }
        Log.i("TAG", "appId, payplat, price =" + appId + "---" + payplat + "---" + price);
        /*PingPp网络请求*/
        MineTaskImpl.getInstance().execute(this, TaskName.MineTaskName.POST_RECHARGE, new AbstractTaskListener() {
            @Override
            public void onFinish(Bundle bundle) {
                int result = bundle.getInt("result");
                if (result == 0) {
                    ResponseImpl object = (ResponseImpl) bundle.getSerializable("data");
                    // The response data is taken to be the charge string that the payment activity
                    // needs.
                    String data = (String) object.getData();

                    Message msg = new Message();
                    msg.what = 1;
                    msg.obj = data;
                    // handleMessage is called directly rather than posted, so the payment activity
                    // starts synchronously on whichever thread runs onFinish.
                    mHandler.handleMessage(msg);
                    Log.i("TAG", "result2 =" + object.getData());
                } else {
                    ToastHelper.showToast(mContext, bundle.getString("message"));
                }
            }
        }, mContext, appId, payplat, price);
    }

    /**
     * Message code 1 carries the charge string and hands it to PaymentTask.onPostExecute directly;
     * other codes are ignored.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message message) {

            if (message.what == 1) {
                String json = (String) message.obj;
                PaymentTask pay = new PaymentTask();
                pay.onPostExecute(json);
            }
        }
    };

    /**
     * Only onPostExecute does work here, and it is invoked directly with the charge string instead
     * of through execute.
     */
    class PaymentTask extends AsyncTask<PaymentRequest, Void, String> {

        protected void onPreExecute() {
        }

        @Override
        protected String doInBackground(final PaymentRequest... pr) {

            return null;
        }

        @Override
        protected void onPostExecute(String data) {
            // A null charge reaches showMsg with a title that matches none of its cases, so the
            // dialog shows an empty message under the "提示" title.
            if (data == null) {
                showMsg("请求出错", "请检查URL", "URL无法获取charge");
                return;
            }
            Log.d("charge", data);
            Intent intent = new Intent();
            String packageName = getPackageName();
            // Targets the app's own package plus ".wxapi.WXPayEntryActivity", passes the charge
            // under the Ping++ charge extra key, and waits for the result under
            // REQUEST_CODE_PAYMENT.
            ComponentName componentName = new ComponentName(packageName, packageName + ".wxapi.WXPayEntryActivity");
            intent.setComponent(componentName);
            intent.putExtra("com.pingplusplus.android.PaymentActivity.CHARGE", data);
            RechargeActivity.this.startActivityForResult(intent, REQUEST_CODE_PAYMENT);
        }


    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {


        // onClick has no case for the checkbox ids, so a click on a checkbox itself only toggles
        // it, and the change reaches the check listener.
        alipayBtn.setOnClickListener(this);
        wxPayBtn.setOnClickListener(this);
        //支付页面返回处理
        if (requestCode == REQUEST_CODE_PAYMENT) {
            // Only RESULT_OK is handled; any other result code returns without a dialog.
            if (resultCode == RESULT_OK) {
                String result = data.getExtras().getString("pay_result");
                /* 处理返回值
                 * "success" - 支付成功
                 * "fail"    - 支付失败
                 * "cancel"  - 取消支付
                 * "invalid" - 支付插件未安装（一般是微信客户端未安装的情况）
                 */
                String errorMsg = data.getExtras().getString("error_msg"); // 错误信息
                String extraMsg = data.getExtras().getString("extra_msg"); // 额外信息
                showMsg(result, errorMsg, extraMsg);
            }
        }
    }

    /**
     * Turns a pay result into a message: "success" gives paid, "cancel" and "fail" give failed,
     * "invalid" asks to install WeChat, and anything else leaves the message empty. The other two
     * arguments are not shown.
     */
    public void showMsg(String title, String msg1, String msg2) {
        String str = "";
        if ("success".equals(title)) {
            str = "支付成功";
        } else if ("cancel".equals(title) || "fail".equals(title)) {
            str = "支付失败";
        } else if ("invalid".equals(title)) {
            str = "请安装微信";
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(str);
        builder.setTitle("提示");
        final String finalStr = str;
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // Only a successful payment closes the recharge screen when OK is pressed; every
                // other message just dismisses the dialog.
                if ("支付成功".equals(finalStr)) {
                    finish();
                    return;
                } else if ("支付失败".equals(finalStr)) {
                    return;
                } else if ("请安装微信".equals(finalStr)) {
                    return;
                }
            }
        });

        builder.create().show();
    }


    /**
     * Bundles the app id, channel and an integer amount, matching PaymentTask's parameter type.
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


}
