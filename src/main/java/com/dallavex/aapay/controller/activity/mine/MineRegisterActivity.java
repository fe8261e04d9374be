/*
 * Runs a sign-up screen where the user enters a phone number, requests a verification code, then
 * submits phone, code and password to register. Both requests go through MineTaskImpl tasks, whose
 * listeners receive a Bundle with an int "result" (0 means success) and, for the registration and
 * profile tasks, a ResponseImpl under "data". A successful registration leads into getUserInfo,
 * which stores the fetched User through UserUtil, returns phone and password to the caller with
 * setResult, and closes the screen. A Handler counts down once per second on the code button using
 * the shared field i, and onDestroy cancels whatever it still has pending.
 */
package com.dallavex.aapay.controller.activity.mine;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.rey.material.widget.TextView;
import com.dallavex.aapay.R;
import com.dallavex.aapay.api.service.ResponseImpl;
import com.dallavex.aapay.api.task.AbstractTaskListener;
import com.dallavex.aapay.api.task.TaskName;
import com.dallavex.aapay.api.task.impl.MineTaskImpl;
import com.dallavex.aapay.controller.UIControl;
import com.dallavex.aapay.controller.activity.base.BaseActivity;
import com.dallavex.aapay.domain.mine.User;
import com.dallavex.aapay.domain.mine.UserCertificate;
import com.dallavex.aapay.util.ToastHelper;
import com.dallavex.aapay.util.UserUtil;

public class MineRegisterActivity extends BaseActivity implements View.OnClickListener {
    private TextView mWebView;
    private Button test_num_icon;
    private Button register;
    private EditText phone_num, test_num, password_num;
    private LinearLayout ll_webView;
    private CheckBox regist_checkbox;
    boolean isOK = false;
    /**
     * Seconds left before another code can be requested; each countdown tick lowers it by one, and
     * it goes back to 60 once it reaches 0 so the next request waits the full time again.
     */
    private int i = 60;
    /**
     * Holds the Handler from the latest successful code request so onDestroy can drop its pending
     * tick.
     */
    private Handler countdownHandler;

    @Override
    protected void createActivityImpl() {
        setContentView(R.layout.activity_regist);
    }

