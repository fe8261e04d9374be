/*
 * Form for binding a payout account, either a bank card (type 1) or an Alipay account (type 2),
 * chosen with two toggles that the caller's "type" extra can block. The user requests a
 * verification code, which starts a 60-second resend countdown, then saves from the menu or the
 * button. getBankCardDetail validates the visible fields and fills the shared BankCard, and
 * addBankCard sends it, returning RESULT_OK on success. A text watcher groups the card number in
 * fours while typing.
 */
package com.dallavex.aapay.controller.activity.mine;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dallavex.aapay.R;
import com.dallavex.aapay.api.service.ResponseImpl;
import com.dallavex.aapay.api.task.AbstractTaskListener;
import com.dallavex.aapay.api.task.TaskName;
import com.dallavex.aapay.api.task.impl.MineTaskImpl;
import com.dallavex.aapay.controller.activity.base.BaseActivity;
import com.dallavex.aapay.controller.view.BankTextWatcher;
import com.dallavex.aapay.domain.mine.BankCard;
import com.dallavex.aapay.util.ToastHelper;
import com.dallavex.aapay.util.UserUtil;

public class AddAccountActivity extends BaseActivity {
	private ListView lv;
	private LinearLayout mAlipay_content;
	private LinearLayout mBank_content;
	private TextView mAccount_name;
	private Button add_count_recev;
	private RelativeLayout code;
	private TextView alipay_num_tv, alipay_peopletv;
	private EditText mAlipay_name;
	private EditText mAlipay_num;
	private EditText mPerson_name;
	private BankTextWatcher mCard_num;
	private EditText mSecurity_num;
	private LinearLayout mSelect_alipay, mSelect_bank;
	private PopupWindow popupWindow;
	private ImageView mBank_icon;
	private ImageView mAlipay_icon;

	private Context context;
	private TextView mSend_msg;
	/**
	 * Seconds left on the resend countdown; reset to 60 when it reaches zero.
	 */
	private int i = 60;
	private Handler countdownHandler;
	private BankCard mBankCard = new BankCard();
	/**
	 * Selected kind, 1 bank card or 2 Alipay; it drives both validation and how the form fields
	 * map onto mBankCard.
	 */
	private int type = 1;
	private TextView mRight_Btn;
	private InputMethodManager manager;
	/**
	 * From the launching intent's "type" extra, 4 when absent; a tapped kind equal to it, or any
	 * kind when it is 3, does not open its form.
	 */
	private int newType;

	@Override
	protected void createActivityImpl() {
		setContentView(R.layout.activity_add_account);
	}

