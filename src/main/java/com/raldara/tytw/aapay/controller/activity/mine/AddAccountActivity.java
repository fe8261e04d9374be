/*
 * Lets the current user add a payout account, either a bank card (type 1) or the account kept in
 * the mAlipay_* fields (type 2), and submit it to the server. Tapping one of the two selector rows
 * sets type and swaps which input block and check icon are shown. The send_msg view runs a
 * 60-second countdown and starts the BIND_BANK_CARD task with the login name. The save menu item
 * and the add_count_recev button both go through getBankCardDetail, which validates the inputs for
 * the current type, fills mBankCard and calls addBankCard. On success the activity returns
 * RESULT_OK and finishes.
 */
package com.raldara.tytw.aapay.controller.activity.mine;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.raldara.tytw.aapay.R;
import com.raldara.tytw.aapay.api.service.ResponseImpl;
import com.raldara.tytw.aapay.api.task.AbstractTaskListener;
import com.raldara.tytw.aapay.api.task.TaskName;
import com.raldara.tytw.aapay.api.task.impl.MineTaskImpl;
import com.raldara.tytw.aapay.controller.activity.base.BaseActivity;
import com.raldara.tytw.aapay.domain.mine.BankCard;
import com.raldara.tytw.aapay.util.UserUtil;

/**
 * 类描述：添加账号
 */
public class AddAccountActivity extends BaseActivity {

    private TextView alipay_num_tv, alipay_peopletv;
    private LinearLayout mSelect_bank, mSelect_alipay;
    private LinearLayout mBank_content, mAlipay_content;
    private ImageView mBank_icon, mAlipay_icon;
    private Button add_count_recev;
    private TextView mSend_msg;
    /**
     * Seconds left on the resend countdown; it goes from 60 down to 0 and is reset to 60 at 0, so
     * a later tap starts a full countdown again.
     */
    private int i = 60;
    private EditText mAlipay_name, mAlipay_num;
    private EditText mAccount_name, mPerson_name, mCard_num, mSecurity_num;
    private TextView mRight_Btn;
    /**
     * One instance is reused across submit attempts; each valid submit overwrites the fields set
     * in getBankCardDetail before addBankCard sends it.
     */
    private BankCard mBankCard = new BankCard();
    private int type = 1;   // 1->银行卡  2->支付宝

    @Override
    protected void createActivityImpl() {
        setContentView(R.layout.activity_add_account);
    }

    /**
     * The activity itself is the click listener for the two selector rows, the submit button and
     * the send_msg view, and onClick dispatches on the view id.
     */
    @Override
    protected void initView() {
        setToolBar(R.string.add_account);

        alipay_num_tv = (TextView) findViewById(R.id.alipay_num_tv);
        alipay_peopletv = (TextView) findViewById(R.id.alipay_peopletv);
        mSelect_bank = (LinearLayout) findViewById(R.id.select_bank);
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
        mAccount_name = (EditText) findViewById(R.id.account_name);
        mPerson_name = (EditText) findViewById(R.id.person_name);
        mCard_num = (EditText) findViewById(R.id.card_num);
        mSecurity_num = (EditText) findViewById(R.id.security_num);
    }

