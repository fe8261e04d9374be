/*
 * Displays an Order passed in the intent and lets the user pay it through one of three channels,
 * chosen with checkboxes that act as a radio group and recorded as a string in payplat. pay()
 * builds request beans from the order and payplat. For "wx" or "alipay" it runs the PAY task, and
 * on success the returned string goes through mHandler into PaymentTask.onPostExecute, which
 * launches the payment entry activity for a result. Any other payplat runs the BALANCETSF task and
 * closes the screen on success. The payment outcome comes back in onActivityResult and is shown in
 * a dialog whose OK button finishes the activity.
 */
package com.raldara.tytw.aapay.controller.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.raldara.tytw.aapay.R;
import com.raldara.tytw.aapay.api.service.ResponseImpl;
import com.raldara.tytw.aapay.api.task.AbstractTaskListener;
import com.raldara.tytw.aapay.api.task.TaskName;
import com.raldara.tytw.aapay.api.task.impl.MineTaskImpl;
import com.raldara.tytw.aapay.controller.activity.base.BaseActivity;
import com.raldara.tytw.aapay.controller.activity.order.BasePayFragment;
import com.raldara.tytw.aapay.controller.activity.order.alipay.AlipayFragment;
import com.raldara.tytw.aapay.domain.order.Order;
import com.raldara.tytw.aapay.domain.request.RequestPayActivityEvent;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class PayActivity extends BaseActivity {
    //支付请求码
    private static final int REQUEST_CODE_PAYMENT = 1;

    final int ALI_PAY_TYPE = 0;
    final int WX_PAY_TYPE = 1;
    final int BALANCE_PAY_TYPE = 2;

    private int payType = ALI_PAY_TYPE;//表示当前选择的支付方式，默认为支付宝支付
    private GridView gridview;
    private TextView pay_money;
    private TextView pay_message;
    private Order order;
    private BasePayFragment payFragment;
    private RequestPayActivityEvent bean;
    private RequestPayActivityEvent balancetsfBean;
    /**
     * This exact string is sent as the platform and compared in pay(). It starts as "alipay" and
     * changes only when a checkbox becomes checked.
     */
    private String payplat = "alipay"; // wx,alipay,balance
    private final static String appId = "YOUR_APP_ID";
    /**
     * Copied from the order in initData and sent as uids in both request beans.
     */
    List<Integer> list;


    @Override
    protected void createActivityImpl() {
        setContentView(R.layout.activity_pay);
    }

    @Override
    protected void initView() {
        setToolBar("付款单");
        gridview = (GridView) findViewById(R.id.pay_gridview);
        pay_money = (TextView) findViewById(R.id.pay_money);
        pay_message = (TextView) findViewById(R.id.pay_message);
        final CheckBox alipayBtn = (CheckBox) findViewById(R.id.alipayBtn);
        final CheckBox wxPayBtn = (CheckBox) findViewById(R.id.wxPayBtn);
        final CheckBox balanceBtn = (CheckBox) findViewById(R.id.balanceBtn);
        // The three boxes share this listener, so they behave as a radio group. When any box
        // becomes checked, each box is set to whether it fired, which unchecks the other two.
        // Those uncheck calls re-enter here with isChecked false and do nothing. A box the user
        // clears also leaves payplat at its last value.
        CompoundButton.OnCheckedChangeListener listener = new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    alipayBtn.setChecked(alipayBtn == buttonView);
                    wxPayBtn.setChecked(wxPayBtn == buttonView);
                    balanceBtn.setChecked(balanceBtn == buttonView);
                    if (alipayBtn == buttonView) {
                        payplat = "alipay";
                    } else if (wxPayBtn == buttonView) {
                        payplat = "wx";
                    } else {
                        payplat = "balance";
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
        Intent intent = getIntent();
        // Expects an Order serialized under "common_key". If the extra is missing, order is null
        // and the next line throws; a different type fails the cast.
        Serializable serializableExtra = intent.getSerializableExtra("common_key");
        order = (Order) serializableExtra;
        // Uses views bound in initView, so initView must already have run.
        pay_money.setText(String.valueOf(order.getItemPrice())); // 支付金额
        pay_message.setText(order.getDesc());
        list = order.getNoticeUserIds();
        // The Alipay fragment fills the container whatever payplat later becomes.
        payFragment = AlipayFragment.getInstance(order);
        addFragmentToStack(payFragment);

        //生成动态数组，加入数据
        ArrayList<HashMap<String, Object>> listImageItem = new ArrayList<HashMap<String, Object>>();
        // Fills the grid with 20 identical image-and-label entries. SimpleAdapter maps each key in
        // the from array to the view id at the same index in the to array.
        for (int i = 0; i < 20; i++) {
            HashMap<String, Object> map = new HashMap<String, Object>();
            map.put("ItemImage", R.mipmap.meinv);//添加图像资源的ID
            map.put("ItemText", "bb");
            listImageItem.add(map);
        }
        //生成适配器的ImageItem 与动态数组的元素相对应
        SimpleAdapter saImageItems = new SimpleAdapter(this,
                listImageItem,//数据来源
                R.layout.gridview_receipt,//子项的XML实现
                //动态数组与ImageItem对应的子项
                new String[]{"ItemImage", "ItemText"},
                //ImageItem的XML文件里面的一个ImageView,一个TextView ID
                new int[]{R.id.gridView_imageview, R.id.gridView_textview}
        );
        //添加并且显示
        gridview.setAdapter(saImageItems);
    }

    /**
     * Click handler that rebuilds both beans on every click. bean carries the app id and platform
     * and goes to the PAY task. balancetsfBean carries only comments, price and uids and goes to
     * BALANCETSF.
     */
    public void pay(View view) {
        bean = new RequestPayActivityEvent();
        balancetsfBean = new RequestPayActivityEvent();
        bean.setAppId(appId);
        bean.setComments(order.getDesc());
        balancetsfBean.setComments(order.getDesc());
        bean.setPayplat(payplat);
        // The price is multiplied by 100 before sending; for example, an order of 12.5 is sent as
        // 1250.
        bean.setPrice(order.getItemPrice() * 100);
        balancetsfBean.setPrice(order.getItemPrice() * 100);
        bean.setUids(list);
        balancetsfBean.setUids(list);

        // 向服务器发往支付请求
        if (TextUtils.equals("wx", payplat) || TextUtils.equals("alipay", payplat)) {
            setLoadingViewVisible();
            MineTaskImpl.getInstance().execute(this, TaskName.MineTaskName.PAY, new AbstractTaskListener() {
                @Override
                public void onFinish(Bundle resultBundle) {
                    // A result of 0 means success; any other value goes to showErrorMsg and the
                    // loading view is hidden.
                    int result = resultBundle.getInt("result");
                    if (result == 0) {
                        setLoadingViewGone();
                        // The response payload is cast to String and used as the charge data.
                        ResponseImpl responseImpl = (ResponseImpl) resultBundle.getSerializable("data");
                        String data = (String) responseImpl.getData();
                        Message msg = new Message();
                        msg.what = 1;
                        msg.obj = data;
                        // handleMessage is invoked directly, so nothing is queued and the charge
                        // is processed at once on the thread running onFinish.
                        mHandler.handleMessage(msg);
                        Log.i("TAG", "result2 =" + responseImpl.getData());
                    } else {
                        showErrorMsg(resultBundle);
                        setLoadingViewGone();
                    }

                }
            }, mContext, bean);
        } else {
            setLoadingViewVisible();
            MineTaskImpl.getInstance().execute(mContext, TaskName.MineTaskName.BALANCETSF, new AbstractTaskListener() {
                @Override
                public void onFinish(Bundle resultBundle) {
                    int result = resultBundle.getInt("result");
                    if (result == 0) {
                        setLoadingViewGone();
                        showMsg("转账成功");
                        // A successful balance transfer closes the screen without opening any
                        // payment activity.
                        finish();
                    } else {
                        showErrorMsg(resultBundle);
                        setLoadingViewGone();
                    }
                }
            }, mContext, balancetsfBean);
        }
    }

    /**
     * replace leaves only this fragment in the container. The FragmentManager carries out commit
     * asynchronously.
     */
    private void addFragmentToStack(Fragment fragment) {
        FragmentManager supportFragmentManager = getSupportFragmentManager();
        // 开启事务
        FragmentTransaction fragmentTransaction = supportFragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.pay_container, fragment);
        fragmentTransaction.commit();
    }

    /**
     * Joins the title and the non-empty messages with newlines; for example, ("fail", "", "x")
     * gives "fail\nx". Null or empty messages are skipped. Pressing OK finishes the activity.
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
        builder.setPositiveButton("OK",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        PayActivity.this.finish();
                    }
                });

        builder.create().show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only REQUEST_CODE_PAYMENT with RESULT_OK is handled. Other codes and cancels leave the
        // screen open with no message.
        if (requestCode == REQUEST_CODE_PAYMENT) {
            if (resultCode == Activity.RESULT_OK) {
                // Assumes the returned intent carries extras; a null data or null extras would
                // throw here.
                String result = data.getExtras().getString("pay_result");
                String errorMsg = data.getExtras().getString("error_msg"); // 错误信息
                String extraMsg = data.getExtras().getString("extra_msg"); // 额外信息
                showMsg(result, errorMsg, extraMsg);
            }
        }
    }

    /**
     * Holds app id, platform and amount; it is the parameter type of PaymentTask.
     */
    class PaymentRequest {
        String appId;
        String payplat;
        int amount;

        public PaymentRequest(String appId, String payplat, int amount) {
            super();
            this.appId = appId;
            this.payplat = payplat;
            this.amount = amount;
        }
    }

    /**
     * All the work is done in onPostExecute, which turns a charge string into a launch of the
     * payment entry activity.
     */
    class PaymentTask extends AsyncTask<PaymentRequest, Void, String> {


        @Override
        protected void onPreExecute() {
        }

        @Override
        protected String doInBackground(PaymentRequest... pr) {
            // Returns null, so a run through execute would always reach the error branch of
            // onPostExecute.
            String data = null;
            return data;
        }

        @Override
        protected void onPostExecute(String data) {
            // A null charge shows the error dialog, whose OK button finishes the activity.
            if (data == null) {
                showMsg("请求出错", "请检查URL", "URL无法获取charge");
                return;
            }
            Log.d("charge", data);
            Intent intent = new Intent();
            String packageName = getPackageName();
            // Targets wxapi.WXPayEntryActivity inside this app's own package, with the name built
            // from getPackageName at runtime.
            ComponentName componentName = new ComponentName(packageName, packageName + ".wxapi.WXPayEntryActivity");
            intent.setComponent(componentName);
            // The charge string travels under this fully qualified extra key.
            intent.putExtra("com.pingplusplus.android.PaymentActivity.CHARGE", data);
            // The outcome comes back to onActivityResult under REQUEST_CODE_PAYMENT.
            startActivityForResult(intent, REQUEST_CODE_PAYMENT);
        }
    }

    /**
     * The no-argument constructor binds this Handler to the looper of the thread that creates the
     * activity. Only what == 1 is acted on, and obj carries the charge string.
     */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                String data = (String) msg.obj;
                // Calls onPostExecute directly on a new task, skipping doInBackground, so the
                // server string is used as the charge unchanged.
                new PaymentTask().onPostExecute(data);
            }
        }
    };
}
