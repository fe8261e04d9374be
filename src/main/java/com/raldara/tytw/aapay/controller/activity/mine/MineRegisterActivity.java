/*
 * Registers an account by phone number. One button asks the server for a verification code and
 * starts a 60-second countdown on itself. The other validates the password and sends REGISTER with
 * a User built from the phone and password plus the typed code. After REGISTER returns 0,
 * GET_USER_INFO follows, the returned User goes into UserUtil and the screen finishes. Both
 * requests go through MineTaskImpl and report success as result 0 in the callback bundle.
 */
package com.raldara.tytw.aapay.controller.activity.mine;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.rey.material.widget.Button;
import com.rey.material.widget.TextView;
import com.raldara.tytw.aapay.R;
import com.raldara.tytw.aapay.api.service.ResponseImpl;
import com.raldara.tytw.aapay.api.task.AbstractTaskListener;
import com.raldara.tytw.aapay.api.task.TaskName;
import com.raldara.tytw.aapay.api.task.impl.MineTaskImpl;
import com.raldara.tytw.aapay.controller.activity.base.BaseActivity;
import com.raldara.tytw.aapay.domain.mine.User;
import com.raldara.tytw.aapay.domain.mine.UserCertificate;
import com.raldara.tytw.aapay.util.UserUtil;

/**
 * 注册界面
 */
public class MineRegisterActivity extends BaseActivity implements View.OnClickListener {
    private TextView mWebView;
    private EditText password_num;
    private EditText test_num;
    private EditText phone_num;
    private Button test_num_icon;
    private Button register;
    private LinearLayout ll_webView;

    @Override
    protected void createActivityImpl() {
        setContentView(R.layout.activity_regist);
    }

    @Override
    protected void initView() {
        setToolBar(R.string.register_account_title);

        mWebView = (TextView) findViewById(R.id.WebView);
        mWebView.setOnClickListener(this);
        phone_num = (EditText) findViewById(R.id.phone_num);
        test_num = (EditText) findViewById(R.id.test_num);
        test_num_icon = (Button) findViewById(R.id.test_num_icon);
        register = (Button) findViewById(R.id.regist);
        test_num_icon.setOnClickListener(this);
        register.setOnClickListener(this);
        password_num = (EditText) findViewById(R.id.password_num);
        ll_webView = (LinearLayout) findViewById(R.id.ll_webView);
        ll_webView.setOnClickListener(this);

    }

    @Override
    protected void initData() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.test_num_icon:
                // The code button needs exactly 11 characters of phone text and makes no digit
                // check, so "abcdefghijk" passes and a 10-character entry is refused.
                String phones = phone_num.getText().toString();
                if(TextUtils.isEmpty(phones)){
                    showMsg("手机号不能为空");
                   return;
                }
                if(phones.length()!=11){
                    showMsg("臣妾虽然读书少，但知道这个手机号格式不对！");
                    return;
                }
                // A new Handler is created on each accepted click. The button is disabled so that
                // no second countdown or code request can start until this one ends.
                final Handler handler = new Handler();
                test_num_icon.setEnabled(false);
                test_num_icon.setTextColor(getResources().getColor(R.color.white));
                // 每秒刷新一次倒计时，归零后恢复按钮
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        countdown--;
                        test_num_icon.setText(countdown + "秒后可再次获取");
                        if (countdown == 0) {
                            test_num_icon.setEnabled(true);
                            test_num_icon.setText("获得验证码");
                            countdown = 60;
                        } else {
                            handler.postDelayed(this, 1000);
                        }
                    }
                }, 1000);


                // The code request runs alongside the countdown. Its callback only hides the
                // loading view and shows the error on a non-zero result, and a failure does not
                // stop the countdown.
                MineTaskImpl.getInstance().execute(this, TaskName.MineTaskName.GET_REGISTER_CODE, new AbstractTaskListener() {
                    @Override
                    public void onFinish(Bundle bundle) {
                        int res = bundle.getInt("result");
                        setLoadingViewGone();
                        if (res != 0) {
                            showErrorMsg(bundle);
                        }
                    }
                }, mContext, phones);


                break;
            case R.id.regist:
                {
                isOK=false;
                String password = password_num.getText().toString();
                    // Checked in order: not empty, at least 6 characters, then only ASCII letters
                    // and digits. "abc12" fails on length, "abc12!" fails on the pattern, and
                    // "abc123" passes.
                    String  passwordPattern = "^[A-Za-z0-9]+$";
                if (TextUtils.isEmpty(password)) {
                    showMsg("密码不能为空");
                    return;
                }
                if (password.length() < 6) {// 判断密码长度
                    showMsg("密码过于简单，请输入不少于6位的密");
                    return;
                }
                if (!password.matches(passwordPattern)) {//仅限字母加数字的组合方式
                    showMsg("密码应由字母+数字组成");
                    return;
                    }
                // The phone text is used as both the phone and the name of the new User.
                User user = new User();
                user.setPhone(phone_num.getText().toString());
                user.setName(phone_num.getText().toString());
                user.setPassword(password_num.getText().toString());
                setLoadingViewVisible();
                register.setText(R.string.regist_in_text);
                // On result 0 the label changes twice and getUserInfo is chained while the loading
                // view stays visible. On failure the loading view is hidden, the error shown and
                // the register label restored.
                MineTaskImpl.getInstance().execute( mContext, TaskName.MineTaskName.REGISTER, new AbstractTaskListener() {
                    @Override
                    public void onFinish(Bundle bundle) {
                        int res = bundle.getInt("result");
                        if (res == 0) {
                            showMsg("注册成功");
                            register.setText(R.string.regist_text);
                            ResponseImpl baseResp = (ResponseImpl) bundle.getSerializable("data");
                            Object object = baseResp.getData();
                            if (object instanceof UserCertificate) {
                                UserCertificate certificate = (UserCertificate) object;
                            }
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
                break;
            default:
                break;
        }
    }

    /**
     * 获得用户信息
     */
    private void getUserInfo() {
        // Hides the loading view first in every outcome. A User result is kept through UserUtil
        // and the screen finishes; non-User data leaves the screen open; a failure shows the error
        // and restores the register label.
        MineTaskImpl.getInstance().execute(mContext, TaskName.MineTaskName.GET_USER_INFO, new AbstractTaskListener() {
            @Override
            public void onFinish(Bundle bundle) {
                int res = bundle.getInt("result");
                setLoadingViewGone();
                if (res == 0) {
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

    /**
     * Seconds left before another code may be requested. It is kept between clicks and goes back
     * to 60 when the countdown reaches zero.
     */
    private int countdown = 60;
    boolean isOK = false;

}
