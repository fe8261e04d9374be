/*
 * Signs the user in two ways: by account name and password through MineTaskImpl's LOGIN task, or
 * by third-party authorization through ShareSDK for the Wechat and SinaWeibo platforms. When a
 * password login returns result 0, the certificate is saved and RongCloudUtil connects. A
 * GET_USER_INFO request then follows, and its user fills Global and UserUtil before the home
 * screen opens. Platform callbacks in onComplete, onError and onCancel become numbered messages
 * for handleMessage via UIHandler. Only the MSG_AUTH_COMPLETE branch sends LOGIN3RD, using the
 * nickname, uuid and regChannel fields that the click and the profile callback filled in.
 */
package com.raldara.tytw.aapay.controller.activity.mine;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.wechat.friends.Wechat;

import com.mob.tools.utils.UIHandler;
import com.rey.material.widget.Button;
import com.raldara.tytw.aapay.R;
import com.raldara.tytw.aapay.api.service.ResponseImpl;
import com.raldara.tytw.aapay.api.task.AbstractTaskListener;
import com.raldara.tytw.aapay.api.task.TaskName;
import com.raldara.tytw.aapay.api.task.impl.MineTaskImpl;
import com.raldara.tytw.aapay.application.Global;
import com.raldara.tytw.aapay.controller.UIControl;
import com.raldara.tytw.aapay.controller.activity.base.BaseActivity;
import com.raldara.tytw.aapay.domain.mine.User;
import com.raldara.tytw.aapay.domain.mine.UserCertificate;
import com.raldara.tytw.aapay.rong.RongCloudUtil;
import com.raldara.tytw.aapay.util.SharedPreferencesUtil;
import com.raldara.tytw.aapay.util.UserUtil;

import java.util.HashMap;

/**
 * 登录界面
 */
public class MineLoginActivity extends BaseActivity implements View.OnClickListener, Handler.Callback, PlatformActionListener {
    private EditText mAccountName;
    private EditText mAccountPassword;
    private TextView mRegister;
    private Button mLoginBtn;
    private TextView mForget_password;
    private ImageView tvWeibo, tvWeixin;
    /**
     * Channel code sent with LOGIN3RD. It starts at 1 and is set to 3 by the Wechat icon or 4 by
     * the SinaWeibo icon before authorizing, and it keeps the last value chosen.
     */
    private int regChannel = 1;
    /**
     * Filled from the name and uid entries of the profile in onComplete and read later by the
     * MSG_AUTH_COMPLETE branch; both stay null until a profile arrives.
     */
    private String nickname, uuid;

    @Override
    protected void createActivityImpl() {
        setContentView(R.layout.activity_login);
    }

    /**
     * Runs the base handling, then returns true so every menu item counts as consumed, whatever
     * its id.
     */
    public boolean onOptionsItemSelected(MenuItem item) {
        super.onOptionsItemSelected(item);
        item.getItemId();
        return true;
    }

    /**
     * While false, initView does not set the toolbar title; nothing in this class changes it.
     */
    private Boolean flag = false;

