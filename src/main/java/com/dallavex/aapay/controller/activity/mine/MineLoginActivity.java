/*
 * Runs the sign-in screen, with two ways in: phone number and password, or a WeChat, Weibo or QQ
 * account through ShareSDK. The password path checks both fields and runs the LOGIN task; on
 * success it stores the returned certificate, connects RongCloud and calls getUserInfo. The
 * third-party path sets regChannel, clears any stored account and calls authorize, which fills the
 * shared user3rdSimple from the platform profile and posts a message through UIHandler.
 * handleMessage then runs LOGIN3RD and also ends in getUserInfo, which fills the global user data,
 * closes this screen and opens the home screen.
 */
package com.dallavex.aapay.controller.activity.mine;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.PlatformDb;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.mob.tools.utils.UIHandler;
import com.dallavex.aapay.R;
import com.dallavex.aapay.api.service.ResponseImpl;
import com.dallavex.aapay.api.task.AbstractTaskListener;
import com.dallavex.aapay.api.task.TaskName;
import com.dallavex.aapay.api.task.impl.MineTaskImpl;
import com.dallavex.aapay.application.DefaultApplication;
import com.dallavex.aapay.application.Global;
import com.dallavex.aapay.controller.UIControl;
import com.dallavex.aapay.controller.activity.base.BaseActivity;
import com.dallavex.aapay.domain.mine.User;
import com.dallavex.aapay.domain.mine.User3rdSimple;
import com.dallavex.aapay.domain.mine.UserCertificate;
import com.dallavex.aapay.rong.RongCloudUtil;
import com.dallavex.aapay.util.LogUtil;
import com.dallavex.aapay.util.MD5Utils;
import com.dallavex.aapay.util.SharedPreferencesUtil;
import com.dallavex.aapay.util.ToastHelper;
import com.dallavex.aapay.util.UserUtil;

import java.util.HashMap;

/**
 * Acts as its own click listener, UIHandler callback and ShareSDK listener, so all three flows
 * share the fields below.
 */
public class MineLoginActivity extends BaseActivity implements View.OnClickListener, Handler.Callback, PlatformActionListener {
    private static final int MSG_USERID_FOUND = 1;
    private static final int MSG_LOGIN = 2;
    private static final int MSG_AUTH_CANCEL = 3;
    private static final int MSG_AUTH_ERROR = 4;
    private static final int MSG_AUTH_COMPLETE = 5;
    private EditText mAccountName;
    private EditText mAccountPassword;
    private TextView mRegister;
    private TextView mForget_password;
    private Button mLoginBtn;
    private ImageView tvWeixin;
    private ImageView tvWeibo;
    private ImageView tv_qq;
    /**
     * Values from the most recent third-party authorization; each authorize or onComplete call
     * overwrites them before they are copied into user3rdSimple.
     */
    String uid;
    String accessToken;
    String profile_image_url;
    String name;
    String description;
    String token;
    String md5Encode;
    String Token = "YOUR_TOKEN";
    /**
     * Platform type sent in user3rdSimple; onClick sets it before authorize, and both authorize
     * and onComplete read it, so it must be set before either runs.
     */
    private int regChannel = 1;//QQ:2;微信:3;微博:4;
    private Boolean flag = false;
    /**
     * Time of the last counted back press; starting at 0 means the first press always shows the
     * exit hint.
     */
    private long exitTime = 0;
    private String nickname;
    private String uuid;
    /**
     * One instance reused for every third-party attempt; initData fills the fields no platform
     * supplies, and authorize or onComplete fill the rest before LOGIN3RD sends it.
     */
    private User3rdSimple user3rdSimple = new User3rdSimple();


    @Override
    protected void createActivityImpl() {
        setContentView(R.layout.activity_login);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        super.onOptionsItemSelected(menuItem);
        menuItem.getItemId();
        return true;
    }

