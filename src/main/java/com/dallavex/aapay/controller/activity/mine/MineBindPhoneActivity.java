/*
 * Binds a phone number to the current user in three server steps: request an SMS code, post the
 * code with the phone and password, then reload the user profile. Tapping test_num_icon checks the
 * phone field and runs GET_REGISTER_CODE. On success it starts a 60-second countdown on a Handler
 * that keeps the button disabled. Tapping regist checks the password and code, then runs
 * POST_THIRDBINDING, and on success getUserInfo stores the reloaded user through UserUtil and
 * finishes. registerFlag records a successful binding for the toolbar home action, and onDestroy
 * cancels any countdown still pending.
 */
package com.dallavex.aapay.controller.activity.mine;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.rey.material.widget.Button;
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

public class MineBindPhoneActivity extends BaseActivity implements View.OnClickListener {

    boolean isOK = false;
    /**
     * Seconds left in the resend countdown. Each tick decrements it, and it is reset to 60 when it
     * reaches 0.
     */
    private int i = 60;
    /**
     * Kept only so onDestroy can remove the pending countdown ticks.
     */
    private Handler countdownHandler;
    private EditText phone_num;
    private EditText test_num;
    private TextView mWebView;
    private android.widget.TextView test_num_icon;
    private EditText password_num;
    private LinearLayout ll_webView;
    private Button register;
    private String uid;
    private String token;
    private String accessToken;
    private Integer regChannel;
    /**
     * Read from the intent extra "user". It stays null when there are no extras.
     */
    private User user;
    /**
     * Null until a binding succeeds, then true. A Boolean rather than a boolean, so it is compared
     * with Boolean.TRUE.equals.
     */
    private Boolean registerFlag;

    @Override
    protected void createActivityImpl() {
        setContentView(R.layout.activity_bind_phone);
    }

    @Override
    protected void initView() {
        setToolBar(R.string.bind_phone);
        mWebView = (TextView) findViewById(R.id.WebView1);
        mWebView.setOnClickListener(this);
        phone_num = (EditText) findViewById(R.id.phone_num);
        test_num = (EditText) findViewById(R.id.test_num);
        test_num_icon = (android.widget.TextView) findViewById(R.id.test_num_icon);
        register = (Button) findViewById(R.id.regist);

        test_num_icon.setOnClickListener(this);
        register.setOnClickListener(this);

        password_num = (EditText) findViewById(R.id.password_num);
        ll_webView = (LinearLayout) findViewById(R.id.ll_webView);
        ll_webView.setOnClickListener(this);
    }

