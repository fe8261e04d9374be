/*
 * Resets the payment password with an SMS code. The code button sends the ACCOUNT_CAPTCHA task for
 * the user's login name, and once that task finishes it runs a 60-second countdown on itself
 * through a Handler. The counter i and countdownHandler are shared by that countdown and
 * onDestroy. Submit checks the code and the new password locally, sends both with
 * FORGET_ACCOUNT_PASSWORD, and closes the screen on success.
 */
package com.dallavex.aapay.controller.activity.mine;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.dallavex.aapay.R;
import com.dallavex.aapay.api.task.AbstractTaskListener;
import com.dallavex.aapay.api.task.TaskName;
import com.dallavex.aapay.api.task.impl.MineTaskImpl;
import com.dallavex.aapay.controller.activity.base.BaseActivity;
import com.dallavex.aapay.domain.mine.User;
import com.dallavex.aapay.util.UserUtil;

/**
 * 修改支付密码
 */
public class PayReForgetPasswordActivity extends BaseActivity implements View.OnClickListener
{

	private EditText textfield_et_label_input2;

	private EditText password_num2;

	private Button test_num_icon2;

	/**
	 * Seconds left on the countdown; set back to 60 when it reaches 0 so the next request starts
	 * afresh.
	 */
	private int i = 60;
	/**
	 * Kept so onDestroy can drop pending ticks once the screen closes.
	 */
	private Handler countdownHandler;

	private Button submit2;

	private TextView phone_reservice;

	private String phone;

	@Override
	protected void createActivityImpl()
	{
		setContentView(R.layout.re_pay_forget_password);
	}

	@Override
	protected void initView()
	{
		setToolBar("忘记支付密码");

		phone_reservice = (TextView) findViewById(R.id.phone_reservice);
		textfield_et_label_input2 = (EditText) findViewById(R.id.textfield_et_label_input2);
		password_num2 = (EditText) findViewById(R.id.password_num2);
		test_num_icon2 = (Button) findViewById(R.id.test_num_icon2);
		submit2 = (Button) findViewById(R.id.submit2);
		test_num_icon2.setOnClickListener(this);
		submit2.setOnClickListener(this);

		User us = UserUtil.getCurrentUser();
		// 隐藏手机号
		if (us.getPhone() != null)
		{
			String phone = us.getPhone();
			// Keeps the first three and last four characters of an 11-digit number, so
			// "13812345678" becomes "138****5678"; the string needs at least seven characters.
			phone = phone.substring(0, 3) + "****" + phone.substring(7);
			phone_reservice.setText("已向手机号" + phone + "发送验证码");
		}
	}

	@Override
	protected void initData()
	{
		// The captcha task receives the login name, not the phone field.
		phone = UserUtil.getCurrentUser().getLoginName();
	}

	@Override
	public void onClick(View view)
	{
		switch (view.getId())
		{
		case R.id.test_num_icon2:
			// Disabled at once so repeat taps cannot send more requests while this one runs.
			test_num_icon2.setEnabled(false);
			MineTaskImpl.getInstance().execute(PayReForgetPasswordActivity.this, TaskName.MineTaskName.ACCOUNT_CAPTCHA,
					new AbstractTaskListener()
					{
						@Override
						public void onFinish(Bundle data)
						{
							final Handler h = new Handler();
							countdownHandler = h;
							test_num_icon2.setEnabled(false);
							test_num_icon2.setTextColor(getResources().getColor(R.color.white));
							// The first tick comes one second after the task finishes.
							h.postDelayed(new Runnable()
							{
								@Override
								public void run()
								{
									// Each tick lowers i and shows it, so the label reads 59
									// first. On the tick where i hits 0 the button is restored and
									// nothing is reposted; otherwise the same Runnable is queued
									// again one second later.
									i--;
									test_num_icon2.setText("" + i + "秒后可再次获取");
									test_num_icon2.setBackgroundColor(Color.GRAY);
									test_num_icon2.setClickable(false);
									if (i == 0)
									{
										test_num_icon2.setEnabled(true);
										test_num_icon2.setText("获得验证码");
										test_num_icon2.setClickable(true);
										test_num_icon2.setBackgroundResource(R.drawable.for_yz);
										i = 60;
									} else
										h.postDelayed(this, 1000);
								}
							}, 1000);
						}
					}, mContext, phone);
			break;
		case R.id.submit2:
			final String password = password_num2.getText().toString();
			// Accepts only ASCII letters and digits, one or more of them.
			String  t = "^[A-Za-z0-9]+$";
			// Checks run in order and only the first failure is shown: "abc12" stops at the length
			// check, "abc-123" at the pattern.
			if (TextUtils.isEmpty(textfield_et_label_input2.getText().toString().trim()))
			{
				showMsg("请输入验证码");
			}
			else if (TextUtils.isEmpty(password))
			{
				showMsg("密码不能为空");
			} else if (password.length() < 6)
			{
				showMsg("密码过于简单，请输入至少6位的密码");
			}
			else if(!(password.matches(t)))
			{
				showMsg("密码应由字母+数字组成");
			}
			else
			{
				User user = new User();
				user.setPassword(password_num2.getText().toString());
				setLoadingViewVisible();
				// The label shows the in-progress text and is restored only on failure, since
				// success finishes the activity.
				submit2.setText(R.string.submit_in);
				MineTaskImpl.getInstance().execute(PayReForgetPasswordActivity.this,
						TaskName.MineTaskName.FORGET_ACCOUNT_PASSWORD, new AbstractTaskListener()
						{
							@Override
							public void onFinish(Bundle data)
							{
								int result = data.getInt("result");
								if (result == 0)
								{
									showMsg("修改成功");
									finish();
								} else
								{
									showErrorMsg(data);
									submit2.setText(R.string.submit);
								}

								// The loading view is hidden after either outcome.
								setLoadingViewGone();
							}
						}, mContext, textfield_et_label_input2.getText().toString(), password);
			}
			break;
		}
	}

	@Override
	protected void onDestroy() {
		if (countdownHandler != null) {
			countdownHandler.removeCallbacksAndMessages(null);
		}
		super.onDestroy();
	}

}