    @Override
    protected void initData() {

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.setting_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        super.onOptionsItemSelected(item);
        int id = item.getItemId();
        // Only save triggers a submit; any other item id is left to the super call above, and the
        // method still reports the event as handled.
        switch (id) {
            case R.id.save:
                // The loading view is shown before validation; each early return in
                // getBankCardDetail and both branches of the task callback hide it again.
                setLoadingViewVisible();
                getBankCardDetail();
                break;
        }
        return true;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.select_bank:
                // type decides which fields getBankCardDetail validates and reads, so it has to
                // match the input block that is visible.
                type = 1;
                mAlipay_icon.setVisibility(View.GONE);
                mBank_icon.setVisibility(View.VISIBLE);
                mBank_content.setVisibility(View.VISIBLE);
                mAlipay_content.setVisibility(View.GONE);

                break;
            case R.id.select_alipay:
                type = 2;
                mAlipay_icon.setVisibility(View.VISIBLE);
                mBank_icon.setVisibility(View.GONE);
                mBank_content.setVisibility(View.GONE);
                mAlipay_content.setVisibility(View.VISIBLE);

                break;
            case R.id.send_msg:
                String phones = UserUtil.getCurrentUser().getLoginName();
                // The phone is the login name; it must be non-empty and exactly 11 characters,
                // otherwise a toast is shown and neither the countdown nor the task starts.
                if (TextUtils.isEmpty(phones)) {
                    Toast.makeText(this, "手机号不能为空", Toast.LENGTH_SHORT).show();
                } else if (phones.length() != 11) {
                    Toast.makeText(this, "手机号不正确位数", Toast.LENGTH_SHORT).show();
                } else {
                    // The Handler is created in the click handler on the main thread, so each tick
                    // can update mSend_msg directly.
                    final Handler h = new Handler();
                    // Disabling the view blocks further taps until the countdown ends, so only one
                    // countdown runs at a time.
                    mSend_msg.setEnabled(false);
                    h.postDelayed(new Runnable() {
                        public void run() {
                            // Each tick decrements first, so the text reads 59 after one second;
                            // after 60 ticks i reaches 0, the view is re-enabled with the resend
                            // text, and no further tick is posted.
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

                    // The request starts at once, alongside the countdown; its listener ignores
                    // the result bundle, so nothing is shown to the user either way.
                    MineTaskImpl.getInstance().execute(AddAccountActivity.this, TaskName.MineTaskName.BIND_BANK_CARD, new AbstractTaskListener() {

                        @Override
                        public void onFinish(Bundle bundle) {

                        }
                    }, mContext, phones);
                }

                break;
            case R.id.add_count_recev:
                // This reads the input fields into mBankCard before submitting, as the save menu
                // path does.
                setLoadingViewVisible();
                getBankCardDetail();
                break;
        }
    }

    /**
     * 获得银行卡界面信息，并提交从服务器
     */
    private void getBankCardDetail() {
        // Validation and reading both branch on type; the verification code in mSecurity_num is
        // required for both types.
        if (type == 1) {
            // Only the card number has a length rule, at least 12 characters; the other fields are
            // only checked for being empty.
            if (TextUtils.isEmpty(mAccount_name.getText()) || TextUtils.isEmpty(mPerson_name.getText()) || TextUtils.isEmpty(mSecurity_num.getText())
                    || mCard_num.getText().length() < 12) {
                showMsg("请填入正确的格式数据");
                setLoadingViewGone();
                return;
            }
        } else {
            if (TextUtils.isEmpty(mAlipay_num.getText()) || TextUtils.isEmpty(mAlipay_name.getText()) ||
                    TextUtils.isEmpty(mSecurity_num.getText())) {
                showMsg("请填入正确的格式数据");
                setLoadingViewGone();
                return;
            }
        }

        // For type 1 the number comes from mCard_num and the account name from mPerson_name; for
        // type 2 both come from the mAlipay_* fields.
        if (type == 1) {
            mBankCard.setCardNumber(mCard_num.getText().toString());
        } else {
            mBankCard.setCardNumber(mAlipay_num.getText().toString());
        }
        if (type == 1) {
            mBankCard.setAccountName(mPerson_name.getText().toString());
        } else {
            mBankCard.setAccountName(mAlipay_name.getText().toString());
        }
        // The bank name is always read from mAccount_name, which is only checked for type 1, so
        // for type 2 it holds whatever that field contains, possibly nothing.
        mBankCard.setBankName(mAccount_name.getText().toString());
        // The code was sent to the login name, which is the phone it is checked against.
        mBankCard.setPhone(UserUtil.getCurrentUser().getLoginName());
        mBankCard.setCapcha(mSecurity_num.getText().toString());
        mBankCard.setIdentityNumber("000000000000000000");
        mBankCard.setType(type);

        addBankCard();
    }

    private void addBankCard() {
        // Sends mBankCard with the ADD_BANK_CARD task; the listener reads "result" from the
        // bundle, where 0 means success.
        MineTaskImpl.getInstance().execute(AddAccountActivity.this, TaskName.MineTaskName.ADD_BANK_CARD, new AbstractTaskListener() {

            @Override
            public void onFinish(Bundle bundle) {
                int result = bundle.getInt("result");
                if (result == 0) {
                    ResponseImpl response = (ResponseImpl) bundle.getSerializable("data");
                    // On success the loading view is hidden, a toast confirms, and an intent
                    // naming WalletSelectBankActivity is set as the RESULT_OK result before the
                    // activity finishes.
                    setLoadingViewGone();
                    showMsg("添加账号成功");
                    Intent i = new Intent(mContext, WalletSelectBankActivity.class);
                    setResult(Activity.RESULT_OK, i);
                    finish();
                } else {
                    // On any non-zero result the screen stays open with the entered values, and
                    // showErrorMsg reports the error from the bundle.
                    setLoadingViewGone();
                    showErrorMsg(bundle);
                }
            }
        }, mContext, mBankCard);
    }
}
