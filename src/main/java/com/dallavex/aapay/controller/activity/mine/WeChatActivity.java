/*
 * Withdraws an entered amount to the WeChat account whose avatar, nickname and openid
 * WalletSelectBankActivity put in the intent, along with the balance under "b". The select button
 * accepts the amount only if it is positive, no more than 10000, and no more than the balance,
 * then stores it in amount. isPassword asks the server whether a payment password exists. If it
 * does, createPopup shows a password dialog whose OK runs the withdrawal task with amount, openid
 * and the password; if not, the password setup screen opens instead.
 */
package com.dallavex.aapay.controller.activity.mine;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.dallavex.aapay.R;
import com.dallavex.aapay.api.service.ResponseImpl;
import com.dallavex.aapay.api.task.AbstractTaskListener;
import com.dallavex.aapay.api.task.TaskName;
import com.dallavex.aapay.api.task.impl.MineTaskImpl;
import com.dallavex.aapay.controller.activity.base.BaseActivity;
import com.dallavex.aapay.domain.mine.HasPassword;
import com.dallavex.aapay.password.CustomDialog;
import com.dallavex.aapay.util.ImageUtil;
import com.dallavex.aapay.util.ToastHelper;
import com.dallavex.aapay.util.UserUtil;

import de.hdodenhof.circleimageview.CircleImageView;

public class WeChatActivity extends BaseActivity implements View.OnClickListener {
    private EditText wallet_bank_name;
    private TextView wallet_wechat_name;
    private CircleImageView wallet_wechat_header;
    private Button select;
    private Double balance;
    private String openid;
    private CustomDialog customDialog;
    private CustomDialog.InputDialogListener inputDialogListener;
    /**
     * Set only after the amount passes every check, and read later by Wx, so it must be assigned
     * before the dialog's OK.
     */
    private Double amount;
    /**
     * Login name of the current user, sent with the captcha request when the password is
     * forgotten.
     */
    private String phone;

    @Override
    protected void createActivityImpl() {
        setContentView(R.layout.wallet_wechat);
    }

    @Override
    protected void initView() {
        setToolBar("提现到微信");
        wallet_bank_name = (EditText) findViewById(R.id.wallet_bank_name);
        wallet_wechat_header = (CircleImageView) findViewById(R.id.wallet_wechat_header);
        wallet_wechat_name = (TextView)findViewById(R.id.wallet_wechat_name);
        select = (Button)findViewById(R.id.select);
        select.setOnClickListener(this);
        if (getIntent() != null) {
            if (getIntent().getStringExtra("headimgurl") != null) {
                Drawable mErrorDrawable = mContext.getResources().getDrawable((R.mipmap.default_user_photo));
                String path = getIntent().getStringExtra("headimgurl");
                // The stored path is turned into a full address before Glide loads it; if the load
                // fails, the default user photo is shown.
                String url = ImageUtil.getImageAddress(path);
                Glide.with(mContext).load(url).centerCrop().error(mErrorDrawable).into(wallet_wechat_header);
            }
            if (getIntent().getStringExtra("nickname") != null) {
                wallet_wechat_name.setText(getIntent().getStringExtra("nickname"));
            }
            if (getIntent().getStringExtra("openid") != null) {
                openid = getIntent().getStringExtra("openid");
            }
            // A missing "b" extra leaves the balance at 0, so any positive amount then fails the
            // balance check.
            balance = getIntent().getDoubleExtra("b", 0);
        }
    }