    @Override
    protected void initView() {
        if (flag) {
            setToolBar(R.string.login_title);
        }
        mAccountName = (EditText) findViewById(R.id.index_phone_input);
        mAccountPassword = (EditText) findViewById(R.id.index_password_input);
        mRegister = (TextView) findViewById(R.id.regist);
        mForget_password = (TextView) findViewById(R.id.forget_password);
        mLoginBtn = (Button) findViewById(R.id.index_login_btn);
        // This activity is the one click listener for the login button, both text links and both
        // platform icons, and onClick dispatches on the view id.
        mLoginBtn.setOnClickListener(this);
        mForget_password.setOnClickListener(this);
        mRegister.setOnClickListener(this);
        tvWeixin = (ImageView) findViewById(R.id.tvWeixin);
        tvWeibo = (ImageView) findViewById(R.id.tvWeibo);
        tvWeixin.setOnClickListener(this);
        tvWeibo.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        // Prefills the account field with the login name kept by SharedPreferencesUtil, so only
        // the password needs typing.
        String loginName = SharedPreferencesUtil.getInstance(mContext).getLoginName();
        mAccountName.setText(loginName);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.index_login_btn:
                Editable accountNameEditable = mAccountName.getText();
                Editable accountPasswordEditable = mAccountPassword.getText();
                // The empty-field checks run before any request and the name is checked first, so
                // with both fields empty only the username hint is shown.
                if (TextUtils.isEmpty(accountNameEditable)) {
                    showMsg(R.string.hint_username_txt);
                    return;
                }
                if (TextUtils.isEmpty(accountPasswordEditable)) {
                    showMsg(R.string.hint_password_txt);
                    return;
                }
                // Hides the keyboard using the password field's window token, then shows the
                // loading view and the in-progress label before the request starts.
                InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(mAccountPassword.getWindowToken(), 0);
                setLoadingViewVisible();
                mLoginBtn.setText(R.string.login_in_txt);
                // Result 0 means success. The certificate is saved and the connection opened only
                // when the response data is a UserCertificate, but getUserInfo runs on any
                // success. Any other result goes to revertLoginState. The name and password
                // strings follow mContext as extra arguments.
                MineTaskImpl.getInstance().execute(this, TaskName.MineTaskName.LOGIN, new AbstractTaskListener() {
                    @Override
                    public void onFinish(Bundle bundle) {
                        int res = bundle.getInt("result");
                        if (res == 0) {
                            ResponseImpl baseResp = (ResponseImpl) bundle.getSerializable("data");
                            Object object = baseResp.getData();
                            if (object instanceof UserCertificate) {
                                UserCertificate certificate = (UserCertificate) object;
                                SharedPreferencesUtil.getInstance(mContext).saveUserCertificate(certificate);
                                RongCloudUtil rongCloudUtil = new RongCloudUtil(mContext);
                                rongCloudUtil.connectRongCloud();// 连接融云
                            }
                            getUserInfo();
                        } else {
                            revertLoginState(bundle);
                        }
                    }
                }, mContext, accountNameEditable.toString(), accountPasswordEditable.toString());
                break;
            case R.id.forget_password:
                UIControl.Common.startForgetPasswordActivity(mContext);
                break;
            case R.id.regist:
                UIControl.Common.startRegisterActivity(mContext);
                break;
            case R.id.tvWeixin:
                regChannel = 3;
                Platform plat = ShareSDK.getPlatform(Wechat.NAME);
                authorize(plat);
                break;
            case R.id.tvWeibo:
                regChannel = 4;
                System.out.println("微博登录。。。。");
                Platform plats = ShareSDK.getPlatform(SinaWeibo.NAME);
                authorize(plats);
                break;
            default:
                break;
        }
    }

    /**
     * 获得用户信息
     */
    private void getUserInfo() {
        // Second step of password login, run only after LOGIN returned 0. A user with a non-empty
        // phone is published to Global and UserUtil, and then this screen finishes and home opens.
        // A user without a phone gets the button reset and is sent to registration. Non-User data
        // only resets the button, and a non-zero result goes through revertLoginState.
        MineTaskImpl.getInstance().execute(mContext, TaskName.MineTaskName.GET_USER_INFO, new AbstractTaskListener() {
            @Override
            public void onFinish(Bundle bundle) {
                int res = bundle.getInt("result");
                if (res == 0) {
                    ResponseImpl baseResp = (ResponseImpl) bundle.getSerializable("data");
                    Object object = baseResp.getData();
                    if (object instanceof User) {
                        User user = (User) object;
                        if (!TextUtils.isEmpty(user.getPhone())) {
                            Global.name = user.getName();// 用户名赋全局变量
                            Global.mobile = user.getPhone();// 手机号赋全局变量
                            // Global.id holds the id as text, so an id of 42 is stored as "42".
                            Global.id = String.valueOf(user.getId());// 用户ID赋全局变量
                            UserUtil.setInstance(user);
                            MineLoginActivity.this.finish();
                            UIControl.Common.startHomeActivity(MineLoginActivity.this);
                        } else {
                            setLoadingViewGone();
                            mLoginBtn.setText(R.string.login_txt);
                            UIControl.Common.startRegisterActivity(mContext);
                        }
                    } else {
                        setLoadingViewGone();
                        mLoginBtn.setText(R.string.login_txt);
                    }
                } else {
                    revertLoginState(bundle);
                }
            }
        }, mContext);
    }

    /**
     * 登陆失败还原状态
     */
    private void revertLoginState(Bundle bundle) {
        // Shared failure path for LOGIN, GET_USER_INFO and LOGIN3RD: it shows the error carried in
        // the bundle, hides the loading view and restores the idle button label.
        showErrorMsg(bundle);
        setLoadingViewGone();
        mLoginBtn.setText(R.string.login_txt);
    }

    //微信，微博第三方登录=========================
    private static final int MSG_USERID_FOUND = 1;
    /**
     * Message codes read by handleMessage, together with MSG_USERID_FOUND above; each one maps to
     * one toast in its switch.
     */
    private static final int MSG_LOGIN = 2;
    private static final int MSG_AUTH_CANCEL = 3;
    private static final int MSG_AUTH_ERROR = 4;
    private static final int MSG_AUTH_COMPLETE = 5;

    // 执行授权,获取用户信息
    private void authorize(Platform plat) {
        // A valid platform with a stored user id skips authorization: it posts the found-id and
        // logging-in messages and returns. LOGIN3RD is sent only from MSG_AUTH_COMPLETE, and this
        // path does not post that message.
        if (plat.isValid()) {
            String userId = plat.getDb().getUserId();
            if (!TextUtils.isEmpty(userId)) {
                UIHandler.sendEmptyMessage(MSG_USERID_FOUND, this);
                login(plat.getName(), userId, null);
                return;
            }
        }
        // Otherwise this activity becomes the platform's listener with SSO enabled, and
        // showUser(null) asks for the profile, whose outcome returns through onComplete, onError
        // or onCancel.
        plat.setPlatformActionListener(this);
        plat.SSOSetting(true);
        // 获取用户资料
        plat.showUser(null);
    }

    /**
     * 第三方登录
     */
    private void login(String plat, String userId, HashMap<String, Object> userInfo) {
        // Posts MSG_LOGIN with the platform name in msg.obj, which handleMessage puts into the
        // logging-in toast text.
        Message msg = new Message();
        msg.what = MSG_LOGIN;
        msg.obj = plat;
        UIHandler.sendMessage(msg, this);
    }

    // 执行用户资料获取成功回调
    @Override
    public void onComplete(Platform plat, int action, final HashMap<String, Object> res) {
        // Toasts are posted through UIHandler so they are shown from handleMessage rather than
        // from this callback.
        // 微博
        String id = res.get("id").toString();
        // Each of the id, name, description, profile_image_url and uid entries must be present in
        // the profile map, because each is converted with toString before the action is checked.
        String name = res.get("name").toString();
        String description = res.get("description").toString();
        String profile_image_url = res.get("profile_image_url").toString();
        String uid = res.get("uid").toString();
        String output = "ID: " + id + ";\n用户名： " + name + ";\n描述：" + description + ";\n用户头像地址：" + profile_image_url;
        System.out.println("用户资料: " + output);
        // Of these fields only name and uid are kept, as nickname and uuid for the LOGIN3RD
        // request; the rest are just printed.
        nickname = name;
        uuid = uid;
        // Only a profile-fetch action posts MSG_AUTH_COMPLETE, which is what sends LOGIN3RD, and
        // then posts MSG_LOGIN through login.
        if (action == Platform.ACTION_USER_INFOR) {
            UIHandler.sendEmptyMessage(MSG_AUTH_COMPLETE, this);
            login(plat.getName(), plat.getDb().getUserId(), res);
        }
    }

    @Override
    public void onError(Platform plat, int action, Throwable t) {
        // Errors from other actions post nothing, but the stack trace is printed in every case.
        if (action == Platform.ACTION_USER_INFOR) {
            UIHandler.sendEmptyMessage(MSG_AUTH_ERROR, this);
        }
        t.printStackTrace();
    }

    @Override
    public void onCancel(Platform plat, int action) {
        // As in onError, a cancellation of any action other than the profile fetch is ignored.
        if (action == Platform.ACTION_USER_INFOR) {
            UIHandler.sendEmptyMessage(MSG_AUTH_CANCEL, this);
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Handles the messages this activity posts through UIHandler. Each case shows one toast,
        // and only the complete case also starts a network request.
        switch (msg.what) {
            case MSG_USERID_FOUND: {
                Toast.makeText(this, R.string.userid_found, Toast.LENGTH_SHORT)
                        .show();
            }
            break;
            case MSG_LOGIN: {
                // Fills the logining string resource with the platform name carried in msg.obj.
                String text = getString(R.string.logining, msg.obj);
                Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
                System.out.println("---------------");
            }
            break;
            case MSG_AUTH_CANCEL: {
                Toast.makeText(this, R.string.auth_cancel, Toast.LENGTH_SHORT)
                        .show();
                System.out.println("-------MSG_AUTH_CANCEL--------");
            }
            break;
            case MSG_AUTH_ERROR: {
                Toast.makeText(this, R.string.auth_error, Toast.LENGTH_SHORT)
                        .show();
                System.out.println("-------MSG_AUTH_ERROR--------");
            }
            break;
            case MSG_AUTH_COMPLETE: {
                Toast.makeText(this, R.string.auth_complete, Toast.LENGTH_SHORT)
                        .show();

                // Sends nickname, regChannel and uuid. On success the registration screen opens,
                // and on failure the login state is restored. This screen finishes only after the
                // request succeeds.
                MineTaskImpl.getInstance().execute(this, TaskName.MineTaskName.LOGIN3RD, new AbstractTaskListener() {
                     @Override
                     public void onFinish(Bundle bundle) {
                         int res = bundle.getInt("result");
                         if (res == 0) {
                             UIControl.Common.startRegisterActivity(mContext);
                             MineLoginActivity.this.finish();
                         } else {
                             revertLoginState(bundle);
                         }
                     }
                },mContext,nickname,regChannel,uuid);
                System.out.println("--------MSG_AUTH_COMPLETE-------");
            }
            break;

        }
        // Returns false for every message, including those handled above.
        return false;
    }
    //第三方微信，微博登录完

    String Token = "YOUR_TOKEN";
}
