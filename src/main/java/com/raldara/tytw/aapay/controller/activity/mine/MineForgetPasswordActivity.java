/*
 * Lets a user reset a password by phone. One button requests a verification code for an
 * 11-character phone number and starts a 60-second countdown on itself. The submit button
 * validates the new password and sends the phone, password and entered code as a forget-password
 * task. Both requests go through the MineTaskImpl singleton with listeners that receive a result
 * Bundle, and the countdown runs on a Handler kept in a field so onDestroy can cancel it.
 */
package com.raldara.tytw.aapay.controller.activity.mine;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.rey.material.widget.Button;
import com.raldara.tytw.aapay.R;
import com.raldara.tytw.aapay.api.task.AbstractTaskListener;
import com.raldara.tytw.aapay.api.task.TaskName;
import com.raldara.tytw.aapay.api.task.impl.MineTaskImpl;
import com.raldara.tytw.aapay.controller.activity.base.BaseActivity;
import com.raldara.tytw.aapay.domain.mine.User;

public class MineForgetPasswordActivity extends BaseActivity implements
		View.OnClickListener {

	private EditText phone_num;
	private EditText test_num;
	private EditText password_num;
	private com.rey.material.widget.Button test_num_icon;
	private com.rey.material.widget.Button submit;
	/**
	 * Seconds left in the code-request countdown; the runnable decrements it and resets it to 60
	 * once it reaches 0, so the next request starts a fresh minute.
	 */
	private int i = 60;
	/**
	 * Holds the most recent countdown Handler so onDestroy can drop its pending runnable before
	 * the views go away.
	 */
	private Handler countdownHandler;

	@Override
	protected void createActivityImpl() {
		setContentView(R.layout.activity_forget_password);
	}

	@Override
	protected void initView() {
		setToolBar(R.string.register_forget_title);
		phone_num = (EditText) findViewById(R.id.phone_num);
		test_num = (EditText) findViewById(R.id.test_num);
		test_num_icon = (com.rey.material.widget.Button) findViewById(R.id.test_num_icon);
		submit = (com.rey.material.widget.Button) findViewById(R.id.submit);
		test_num_icon.setOnClickListener(this);
		submit.setOnClickListener(this);
		password_num = (EditText) findViewById(R.id.password_num);
	}

	@Override
	protected void initData() {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.submit:
			String password = password_num.getText().toString();
			// Checks run in order: empty, shorter than 6, then only ASCII letters and digits; e.g.
			// "abc12" fails on length, "abc_123" fails the pattern and "abc123" is sent.
			String regex = "^[A-Za-z0-9]+$";
			if (TextUtils.isEmpty(password)) {
				showMsg("密码不能为空");
			} else if (password.length() < 6) {
				showMsg("密码过于简单，请输入至少6位的密码");
			} else if (password.matches(regex)) {
				User user = new User();
				user.setPhone(phone_num.getText().toString());
				user.setPassword(password_num.getText().toString());
				// The loading view and button label stay in their busy state until onFinish resets
				// them, whatever the result.
				setLoadingViewVisible();
				submit.setText(R.string.submit_in);
				MineTaskImpl.getInstance().execute(this,
						TaskName.MineTaskName.FORGET_PASSWORD,
						new AbstractTaskListener() {
							@Override
							public void onFinish(Bundle bundle) {
								int result = bundle.getInt("result");
								// A result of 0 means success and closes the screen; any other
								// value shows the error carried in the bundle and restores the
								// button label so the user can retry.
								if (result == 0) {
									showMsg("修改成功");
									finish();
								} else {
									showErrorMsg(bundle);
									submit.setText(R.string.submit);
								}
								setLoadingViewGone();
							}
						}, mContext, user, test_num.getText().toString());
			} else {
				showMsg("密码应由字母+数字组成");
			}
			break;
		case R.id.test_num_icon:
			final String phones = phone_num.getText().toString();
			if (TextUtils.isEmpty(phones)) {
				showMsg("手机号不能为空");
			} else if (phones.length() != 11) {
				showMsg("陛下！虽然我读书少，但我知道这个手机号格式不对！");
			} else {
				final Handler handler = new Handler();
				countdownHandler = handler;
				// Disabling the button keeps a second countdown from starting while one runs,
				// since both would share i.
				test_num_icon.setEnabled(false);
				test_num_icon.setTextColor(getResources().getColor(R.color.white));
				// Each run is one tick a second apart: from 60 the first run shows 59, and the
				// sixtieth run reaches 0, re-enables the button, restores its label and resets i
				// instead of rescheduling itself.
				final Runnable runnable = new Runnable() {
					public void run() {
						i--;
						test_num_icon.setText(i + "秒后可再次获取");
						if (i == 0) {
							test_num_icon.setEnabled(true);
							test_num_icon.setText("获得验证码");
							i = 60;
						} else {
							handler.postDelayed(this, 1000);
						}
					}
				};
				handler.postDelayed(runnable, 1000);
				// The response is ignored; the countdown has already started before the request is
				// sent.
				MineTaskImpl.getInstance().execute(this,
						TaskName.MineTaskName.GET_FORGET_CODE,
						new AbstractTaskListener() {

							@Override
							public void onFinish(Bundle bundle) {

							}

						}, mContext, phones);
			}
			break;

		default:
			break;
		}

	}

	@Override
	protected void onDestroy() {
		// Removes all pending runnables so the countdown stops touching the button once the
		// activity is destroyed.
		if (countdownHandler != null) {
			countdownHandler.removeCallbacksAndMessages(null);
		}
		super.onDestroy();
	}

}
