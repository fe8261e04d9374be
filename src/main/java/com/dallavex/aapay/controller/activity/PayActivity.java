/*
 * Payment screen for an order split among group members. It reads the Order from the launching
 * intent, shows its members in a grid with the per-member price and the total, and lets the user
 * pick one of three pay methods. The pay button sends a TRANSFER request for the "alipay" and "wx"
 * methods and passes the returned charge string to a payment activity launched for result. For
 * "balance" it checks whether a pay password exists, collects one in a dialog and sends
 * BALANCETSF. The fields payplat, list, bean and balancetsfBean carry state from initData and the
 * checkbox listener into pay().
 */
package com.dallavex.aapay.controller.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dallavex.aapay.R;
import com.dallavex.aapay.api.service.ResponseImpl;
import com.dallavex.aapay.api.task.AbstractTaskListener;
import com.dallavex.aapay.api.task.TaskName;
import com.dallavex.aapay.api.task.impl.MineTaskImpl;
import com.dallavex.aapay.controller.UIControl;
import com.dallavex.aapay.controller.activity.base.BaseActivity;
import com.dallavex.aapay.controller.activity.mine.PayReForgetPasswordActivity;
import com.dallavex.aapay.controller.activity.mine.PaySettingPasswordActivity;
import com.dallavex.aapay.controller.activity.order.BasePayFragment;
import com.dallavex.aapay.controller.activity.order.alipay.AlipayFragment;
import com.dallavex.aapay.controller.adapter.PayGridAdapter;
import com.dallavex.aapay.controller.view.SecurityPasswordEditText;
import com.dallavex.aapay.domain.mine.GroupMemberBean;
import com.dallavex.aapay.domain.mine.HasPassword;
import com.dallavex.aapay.domain.mine.User;
import com.dallavex.aapay.domain.order.Order;
import com.dallavex.aapay.domain.request.RequestPayActivityEvent;
import com.dallavex.aapay.password.CustomDialog;
import com.dallavex.aapay.util.ImageUtil;
import com.dallavex.aapay.util.SharedPreferencesUtil;
import com.dallavex.aapay.util.ToastHelper;
import com.dallavex.aapay.util.UserUtil;
import com.dallavex.aapay.util.Utils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class PayActivity extends BaseActivity implements View.OnClickListener {

    private View view;
    private GridView gridView;

    private TextView pay_money;
    private TextView pay_message;
    private TextView pay_content;
    private TextView pay_user_name;
    private ImageView pay_header;
    private RelativeLayout pay_rl;


    private CheckBox alipayBtn;
    private CheckBox wxPayBtn;
    private CheckBox balanceBtn;

    private TextView pay_money_one;

    private TextView to;
    private TextView everyone;
    private TextView mo;
    private CustomDialog.InputDialogListener inputDialogListener;
    private RelativeLayout alipay;
    private RelativeLayout wx;
    private RelativeLayout balance;
    private Button paybt;
    private Order order;
    private User user;
    private List<User> userList;


    private RelativeLayout confirm_rl;
    private Button pay_popup_xx;
    private SecurityPasswordEditText pay_popup_et;
    private TextView pay_popup_tv;

    /**
     * Sent only in the platform request bean; the balance request carries no app id.
     */
    private static final String appId = "YOUR_APP_ID";
    private InputMethodManager imm;
    /**
     * Request code matched in onActivityResult to recognise the return from the launched payment
     * activity.
     */
    private static final int REQUEST_CODE_PAYMENT = 1;
    final int ALI_PAY_TYPE = 0;
    final int WX_PAY_TYPE = 1;
    final int BALANCE_PAY_TYPE = 2;
    private int payType = ALI_PAY_TYPE;

    private BasePayFragment payFragment;

    private CustomDialog customDialog;

    private InputMethodManager manager;

    /**
     * Currently selected method string, one of "alipay", "wx" or "balance". It starts as "alipay",
     * so pay() takes the platform path if no checkbox has been changed.
     */
    private String payplat = "alipay";
    /**
     * Member ids taken from the order's beans in order. Its size is the head count for the
     * displayed totals, and the same instance is the uid list in both request beans.
     */
    private List<Integer> list = new ArrayList<Integer>();
    private List<GroupMemberBean> beanList = new ArrayList<>();

    /**
     * Built fresh on every pay(): bean goes with the platform TRANSFER call, balancetsfBean with
     * the balance transfer and later receives the password.
     */
    private RequestPayActivityEvent bean;
    private RequestPayActivityEvent balancetsfBean;

    @Override
    protected void createActivityImpl() {
        setContentView(R.layout.activity_pay);
    }


    @Override
    protected void initView() {
        setToolBar("付款单");
        gridView = (GridView) findViewById(R.id.pay_gridview);
        pay_money = (TextView) findViewById(R.id.pay_money);
        pay_message = (TextView) findViewById(R.id.pay_message);
        pay_content = (TextView) findViewById(R.id.pay_content);

        pay_user_name = (TextView) findViewById(R.id.pay_user_name);
        pay_header = (ImageView) findViewById(R.id.pay_header);
        alipay = (RelativeLayout) findViewById(R.id.alipay);
        manager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        to = (TextView) findViewById(R.id.to);
        everyone = (TextView) findViewById(R.id.everyone);
        mo = (TextView) findViewById(R.id.mo);
        alipay.setOnClickListener(this);

        pay_money_one = (TextView) findViewById(R.id.pay_money_one);

        pay_rl = (RelativeLayout) findViewById(R.id.pay_rl);

        wx = (RelativeLayout) findViewById(R.id.wx);
        wx.setOnClickListener(this);

        balance = (RelativeLayout) findViewById(R.id.balance);
        balance.setOnClickListener(this);

        paybt = (Button) findViewById(R.id.paybt);

        alipayBtn = (CheckBox) findViewById(R.id.alipayBtn);
        wxPayBtn = (CheckBox) findViewById(R.id.wxPayBtn);
        balanceBtn = (CheckBox) findViewById(R.id.balanceBtn);
        // Inflated apart from the content view set in createActivityImpl; its only use here is as
        // the view handed to showSoftInput when balance is chosen.
        view = LayoutInflater.from(this).inflate(R.layout.activity_pay, null);

        imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);


        // Keeps the three pay options mutually exclusive
        CompoundButton.OnCheckedChangeListener listener = new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Only a box turning on is handled. The setChecked(false) calls below re-enter
                // this listener with isChecked false and are ignored, which stops recursion.
                // Unchecking the current box leaves payplat at its last value, so pay() still uses
                // that method.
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
                        imm.showSoftInput(view, InputMethodManager.HIDE_NOT_ALWAYS);
                    }
                }
            }
        };
        alipayBtn.setOnCheckedChangeListener(listener);
        wxPayBtn.setOnCheckedChangeListener(listener);
        balanceBtn.setOnCheckedChangeListener(listener);
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        // Tapping a whole option row toggles its checkbox, which goes through the
        // exclusive-selection listener above.
        switch (view.getId()) {
            case R.id.alipay:
                alipayBtn.toggle();
                break;
            case R.id.wx:
                wxPayBtn.toggle();
                break;
            case R.id.balance:
                balanceBtn.toggle();
                break;
            default:
                break;
        }

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Touches that reach the activity, not consumed by a child view, hide the keyboard on the
        // down event when a focused view holds a window token.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if (getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null) {
                manager.hideSoftInputFromWindow((getCurrentFocus().getWindowToken()), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
        return super.onTouchEvent(event);
    }

    @Override
    protected void initData() {
        // The "common_key" extra must hold a serialized Order. Without it order is null and the
        // next line throws; another type fails at the cast.
        Serializable serializableExtra = this.getIntent().getSerializableExtra("common_key");
        order = (Order) serializableExtra;
        user = UserUtil.getCurrentUser();

        // Concatenating with "" shows a null description as the text "null" instead of throwing.
        pay_message.setText(order.getDesc() + "");

        beanList = order.getBean();
        for (GroupMemberBean bean : beanList) {
            list.add(Integer.valueOf(bean.getId()));
        }

        // Replaces whatever is in pay_container with a fragment built from this order.
        payFragment = AlipayFragment.getInstance(order);
        addFragmentToStack(payFragment);

        pay_money_one.setText(String.valueOf(list.size()));

        pay_content.setText(String.valueOf(order.getItemPrice()));
        // Total = member count × per-member price, e.g. 3 members at 12.5 show ￥37.5. The double
        // product is passed through Utils.doubleFormat before display.
        pay_money.setText("￥" + Utils.doubleFormat(list.size() * order.getItemPrice()));

        pay_user_name.setText(user.getName());
        // Avatar choice: a non-empty stored path is loaded through ImageUtil with the default
        // photo on error. Otherwise a third-party icon is loaded with no error image. Otherwise
        // the default photo is set directly.
        if (user.getAvatar() != null
                && user.getAvatar().getPath() != null
                && !user.getAvatar().getPath().equals("")) {
            Drawable errorDrawable = getResources().getDrawable(R.mipmap.default_user_photo);
            String iconUrl = ImageUtil.getImageAddress(user.getAvatar().getPath());
            Glide.with(mContext).load(iconUrl).centerCrop().error(errorDrawable).into(pay_header);
        } else if (user.getUser3rd() != null && user.getUser3rd().getIcon() != null) {
            Glide.with(mContext).load(user.getUser3rd().getIcon()).centerCrop().into(pay_header);

        } else {
            pay_header.setImageResource(R.mipmap.default_user_photo);
        }


        PayGridAdapter gridAdapter = new PayGridAdapter(this, beanList);
        gridView.setAdapter(gridAdapter);
    }

    public void pay(View view) {

        String bindphone = SharedPreferencesUtil.getInstance(mContext).getBindphone();
        // A stored bind-phone value of "0" sends the user to bind a phone first; an empty or any
        // other value proceeds to payment.
        if (!TextUtils.isEmpty(bindphone) && "0".equals(bindphone)) {
            UIControl.Common.startBindPhoneActivity(mContext);
        } else {
            bean = new RequestPayActivityEvent();
            balancetsfBean = new RequestPayActivityEvent();

            bean.setAppId(appId);
            bean.setComments(order.getDesc());
            balancetsfBean.setComments(order.getDesc());

            bean.setPayplat(payplat);
            balancetsfBean.setPayplat(payplat);

            // Both beans get the per-member price, not the total; the server gets the members
            // through the uid list. The platform bean gets the raw double.
            bean.setPrice(order.getItemPrice());

            String formattedPrice = Utils.doubleFormat(order.getItemPrice());
            // The balance bean's price goes through Utils.doubleFormat's string and back to a
            // double, so it carries the formatted value.
            balancetsfBean.setPrice(Double.valueOf(formattedPrice));

            bean.setUids(list);
            balancetsfBean.setUids(list);


            // Only "wx" and "alipay" go through TRANSFER; anything else, in practice "balance",
            // goes to the password check instead.
            if (TextUtils.equals("wx", payplat) || TextUtils.equals("alipay", payplat)) {
                setLoadingViewVisible();
                MineTaskImpl.getInstance().execute(this, TaskName.MineTaskName.TRANSFER, new AbstractTaskListener() {
                    @Override
                    public void onFinish(Bundle resultData) {
                        // A result of 0 means the task succeeded. Its data payload's getData()
                        // must be the charge string, and 3456 is set as the activity result before
                        // the payment screen opens.
                        int result = resultData.getInt("result");
                        if (result == 0) {
                            setResult(3456);
                            setLoadingViewGone();
                            ResponseImpl baseResp = (ResponseImpl) resultData.getSerializable("data");
                            String charge = (String) baseResp.getData();
                            Message message = new Message();
                            message.what = 1;
                            message.obj = charge;
                            // handleMessage is called directly, not posted, so the charge is
                            // handled at once on the thread running this callback.
                            mHandler.handleMessage(message);
                            Log.i("TAG", "result2 =" + baseResp.getData());
                        } else {
                            setLoadingViewGone();
                            ToastHelper.showShortToast(mContext, resultData.getString("message"));
                        }
                    }
                }, mContext, bean);
            } else {
                isPassword();
            }
        }
    }


    /**
     * Message what 1 carries a charge string. It builds a PaymentTask and calls onPostExecute
     * directly, so the task's doInBackground is not run.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                String charge = (String) msg.obj;
                new PaymentTask().onPostExecute(charge);
            }
        }
    };

    /**
     * Asks whether the user has a pay password. If so, the password dialog opens; if not, the
     * password-setting screen opens. A success result whose body is not OK does nothing.
     */
    private void isPassword() {
        MineTaskImpl.getInstance().execute(mContext, TaskName.MineTaskName.PASSWORD, new AbstractTaskListener() {
            @Override
            public void onFinish(Bundle resultData) {
                int result = resultData.getInt("result");
                if (result == 0) {
                    ResponseImpl baseResp = (ResponseImpl) resultData.getSerializable("data");
                    if (baseResp.isOK()) {
                        HasPassword hasPassword = (HasPassword) baseResp.getData();

                        if (hasPassword.getHasPassword()) {
                            createPopup();
                        } else {
                            Intent intent = new Intent(PayActivity.this, PaySettingPasswordActivity.class);
                            startActivity(intent);
                        }
                    }
                } else {
                    showErrorMsg(resultData);
                    setLoadingViewGone();
                }
            }
        }, mContext);
    }

    /**
     * Login name of the current user, filled in createPopup and sent with the ACCOUNT_CAPTCHA
     * request when the password is forgotten.
     */
    private String phone = "";

    private void createPopup() {
        phone = UserUtil.getCurrentUser().getLoginName();
        customDialog = new CustomDialog(this, R.style.mystyle, R.layout.customdialog);
        inputDialogListener = new CustomDialog.InputDialogListener() {
            @Override
            public void onOK(String password) {
                // The password is written into the balancetsfBean built by the latest pay(), so
                // each OK resends that same bean with the new password.
                balancetsfBean.setPassword(password);
                setLoadingViewVisible();
                MineTaskImpl.getInstance().execute(mContext, TaskName.MineTaskName.BALANCETSF, new AbstractTaskListener() {
                    @Override
                    public void onFinish(Bundle resultData) {
                        int result = resultData.getInt("result");
                        if (result == 0) {
                            ResponseImpl baseResp = (ResponseImpl) resultData.getSerializable("data");
                            if (baseResp.isOK()) {
                                setLoadingViewGone();
                                ToastHelper.showToast(mContext, "支付成功");
                                // 8888 tells the caller the balance payment succeeded, as 3456
                                // marks a started platform payment.
                                setResult(8888);
                                finish();
                            }
                        } else {
                            ToastHelper.showToast(mContext, resultData.getString("message"));
                            setLoadingViewGone();
                        }
                    }
                }, mContext, balancetsfBean);
            }

            @Override
            public void forgetPassword() {
                // Requests a captcha for the stored phone and opens the reset screen at once,
                // without waiting; the task's result is ignored.
                MineTaskImpl.getInstance().execute(PayActivity.this, TaskName.MineTaskName.ACCOUNT_CAPTCHA, new AbstractTaskListener() {
                    @Override
                    public void onFinish(Bundle resultData) {
                    }
                }, mContext, phone);
                Intent intent = new Intent(PayActivity.this, PayReForgetPasswordActivity.class);
                startActivity(intent);
            }
        };
        customDialog.setListener(inputDialogListener);
        customDialog.show();
    }

    /**
     * Turns a charge string into the launch of the payment activity; only onPostExecute does work
     * here.
     */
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
            if (data == null) {
                // The title passed here matches none of showMsg's cases, so the dialog shows an
                // empty message under its own title.
                showMsg("请求出错", "请检查URL", "URL无法获取charge");
            } else {
                Log.d("charge", data);
                Intent intent = new Intent();
                String packageName = getPackageName();
                // Targets WXPayEntryActivity under the app's own package name's wxapi sub-package.
                // The charge goes in the intent extra, and the outcome returns through
                // onActivityResult with REQUEST_CODE_PAYMENT.
                ComponentName componentName = new ComponentName(packageName, packageName + ".wxapi.WXPayEntryActivity");

                intent.setComponent(componentName);
                intent.putExtra("com.pingplusplus.android.PaymentActivity.CHARGE", data);
                startActivityForResult(intent, REQUEST_CODE_PAYMENT);
            }
        }
    }

    /**
     * Uses replace and commits without a back-stack entry, so Back does not restore a previous
     * fragment.
     */
    private void addFragmentToStack(Fragment fragment) {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.replace(R.id.pay_container, fragment);
        ft.commit();
    }

    /**
     * Only title picks the message: "success" gives the success text, "cancel" or "fail" the
     * failure text, "invalid" the install-app text, and anything else an empty message.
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
        final String finalStr = str;
        AlertDialog.Builder builder = new AlertDialog.Builder(PayActivity.this);
        builder.setMessage(str);
        builder.setTitle("提示");
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Only after a success does OK hide the pay options and button, toast and close
                // the screen; for other results the dialog just closes.
                if (TextUtils.equals("支付成功", finalStr)) {
                    alipay.setVisibility(View.GONE);
                    wx.setVisibility(View.GONE);
                    balance.setVisibility(View.GONE);
                    balance.setVisibility(View.GONE);
                    paybt.setVisibility(View.GONE);
                    ToastHelper.showShortToast(mContext, "支付成功");
                    PayActivity.this.finish();
                }
            }
        });
        builder.create().show();

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK from the payment request is handled; the result extras must be present,
        // and "pay_result" is passed to showMsg as its title.
        if (requestCode == REQUEST_CODE_PAYMENT) {
            if (resultCode == Activity.RESULT_OK) {
                String result = data.getExtras().getString("pay_result");
                /* 处理返回值
                 * "success" - payment succeed
                 * "fail"    - payment failed
                 * "cancel"  - user canceled
                 * "invalid" - payment plugin not installed
                 */
                String errorMsg = data.getExtras().getString("error_msg"); // 错误信息
                String extraMsg = data.getExtras().getString("extra_msg"); // 额外信息
                showMsg(result, errorMsg, extraMsg);
            }
        }
    }

    /**
     * Value holder typed as PaymentTask's parameter: app id, pay method string and an integer
     * amount.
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