    @Override
    protected void initData() {

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.select:
                //避免提现输入金额为空或者小于0
                double input;
                // Text that does not parse becomes 0, so "abc", like an empty or negative entry,
                // is rejected by the check below.
                try {
                    input = Double.valueOf(wallet_bank_name.getText().toString());
                } catch (NumberFormatException e) {
                    input = 0;
                }
                if (TextUtils.isEmpty(wallet_bank_name.getText().toString()) || input <= 0) {
                    Toast.makeText(WeChatActivity.this, "请输入金额", Toast.LENGTH_SHORT).show();
                    return;
                }
                //避免提现金额过大
                if(!TextUtils.isEmpty(wallet_bank_name.getText().toString())){
                    // Strictly greater than 10000 fails: 10000.01 is refused and 10000 itself
                    // passes.
                    if(Double.valueOf(wallet_bank_name.getText().toString())>10000){
                        ToastHelper.showShortToast(WeChatActivity.this,"收款金额最高为10000");
                        return;
                    }
                }
                //避免余额不足
                if(Double.valueOf(balance)<Double.valueOf(wallet_bank_name.getText().toString())){
                    ToastHelper.showShortToast(WeChatActivity.this,"余额不足");
                    return;
                }
                amount = Double.valueOf(wallet_bank_name.getText().toString());
                //判断用户是否设置过支付密码
                isPassword();
                break;
        }
    }

    /**
     * Sends amount, openid and the password to the withdrawal task. Success closes the screen;
     * failure hides the loading view that onOK showed and stays here so the user can retry.
     */
    private void Wx(String psd) {
        MineTaskImpl.getInstance().execute(WeChatActivity.this, TaskName.MineTaskName.WITHDRAWALS, new AbstractTaskListener() {
            @Override
            public void onFinish(Bundle bundle) {
                int result = bundle.getInt("result");
                if (result == 0) {
                    ToastHelper.showShortToast(mContext, "提现成功");
                    WeChatActivity.this.finish();
                } else {
                    setLoadingViewGone();
                    ToastHelper.showShortToast(mContext, "无法提现");
                    return;
                }
            }
        }, mContext, amount, openid, psd);
    }

    //判断用户是否设置支付密码
    private void isPassword() {
        MineTaskImpl.getInstance().execute(mContext, TaskName.MineTaskName.PASSWORD, new AbstractTaskListener() {
            @Override
            public void onFinish(Bundle bundle) {
                int result = bundle.getInt("result");
                if (result == 0) {
                    ResponseImpl resp = (ResponseImpl) bundle.getSerializable("data");
                    if (resp.isOK()) {
                        HasPassword mPassword = (HasPassword) resp.getData();
                        // With a password set, the dialog collects it; otherwise the setup screen
                        // opens, and this amount is not withdrawn by this call.
                        if (mPassword.getHasPassword() == true) {
                            createPopup();
                        } else {
                            Intent mIntent = new Intent(WeChatActivity.this, PaySettingPasswordActivity.class);
                            startActivity(mIntent);
                        }
                        return;
                    }
                } else {
                    showErrorMsg(bundle);
                    setLoadingViewGone();
                }
            }
        }, mContext);
    }

    private void createPopup() { //实例化自定义输入对话框
        phone = UserUtil.getCurrentUser().getLoginName();
        customDialog = new CustomDialog(this, R.style.mystyle, R.layout.customdialog);

        //定义输入对话框按钮的回调接口 类似于按钮的点击事件
        inputDialogListener = new CustomDialog.InputDialogListener() {
            @Override
            public void onOK(String pwd) {
                // The loading view stays up until Wx's callback either finishes the screen or
                // hides it.
                setLoadingViewVisible();
                Wx(pwd);
            }

            @Override
            public void forgetPassword() {
                // Fires the captcha request for the stored phone and ignores its result, then
                // opens the reset screen immediately without waiting for the reply.
                MineTaskImpl.getInstance().execute(WeChatActivity.this, TaskName.MineTaskName.ACCOUNT_CAPTCHA, new AbstractTaskListener() {
                    @Override
                    public void onFinish(Bundle bundle) {

                    }
                }, mContext, phone);
                Intent mIntent = new Intent(WeChatActivity.this, PayReForgetPasswordActivity.class);
                startActivity(mIntent);
            }
        };
        customDialog.setListener(inputDialogListener);
        customDialog.show();
    }
}
