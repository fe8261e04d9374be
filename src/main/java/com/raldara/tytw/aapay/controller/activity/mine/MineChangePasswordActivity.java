/*
 * Collects the old password, the new password and its repeat, checks them locally, and only when
 * all checks pass sends an EDIT_PASSWORD request through MineTaskImpl. The request shows the
 * loading view. Its callback closes the screen on success, or otherwise shows the error carried in
 * the result bundle.
 */
package com.raldara.tytw.aapay.controller.activity.mine;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.raldara.tytw.aapay.R;
import com.raldara.tytw.aapay.api.task.AbstractTaskListener;
import com.raldara.tytw.aapay.api.task.TaskName;
import com.raldara.tytw.aapay.api.task.impl.MineTaskImpl;
import com.raldara.tytw.aapay.controller.activity.base.BaseActivity;

public class MineChangePasswordActivity extends BaseActivity {

    private EditText mOld_password,mNew_password,mOnce_password;

    @Override
    protected void createActivityImpl() {
        setContentView(R.layout.mine_change_password_activity);
    }

    @Override
    protected void initView() {
            setToolBar(R.string.change_password);
        mOld_password = (EditText)findViewById(R.id.old_password);
        mNew_password = (EditText)findViewById(R.id.new_password);
        mOnce_password = (EditText)findViewById(R.id.once_password);
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returns true without inflating a menu, so the toolbar shows no menu items.
        return  true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        super.onOptionsItemSelected(item);

        item.getItemId();

        return true;
    }
    @Override
    protected void initData() {



    }

    public void change(View v){
                    checkMsg();
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
    }



    private void checkMsg(){
        String mOldPassword = mOld_password.getText().toString();
        String mNewPassword = mNew_password.getText().toString();
        String mOncePassword = mOnce_password.getText().toString();
        // The checks run in order and stop at the first failure: any empty field, then a new
        // password under 6 characters, then a repeat that differs. For example, a new password
        // "abc12" (5 characters) gets the too-simple toast even if the repeat matches.
        if (TextUtils.isEmpty(mOldPassword) || TextUtils.isEmpty(mNewPassword)
                || TextUtils.isEmpty(mOncePassword)) {
            showMsg("输入不能为空s");
        }else {

            if (TextUtils.isEmpty(mOldPassword.toString())) {
                Toast.makeText(MineChangePasswordActivity.this, "密码不能为空",
                        Toast.LENGTH_SHORT).show();
            } else if (mNewPassword.length() < 6) {
                Toast.makeText(MineChangePasswordActivity.this, "密码过于简单",
                        Toast.LENGTH_SHORT).show();
            } else if (!mOncePassword.equals(mNewPassword)){
                Toast.makeText(MineChangePasswordActivity.this, "两次输入密码不一致",
                        Toast.LENGTH_SHORT).show();
            }else {

            setLoadingViewVisible();

            // The old and new passwords follow the context argument in that order. Result 0 means
            // the server accepted the change.
            MineTaskImpl.getInstance().execute(this, TaskName.MineTaskName.EDIT_PASSWORD, new AbstractTaskListener() {
                @Override
                public void onFinish(Bundle bundle) {
                    int result = bundle.getInt("result");
                    if (result == 0){

                        showMsg("密码修改成功");
                        setLoadingViewGone();

                        finish();

                    }else {
                        showErrorMsg(bundle);
                    }
                    // Runs after both branches, so the loading view is hidden whatever the result.
                    setLoadingViewGone();
                }

            },mContext,mOldPassword,mNewPassword);
            }
        }
    }


    }