    @Override
    protected void initView() {
        if (flag) {//Determine return flag
            setToolBar(R.string.login_title);
        }

        // Fields and buttons are bound before the saved login name is read, because that step
        // writes into mAccountName.
        mAccountName = findViewById(R.id.index_phone_input);
        mAccountPassword = findViewById(R.id.index_password_input);
        mRegister = findViewById(R.id.regist);
        mForget_password = findViewById(R.id.forget_password);
        mLoginBtn = findViewById(R.id.index_login_btn);
        mLoginBtn.setOnClickListener(this);
        mForget_password.setOnClickListener(this);
        mRegister.setOnClickListener(this);
        if (SharedPreferencesUtil.getInstance(mContext) != null) {
            // Only a stored name shorter than 13 characters is prefilled; an 11-digit phone number
            // passes, a 13-character value does not.
            if (SharedPreferencesUtil.getInstance(mContext).getLoginName() != null && SharedPreferencesUtil.getInstance(mContext).getLoginName().length() < 13) {
                mAccountName.setText(SharedPreferencesUtil.getInstance(mContext).getLoginName());
            }
        }


        tvWeixin = findViewById(R.id.tvWeixin);
        tvWeibo = findViewById(R.id.tvWeibo);
        tv_qq = findViewById(R.id.tv_qq);
        tvWeixin.setOnClickListener(this);
        tvWeibo.setOnClickListener(this);
        tv_qq.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        // Repeats the prefill from initView but calls length() without a null check, so
        // getLoginName must return a non-null value here.
        String accountname = SharedPreferencesUtil.getInstance(mContext).getLoginName();
        if (accountname.length() < 13) {
            mAccountName.setText(accountname);
        }
        // Blank and zero defaults for the profile fields that authorize and onComplete never set,
        // so LOGIN3RD always sends a value for them.
        user3rdSimple.setAboutMe("");
        user3rdSimple.setBirthday("");
        user3rdSimple.setRegTime("");
        user3rdSimple.setFollowerCount(0);
        user3rdSimple.setEducations("");
        user3rdSimple.setLevel(0);
        user3rdSimple.setFriendCount(0);
        user3rdSimple.setUrl("");
        user3rdSimple.setShareCount(0);
        user3rdSimple.setWorks("");
    }