	@Override
	protected void initView() {
		setToolBar(R.string.add_account);
		manager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		alipay_num_tv = (TextView) findViewById(R.id.alipay_num_tv);
		alipay_peopletv = (TextView) findViewById(R.id.alipay_peopletv);
		mSelect_bank = (LinearLayout) findViewById(R.id.select_bank);
		code = (RelativeLayout) findViewById(R.id.code);
		mSelect_bank.setOnClickListener(this);
		mSelect_alipay = (LinearLayout) findViewById(R.id.select_alipay);
		mSelect_alipay.setOnClickListener(this);
		mBank_content = (LinearLayout) findViewById(R.id.bank_content);
		mAlipay_content = (LinearLayout) findViewById(R.id.alipay_content);
		mBank_icon = (ImageView) findViewById(R.id.bank_icon);
		mAlipay_icon = (ImageView) findViewById(R.id.alipay_icon);
		add_count_recev = (Button) findViewById(R.id.add_count_recev);
		add_count_recev.setOnClickListener(this);
		mSend_msg = (TextView) findViewById(R.id.send_msg);
		mSend_msg.setOnClickListener(this);
		mAlipay_name = (EditText) findViewById(R.id.alipay_name);
		mAlipay_num = (EditText) findViewById(R.id.alipay_num);
		mAccount_name = (TextView) findViewById(R.id.account_name);
		context = this;

		mAccount_name.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent it = new Intent(AddAccountActivity.this,SelectorBankAvtivity.class);
				startActivityForResult(it, 777);
			}
		});

		mPerson_name = (EditText) findViewById(R.id.person_name);
		mCard_num = (BankTextWatcher) findViewById(R.id.card_num);
		mSecurity_num = (EditText) findViewById(R.id.security_num);
		if (getIntent() != null) {
			newType = getIntent().getIntExtra("type", 4);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			if (this.getCurrentFocus() != null
					&& this.getCurrentFocus().getWindowToken() != null) {
				manager.hideSoftInputFromWindow(this.getCurrentFocus()
						.getWindowToken(),
						InputMethodManager.HIDE_NOT_ALWAYS);
			}
		}
		return super.onTouchEvent(event);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.setting_menu, menu);
		return true;
	}

	/**
	 * Only result code 333 from the bank selector is handled, whatever the request code; the
	 * returned "name" becomes the bank name saved later.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == 333) {
			mAccount_name.setText(data.getStringExtra("name").toString());
		}
	}

	/**
	 * 改变EditText输入时的格式
	 * 
	 * @param mEditText
	 */
	public void bankCardNumAddSpace(EditText mEditText) {

		// Rebuilds the whole text on each length change: spaces are stripped, then one is inserted
		// at positions 4, 9, 14 and 19, giving groups such as "1234 5678 9012 3456 789". Text of
		// three characters or fewer is left as typed.
		mEditText.addTextChangedListener(new TextWatcher() {

			int beforeTextLength = 0;
			int onTextLength = 0;
			boolean isChanged = false;

			int location = 0;// 记录光标的位置
			private char[] tempChar;
			private StringBuffer buffer = new StringBuffer();
			int konggeNumberB = 0;

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				beforeTextLength = s.length();
				if (buffer.length() > 0) {
					buffer.delete(0, buffer.length());
				}
				konggeNumberB = 0;
				for (int i = 0; i < s.length(); i++) {
					if (s.charAt(i) == ' ')
						konggeNumberB++;
				}
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				onTextLength = s.length();
				buffer.append(s.toString());
				// isChanged also stops re-entry: the setText in afterTextChanged fires this
				// watcher again, and that nested call finds isChanged true, clears it and returns,
				// so the reformatted text is not processed twice.
				if (onTextLength == beforeTextLength || onTextLength <= 3
						|| isChanged) {
					isChanged = false;
					return;
				}
				isChanged = true;
			}

			@Override
			public void afterTextChanged(Editable s) {
				if (isChanged) {
					location = mEditText.getSelectionEnd();
					int index = 0;
					while (index < buffer.length()) {
						if (buffer.charAt(index) == ' ')
							buffer.deleteCharAt(index);
						else
							index++;
					}

					index = 0;
					int konggeNumberC = 0;
					while (index < buffer.length()) {
						if ((index == 4 || index == 9 || index == 14 || index == 19)) {
							buffer.insert(index, ' ');
							konggeNumberC++;
						}
						index++;
					}

					// Example: with "1234" shown and the cursor at 4, typing "5" gives buffer
					// "12345", a space goes in at 4 giving "1234 5", konggeNumberC 1 exceeds
					// konggeNumberB 0, so the cursor moves from 5 to 6. When no extra spaces
					// appear, the cursor is only clamped to the new length.
					if (konggeNumberC > konggeNumberB) {
						location += (konggeNumberC - konggeNumberB);
					}

					tempChar = new char[buffer.length()];
					buffer.getChars(0, buffer.length(), tempChar, 0);
					String str = buffer.toString();
					if (location > str.length()) {
						location = str.length();
					} else if (location < 0) {
						location = 0;
					}

					mEditText.setText(str);
					Editable etable = mEditText.getText();
					Selection.setSelection(etable, location);
					isChanged = false;
				}
			}
		});
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		super.onOptionsItemSelected(item);
		switch (item.getItemId()) {

		case R.id.save:
			// The overlay is hidden again by getBankCardDetail on a validation failure, or by
			// addBankCard when the request finishes.
			setLoadingViewVisible();

			getBankCardDetail();
			break;

		default:
			break;
		}
		return true;
	}

	@Override
	protected void initData() {
		bankCardNumAddSpace(mCard_num);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.select_bank:
			type = 1;
			// A value of 3 blocks both kinds; otherwise only the kind equal to newType is refused,
			// with a toast and the code row hidden.
			if (type == newType || newType == 3 ) {
				code.setVisibility(View.GONE);
				ToastHelper.showShortToast(this, "只能绑定一张银行卡");
			} else {
				mBank_content.setVisibility(View.VISIBLE);
				mAlipay_icon.setVisibility(View.GONE);
				mBank_icon.setVisibility(View.VISIBLE);
				mBank_content.setVisibility(View.VISIBLE);
				mAlipay_content.setVisibility(View.GONE);
				code.setVisibility(View.VISIBLE);
			}
			break;
		case R.id.select_alipay:
			type = 2;
			if (type == newType || newType == 3) {
				code.setVisibility(View.GONE);
				ToastHelper.showShortToast(this, "只能绑定一个支付宝");
			} else {
				code.setVisibility(View.VISIBLE);
				mBank_content.setVisibility(View.GONE);
				mAlipay_icon.setVisibility(View.VISIBLE);
				mBank_icon.setVisibility(View.GONE);
				mAlipay_content.setVisibility(View.VISIBLE);
			}
			break;
		case R.id.send_msg:
			// The code is requested for the logged-in user's login name, which must be non-empty
			// and exactly 11 characters.
			String phones = UserUtil.getCurrentUser().getLoginName().toString();
			if (TextUtils.isEmpty(phones)) {
				ToastHelper.showShortToast(this, "手机号不能为空");
				return;
			}
			if (phones.length() != 11) {
				ToastHelper.showShortToast(this, "手机号不正确位数");
				return;
			}
			Handler h = new Handler();
			countdownHandler = h;
			mSend_msg.setEnabled(false);
			// Each tick decrements i and updates the label; the runnable reposts itself every 1000
			// ms until i hits 0, so the button stays disabled for about 60 seconds before being
			// re-enabled with i back at 60.
			h.postDelayed(new Runnable() {

				@Override
				public void run() {
					i--;
					mSend_msg.setText(i + "秒后可再次获取");
					if (i == 0) {
						mSend_msg.setEnabled(true);
						mSend_msg.setText("重新发送验证码");
						i = 60;
					} else {
						h.postDelayed(this, 1000);
					}
				}
			}, 1000);
			// Runs alongside the countdown already started; onFinish is empty, so no reply changes
			// the screen.
			MineTaskImpl.getInstance().execute(this,
					TaskName.MineTaskName.BIND_BANK_CARD,
					new AbstractTaskListener() {

						@Override
						public void onFinish(Bundle bundle) {

						}
					}, mContext, phones);
			break;
		case R.id.add_count_recev:
			getBankCardDetail();
			break;
		}
	}

	private void getBankCardDetail() {
		if (type == 1) {
			// Card length is checked on the displayed text, spaces included: "1234 5678 90" is 12
			// characters and passes with 10 digits.
			if (TextUtils.isEmpty(mAccount_name.getText())
					|| TextUtils.isEmpty(mPerson_name.getText())
					|| TextUtils.isEmpty(mSecurity_num.getText())
					|| mCard_num.getText().length() < 12) {
				ToastHelper.showShortToast(this, "请填入正确的格式数据");
				setLoadingViewGone();
				return;
			}
		} else {
			if (TextUtils.isEmpty(mAlipay_num.getText())
					|| TextUtils.isEmpty(mAlipay_name.getText())
					|| TextUtils.isEmpty(mSecurity_num.getText())) {
				ToastHelper.showShortToast(this, "请填入正确的格式数据");
				setLoadingViewGone();
				return;
			}
		}

		if (type == 1) {
			String str = mCard_num.getText().toString();
			// Removes the watcher's grouping spaces so only digits are stored as the card number.
			String newCard = str.replace(" ", "");
			mBankCard.setCardNumber(newCard);
		} else {
			mBankCard.setCardNumber(mAlipay_name.getText().toString());
		}

		if (type == 1) {
			mBankCard.setAccountName(mPerson_name.getText().toString());
		} else {
			mBankCard.setAccountName(mAlipay_num.getText().toString());
		}
		mBankCard.setBankName(mAccount_name.getText().toString());
		// The code was sent to the login name, which is the phone it is checked against.
		mBankCard.setPhone(UserUtil.getCurrentUser().getLoginName());
		mBankCard.setCapcha(mSecurity_num.getText().toString());

		mBankCard.setIdentityNumber("000000000000000000");

		// mBankCard is one instance reused across save attempts; each field is overwritten above
		// before it is sent.
		mBankCard.setType(type);
		
		addBankCard();
	}

	private void addBankCard() {
		MineTaskImpl.getInstance().execute(this,
				TaskName.MineTaskName.ADD_BANK_CARD,
				new AbstractTaskListener() {

					@Override
					public void onFinish(Bundle bundle) {
						int result = bundle.getInt("result");
						// Result 0 means success: the caller gets RESULT_OK and the screen closes;
						// any other result shows the bundle's "message" through showErrorMsg.
						if (result == 0) {
							ResponseImpl responseImpl = (ResponseImpl) bundle
									.getSerializable("data");
							setLoadingViewGone();
							ToastHelper.showShortToast(
									AddAccountActivity.this, "添加账号成功");
							Intent i = new Intent(mContext,
									WalletSelectBankActivity.class);
							setResult(Activity.RESULT_OK, i);
							finish();
						} else {
							setLoadingViewGone();
							showErrorMsg(bundle);
						}
					}
				}, mContext, mBankCard);
	}

	@Override
	protected void onDestroy() {
		if (countdownHandler != null) {
			// Drops the pending countdown runnable so it no longer updates mSend_msg once the
			// screen is gone.
			countdownHandler.removeCallbacksAndMessages(null);
		}
		super.onDestroy();
	}

}
