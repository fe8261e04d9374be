/*
 * Handles sign-in with a phone number and password. onClick checks both fields and runs the LOGIN
 * task. On success it saves the returned UserCertificate, connects to Rong Cloud, and then calls
 * getUserInfo. getUserInfo runs GET_USER_INFO, copies the user into Global and UserUtil, closes
 * this screen and opens the home screen. A failure at either step goes through revertLoginState,
 * which undoes the loading view and the button label set before the request. The register button
 * starts registration for a result, and onActivityResult copies a phone and password back when
 * that screen returns result code 1888.
 */
package com.dallavex.aapay.controller.activity.mine;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;

import com.dallavex.aapay.R;
import com.dallavex.aapay.api.service.ResponseImpl;
import com.dallavex.aapay.api.task.AbstractTaskListener;
import com.dallavex.aapay.api.task.TaskName;
import com.dallavex.aapay.api.task.impl.MineTaskImpl;
import com.dallavex.aapay.application.Global;
import com.dallavex.aapay.controller.UIControl;
import com.dallavex.aapay.controller.activity.base.BaseActivity;
import com.dallavex.aapay.domain.mine.User;
import com.dallavex.aapay.domain.mine.UserCertificate;
import com.dallavex.aapay.rong.RongCloudUtil;
import com.dallavex.aapay.util.SharedPreferencesUtil;
import com.dallavex.aapay.util.ToastHelper;
import com.dallavex.aapay.util.UserUtil;

/**
 * 登录主页面
 */
public class PhoneLoginActivity extends BaseActivity implements View.OnClickListener{

    private EditText mAccountName;
    private EditText mAccountPassword;
    private Button mForget_password,mRegister;
    private Button mLoginBtn;

    @Override
    protected void createActivityImpl() {
        setContentView(R.layout.phone_login);

    }

    @Override
    protected void initView() {
        setToolBar("登陆");
        mAccountName = (EditText) findViewById(R.id.index_phone_input);
        mAccountPassword = (EditText)findViewById(R.id.index_password_input);
        mLoginBtn = (Button)findViewById(R.id.index_login_btn);
        mForget_password=(Button)findViewById(R.id.forget_password);
        mRegister=(Button)findViewById(R.id.regist);
        mLoginBtn.setOnClickListener(this);
        mForget_password.setOnClickListener(this);
        mRegister.setOnClickListener(this);
        // The saved login name is filled in only when it is shorter than 13 characters, so an
        // 11-digit phone number is filled in and a longer stored name is not. getInstance is
        // called again for each check.
        if (SharedPreferencesUtil.getInstance(mContext)!=null && SharedPreferencesUtil.getInstance(mContext).getLoginName()!=null && SharedPreferencesUtil.getInstance(mContext).getLoginName().length()<13){
            mAccountName.setText(SharedPreferencesUtil.getInstance(mContext).getLoginName());
        }

    }

    @Override
    protected void initData() {

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch(v.getId()){
            case R.id.regist:
                Intent intent_regist = new Intent(mContext,
                        MineRegisterActivity.class);
                // Request code 1777 is not checked when the screen returns; onActivityResult
                // reacts only to result code 1888.
                mContext.startActivityForResult(intent_regist,1777);
                break;
            case R.id.index_login_btn:
                //登录
                Editable accountNameEditable = mAccountName.getText();
                Editable accountPasswordEditable = mAccountPassword.getText();

                // The phone is checked before the password, so when both are empty only the phone
                // prompt shows and no request is sent.
                if(TextUtils.isEmpty(accountNameEditable)){
                    ToastHelper.showShortToast(this,"请输入手机号");
                }else if(TextUtils.isEmpty(accountPasswordEditable)){
                    ToastHelper.showShortToast(this,"请输入密码");
                }else{
                //  收起键盘
                InputMethodManager  imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                // The keyboard is closed through the password field's window token, which belongs
                // to the same window as the login form.
                imm.hideSoftInputFromWindow(mAccountPassword.getWindowToken(), 0);

                // The loading view and the in-progress label stay until revertLoginState runs, or
                // until a successful getUserInfo finishes this screen.
                setLoadingViewVisible();
                mLoginBtn.setText(R.string.login_in_txt);
                // The phone and password strings are passed as the trailing arguments of the LOGIN
                // task.
                MineTaskImpl.getInstance().execute(this, TaskName.MineTaskName.LOGIN, new AbstractTaskListener() {
                    @Override
                    public void onFinish(Bundle bundle) {
                        // A result of 0 means success. Any other value is handed to
                        // revertLoginState, which shows the error carried in the bundle.
                        int result = bundle.getInt("result");
                        if (result == 0) {
                            ResponseImpl baseResp = (ResponseImpl) bundle.getSerializable("data");
                            Object object = baseResp.getData();
                            // The certificate is saved and Rong Cloud connected only when the
                            // payload is a UserCertificate, but getUserInfo runs for every
                            // successful result.
                            if (object instanceof UserCertificate) {
                                UserCertificate userCertificate = (UserCertificate) object;
                                // 保存私人令牌
                                SharedPreferencesUtil.getInstance(mContext).saveUserCertificate(userCertificate);
                                // 链接融云
                                RongCloudUtil rongCloudUtil = new RongCloudUtil(mContext);
                                rongCloudUtil.connectRongCloud();
                            }
                            getUserInfo();
                        } else {
                            revertLoginState(bundle);
                        }
                    }
                }, mContext, accountNameEditable.toString(), accountPasswordEditable.toString());
                }
                    break;
            case R.id.forget_password:
                //忘记密码
                UIControl.Common.startForgetPasswordActivity(mContext);
                break;
            default:
                break;



        }
    }

    /**
     * 获取用户信息
     */
    private void getUserInfo() {
        MineTaskImpl.getInstance().execute(mContext, TaskName.MineTaskName.GET_USER_INFO, new AbstractTaskListener() {
            @Override
            public void onFinish(Bundle bundle) {
                int result = bundle.getInt("result");
                if (result == 0) {
                    ResponseImpl baseResp = (ResponseImpl) bundle.getSerializable("data");
                    Object object = baseResp.getData();
                    if (object instanceof User) {
                        User user = (User) object;

                        Global.name= user.getName();
                        Global.mobile= user.getPhone();
                        // The numeric id becomes a String by concatenation, so 42 becomes "42".
                        Global.id= user.getId()+"";
                        UserUtil.setInstance(user);
                        // finish is called before the home screen starts, so this login screen
                        // leaves the back stack and Back from home does not return here.
                        finish();
                        UIControl.Common.startHomeActivity(PhoneLoginActivity.this);

                    }
                } else {
                    revertLoginState(bundle);
                }
            }
        }, mContext);
    }

    /**
     * 恢复登录按钮的状态
     *
     * @param bundle
     */
    private void revertLoginState(Bundle bundle) {
        // Both the LOGIN and GET_USER_INFO failure paths share this method, so the form returns to
        // its idle label after either step fails.
        showErrorMsg(bundle);
        setLoadingViewGone();
        mLoginBtn.setText(R.string.login_txt);
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only resultCode is tested, and data is read without a null check, so a 1888 result must
        // come with an Intent holding phone and password extras.
        if (resultCode==1888){
            mAccountName.setText(data.getStringExtra("phone"));
            mAccountPassword.setText(data.getStringExtra("password"));
        }

    }
}
