/*
 * Order confirmation screen that reads a CurrentOrder from the intent's "common_key" extra, shows
 * its price and description, and lets the user pick one of three payment options with checkboxes
 * that act as a single choice. The pay button sends alipay and wx to a PINGPAY task. That task
 * returns a charge JSON string, which goes through mHandler to PaymentTask.onPostExecute, and
 * onPostExecute starts a payment activity for a result. onActivityResult then shows the outcome in
 * a dialog that closes the screen when dismissed. The balance option calls the BALANCEPAY task
 * with the order id and closes the screen on success. The request object bean is built in initData
 * and reused for every PINGPAY call.
 */
package com.raldara.tytw.aapay.controller.activity.test;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.TextView;

import com.rey.material.widget.CheckBox;
import com.raldara.tytw.aapay.R;
import com.raldara.tytw.aapay.api.service.ResponseImpl;
import com.raldara.tytw.aapay.api.task.AbstractTaskListener;
import com.raldara.tytw.aapay.api.task.TaskName;
import com.raldara.tytw.aapay.api.task.impl.MineTaskImpl;
import com.raldara.tytw.aapay.controller.activity.base.BaseActivity;
import com.raldara.tytw.aapay.domain.order.CurrentOrder;
import com.raldara.tytw.aapay.domain.request.RequestPayActivityEvent;

import java.io.Serializable;

public class ConfirmOrderActivity extends BaseActivity {
    private GridView gridview;
    private TextView confirm_money;
    private TextView confirm_content;

    private CurrentOrder order;
    /**
     * Built once in initData; its payplat is refreshed from the current selection before each
     * PINGPAY request.
     */
    private RequestPayActivityEvent bean;
    private static final int REQUEST_CODE_PAYMENT = 1;
    final int ALI_PAY_TYPE = 0;
    final int WX_PAY_TYPE = 1;
    final int BALANCE_PAY_TYPE = 2;
    /***
     * 该值会在支付宝支付，微信支付和银联支付回调时使用到，您需要在此填写您的 Ping++ App Id appId 的获取方式：登录 Ping++
     * 开发者平台，点击你创建的应用，应用的 id 即为 appId
     */
    private static final String appId = "YOUR_PINGPP_APP_ID";

    private TextView pingPay;
    private int payType = ALI_PAY_TYPE;

    /**
     * Defaults to "alipay". The checkbox listener changes it, and onClick reads it to choose the
     * payment path.
     */
    private String payplat = "alipay";

    @Override
    protected void createActivityImpl() {
        setContentView(R.layout.activity_confirm_order);
    }

