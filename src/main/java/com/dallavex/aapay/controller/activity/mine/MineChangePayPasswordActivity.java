/*
 * Changes the payment password with the same three-field form as the login-password screen but
 * stricter length rules. The new password must be exactly 6 characters and match its confirmation.
 * All three values are then sent through ACCOUNT_PASSWORD. payChange forwards to checkMsg. Success
 * shows a toast and finishes the activity, and failure shows a fixed toast instead of the server
 * message.
 */
package com.dallavex.aapay.controller.activity.mine;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;

import com.dallavex.aapay.R;
import com.dallavex.aapay.api.task.AbstractTaskListener;
import com.dallavex.aapay.api.task.TaskName;
import com.dallavex.aapay.api.task.impl.MineTaskImpl;
import com.dallavex.aapay.controller.activity.base.BaseActivity;
import com.dallavex.aapay.util.ToastHelper;

public class MineChangePayPasswordActivity extends BaseActivity {

    private EditText mOld_password, mNew_password, mOnce_password;

    @Override
    protected void createActivityImpl() {
        setContentView(R.layout.mine_change_pay_password_activity);
    }

    @Override
    protected void initView() {
        setToolBar(R.string.change_pay_password);
        mOld_password = (EditText) findViewById(R.id.pay_old_password);
        mNew_password = (EditText) findViewById(R.id.pay_new_password);
        mOnce_password = (EditText) findViewById(R.id.pay_once_password);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returns true with nothing inflated, so the menu is empty.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every item is reported as handled after the base class has seen it.
        super.onOptionsItemSelected(item);
        switch (item.getItemId()) {
        }
        return true;
    }

    @Override
    protected void initData() {

    }

    /**
     * Takes a View, the shape used by layout onClick handlers, and ignores it.
     */
    public void payChange(View v) {
        checkMsg();
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
    }

    private void checkMsg() {
        String mOldPassword = mOld_password.getText().toString();
        String mNewPassword = mNew_password.getText().toString();
        String mOncePassword = mOnce_password.getText().toString();

        // All three fields must be non-empty, or one generic toast is shown.
        if (TextUtils.isEmpty(mOldPassword) || TextUtils.isEmpty(mNewPassword) || TextUtils.isEmpty(mOncePassword)) {
            ToastHelper.showShortToast(this, "输入不能为空");
        } else {
            //判断密码为空否
            if (TextUtils.isEmpty(mOldPassword.toString())) {
                ToastHelper.showShortToast(this, "密码不能为空");
            }
            //在此对输入的密码进行判断 并调用后台方法
            else if (mNewPassword.length() != 6) {
                ToastHelper.showShortToast(this, "密码必须为六位");
            } else if (!mOncePassword.equals(mNewPassword)) {
                ToastHelper.showShortToast(this, "两次输入密码不一致");
            } else {
                setLoadingViewVisible();
                // Unlike the login-password change, the confirmation is sent as well, after old
                // and new.
                MineTaskImpl.getInstance().execute(this, TaskName.MineTaskName.ACCOUNT_PASSWORD, new AbstractTaskListener() {
                    @Override
                    public void onFinish(Bundle bundle) {
                        int result = bundle.getInt("result");
                        if (result == 0) {
                            ToastHelper.showShortToast(MineChangePayPasswordActivity.this, "密码修改成功");

                            setLoadingViewGone();
                            finish();
                        } else {
                            // The server's error details in the bundle are not shown, only this
                            // fixed message.
                            ToastHelper.showShortToast(MineChangePayPasswordActivity.this, "修改失败");

                        }
                        // Runs on both branches, so the loading view is hidden after a failure as
                        // well.
                        MineChangePayPasswordActivity.this.setLoadingViewGone();
                    }
                }, mContext, mOldPassword, mNewPassword, mOncePassword);

            }
        }
    }

}
