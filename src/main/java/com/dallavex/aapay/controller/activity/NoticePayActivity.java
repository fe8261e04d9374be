/*
 * Shows an Order from the intent as a collection form and lets the current user pay it. initData
 * fills the payee header, avatar and amounts, and it builds a grid of GroupMemberBean rows, where
 * pay type 2 gives each row its own share. pay() turns the chosen platform into a
 * RequestPayActivityEvent. For alipay or wx, the charge string returned by the server goes through
 * mHandler and PaymentTask into a payment activity, and the outcome comes back in
 * onActivityResult. For balance, the code first checks for a pay password and then collects it in
 * a CustomDialog. The three CheckBoxes act as one radio group, and its current choice is kept in
 * payplat.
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
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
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

public class NoticePayActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Read from the intent extra in initData, then used by pay, the balance dialog and the
     * embedded fragment.
     */
    private Order order;
    /**
     * Payee taken from the order. initData sets its price to the item price, and when the user
     * list is non-empty it replaces that with the remainder.
     */
    private User us;
    /**
     * List from order.getUserList(). initData empties it after copying its users into beanList.
     */
    private List<User> ulist;
    /**
     * Sum of member prices for pay type 2. It stays 0.0 for other types, so the payee's remainder
     * equals the item price.
     */
    private Double membersTotal;
    private TextView pay_money;
    private TextView pay_money_one;
    private ImageView pay_header;
    private TextView pay_user_name;
    private TextView pay_message;
    private TextView pay_textview;
    private GridView gridview;
    private PayGridAdapter adapter;
    private TextView pay_count;
    private TextView to;
    private TextView mo;
    private TextView every;
    private LinearLayout linearLayout;

    // 支付类型
    final int ALI_PAY_TYPE = 0;
    final int WX_PAY_TYPE = 1;
    final int BALANCE_PAY_TYPE = 2;

    // 支付请求动作码
    private static final int REQUEST_CODE_PAYMENT = 1;

    private int payType = 0;
    private CheckBox alipayBtn;
    private CheckBox wxPayBtn;
    private CheckBox balanceBtn;
    private RelativeLayout alipay, pay_rl;
    private RelativeLayout wx;
    private RelativeLayout balance;
    private RelativeLayout confirm_rl;
    /**
     * Platform key sent to the server, always alipay, wx or balance. It defaults to alipay until a
     * CheckBox is checked.
     */
    private String payplat = "alipay";
    private static final String appId = "YOUR_PINGPP_APP_ID";
    private Button paybt;
    /**
     * Member ids sent as uids. pay clears and refills it on each call, so repeated taps don't add
     * duplicates.
     */
    private List<Integer> list = new ArrayList<>();
    private RequestPayActivityEvent bean;
    private Integer type;
    private TextView pay_popup_tv;
    private Button pay_popup_xx;
    private SecurityPasswordEditText pay_popup_et;
    private CustomDialog customDialog;
    private CustomDialog.InputDialogListener inputDialogListener;
    private BasePayFragment payFragment;
    private InputMethodManager manager;
    /**
     * Order state. Value 3 hides all payment choices and the pay button.
     */
    private int state;
    private List<User> userList;
    /**
     * Grid rows built once in initData. pay also reads its ids for the request.
     */
    private List<GroupMemberBean> beanList = new ArrayList<GroupMemberBean>();

    /**
     * Message code 1 carries the charge string from the PAY1 task, and handling it passes that
     * string to PaymentTask.onPostExecute. pay's listener calls handleMessage directly rather than
     * posting the message through the queue.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                String result = (String) msg.obj;
                // onPostExecute is invoked as a plain method, so doInBackground does not run and
                // the string goes straight to the null check and the intent launch.
                PaymentTask pt = new PaymentTask();
                pt.onPostExecute(result);
            }

        }
    };


    @Override
    protected void createActivityImpl() {
        setContentView(R.layout.activity_pay);
    }

    @Override
    protected void initView() {
        setToolBar("收款单");
        // Kept for onTouchEvent, which hides the soft keyboard on touch down.
        manager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        gridview = (GridView) findViewById(R.id.pay_gridview);
        pay_money = (TextView) findViewById(R.id.pay_money);
        pay_message = (TextView) findViewById(R.id.pay_message);
        pay_user_name = (TextView) findViewById(R.id.pay_user_name);
        pay_count = (TextView) findViewById(R.id.pay_content);
        pay_header = (ImageView) findViewById(R.id.pay_header);

        pay_money_one = (TextView) findViewById(R.id.pay_money_one);
        pay_textview = (TextView) findViewById(R.id.pay_textview);

        to = (TextView) findViewById(R.id.to);
        mo = (TextView) findViewById(R.id.mo);
        every = (TextView) findViewById(R.id.everyone);
        to.setVisibility(View.GONE);
        pay_money_one.setVisibility(View.GONE);

        linearLayout = (LinearLayout) findViewById(R.id.pay_linear);
        linearLayout.setVisibility(View.VISIBLE);

        alipay = (RelativeLayout) findViewById(R.id.alipay);
        alipay.setOnClickListener(this);
        pay_rl = (RelativeLayout) findViewById(R.id.pay_rl);
        pay_rl.setOnClickListener(this);
        wx = (RelativeLayout) findViewById(R.id.wx);
        wx.setOnClickListener(this);
        balance = (RelativeLayout) findViewById(R.id.balance);
        balance.setOnClickListener(this);

        paybt = (Button) findViewById(R.id.paybt);
        alipayBtn = (CheckBox) findViewById(R.id.alipayBtn);
        wxPayBtn = (CheckBox) findViewById(R.id.wxPayBtn);
        balanceBtn = (CheckBox) findViewById(R.id.balanceBtn);
        // One listener shared by all three boxes makes them a radio group: checking one unchecks
        // the other two and sets payplat. Unchecks arrive with isChecked false and are ignored, so
        // payplat keeps the last checked choice, even if the user toggles that box off again.
        CompoundButton.OnCheckedChangeListener OnCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    // Setting an already matching state fires no callback, and the boxes turned
                    // off re-enter with isChecked false, so these calls cannot loop.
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
        alipayBtn.setOnCheckedChangeListener(OnCheckedChangeListener);
        wxPayBtn.setOnCheckedChangeListener(OnCheckedChangeListener);
        balanceBtn.setOnCheckedChangeListener(OnCheckedChangeListener);
    }

    @Override
    protected void initData() {

        // The Order must be passed under common_key. Without it, order is null and getUser throws.
        Serializable serializable = this.getIntent().getSerializableExtra("common_key");
        order = (Order) serializable;//  AA结算单
        us = order.getUser();
        state = order.getState();
        // For state 3 the form stays readable but offers no way to pay.
        if (state == 3) {
            alipay.setVisibility(View.GONE);
            wx.setVisibility(View.GONE);
            balance.setVisibility(View.GONE);
            paybt.setVisibility(View.GONE);
        }
        pay_message.setText(order.getDesc());
        type = order.getPaytype();
        userList = order.getPayedUserList();
        ulist = order.getUserList();
        us.setPrice(order.getItemPrice());
        // Embeds AlipayFragment for this order in pay_container.
        payFragment = AlipayFragment.getInstance(order);
        addFragmentToStack(payFragment);

        pay_user_name.setText(us.getName());
        every.setText("向收款人，付");
        // The amount line shows the current user's own share from getMyPrice, not the item price.
        pay_count.setText(Utils.doubleFormat(order.getMyPrice().doubleValue()));
        pay_textview.setText("向以下用戶收款");
        // Avatar order: a non-empty stored path through ImageUtil with the default photo on error,
        // then a third-party icon, then the default photo.
        if (us.getAvatar() != null && us.getAvatar().getPath() != null && !us.getAvatar().getPath().equals("")) {
            Drawable drawable = getResources().getDrawable(R.mipmap.default_user_photo);
            String url = ImageUtil.getImageAddress(us.getAvatar().getPath());
            Glide.with(mContext)
                    .load(url)
                    .centerCrop()
                    .error(drawable)
                    .into(pay_header);
        } else {
            if (us.getUser3rd() != null) {
                if (us.getUser3rd().getIcon() != null) {
                    Glide.with(mContext).load(us.getUser3rd().getIcon()).centerCrop().into(pay_header);
                } else {
                    pay_header.setImageResource(R.mipmap.default_user_photo);
                }
            } else {
                pay_header.setImageResource(R.mipmap.default_user_photo);
            }
        }
        // For pay type 2, each listed member carries their own price and membersTotal sums them.
        // The payer then gets the remainder, rounded through doubleFormat. Example: item price 100
        // with members at 30 and 20 gives membersTotal = 50, so the payer shows 50.
        if (order.getUserList() != null) {
            membersTotal = 0.0;
            if (ulist.size() > 0) {
                // The total is the full item price and is only set when the order has at least one
                // listed user.
                pay_money.setText("￥" + Utils.doubleFormat(Double.valueOf(order.getItemPrice()).doubleValue()));
                for (User u : ulist) {
                    GroupMemberBean bean = new GroupMemberBean();
                    bean.setName(u.getName());
                    bean.setAvatar(u.getAvatar());
                    bean.setId(String.valueOf(u.getId()));
                    bean.setUser3rd(u.getUser3rd());
                    // Only pay type 2 copies per-member prices. Other types leave the price unset
                    // and membersTotal at 0.0.
                    if (order.getPaytype() != null && order.getPaytype().intValue() == 2) {
                        bean.setPayType(order.getPaytype());
                        bean.setPrice(u.getPrice());
                        membersTotal += u.getPrice();
                    }
                    beanList.add(bean);
                }
                // Emptying the list lets it be reused to append the payee as the grid's last row.
                ulist.clear();
                // Formatting and then parsing the remainder stores the rounded value, so the
                // payee's price carries the same rounding as the displayed amounts.
                us.setPrice(Double.valueOf(Utils.doubleFormat(Double.valueOf(order.getItemPrice() - membersTotal).doubleValue())));
                if (order.getPaytype() != null && order.getPaytype().intValue() == 2) {
                    // Only in pay type 2 does the payee get a row. Otherwise the loop below runs
                    // zero times.
                    ulist.add(us);
                }

                for (User u : ulist) {
                    GroupMemberBean bean = new GroupMemberBean();
                    bean.setName(u.getName());
                    bean.setAvatar(u.getAvatar());
                    bean.setId(String.valueOf(u.getId()));
                    if (order.getPaytype() != null && order.getPaytype().intValue() == 2) {
                        bean.setPrice(u.getPrice());
                        bean.setPayType(order.getPaytype());
                    }
                    beanList.add(bean);
                }

                // The grid is only given an adapter and shown when the order has users. Otherwise
                // it keeps its layout visibility.
                adapter = new PayGridAdapter(mContext, beanList);
                gridview.setAdapter(adapter);
                gridview.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Any touch down that reaches the activity hides the keyboard of the focused view, if it
        // has a window.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if (getCurrentFocus() != null) {
                if (getCurrentFocus().getWindowToken() != null) {
                    manager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
                            InputMethodManager.HIDE_NOT_ALWAYS);
                }
            }
        }
        return super.onTouchEvent(event);
    }

    /**
     * A bind-phone value of "0" sends the user to phone binding and sends no request. Otherwise
     * the method builds the request from the beanList ids and the order. It then either asks the
     * server for a charge (alipay, wx) or goes to the balance password flow.
     */
    public void pay(View view) {
        String number = SharedPreferencesUtil.getInstance(mContext).getBindphone();
        if (!TextUtils.isEmpty(number) && "0".equals(number)) {
            UIControl.Common.startBindPhoneActivity(mContext);
        } else {
            list.clear();
            for (GroupMemberBean bean : beanList) {
                // The ids go back to Integer here. Each one came from String.valueOf of a user id
                // in initData.
                list.add(Integer.valueOf(bean.getId()));
            }
            bean = new RequestPayActivityEvent();
            bean.setAppId(NoticePayActivity.appId);
            bean.setComments(order.getDesc());
            bean.setOrderId(order.getId());
            bean.setPayplat(payplat);
            // The request carries the whole item price, not the user's own share.
            bean.setPrice(order.getItemPrice());
            bean.setUids(list);

            if (TextUtils.equals("wx", payplat) || TextUtils.equals("alipay", payplat)) {
                setLoadingViewVisible();
                // The loading view stays until onFinish, and both branches hide it.
                MineTaskImpl.getInstance().execute(this, TaskName.MineTaskName.PAY1, new AbstractTaskListener() {
                    @Override
                    public void onFinish(Bundle bundle) {
                        int result = bundle.getInt("result");
                        if (result == 0) {
                            setLoadingViewGone();
                            ResponseImpl resp = (ResponseImpl) bundle.getSerializable("data");
                            // On success the response data is the charge string that PaymentTask
                            // passes to the payment activity.
                            String result2 = (String) resp.getData();
                            Message m = new Message();
                            m.what = 1;
                            m.obj = result2;
                            mHandler.handleMessage(m);
                            Log.i("TAG", "result2 =" + resp.getData());
                        } else {
                            setLoadingViewGone();
                            ToastHelper.showToast(mContext, bundle.getString("message"));
                        }
                    }
                }, mContext, bean);
            } else {
                // Balance payment sends no PAY1 request, because the order id and password go in
                // the later BALANCEPAY call.
                isPassword();
            }

        }
    }

    /**
     * Asks the server whether a pay password exists. If it does, the input dialog opens; if not,
     * the password setup screen starts. A result of 0 whose response is not OK changes nothing on
     * screen.
     */
    private void isPassword() {
        MineTaskImpl.getInstance().execute(mContext, TaskName.MineTaskName.PASSWORD, new AbstractTaskListener() {
            @Override
            public void onFinish(Bundle bundle) {
                int result = bundle.getInt("result");
                if (result == 0) {
                    ResponseImpl object = (ResponseImpl) bundle.getSerializable("data");
                    if (object.isOK()) {
                        HasPassword password = (HasPassword) object.getData();
                        if (password.getHasPassword()) {
                            createPopup();
                        } else {
                            Intent intent = new Intent(NoticePayActivity.this, PaySettingPasswordActivity.class);
                            startActivity(intent);
                        }
                    }

                } else {
                    showErrorMsg(bundle);
                    setLoadingViewGone();
                }
            }
        }, mContext);
    }


    @Override
    public void onClick(View v) {
        // super.onClick runs first, then the switch reacts to the three payment rows.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.alipay:
                // Tapping a row toggles its CheckBox, and that toggle runs the shared listener
                // that updates payplat.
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

    private String phone = "";

    /**
     * onOK sends BALANCEPAY with the order id and the entered password. On success it shows a
     * toast, sets result code 8888 and closes the activity. forgetPassword requests a captcha for
     * the stored login name and opens the reset screen right away, without waiting for that
     * request.
     */
    private void createPopup() {
        // phone is captured when the dialog is built, and forgetPassword later sends this value.
        phone = UserUtil.getCurrentUser().getLoginName();
        customDialog = new CustomDialog(this, R.style.mystyle, R.layout.customdialog);
        inputDialogListener = new CustomDialog.InputDialogListener() {


            @Override
            public void onOK(String pw) {
                setLoadingViewVisible();
                MineTaskImpl.getInstance().execute(mContext, TaskName.MineTaskName.BALANCEPAY, new AbstractTaskListener() {
                    @Override
                    public void onFinish(Bundle bundle) {
                        int result = bundle.getInt("result");
                        if (result == 0) {
                            ResponseImpl object = (ResponseImpl) bundle.getSerializable("data");
                            if (object.isOK()) {
                                setLoadingViewGone();
                                ToastHelper.showToast(mContext, "支付成功");
                                // The result code 8888 is set only here, after a successful
                                // balance payment, so the caller can tell that payment went
                                // through.
                                NoticePayActivity.this.setResult(8888);
                                NoticePayActivity.this.finish();
                            }
                        } else {
                            ToastHelper.showToast(mContext, bundle.getString("message"));
                            setLoadingViewGone();
                        }
                    }
                }, mContext, NoticePayActivity.this.order.getId(), pw);
            }

            @Override
            public void forgetPassword() {
                // The empty listener means the captcha response is not checked.
                MineTaskImpl.getInstance().execute(NoticePayActivity.this, TaskName.MineTaskName.ACCOUNT_CAPTCHA, new AbstractTaskListener() {
                    @Override
                    public void onFinish(Bundle bundle) {

                    }
                }, mContext, phone);
                Intent intent = new Intent(NoticePayActivity.this, PayReForgetPasswordActivity.class);
                startActivity(intent);

            }
        };
        customDialog.setListener(inputDialogListener);

        customDialog.show();
    }

    /**
     * replace swaps out any fragment already in pay_container. The fragment manager runs the
     * committed transaction later, not inside this call.
     */
    private void addFragmentToStack(Fragment fragment) {
        FragmentTransaction tran = getSupportFragmentManager().beginTransaction();
        tran.replace(R.id.pay_container, fragment);
        tran.commit();
    }

    /**
     * Holds the app id, platform and integer amount, and is the declared input type of
     * PaymentTask.
     */
    class PaymentRequest {
        int amount; //支付金额 int
        String payplat; //支付方式 string
        String appId; //appId ping++ 后台控制台factory里的appId string

        public PaymentRequest(String appId, String payplat, int amount) {
            this.appId = appId;
            this.payplat = payplat;
            this.amount = amount;
        }
    }

    /**
     * All the work is done in onPostExecute. A null charge shows a dialog; any other charge starts
     * this package's WXPayEntryActivity with it.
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
            // The title given here matches none of the cases in showMsg, so that dialog's message
            // is empty.
            if (data == null) {
                showMsg("请求出错", "请检查URL", "URL无法获取charge");
                return;
            }
            Log.d("charge", data);
            Intent intent = new Intent();
            String packageName = getPackageName();
            // The charge is passed under the ping++ charge extra key. The request code is
            // REQUEST_CODE_PAYMENT, so onActivityResult picks up the outcome.
            ComponentName componentName = new ComponentName(packageName, packageName + ".wxapi.WXPayEntryActivity");
            intent.setComponent(componentName);
            intent.putExtra("com.pingplusplus.android.PaymentActivity.CHARGE", data);
            startActivityForResult(intent, REQUEST_CODE_PAYMENT);
        }

    }

    /**
     * Maps a payment result title to a message: success, then cancel or fail, then invalid. Any
     * other title gives an empty message. Pressing OK finishes the activity only for the success
     * message, so after a failure the user stays on the form.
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
        // The listener needs an effectively final copy to compare against the chosen text.
        final String finalStr = str;
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(str);
        builder.setTitle("提示");
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (TextUtils.equals("支付成功", finalStr)) {
                    finish();
                }
            }
        });
        builder.create().show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK from the payment request is handled, and its pay_result drives showMsg.
        // For example, success shows the success message and finishes the activity on OK. Any
        // other result code shows nothing.
        if (requestCode == REQUEST_CODE_PAYMENT) {
            if (resultCode == Activity.RESULT_OK) {
                String result = data.getExtras().getString("pay_result");
                String errorMsg = data.getExtras().getString("error_msg");
                String extraMsg = data.getExtras().getString("extra_msg");
                showMsg(result, errorMsg, extraMsg);
            }
        }
    }

}