    @Override
    protected void initView() {
        setToolBar("收款单");
        gridview = (GridView) findViewById(R.id.receipt_gridview);
        confirm_money = (TextView) findViewById(R.id.confirm_money);
        confirm_content = (TextView) findViewById(R.id.confirm_content);
        pingPay = (TextView) findViewById(R.id.pingPay);
        pingPay.setOnClickListener(this);

        final CheckBox alipayBtn = (CheckBox) findViewById(R.id.alipayBtn);
        final CheckBox wxPayBtn = (CheckBox) findViewById(R.id.wxPayBtn);
        final CheckBox balanceBtn = (CheckBox) findViewById(R.id.balanceBtn);
        // Makes the three checkboxes act as one choice: checking one sets it on and the other two
        // off. Events with isChecked false, including the ones caused by those setChecked(false)
        // calls, are ignored, so payplat keeps the last checked option.
        CompoundButton.OnCheckedChangeListener listener = new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    alipayBtn.setChecked(alipayBtn == buttonView);
                    wxPayBtn.setChecked(wxPayBtn == buttonView);
                    balanceBtn.setChecked(balanceBtn == buttonView);
                    if (alipayBtn == buttonView) {  // alipay
                        payplat = "alipay";
                    } else if (wxPayBtn == buttonView) { // wx
                        payplat = "wx";
                    } else {
                        // Any button other than alipayBtn and wxPayBtn selects balance.
                        payplat = "balance"; // balance
                    }
                }

            }
        };
        alipayBtn.setOnCheckedChangeListener(listener);
        wxPayBtn.setOnCheckedChangeListener(listener);
        balanceBtn.setOnCheckedChangeListener(listener);
    }

    @Override
    protected void initData() {

        Serializable serializable = getIntent().getSerializableExtra(
                "common_key");

        // Requires a CurrentOrder under "common_key" in the starting intent.
        order = (CurrentOrder) serializable;
        confirm_money.setText(String.valueOf(order.getItemPrice()));
        confirm_content.setText(order.getDesc());

        bean = new RequestPayActivityEvent();
        bean.setAppId(appId);
        bean.setPayplat(payplat);
        bean.setOrderId(order.getId());

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.pingPay:
                // alipay and wx get a charge from the server and go through the external payment
                // flow. Any other value, including "balance", pays from the balance with only the
                // order id.
                if (TextUtils.equals("alipay", payplat) || TextUtils.equals("wx", payplat)) {
                    setLoadingViewVisible();
                    bean.setPayplat(payplat);
                    MineTaskImpl.getInstance().execute(this, TaskName.MineTaskName.PINGPAY, new AbstractTaskListener() {
                        @Override
                        public void onFinish(Bundle bundle) {
                            int result = bundle.getInt("result");
                            if (result == 0) {
                                // request ok
                                setLoadingViewGone();
                                // On success the payload is the charge JSON string that is handed
                                // to the payment activity.
                                ResponseImpl object = (ResponseImpl) bundle
                                        .getSerializable("data");
                                final String json = (String) object.getData();
                                Message msg = new Message();
                                msg.what = 1;
                                msg.obj = json;
                                // handleMessage is called directly instead of being queued with
                                // sendMessage, so the charge is processed at once on the thread
                                // running this callback.
                                mHandler.handleMessage(msg);
                                Log.i("TAG", "result2 =" + object.getData());
                            } else {
                                // request errors
                                showErrorMsg(bundle);
                                setLoadingViewGone();
                            }

                        }
                    }, mContext, bean);

                } else {
                    setLoadingViewVisible();
                    MineTaskImpl.getInstance().execute(mContext, TaskName.MineTaskName.BALANCEPAY, new AbstractTaskListener() {
                        @Override
                        public void onFinish(Bundle bundle) {
                            int result = bundle.getInt("result");
                            if (result == 0) {
                                // request ok
                                ResponseImpl baseResp = (ResponseImpl) bundle.getSerializable("data");
                                // The payment counts as successful only when "result" is 0 and the
                                // response itself reports OK; only then does the screen close.
                                if (baseResp.isOK()) {
                                    setLoadingViewGone();
                                    showMsg("支付成功");
                                    finish();

                                }
                            } else {
                                // request errors
                                showErrorMsg(bundle);
                                setLoadingViewGone();
                            }
                        }
                    }, mContext, order.getId());
                }
                break;

            default:
                break;
        }

    }

    /**
     * Joins the title and each non-empty extra with newlines. For example, "fail", "" and "x" give
     * "fail\nx". Pressing OK in the dialog closes the activity.
     */
    public void showMsg(String title, String msg1, String msg2) {
        String str = title;
        if (null != msg1 && msg1.length() != 0) {
            str += "\n" + msg1;
        }
        if (null != msg2 && msg2.length() != 0) {
            str += "\n" + msg2;
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(ConfirmOrderActivity.this);
        builder.setMessage(str);
        builder.setTitle("提示");
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                finish();
            }
        });
        builder.create().show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 支付页面返回处理
        if (requestCode == REQUEST_CODE_PAYMENT) {
            if (resultCode == RESULT_OK) {
                String result = data.getExtras().getString("pay_result");
                /* 处理返回值
                 * "success" - payment succeed
                 * "fail"    - payment failed
                 * "cancel"  - user canceld
                 * "invalid" - payment plugin not installed
                 */
                String errorMsg = data.getExtras().getString("error_msg"); // 错误信息
                String extraMsg = data.getExtras().getString("extra_msg"); // 额外信息
                showMsg(result, errorMsg, extraMsg);
            }
        }
    }

    /**
     * Holds appId, payplat and amount; it is the parameter type of PaymentTask.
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
     * Message code 1 carries the charge JSON string in obj.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
             String json = (String) msg.obj;
                PaymentTask task = new PaymentTask();
                // onPostExecute is called directly instead of execute(), so doInBackground never
                // runs and the payment activity is started on the calling thread.
                task.onPostExecute(json);
            }
        }
    };

    class PaymentTask extends AsyncTask<PaymentRequest, Void, String> {
        @Override
        protected void onPreExecute() {
        }

        @Override
        protected String doInBackground(PaymentRequest... pr) {
            return null;
        }

        @Override
        protected void onPostExecute(String data) {

            // A null charge shows an error dialog, and dismissing it closes the screen.
            if (data == null) {
                showMsg("请求出错", "请检查URL", "URL无法获取charge");
                return;
            }
            Log.d("charge", data);
            Intent intent = new Intent();
            String packageName = getPackageName();
            // The target is the WXPayEntryActivity class under this app's own package. The charge
            // goes in the extra key shown, and the result returns to onActivityResult under
            // REQUEST_CODE_PAYMENT.
            ComponentName componentName = new ComponentName(packageName, packageName + ".wxapi.WXPayEntryActivity");
            intent.setComponent(componentName);
            intent.putExtra("com.pingplusplus.android.PaymentActivity.CHARGE", data);
            startActivityForResult(intent, REQUEST_CODE_PAYMENT);
        }
    }
}