    @Override
    protected void initView() {
        setToolBar(R.string.register_account_title);
        mWebView = (TextView) findViewById(R.id.myload_webView);
        mWebView.setOnClickListener(this);
        phone_num = (EditText) findViewById(R.id.phone_num);
        test_num = (EditText) findViewById(R.id.test_num);
        test_num_icon = (Button) findViewById(R.id.test_num_icon);
        register = (Button) findViewById(R.id.regist1);
        test_num_icon.setOnClickListener(this);
        register.setOnClickListener(this);
        password_num = (EditText) findViewById(R.id.password_num);
        ll_webView = (LinearLayout) findViewById(R.id.linear_webView);
        ll_webView.setOnClickListener(this);
        regist_checkbox = (CheckBox) findViewById(R.id.regist_checkbox);
        // The box is checked before the listener is attached, so the register button starts
        // enabled with its normal background and the listener runs only on user changes.
        regist_checkbox.setChecked(true);
        regist_checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    register.setClickable(true);
                    register.setBackgroundResource(R.drawable.create_btn);
                } else {
                    register.setBackgroundResource(R.drawable.gray_five_btn);
                    register.setClickable(false);
                }
            }
        });

    }

    @Override
    protected void initData() {
        test_num_icon.setTextColor(getResources().getColor(R.color.white));

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.test_num_icon:
                final String phones = phone_num.getText().toString();
                // Only emptiness and length are checked, not digits: a 10-character entry is
                // rejected, but any 11 characters pass.
                if (TextUtils.isEmpty(phones)) {
                    ToastHelper.showShortToast(this, "请输入手机号");
                } else if (phones.length() != 11) {
                    ToastHelper.showShortToast(this, "臣妾虽然读书少，但知道这个手机号格式不对！");
                } else {
                    // The phone string goes after the context as the task argument; the listener
                    // reacts when the task reports back.
                    MineTaskImpl.getInstance().execute(this, TaskName.MineTaskName.GET_REGISTER_CODE, new AbstractTaskListener() {
                        @Override
                        public void onFinish(Bundle bundle) {
                            int result = bundle.getInt("result");
                            // The loading view is hidden whether the request succeeded or failed.
                            setLoadingViewGone();
                            if (result == 0) {
                                // A disabled button means a countdown is already running; starting
                                // a second runnable would lower i twice per second.
                                if (!test_num_icon.isEnabled()) {
                                    return;
                                }
                                // Each tick reposts itself on this Handler until i hits 0, so only
                                // one runnable is queued at a time.
                                final Handler h = new Handler();
                                countdownHandler = h;
                                test_num_icon.setEnabled(false);
                                test_num_icon.setTextColor(getResources().getColor(R.color.white));
                                h.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        // Trace: the first tick, 1 second after success, takes i
                                        // from 60 to 59 and shows 59; the 60th tick brings i to 0,
                                        // restores the button's text, background and clickability,
                                        // resets i, and posts nothing further.
                                        --i;
                                        test_num_icon.setText(i + "秒后可再次获取");
                                        test_num_icon.setBackgroundResource(R.drawable.gray_five_btn);
                                        test_num_icon.setClickable(false);
                                        if (i == 0) {
                                            test_num_icon.setEnabled(true);
                                            test_num_icon.setText("获得验证码");
                                            test_num_icon.setClickable(true);
                                            test_num_icon.setBackgroundResource(R.drawable.for_yz);
                                            i = 60;
                                        } else {
                                            h.postDelayed(this, 1000);
                                        }
                                    }
                                }, 1000);
                            } else {
                                showErrorMsg(bundle);
                            }
                        }
                    }, mContext, phones);
                }
                break;
            case R.id.regist1:
                // The checkbox is checked again here, and an unchecked box only produces a toast.
                if (regist_checkbox.isChecked()) {
                    isOK = false;
                    String password = password_num.getText().toString();
                    // The pattern accepts one or more ASCII letters or digits in any mix, so
                    // "abcdef" and "123456" both pass; it rejects spaces and symbols.
                    String t = "^[A-Za-z0-9]+$";
                    if (TextUtils.isEmpty(phone_num.getText().toString().trim())) {
                        ToastHelper.showShortToast(this, "手机号不能为空");
                    } else if (TextUtils.isEmpty(test_num.getText().toString().trim())) {
                        ToastHelper.showShortToast(this, "验证码不能为空");
                    } else if (TextUtils.isEmpty(password)) {
                        ToastHelper.showShortToast(this, "密码不能为空");
                    } else if (password.length() < 6 || password.length() > 14) {
                        ToastHelper.showShortToast(this, "密码过于简单，请输入不少于6位的密");
                    } else if (!password.matches(t)) {
                        ToastHelper.showShortToast(this, "密码应由字母+数字组成");
                    } else {
                        // The phone number serves as both the phone and the display name of the
                        // new user.
                        User user = new User();
                        user.setPhone(phone_num.getText().toString());
                        user.setName(phone_num.getText().toString());
                        user.setPassword(password_num.getText().toString());
                        // The loading view stays visible after a successful registration;
                        // getUserInfo hides it when the profile request returns.
                        setLoadingViewVisible();
                        register.setText(R.string.regist_in_text);
                        //向服务器发送验证码
                        MineTaskImpl.getInstance().execute(mContext, TaskName.MineTaskName.REGISTER, new AbstractTaskListener() {
                            @Override
                            public void onFinish(Bundle bundle) {
                                int result = bundle.getInt("result");
                                if (result == 0) {
                                    ToastHelper.showShortToast(MineRegisterActivity.this, "注册成功");
                                    register.setText(R.string.regist_text);
                                    // The cast expects "data" to hold a ResponseImpl whenever
                                    // result is 0.
                                    ResponseImpl baseResp = (ResponseImpl) bundle.getSerializable("data");
                                    Object object = baseResp.getData();
                                    if (object instanceof UserCertificate) {
                                        UserCertificate certificate = (UserCertificate) object;
                                    }
                                    // The button shows the login text while the profile is fetched
                                    // with the new session.
                                    register.setText(R.string.login_text);
                                    getUserInfo();
                                } else {
                                    setLoadingViewGone();
                                    showErrorMsg(bundle);
                                    register.setText(R.string.regist_text);
                                }
                            }
                        }, mContext, user, test_num.getText().toString());
                    }
                } else {
                    ToastHelper.showShortToast(this, "需同意用户协议");
                }
                break;
            case R.id.myload_webView:
                UIControl.Common.startAgreementWebViewActivity(mContext);
                break;
        }
    }

    private void getUserInfo() {
        // Runs the GET_USER_INFO task after registration succeeds; it is only called from the
        // registration listener.
        MineTaskImpl.getInstance().execute(mContext, TaskName.MineTaskName.GET_USER_INFO, new AbstractTaskListener() {
            @Override
            public void onFinish(Bundle bundle) {
                int result = bundle.getInt("result");
                setLoadingViewGone();
                if (result == 0) {
                    ResponseImpl baseResp = (ResponseImpl) bundle.getSerializable("data");
                    Object object = baseResp.getData();
                    // If the data is not a User, nothing else happens: the loading view is already
                    // hidden, the screen stays open and the button keeps the login text.
                    if (object instanceof User) {
                        User user = (User) object;
                        // 将登录信息存到Application中
                        UserUtil.setInstance(user);
                        Intent intent = new Intent();
                        // Phone and password are passed back as extras so the calling screen can
                        // use the new account's credentials.
                        intent.putExtra("phone", user.getPhone().toString());
                        intent.putExtra("password", user.getPassword().toString());
                        // The result code and extras are set before finish so the caller receives
                        // them when this screen closes.
                        setResult(1888, intent);
                        finish();
                    }
                } else {
                    showErrorMsg(bundle);
                    // On failure the button goes back to the register text so the user can try
                    // again.
                    register.setText(R.string.regist_text);
                }

            }
        }, mContext);

    }

    @Override
    protected void onDestroy() {
        if (countdownHandler != null) {
            // Passing null removes every pending runnable and message on this Handler, so a
            // countdown tick cannot touch views after the activity is gone.
            countdownHandler.removeCallbacksAndMessages(null);
        }
        super.onDestroy();
    }

}