    @Override
    protected void initData() {

        if (getIntent().getExtras() != null) {
            user = (User) getIntent().getExtras().get("user");
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returns true without inflating anything, so the toolbar gets an empty menu.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        super.onOptionsItemSelected(item);
        switch (item.getItemId()) {
            case android.R.id.home:
                // Boolean.TRUE.equals treats the initial null as false instead of unboxing it.
                // Home opens the login screen only after a successful binding.
                if (Boolean.TRUE.equals(registerFlag)) {
                    UIControl.Common.startLoginActivity(mContext, false);
                }
                break;
        }
        return true;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.test_num_icon:
                String phones = phone_num.getText().toString();
                if (TextUtils.isEmpty(phones)) {
                    ToastHelper.showShortToast(this, "手机号不能为空");
                    break;
                } else if (phones.length() != 11) {
                    ToastHelper.showShortToast(this, "臣妾虽然读书少，但知道这个手机号格式不对！");
                    break;
                }
                //获取短信验证码
                MineTaskImpl.getInstance().execute(this, TaskName.MineTaskName.GET_REGISTER_CODE, new AbstractTaskListener() {
                    @Override
                    public void onFinish(Bundle bundle) {
                        int result = bundle.getInt("result");
                        MineBindPhoneActivity.this.setLoadingViewGone();
                        if (result == 0) {
                            // A disabled button means a countdown is already running, so another
                            // success callback does not start a second tick chain.
                            if (!test_num_icon.isEnabled()) {
                                return;
                            }
                            final Handler h = new Handler();
                            countdownHandler = h;
                            test_num_icon.setEnabled(false);
                            test_num_icon.setTextColor(getResources().getColor(R.color.white));
                            // First tick after 1000 ms. Each tick reposts the same Runnable until
                            // the count ends.
                            h.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    i--;
                                    test_num_icon.setText(i + "秒后可再次获取");
                                    test_num_icon.setBackgroundColor(Color.GRAY);
                                    test_num_icon.setClickable(false);
                                    // Trace: i starts at 60, so the first tick shows 59. After 60
                                    // ticks i is 0, the button is re-enabled with its original
                                    // background, and i goes back to 60 for the next request.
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
                            MineBindPhoneActivity.this.showErrorMsg(bundle);
                        }
                    }
                }, mContext, phones);

                break;
            case R.id.regist:
                isOK = false;
                String password = password_num.getText().toString();
                // Matches strings made only of ASCII letters and digits: "abc123" passes, "abc
                // 123" and "abc_12" fail.
                String t = "^[A-Za-z0-9]+$";
                // Checks run in order: empty, shorter than 6, character set, then the code field.
                // The first failure shows a toast and leaves the switch.
                if (TextUtils.isEmpty(password)) {
                    ToastHelper.showShortToast(this, "密码不能为空");
                    break;
                } else if (password.length() < 6) {
                    ToastHelper.showShortToast(this, "密码过于简单，请输入不少于6位的密");
                    break;
                }
                if (!password.matches(t)) {
                    ToastHelper.showShortToast(this, "密码应由字母+数字组成");
                    break;
                }
                String test_num_str = test_num.getText().toString().trim();
                if (TextUtils.isEmpty(test_num_str)) {
                    ToastHelper.showShortToast(this, "请输入验证码");
                    break;
                }
                // With no user extra, the local User is not updated, but the request below still
                // sends the raw field values.
                if (user != null) {
                    user.setPhone(phone_num.getText().toString());
                    user.setPassword(password_num.getText().toString());
                }
                // The loading view stays up through getUserInfo on success. Only the error
                // branches hide it.
                setLoadingViewVisible();

                register.setText(R.string.regist_in_text);
                //添加第三方绑定手机号
                MineTaskImpl.getInstance().execute(mContext, TaskName.MineTaskName.POST_THIRDBINDING, new AbstractTaskListener() {
                    @Override
                    public void onFinish(Bundle bundle) {
                        int result = bundle.getInt("result");
                        if (result == 0) {
                            // Set before the profile reload, so the home action goes to login even
                            // if the reload then fails.
                            registerFlag = true;
                            ToastHelper.showShortToast(MineBindPhoneActivity.this, "注册成功");
                            register.setText(R.string.regist_text);
                            // The "data" extra is expected to hold a ResponseImpl whose payload
                            // may be a UserCertificate.
                            ResponseImpl baseResp = (ResponseImpl) bundle.getSerializable("data");
                            Object object = baseResp.getData();

                            if (object instanceof UserCertificate) {
                                UserCertificate certificate = (UserCertificate) object;
                            }
                            register.setText(R.string.login_text);
                            // Chains the profile reload. Its callback hides the loading view and
                            // finishes the screen.
                            getUserInfo();

                        } else {
                            MineBindPhoneActivity.this.setLoadingViewGone();
                            MineBindPhoneActivity.this.showErrorMsg(bundle);
                            register.setText(R.string.regist_text);
                        }
                    }
                }, mContext, test_num.getText().toString(), phone_num.getText().toString(), password_num.getText().toString());
        }
    }

    /**
     * 第三方绑定手机号后重新获取user
     */
    private void getUserInfo() {
        // Reloads the user after binding. Only a User payload is stored through
        // UserUtil.setInstance and closes the screen. Any other payload leaves the screen open
        // with the loading view hidden.
        MineTaskImpl.getInstance().execute(mContext, TaskName.MineTaskName.GET_USER_INFO, new AbstractTaskListener() {
            @Override
            public void onFinish(Bundle bundle) {
                int result = bundle.getInt("result");
                setLoadingViewGone();
                if (result == 0) {
                    ResponseImpl baseResp = (ResponseImpl) bundle.getSerializable("data");
                    Object object = baseResp.getData();
                    if (object instanceof User) {
                        User user = (User) object;
                        UserUtil.setInstance(user);
                        finish();
                    }
                } else {
                    showErrorMsg(bundle);
                    register.setText(R.string.regist_text);
                }
            }
        }, mContext);
    }

    @Override
    protected void onDestroy() {
        if (countdownHandler != null) {
            // Passing null removes every pending tick, so no countdown Runnable touches views
            // after the activity is gone.
            countdownHandler.removeCallbacksAndMessages(null);
        }
        super.onDestroy();
    }

}
