/*
 * Lets a user reset their password by phone. One button asks for a verification code for the typed
 * number; the other sends the phone, the new password and the code together. Both requests go
 * through MineTaskImpl tasks, and their AbstractTaskListener callbacks update the screen. The code
 * button starts a 60-second countdown that is kept in the shared field i and driven by
 * countdownHandler. onDestroy clears that handler so no tick runs after the screen is gone, and a
 * successful reset closes the activity.
 */
package com.dallavex.aapay.controller.activity.mine;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.dallavex.aapay.R;
import com.dallavex.aapay.api.task.AbstractTaskListener;
import com.dallavex.aapay.api.task.TaskName;
import com.dallavex.aapay.api.task.impl.MineTaskImpl;
import com.dallavex.aapay.controller.activity.base.BaseActivity;
import com.dallavex.aapay.domain.mine.User;
import com.dallavex.aapay.util.ToastHelper;

public class MineForgetPasswordActivity extends BaseActivity implements View.OnClickListener {
    private EditText phone_num, test_num, test_input;
    private Button submit, test_num_icon;
    private Context mContext;

    private String rePay;

    @Override
    protected void createActivityImpl() {
        setContentView(R.layout.activity_forget_password);
    }

    @Override
    protected void initView() {
        setToolBar(R.string.register_forget_title);
        phone_num = (EditText) findViewById(R.id.phone_num);
        test_num = (EditText) findViewById(R.id.password_num);
        test_input=(EditText)findViewById(R.id.textfield_et_label_input);
        test_num_icon = (Button) findViewById(R.id.test_num_icon1);
        test_num_icon.setTextColor(getResources().getColor(R.color.white));
        submit = (Button) findViewById(R.id.submit);
        mContext = this;
        test_num_icon.setOnClickListener(this);
        submit.setOnClickListener(this);
        password_num = (EditText) findViewById(R.id.password_num);
        // Only a non-null, non-empty "where" extra is copied into rePay; otherwise rePay stays
        // null.
        if(getIntent().getStringExtra("where")!=null&&!"".equals(getIntent().getStringExtra("where"))&&getIntent().getStringExtra("where").length()!=0){
            rePay=getIntent().getStringExtra("where");
        }
    }

    @Override
    protected void initData() {
    }

    private EditText password_num;

    /**
     * Seconds left on the code button's countdown; it is reset to 60 after each full run, so the
     * first tick shows 59.
     */
    private int i = 60;
    /**
     * Holds the most recent countdown Handler so onDestroy can drop its pending ticks.
     */
    private Handler countdownHandler;

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.submit://提交
                // Checks run in order and only the first failing one shows a toast; e.g. an empty
                // phone is reported even when the password is also empty.
                String password = password_num.getText().toString();
                final String phone = phone_num.getText().toString();
                // Accepts any run of ASCII letters and digits: "abc123" and "abcdef" pass and
                // "abc12!" fails, while "abc12" is already rejected as too short.
                String pattern = "^[A-Za-z0-9]+$";
                if (TextUtils.isEmpty(phone)) {
                    ToastHelper.showShortToast(this, "手机号不能为空");
                } else if(TextUtils.isEmpty(test_input.getText().toString().trim())){
                    ToastHelper.showShortToast(this,"请输入验证码");
                }else if (TextUtils.isEmpty(password)) {
                    ToastHelper.showShortToast(this, "密码不能为空");
                } else if (password.length() < 6) {
                    ToastHelper.showShortToast(this, "密码过于简单，请输入至少6位的密码");
                }else if(!password.matches(pattern)){
                    ToastHelper.showShortToast(this,"密码应由字母+数字组成");
                }
                 else {
                    // Phone and password go into a User; the code typed in test_input travels as
                    // the task's extra argument.
                    User user = new User();
                    user.setPhone(phone_num.getText().toString());
                    user.setPassword(password_num.getText().toString());
                    // The loading view and the "submitting" label stay until onFinish. It hides
                    // the loading view on both outcomes but restores the label only on failure,
                    // since success finishes the activity.
                    setLoadingViewVisible();
                    submit.setText(R.string.submit_in);
                    MineTaskImpl.getInstance().execute(MineForgetPasswordActivity.this, TaskName.MineTaskName.FORGET_PASSWORD, new AbstractTaskListener() {
                        @Override
                        public void onFinish(Bundle bundle) {
                            int result = bundle.getInt("result");
                            // Result 0 means success; any other value hands the whole bundle to
                            // showErrorMsg.
                            if (result == 0) {
                                    ToastHelper.showShortToast(MineForgetPasswordActivity.this,"修改成功");
                                    MineForgetPasswordActivity.this.finish();
                            } else {
                                showErrorMsg(bundle);
                                submit.setText(R.string.submit);
                            }
                            setLoadingViewGone();
                        }
                    }, mContext, user,test_input.getText().toString());
                }
                break;
            case R.id.test_num_icon1://验证码
                String codePhone=phone_num.getText().toString();
                if(TextUtils.isEmpty(codePhone)){
                    ToastHelper.showShortToast(this,"手机号不能为空");
                }else if(codePhone.length()!=11){
                    ToastHelper.showShortToast(this,"陛下！虽然我读书少，但我知道这个手机号格式不对！");
                }else {
                    // Disabled before the request so repeated taps cannot send another request
                    // while one is pending.
                    test_num_icon.setEnabled(false);
                    MineTaskImpl.getInstance().execute(MineForgetPasswordActivity.this, TaskName.MineTaskName.GET_FORGET_CODE, new AbstractTaskListener() {
                        @Override
                        public void onFinish(Bundle data) {
                            // A new Handler is made per request; its reference is kept in
                            // countdownHandler for cleanup.
                            final Handler h = new Handler();
                            countdownHandler = h;
                            test_num_icon.setEnabled(false);//按钮点击后，不可再次点击
                            test_num_icon.setTextColor(getResources().getColor(
                                    R.color.white));

                            // Ticks come one second apart, and each one decrements i and relabels
                            // the button, giving labels 59 down to 1. When i reaches 0 after 60
                            // seconds, the button is re-enabled and relabeled, its background is
                            // restored and i goes back to 60, with no further post.
                            h.postDelayed(new Runnable() {
                                public void run() {

                                    i--;
                                    test_num_icon.setText(i + "秒后可再次获取");
                                    test_num_icon.setBackgroundColor(Color.GRAY);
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
                            }, 1000); // 1秒
                        }
                    },mContext,codePhone);
                }
                break;
        }
    }

    @Override
    protected void onDestroy() {
        if (countdownHandler != null) {
            // A null token removes every pending runnable and message on this handler, which stops
            // the countdown.
            countdownHandler.removeCallbacksAndMessages(null);
        }
        super.onDestroy();
    }

}