    /**
     * Exits only on a second back press within two seconds: a press at t=10000 ms with exitTime 0
     * shows the hint and stores 10000; a press at 11500 ms differs by 1500, so the app exits; a
     * press at 12500 ms would show the hint again.
     */
    public boolean dispatchKeyEvent(KeyEvent event) {
        boolean consumed = false;
        int action = event.getAction();
        int keyCode = event.getKeyCode();
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Only the first key-down counts, so holding the key (repeat count above 0) neither
            // shows the hint again nor exits.
            if (action == KeyEvent.ACTION_DOWN && event.getRepeatCount() == 0) {
                if ((System.currentTimeMillis() - exitTime) > 2000) {
                    Toast.makeText(getApplicationContext(), "再按一次退出程序！", Toast.LENGTH_SHORT).show();
                    exitTime = System.currentTimeMillis();
                } else {
                    finish();
                    DefaultApplication.getInstance().exit();
                }
                // The counted back press is consumed, so super never handles it; every other key
                // or action still goes to super.
                consumed = true;
            }
        }
        if (!consumed)
            consumed = super.dispatchKeyEvent(event);
        return consumed;
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.regist:
                Intent intent = new Intent(mContext, MineRegisterActivity.class);
                // Registration reports back through onActivityResult, which fills the login fields
                // for one result code only.
                mContext.startActivityForResult(intent, 1777);
                break;
            case R.id.index_login_btn:
                Editable accountNameEditable = mAccountName.getText();
                Editable accountPasswordEditable = mAccountPassword.getText();
                // The phone number is checked before the password, so when both are empty only the
                // phone prompt appears.
                if (TextUtils.isEmpty(accountNameEditable)) {
                    ToastHelper.showShortToast(this, "请输入手机号");
                } else if (TextUtils.isEmpty(accountPasswordEditable)) {
                    ToastHelper.showShortToast(this, "请输入密码");
                } else {
                    //隐藏键盘
                    InputMethodManager imm = (InputMethodManager) mContext
                            .getSystemService(Context.INPUT_METHOD_SERVICE);
                    // The keyboard is hidden and the loading view and "logging in" label shown
                    // before the request; revertLoginState or getUserInfo undoes the last two.
                    imm.hideSoftInputFromWindow(mAccountPassword.getWindowToken(), 0);
                    setLoadingViewVisible();
                    mLoginBtn.setText(R.string.login_in_txt);
                    MineTaskImpl.getInstance().execute(MineLoginActivity.this, TaskName.MineTaskName.LOGIN, new AbstractTaskListener() {
                        @Override
                        public void onFinish(Bundle bundle) {
                            int result = bundle.getInt("result");
                            // A result of 0 marks success; the certificate is saved and RongCloud
                            // connected before getUserInfo runs, and a success whose data is not a
                            // UserCertificate still goes on to getUserInfo.
                            if (result == 0) {
                                ResponseImpl baseResp = (ResponseImpl) bundle
                                        .getSerializable("data");
                                Object object = baseResp.getData();
                                if (object instanceof UserCertificate) {
                                    UserCertificate userCertificate = (UserCertificate) object;
                                    SharedPreferencesUtil.getInstance(mContext).saveUserCertificate(userCertificate);
                                    new RongCloudUtil(mContext).connectRongCloud();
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
                UIControl.Common.startForgetPasswordActivity(mContext);
                break;
            case R.id.tvWeixin:
                // regChannel is set first because authorize and onComplete copy it into
                // user3rdSimple.
                regChannel = 3;
                Platform weChat = ShareSDK.getPlatform(Wechat.NAME);
                // Removing a valid stored account first makes authorize fetch a fresh profile
                // rather than reuse the saved one.
                if (weChat.isValid()) {
                    weChat.removeAccount();
                }
                authorize(weChat);
                break;
            case R.id.tvWeibo://微博登录
                regChannel = 4;
                System.out.println("微博登录。。。。");
                Platform sina = ShareSDK.getPlatform(SinaWeibo.NAME);
                if (sina.isValid()) {
                    sina.removeAccount();
                }
                authorize(sina);
                break;
            case R.id.tv_qq:
                regChannel = 2;
                Platform qq = ShareSDK.getPlatform(QQ.NAME);
                if (qq.isValid()) {
                    qq.removeAccount();
                }
                authorize(qq);
                break;

        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result code 1888 copies the phone and password extras into the fields, and in that
        // case data must not be null.
        if (resultCode == 1888) {
            mAccountName.setText(data.getStringExtra("phone"));
            mAccountPassword.setText(data.getStringExtra("password"));
        }
    }


    /**
     * Final step of both login paths: the same task fetches the profile, and the screen closes
     * only when the data is a User.
     */
    private void getUserInfo() {
        MineTaskImpl.getInstance().execute(mContext, TaskName.MineTaskName.GET_USER_INFO, new AbstractTaskListener() {
            @Override
            public void onFinish(Bundle bundle) {
                int result = bundle.getInt("result");
                if (result == 0) {
                    ResponseImpl baseResp = (ResponseImpl) bundle
                            .getSerializable("data");
                    Object object = baseResp.getData();
                    if (object instanceof User) {
                        User user = (User) object;
                        // The user id is kept as a string in Global, for example 42 becomes "42".
                        Global.name = user.getName();
                        Global.mobile = user.getPhone();
                        Global.id = String.valueOf(user.getId());
                        UserUtil.setInstance(user);//设置用户信息
                        // This screen finishes before the home screen starts, so back from home
                        // does not return to login.
                        MineLoginActivity.this.finish();
                        UIControl.Common.startHomeActivity(MineLoginActivity.this);
                    } else {
                        // A successful response without a User resets the button and loading view
                        // but shows no error message.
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
     * 恢复登录状态
     */
    private void revertLoginState(Bundle bundle) {
        //服务器请求失败
        showErrorMsg(bundle);
        setLoadingViewGone();
        mLoginBtn.setText(R.string.login_txt);
    }


    /**
     * Uses the saved platform data when it is valid and has a user id; otherwise it asks ShareSDK
     * for the profile and continues in onComplete, onCancel or onError.
     */
    private void authorize(Platform plat) {
        if (plat.isValid()) {
            String userId = plat.getDb().getUserId();
            if (!TextUtils.isEmpty(userId)) {
                PlatformDb platDB = plat.getDb();
                // Same filling as onComplete, except the uuid here is always the platform user id,
                // even for WeChat.
                user3rdSimple.setPlatType(regChannel);
                accessToken = platDB.getToken();
                user3rdSimple.setAccessToken(accessToken);
                String gender = platDB.getUserGender();
                // Only the exact value "m" maps to gender 0; null or any other value maps to 1.
                if (gender != null && "m".equals(gender)) {
                    user3rdSimple.setGender(0);
                } else {
                    user3rdSimple.setGender(1);
                }
                profile_image_url = platDB.getUserIcon();
                user3rdSimple.setIcon(profile_image_url);
                uid = platDB.getUserId();
                user3rdSimple.setUuid(uid);
                name = platDB.getUserName();
                user3rdSimple.setNickName(name);
                // Token derivation: MD5 of uid followed by accessToken, then characters 5 to 19
                // (15 characters), then MD5 of that piece; the first digest must be at least 20
                // characters long or substring throws.
                md5Encode = MD5Utils.MD5Encode(uid + accessToken);
                md5Encode = md5Encode.substring(5, 20);
                token = MD5Utils.MD5Encode(md5Encode);
                user3rdSimple.setToken(token);
                // MSG_USERID_FOUND makes handleMessage send user3rdSimple to LOGIN3RD; the return
                // below skips the profile request.
                UIHandler.sendEmptyMessage(MSG_USERID_FOUND, this);
                login(plat.getName(), userId, null);
                return;
            }
        }
        // This activity must be registered as listener before showUser, or the profile result
        // never reaches onComplete.
        plat.setPlatformActionListener(this);
        // true不使用SSO授权，false使用SSO授权
        plat.SSOSetting(true);
        //获取用户资料
        plat.showUser(null);
    }

    /**
     * Only the platform name goes into the message; handleMessage formats it into the "logging in"
     * toast.
     */
    private void login(String plat, String userId, HashMap<String, Object> userInfo) {
        Message msg = new Message();
        msg.what = MSG_LOGIN;
        msg.obj = plat;
        UIHandler.sendMessage(msg, this);
    }


    public void onCancel(Platform platform, int action) {
        // Only the profile request is reported; cancels for other actions show nothing.
        if (action == Platform.ACTION_USER_INFOR) {
            UIHandler.sendEmptyMessage(MSG_AUTH_CANCEL, this);
        }
    }

    public void onComplete(Platform platform, int action, HashMap<String, Object> res) {
        // Runs only for the profile request started by authorize, filling user3rdSimple from the
        // platform data ShareSDK saved.
        if (action == Platform.ACTION_USER_INFOR) {
            user3rdSimple.setPlatType(regChannel);
            PlatformDb platDB = platform.getDb();//获取平台数据DB
            accessToken = platDB.getToken();//获取授权token
            user3rdSimple.setAccessToken(accessToken);
            String gender = platDB.getUserGender();
            if (gender != null && "m".equals(gender)) {
                user3rdSimple.setGender(0);
            } else {
                user3rdSimple.setGender(1);
            }
            profile_image_url = platDB.getUserIcon();//获取用户头像
            user3rdSimple.setIcon(profile_image_url);
            name = platDB.getUserName();//获取用户名字
            user3rdSimple.setNickName(name);
            // For WeChat (regChannel 3) the uuid comes from the "unionid" entry of res, which must
            // be present; other platforms use the platform user id.
            if (regChannel == 3) {
                uid = res.get("unionid").toString();//uuid
                LogUtil.i("呜哇哇哇哇哇哇哇", uid);
            } else {
                uid = platDB.getUserId();
            }
            user3rdSimple.setUuid(uid);
            // Same derivation as in authorize: MD5 of uid plus accessToken, 15 characters from
            // index 5, hashed again.
            md5Encode = MD5Utils.MD5Encode(uid + accessToken);
            md5Encode = md5Encode.substring(5, 20);
            token = MD5Utils.MD5Encode(md5Encode);
            user3rdSimple.setToken(token);
            // MSG_AUTH_COMPLETE runs LOGIN3RD in handleMessage; login then queues the toast naming
            // the platform.
            UIHandler.sendEmptyMessage(MSG_AUTH_COMPLETE, this);
            login(platform.getName(), platform.getDb().getUserId(), res);
        }
    }

    public void onError(Platform platform, int action, Throwable t) {
        // Only profile request failures show the error toast, but the stack trace is printed for
        // every action.
        if (action == Platform.ACTION_USER_INFOR) {
            UIHandler.sendEmptyMessage(MSG_AUTH_ERROR, this);
        }
        t.printStackTrace();
    }


    /**
     * Receives the messages posted through UIHandler; the two LOGIN3RD cases are identical apart
     * from the log line.
     */
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            //根据userid和token去注册或登录.
            case MSG_USERID_FOUND: {
                MineTaskImpl.getInstance().execute(this, TaskName.MineTaskName.LOGIN3RD, new AbstractTaskListener() {
                    @Override
                    public void onFinish(Bundle bundle) {
                        int result = bundle.getInt("result");
                        String s = (String) bundle.get("message");
                        ResponseImpl baseResp = (ResponseImpl) bundle
                                .getSerializable("data");
                        // Unlike the password path, a successful third-party login does not
                        // connect RongCloud before getUserInfo, and a failure only shows the error
                        // because no loading view was started.
                        if (result == 0) {
                            Object object = baseResp.getData();
                            if (object instanceof UserCertificate) {
                                UserCertificate userCertificate = (UserCertificate) object;
                                SharedPreferencesUtil.getInstance(mContext).saveUserCertificate(userCertificate);
                            }
                            getUserInfo();
                        } else {
                            showErrorMsg(bundle);
                        }
                    }
                }, mContext, user3rdSimple);
            }
            break;
            case MSG_LOGIN: {//登陆
                String text = getString(R.string.logining, msg.obj);
                Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
                System.out.println("---------------");
            }
            break;
            case MSG_AUTH_CANCEL: {//取消授权
                Toast.makeText(this, R.string.auth_cancel, Toast.LENGTH_SHORT).show();
                System.out.println("-------MSG_AUTH_CANCEL--------");
            }
            break;
            case MSG_AUTH_ERROR: {//授权失败
                Toast.makeText(this, R.string.auth_error, Toast.LENGTH_SHORT).show();
                System.out.println("-------MSG_AUTH_ERROR--------");
            }
            break;
            case MSG_AUTH_COMPLETE: {//授权完成
                MineTaskImpl.getInstance().execute(this, TaskName.MineTaskName.LOGIN3RD, new AbstractTaskListener() {
                    @Override
                    public void onFinish(Bundle bundle) {
                        int result = bundle.getInt("result");
                        String s = (String) bundle.get("message");
                        ResponseImpl baseResp = (ResponseImpl) bundle
                                .getSerializable("data");
                        if (result == 0) {
                            Object object = baseResp.getData();
                            if (object instanceof UserCertificate) {
                                UserCertificate userCertificate = (UserCertificate) object;
                                SharedPreferencesUtil.getInstance(mContext).saveUserCertificate(userCertificate);
                            }
                            getUserInfo();
                        } else {
                            showErrorMsg(bundle);
                        }
                    }
                }, mContext, user3rdSimple);
                System.out.println("--------MSG_AUTH_COMPLETE-------");
            }
            break;
        }
        // Returning false reports every message as unhandled to the calling handler.
        return false;
    }
}
