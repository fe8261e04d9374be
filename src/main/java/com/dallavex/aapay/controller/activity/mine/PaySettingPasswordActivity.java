/*
 * Sets a six-character payment password. After local checks on the two fields, both values go to
 * the SET_ACCOUNT_PASSWORD task, and the screen closes on success or shows the server error
 * otherwise.
 */
package com.dallavex.aapay.controller.activity.mine;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.dallavex.aapay.R;
import com.dallavex.aapay.api.task.AbstractTaskListener;
import com.dallavex.aapay.api.task.TaskName;
import com.dallavex.aapay.api.task.impl.MineTaskImpl;
import com.dallavex.aapay.controller.activity.base.BaseActivity;
import com.dallavex.aapay.util.ToastHelper;

public class PaySettingPasswordActivity extends BaseActivity implements View.OnClickListener
{
	private EditText re_new_password;

	private EditText re_once_password;

	private Button re_chenge;

	@Override
	protected void createActivityImpl()
	{
		setContentView(R.layout.pay_re_pas_nf);
	}

	@Override
	protected void initView()
	{

		setToolBar("设置支付密码");

		re_new_password = (EditText) findViewById(R.id.re_new_password);
		re_once_password = (EditText) findViewById(R.id.re_once_password);
		re_chenge = (Button) findViewById(R.id.re_chenge);

		re_chenge.setOnClickListener(this);
	}

	/**
	 * Nothing to load; the screen works only from what the user types.
	 */
	@Override
	protected void initData()
	{

	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.re_chenge:
			// Both fields are trimmed, so surrounding spaces neither count toward the six
			// characters nor break the match.
			final String password = re_new_password.getText().toString().trim();
			String passwordConfirm = re_once_password.getText().toString().trim();
			// Only the first failing check is shown: "12345" fails the length test, and "123456"
			// with confirmation "123457" fails the match.
			if (TextUtils.isEmpty(password))
			{
				ToastHelper.showShortToast(this, "密码不能为空");
			} else if (password.length() != 6)
			{
				ToastHelper.showShortToast(this, "密码必须为六位");
			} else if (TextUtils.isEmpty(passwordConfirm))
			{
				ToastHelper.showShortToast(this, "请再次输入新密码");
			} else if (!TextUtils.equals(password, passwordConfirm))
			{
				ToastHelper.showShortToast(this, "两次输入的密码不一致");
			} else
			{
				// Both the password and its confirmation are sent, after being checked equal here.
				MineTaskImpl.getInstance().execute(PaySettingPasswordActivity.this,
						TaskName.MineTaskName.SET_ACCOUNT_PASSWORD, new AbstractTaskListener()
						{
							@Override
							public void onFinish(Bundle data)
							{
								int result = data.getInt("result");
								if (result == 0)
								{
									ToastHelper.showToast(mContext, "设置成功");
									finish();
								} else
								{
									showErrorMsg(data);
								}
								// Runs after either outcome.
								setLoadingViewGone();
							}
						}, mContext, password, passwordConfirm);
			}

			break;

		default:
			break;
		}

	}

}
