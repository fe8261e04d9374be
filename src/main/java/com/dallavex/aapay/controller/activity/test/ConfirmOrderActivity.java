/*
 * Confirms an order and takes payment for it through one of three platforms, picked with
 * checkboxes that act as a single choice. initView binds the views, and initData then fills them
 * from the CurrentOrder extra that the payment requests read. Tapping pingPay with "alipay" or
 * "wx" sends a request whose returned charge string goes through mHandler into PaymentTask, which
 * starts an in-package payment activity. That activity's result comes back through
 * onActivityResult into showMsg. Any other choice first checks for a payment password and then
 * collects it in CustomDialog for a balance payment, and a successful payment ends the activity
 * with result code 8888.
 */
package com.dallavex.aapay.controller.activity.test;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dallavex.aapay.R;
import com.dallavex.aapay.api.service.ResponseImpl;
import com.dallavex.aapay.api.task.AbstractTaskListener;
import com.dallavex.aapay.api.task.TaskName;
import com.dallavex.aapay.api.task.impl.MineTaskImpl;
import com.dallavex.aapay.controller.activity.base.BaseActivity;
import com.dallavex.aapay.controller.activity.mine.PayReForgetPasswordActivity;
import com.dallavex.aapay.controller.activity.mine.PaySettingPasswordActivity;
import com.dallavex.aapay.controller.view.SecurityPasswordEditText;
import com.dallavex.aapay.domain.mine.HasPassword;
import com.dallavex.aapay.domain.order.CurrentOrder;
import com.dallavex.aapay.domain.other.Avatar;
import com.dallavex.aapay.domain.request.RequestPayActivityEvent;
import com.dallavex.aapay.password.CustomDialog;
import com.dallavex.aapay.util.ImageUtil;
import com.dallavex.aapay.util.ToastHelper;
import com.dallavex.aapay.util.UserUtil;
import com.dallavex.aapay.util.Utils;

public class ConfirmOrderActivity extends BaseActivity {
    final int ALI_PAY_TYPE = 0;
    final int WX_PAY_TYPE = 1;
    final int BALANCE_PAY_TYPE = 2;
    private int payType = ALI_PAY_TYPE;
    private GridView gridview;
    private TextView confirm_money;
    private TextView confirm_content;
    private TextView order_time;
    private TextView pingPay;
    private CurrentOrder order;
    private ImageView header;//头像
    private TextView confirm_user_name;//帐号
    private RelativeLayout confirm_rl;//调起PopUpWindow, 位置
    private RelativeLayout weixin;//微信
    private RelativeLayout zhifubao;//支付宝
    private RelativeLayout yue;//余额
    private CheckBox alipayBtn;//支付宝支付
    private CheckBox wxPayBtn;//微信支付
    private CheckBox balanceBtn;//余额支付
    /**
     * Rebuilt on every click in onClick, so a PINGPAY request always carries the payplat that is
     * current at that moment.
     */
    private RequestPayActivityEvent bean;

    private SecurityPasswordEditText pay_popup_et;//密码输入框
    private TextView pay_popup_tv;//忘记密码按钮
    private Button pay_popup_xx;// X关闭按钮


    /**
     * Copied from the order in initData, and set to true only when the success dialog's OK is
     * pressed, before being returned in the result intent.
     */
    private Boolean flag;
    /**
     * Used by the popup path to hide the keyboard; manager below is the same system service and is
     * used by onTouchEvent.
     */
    private InputMethodManager imm;

    private Context context;
    /**
     * Selected platform sent as the request's payplat: "alipay" by default, "wx", or "balance";
     * onClick treats any value other than the first two as the balance-password path.
     */
    private String payplat = "alipay";
    /**
     * Filled from the current user's login name in initDialog and passed to the captcha request on
     * forgot-password.
     */
    private String phone = "";
    private View view;
    private InputMethodManager manager;
    /**
     * Both the dialog and its listener are created anew each time initDialog runs.
     */
    private CustomDialog customDialog;
    private CustomDialog.InputDialogListener inputDialogListener;

    @Override
    protected void createActivityImpl() {
        setContentView(R.layout.activity_confirm_order);

    }
    /**
     * Ties the activity started in PaymentTask to the check in onActivityResult; other request
     * codes are ignored there.
     */
    private static final int REQUEST_CODE_PAYMENT = 1;
    @Override
    protected void initView() {
        super.setToolBar("确认报名");
        manager = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);

        gridview = (GridView) findViewById(R.id.receipt_gridview);
        confirm_money = (TextView) findViewById(R.id.confirm_money);
        confirm_content = (TextView) findViewById(R.id.confirm_content);
        order_time = (TextView) findViewById(R.id.order_time);
        pingPay = (TextView) findViewById(R.id.pingPay);
        header = (ImageView) findViewById(R.id.menu__left_header);
        confirm_user_name = (TextView) findViewById(R.id.user_name);
        confirm_rl = (RelativeLayout) findViewById(R.id.confirm_rl);
        weixin = (RelativeLayout) findViewById(R.id.weixin);
        zhifubao = (RelativeLayout) findViewById(R.id.zhifubao);
        yue = (RelativeLayout) findViewById(R.id.yue);
        weixin.setOnClickListener(this);
        zhifubao.setOnClickListener(this);
        yue.setOnClickListener(this);
        pingPay.setOnClickListener(this);
        context = this;
        imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
        // toggleSoftInput flips the keyboard's current state rather than forcing it hidden.
        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);

        view = LayoutInflater.from(this).inflate(
                R.layout.activity_confirm_order, null);

        alipayBtn = (CheckBox) findViewById(R.id.alipayBtn);
        wxPayBtn = (CheckBox) findViewById(R.id.wxPayBtn);
        balanceBtn = (CheckBox) findViewById(R.id.balanceBtn);
        // Shared by all three boxes so they act as a radio group: when one becomes checked, each
        // box is set checked only if it is the source. For example, checking wxPayBtn sets alipay
        // false, wx true, balance false and payplat "wx". The nested setChecked calls re-enter
        // here only with isChecked false, which does nothing, so it settles after one pass. An
        // uncheck never changes payplat, so it keeps its last value.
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

    /**
     * PopUoWindow弹出框
     */
    private void createPopup() {
        View v = LayoutInflater.from(mContext).inflate(R.layout.pay_popup, null);
        // The true argument makes the popup focusable, so the password field can receive keyboard
        // input.
        final PopupWindow popupWindow = new PopupWindow(v, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setTouchable(true);
        popupWindow.setFocusable(true);
        // A background drawable is set so that setOutsideTouchable takes effect and taps outside
        // dismiss the popup.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setOutsideTouchable(true);
        // Returning false consumes nothing, so touches still reach the popup's own views.
        popupWindow.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        });
        pay_popup_et = (SecurityPasswordEditText) v.findViewById(R.id.pay_popup_et);
        pay_popup_tv = (TextView) v.findViewById(R.id.pay_popup_tv);
        pay_popup_xx = (Button) v.findViewById(R.id.pay_popup_xx);
        //密码编辑框，输入6位密码确定支付!
        pay_popup_et.setSecurityEditCompleListener(new SecurityPasswordEditText.SecurityEditCompleListener() {
            @Override
            public void onNumCompleted(String num) {
                //输入6位密码自动跳转支付
                if (num.length() == 6) {
                    setLoadingViewVisible();
                    MineTaskImpl.getInstance().execute(mContext, TaskName.MineTaskName.BALANCEPAY, new AbstractTaskListener() {
                        @Override
                        public void onFinish(Bundle bundle) {
                            int result = bundle.getInt("result");
                            // A result of 0 means the task produced a response, and isOK then
                            // decides success; any other result clears the digits for retyping and
                            // shows the task's message.
                            if (result == 0) {
                                ResponseImpl resp = (ResponseImpl) bundle.getSerializable("data");
                                if (resp.isOK()) {
                                    setLoadingViewGone();
                                    ToastHelper.showToast(mContext, "支付成功");
                                    popupWindow.dismiss();
                                    imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                                    setResult(8888);
                                    finish();
                                }
                            } else {
                                pay_popup_et.clearSecurityEdit();
                                ToastHelper.showToast(mContext, bundle.getString("message"));
                                setLoadingViewGone();
                            }
                        }
                    }, mContext, order.getId(), num);
                }
            }

            @Override
            public void unCompleted(String num) {

            }
        });
        // 忘记密码
        pay_popup_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ConfirmOrderActivity.this, PayReForgetPasswordActivity.class);
                startActivity(intent);

            }
        });
        //X关闭
        pay_popup_xx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
        // Shown centred over confirm_rl, which serves only as the anchor window.
        popupWindow.showAtLocation(confirm_rl, Gravity.CENTER, 0, 0);
    }

    /**
     * 自定义Dialog
     */
    private void initDialog(){
        // Read before the dialog is shown so that forgetPassword has the login name to request a
        // captcha for.
        phone = UserUtil.getCurrentUser().getLoginName();
            inputDialogListener = new CustomDialog.InputDialogListener() {
                @Override
                public void onOK(String num) {
                // Same BALANCEPAY request as the popup path, using the password entered in the
                // dialog and the id of the order loaded in initData.
                setLoadingViewVisible();
                MineTaskImpl.getInstance().execute(mContext, TaskName.MineTaskName.BALANCEPAY, new AbstractTaskListener() {
                    @Override
                    public void onFinish(Bundle bundle) {
                        int result = bundle.getInt("result");
                        if (result == 0) {
                            ResponseImpl resp = (ResponseImpl) bundle.getSerializable("data");
                            if (resp.isOK()) {
                                setLoadingViewGone();
                                ToastHelper.showToast(mContext, "支付成功");

                                setResult(8888);
                                finish();
                            }
                        } else {
                            ToastHelper.showToast(mContext, bundle.getString("message"));
                            setLoadingViewGone();
                        }
                    }
                }, mContext, order.getId(), num);
                }

                @Override
                public void forgetPassword() {
                    //忘记密码
                    MineTaskImpl.getInstance().execute(ConfirmOrderActivity.this, TaskName.MineTaskName.ACCOUNT_CAPTCHA, new AbstractTaskListener() {
                        @Override
                        public void onFinish(Bundle bundle) {

                        }
                    }, mContext, phone);
                    Intent intent = new Intent(ConfirmOrderActivity.this, PayReForgetPasswordActivity.class);
                    startActivity(intent);
                }
            };
            customDialog = new CustomDialog(ConfirmOrderActivity.this, R.style.mystyle,
                    R.layout.customdialog);
            // The listener is attached before show so that onOK and forgetPassword are in place
            // when the dialog appears.
            customDialog.setListener(inputDialogListener);
            customDialog.show();// 显示窗口
        }

    /**
     * Expects a CurrentOrder under the "common_key" extra. "user3rdIcon" is optional and only used when
     * the order has no avatar path.
     */
    @Override
    protected void initData() {
        Object obj = getIntent().getSerializableExtra("common_key");
        // The order must be set here before onClick or any payment callback runs, since they read
        // its id, price and description.
        order = (CurrentOrder) obj;
        // When the extra is absent, user3rdIcon stays null, which later selects the default photo.
        if (getIntent().getExtras().get("user3rdIcon")!= null){
        Object user3rdIcon1 = getIntent().getExtras().get("user3rdIcon");
        user3rdIcon = (String)  user3rdIcon1;}
        // The price is shown with a ￥ prefix after Utils.doubleFormat, while onClick later sends
        // the raw itemPrice in the request.
        confirm_money.setText("￥" + Utils.doubleFormat(order.getItemPrice()));//订单金额
        confirm_content.setText(order.getComments());                    //订单内容
        order_time.setText(order.getDate());                             //订单时间
        flag = order.getFlag();
        if (order.getName() != null) confirm_user_name.setText(order.getName().toString());

        Avatar avatar = order.getAvatar();
        // Picks the header image in priority order: the order's avatar path resolved through
        // ImageUtil with a launcher placeholder, then the third-party icon, then the bundled
        // default photo.
        if (avatar != null && avatar.getPath() != null && !avatar.getPath().equals("")) {
            Drawable placeholder = getResources().getDrawable(R.drawable.ic_launcher);
            String imgAddr = ImageUtil.getImageAddress(avatar.getPath());
            Glide.with(mContext).load(imgAddr).centerCrop().placeholder(placeholder).into(header);
        } else if (user3rdIcon != null) {
            Glide.with(mContext).load(user3rdIcon).centerCrop().into(header);
        } else {
            header.setImageResource(R.mipmap.default_user_photo);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {// 触屏事件关闭键盘
        // Only ACTION_DOWN is handled, and the keyboard is hidden only when some view has focus
        // and a window token; the activity receives only touches that no view consumed.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if (getCurrentFocus() != null
                    && getCurrentFocus().getWindowToken() != null) {
                manager.hideSoftInputFromWindow(getCurrentFocus()
                        .getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
        return super.onTouchEvent(event);
    }

    @Override
    public void onClick(final View v) {
        // The bean is filled before the switch, so even checkbox-row taps rebuild it; only the
        // pingPay case sends it.
        bean = new RequestPayActivityEvent();
        bean.setAppId(appId);
        bean.setComments(order.getDesc());
        bean.setPayplat(payplat);
        bean.setOrderId(order.getId());
        bean.setPrice(order.getItemPrice());
        switch (v.getId()) {
            case R.id.zhifubao://支付宝
                // Toggling a checked box unchecks it without changing payplat. For example, with
                // alipay checked, a tap on this row leaves no box checked while payplat stays
                // "alipay".
                alipayBtn.toggle();
                break;
            case R.id.weixin:
                wxPayBtn.toggle();
                break;
            case R.id.yue:
                balanceBtn.toggle();
                break;
            case R.id.pingPay:
                // Anything other than "alipay" or "wx" goes to the password check, and break
                // leaves the switch before the loading view is shown or PINGPAY is sent.
                if (!TextUtils.equals("alipay",payplat) && !TextUtils.equals("wx",payplat)){
                    isPassword();
                    break;
                }
                setLoadingViewVisible();
                MineTaskImpl.getInstance().execute(this, TaskName.MineTaskName.PINGPAY, new AbstractTaskListener() {
                   @Override
                    public void onFinish(Bundle bundle) {
                        int result = bundle.getInt("result");
                        // On result 0 the response data is the charge string that the payment
                        // activity needs.
                        if(result==0)
                       {
                           setLoadingViewGone();
                           ResponseImpl resp = (ResponseImpl) bundle.getSerializable("data");
                           String chargeInfo= (String) resp.getData();
                           Message msg = new Message();
                           msg.what = 1;
                           msg.obj = chargeInfo;
                           // handleMessage is invoked directly instead of through sendMessage, so
                           // the charge is handled immediately inside onFinish rather than queued.
                           mHandler.handleMessage(msg);
                           Log.i("TAG", "result2 =" + resp.getData());
                       } else {
                           showErrorMsg(bundle);
                           setLoadingViewGone();
                       }
                    }
                }, mContext, bean);

                break;
            default:
                break;
        }

    }

    private static final String appId = "YOUR_PINGPP_APP_ID";// Ping++ App ID
    /**
     * Set only in initData, and only when the "user3rdIcon" extra is present.
     */
    private String user3rdIcon;

    /**
     * Only messages with what == 1 are acted on, and their obj must be the charge string.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                String result = (String) msg.obj;
                // Calling onPostExecute directly skips doInBackground, so the string goes straight
                // to launching the payment activity.
                new PaymentTask().onPostExecute(result);
            }
        }
    };

    /**
     * 账户是否有密码
     */
    private void isPassword() {
        // A true HasPassword opens the password dialog, and false sends the user to
        // PaySettingPasswordActivity to set one first; a response that is not OK does nothing.
        MineTaskImpl.getInstance().execute(mContext, TaskName.MineTaskName.PASSWORD, new AbstractTaskListener() {
            @Override
            public void onFinish(Bundle bundle) {
                int result = bundle.getInt("result");
                if (result == 0) {
                    ResponseImpl resp = (ResponseImpl) bundle.getSerializable("data");
                    if (resp.isOK()) {
                        HasPassword password = (HasPassword) resp.getData();
                        if (password.getHasPassword() == true) {
                            initDialog();
                        }else {
                            Intent intent = new Intent(ConfirmOrderActivity.this, PaySettingPasswordActivity.class);
                            startActivity(intent);
                        }
                    }
                }else {
                    showErrorMsg(bundle);
                    setLoadingViewGone();
                }
            }
        },mContext);
    }

    /**
     * Parameter type of PaymentTask, holding the app id, the platform and an integer amount.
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
            // A null charge calls showMsg with a title that matches none of the known outcomes, so
            // the dialog shows an empty message and OK just closes it.
            if (data == null) {
                showMsg("请求出错", "请检查URL", "URL无法获取charge");
                return;
            }
            Log.d("charge", data);
            Intent intent = new Intent();
            String packageName = getPackageName();
            // The target is resolved from this app's own package, so a package p starts
            // p.wxapi.WXPayEntryActivity, with the charge passed under the CHARGE extra.
            ComponentName componentName = new ComponentName(packageName, packageName + ".wxapi.WXPayEntryActivity");  // 微信支付功能
            intent.setComponent(componentName);
            intent.putExtra("com.pingplusplus.android.PaymentActivity.CHARGE", data);
            startActivityForResult(intent, REQUEST_CODE_PAYMENT);
        }
    }

    /**
     * Only the title affects the dialog: "success", "cancel"/"fail" and "invalid" each map to a
     * fixed message, and any other title gives an empty one; msg1 and msg2 are not displayed.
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
        builder.setPositiveButton("OK",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Success is recognised by the mapped message text; only then is the
                        // result 8888 set with flag true and the activity finished, while other
                        // outcomes leave it open after OK.
                        if (TextUtils.equals("支付成功",finalStr)){
                            flag = true;
                            Intent it = new Intent();
                            it.putExtra("flag", flag);
                            setResult(8888,it);
                            finish();

                        }
                    }
                });
        builder.create().show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 接收 Ping++ 返回的支付结果
        if (requestCode == REQUEST_CODE_PAYMENT) {
            if (resultCode == Activity.RESULT_OK) {
                String result = data.getExtras().getString("pay_result");
                String errorMsg = data.getExtras().getString("error_msg"); // 错误信息
                String extraMsg = data.getExtras().getString("extra_msg"); // 错误信息
                showMsg(result, errorMsg, extraMsg);
            }
        }
    }
}
