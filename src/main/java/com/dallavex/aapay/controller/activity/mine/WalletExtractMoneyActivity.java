/*
 * Lets the user withdraw wallet balance to the account passed in through the intent.
 * createActivityImpl reads the "BankCard" and "balance" extras. initView fills in the account
 * views and masks the card number. On submit, onClick checks the bind-phone flag and then the
 * amount against the balance. A valid amount goes to isPassword, which asks the server whether a
 * payment password exists. If one exists, createPopup collects six digits and sends the withdrawal
 * with the card id, amount and password; if not, the password setup screen opens instead.
 */
package com.dallavex.aapay.controller.activity.mine;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dallavex.aapay.R;
import com.dallavex.aapay.api.service.ResponseImpl;
import com.dallavex.aapay.api.task.AbstractTaskListener;
import com.dallavex.aapay.api.task.TaskName;
import com.dallavex.aapay.api.task.impl.MineTaskImpl;
import com.dallavex.aapay.controller.UIControl;
import com.dallavex.aapay.controller.activity.base.BaseActivity;
import com.dallavex.aapay.controller.view.SecurityPasswordEditText;
import com.dallavex.aapay.domain.mine.BankCard;
import com.dallavex.aapay.domain.mine.HasPassword;
import com.dallavex.aapay.util.SharedPreferencesUtil;
import com.dallavex.aapay.util.ToastHelper;

import java.io.Serializable;

public class WalletExtractMoneyActivity extends BaseActivity {

    /**
     * Raw amount typed by the user; onClick parses its text with Double.valueOf.
     */
    private EditText extract_money_mon;
    private Button mSubmit;
    private TextView mBank_Name;
    private TextView mOpenBank_Name;
    private TextView mCard_Num;
    private TextView mPerson_Name;
    private TextView mMoney;
    private LinearLayout mSelect_Other_BankCard;

    private SecurityPasswordEditText pay_popup_et;
    private TextView pay_popup_tv;
    private Button pay_popup_xx;
    /**
     * Stays null unless the "BankCard" extra is a BankCard, yet initView and the withdrawal
     * request read it directly, so callers must always supply one.
     */
    private BankCard mBankCard;
    /**
     * Callers must put a Double under "balance"; onClick unboxes it when comparing against the
     * entered amount.
     */
    private Double balance;
    private RelativeLayout pay_rl;
    private LinearLayout bank_linear,zhifubao_linear;
    private TextView zhifubao_name,zhifubao_card;
    @Override
    protected void createActivityImpl() {
        setToolBar("提现");

        Serializable mSerializable = getIntent().getSerializableExtra("BankCard");
        // The instanceof check means an extra of the wrong type leaves mBankCard unset instead of
        // throwing on the cast.
        if (mSerializable instanceof BankCard) {
            mBankCard = (BankCard) mSerializable;
        }
        // The cast requires the extra to be a Double; a boxed Integer, for example, would fail
        // here with ClassCastException.
        balance = (Double) getIntent().getExtras().get("balance");
        setContentView(R.layout.activity_extract_money);
    }

    @Override
    protected void initView() {
        bank_linear= (LinearLayout) findViewById(R.id.bank_linear);
        zhifubao_linear= (LinearLayout) findViewById(R.id.zhifubao_linear);
        zhifubao_name = (TextView) findViewById(R.id.zhifubao_name);
        zhifubao_card = (TextView) findViewById(R.id.zhifubao_card);
        mSubmit = (Button) findViewById(R.id.submit);
        mSubmit.setOnClickListener(this);
        mBank_Name = (TextView) findViewById(R.id.bank_name);
        mOpenBank_Name = (TextView) findViewById(R.id.openBank_name);
        extract_money_mon = (EditText) findViewById(R.id.extract_money_mon);
        mCard_Num = (TextView) findViewById(R.id.card_Num);
        mPerson_Name = (TextView) findViewById(R.id.person_name);
        mMoney = (TextView) findViewById(R.id.extract_money);
        pay_rl = (RelativeLayout) findViewById(R.id.extract_money_rl);
        mSelect_Other_BankCard = (LinearLayout) findViewById(R.id.select_Other_BankCard);
        mSelect_Other_BankCard.setOnClickListener(this);

        mBank_Name.setText(mBankCard.getBankName());
        zhifubao_card.setText(mBankCard.getCardNumber());
        zhifubao_name.setText(mBankCard.getAccountName());
        mOpenBank_Name.setText(mBankCard.getBankName());
        String mNumber = mBankCard.getCardNumber();
        mPerson_Name.setText(mBankCard.getAccountName());

        // Type 1 shows the bank section and type 2 the other account section; any other value
        // leaves both visibilities as the layout defines them.
        int type = mBankCard.getType();
        if(type==1){
            zhifubao_linear.setVisibility(View.GONE);
            bank_linear.setVisibility(View.VISIBLE);
        }else if(type==2){
            zhifubao_linear.setVisibility(View.VISIBLE);
            bank_linear.setVisibility(View.GONE);
        }

        int mLength = mNumber.length();

        //银行卡号处理
        if (mLength > 12) {

            String mNumberStart = mNumber.substring(0, 4);
            String mNumberEnd = mNumber.substring(mLength - 4, mLength);
            int j = mLength - 8;
            String mNumberhelp = "";
            for (int i = 0; i < j; i++) {
                mNumberhelp = mNumberhelp + "*";
            }
            String s = mNumberStart + mNumberhelp + mNumberEnd;

            mCard_Num.setText(s);
        } else if (mLength > 6 && mLength <= 12) {
            String mNumberStart = mNumber.substring(0, 3);
            String mNumberEnd = mNumber.substring(mLength - 3, mLength);
            int j = mLength - 6;
            String mNumberhelp = "";
            for (int i = 0; i < j; i++) {
                mNumberhelp = mNumberhelp + "*";
            }
            String s = mNumberStart + mNumberhelp + mNumberEnd;

            mCard_Num.setText(s);

        }
        else {
            // Six characters or fewer always show seven stars, so neither the digits nor the real
            // length are revealed.
            mCard_Num.setText("*******");
        }

    }

    @Override
    protected void initData() {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.select_Other_BankCard:
                // Finishing returns to whichever screen started this one, where another account
                // can be picked.
                WalletExtractMoneyActivity.this.finish();
                break;
            case R.id.submit:
                String bindphone = SharedPreferencesUtil.getInstance(mContext).getBindphone();
                // A stored flag of exactly "0" sends the user to bind a phone and skips all amount
                // checks; an empty or other value falls through.
                if(!TextUtils.isEmpty(bindphone)&& "0".equals(bindphone)){
                    UIControl.Common.startBindPhoneActivity(mContext);
                    return;
                }
                // Checks run in order: empty, not numeric, over balance, then accepted. With
                // balance 100.0, "abc" fails the numeric check and "150" shows the
                // insufficient-balance toast.
                if (extract_money_mon.getText().toString() == null || "".equals(extract_money_mon.getText().toString())) {
                    ToastHelper.showShortToast(WalletExtractMoneyActivity.this, "请输入提现金额");
                    ToastHelper.showShortToast(mContext, "请输入提现金额");
                } else if (!isNumber(extract_money_mon.getText().toString())) {
                    ToastHelper.showShortToast(mContext, "请输入提现金额");
                } else if (balance < Double.valueOf(extract_money_mon.getText().toString())) {

                    ToastHelper.showShortToast(mContext, "余额不足");

                } else {

                    // Kept in a field as well as passed on, so the last accepted amount is still
                    // available after the popup opens.
                    num = Double.valueOf(extract_money_mon.getText().toString());
                    isPassword(num);
                }
                break;
            default:
                break;
        }
    }

    private double num;

    /**
     * Accepts anything Double.valueOf can parse, including surrounding whitespace and exponent
     * form such as "1e2" (100.0).
     */
    private boolean isNumber(String text) {
        try {
            Double.valueOf(text);
            return true;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    private void applayWithdraw(final Double num, final String password) {
    }

    /**
     * Runs the PASSWORD task; only result 0 with an OK response continues. With a password, the
     * entry popup opens. Without one, the setup screen starts and this withdrawal ends, so the
     * user must submit again afterwards. A non-zero result shows the error and hides the loading
     * view.
     */
    private void isPassword(final Double num) {
        MineTaskImpl.getInstance().execute(mContext, TaskName.MineTaskName.PASSWORD, new AbstractTaskListener() {
            @Override
            public void onFinish(Bundle bundle) {
                int result = bundle.getInt("result");
                if (result == 0) {
                    ResponseImpl baseResp = (ResponseImpl) bundle.getSerializable("data");
                    if (baseResp.isOK()) {
                        HasPassword hasPassword = (HasPassword) baseResp.getData();
                        if (hasPassword.getHasPassword()) {
                            createPopup(num);
                        } else {
                            Intent intent = new Intent(WalletExtractMoneyActivity.this, PaySettingPasswordActivity.class);
                            startActivity(intent);
                        }
                    }
                } else {
                    showErrorMsg(bundle);
                    setLoadingViewGone();
                }
            }
        }, mContext);
    }

    private void createPopup(final Double num) {
        View contentView = LayoutInflater.from(mContext).inflate(R.layout.pay_popup, null);
        // Passing true makes the popup focusable so the custom password field can take key input.
        final PopupWindow popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setTouchable(true);
        popupWindow.setFocusable(true);
        // A background drawable together with setOutsideTouchable lets a tap outside the popup
        // dismiss it.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setOutsideTouchable(true);
        popupWindow.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning false leaves every touch to the popup's normal handling.
                return false;
            }
        });
        // These views live in the inflated popup layout, so they are looked up on contentView;
        // each new popup replaces the fields.
        pay_popup_et = (SecurityPasswordEditText) contentView.findViewById(R.id.pay_popup_et);
        pay_popup_tv = (TextView) contentView.findViewById(R.id.pay_popup_tv);
        pay_popup_xx = (Button) contentView.findViewById(R.id.pay_popup_xx);
        pay_popup_et.setSecurityEditCompleListener(new SecurityPasswordEditText.SecurityEditCompleListener() {
            @Override
            public void onNumCompleted(final String password) {
                // Only a six-character entry starts the request, and the loading view is shown
                // before it so the screen is covered while the call runs.
                if (password.length() == 6) {
                    setLoadingViewVisible();
                    // Sends the account id, the amount validated in onClick and the entered
                    // password. On success, it hides loading, dismisses the popup and closes the
                    // screen. On failure, it clears the digits for a retry and shows the server's
                    // message.
                    MineTaskImpl.getInstance().execute(mContext, TaskName.MineTaskName.APPLAY_WITHDRAW, new AbstractTaskListener() {
                        @Override
                        public void onFinish(Bundle bundle) {
                            int result = bundle.getInt("result");
                            if (result == 0) {
                                ResponseImpl baseResp = (ResponseImpl) bundle.getSerializable("data");
                                if (baseResp.isOK()) {
                                    setLoadingViewGone();
                                    ToastHelper.showShortToast(mContext, "提现成功");
                                    popupWindow.dismiss();
                                    finish();
                                }
                            } else {
                                pay_popup_et.clearSecurityEdit();
                                ToastHelper.showShortToast(mContext, bundle.getString("message"));
                                setLoadingViewGone();
                            }
                        }
                    }, mContext, mBankCard.getId(), num, password);
                }
            }

            @Override
            public void unCompleted(String number) {

            }
        });
        // The link opens the forgot-password screen while the popup stays open.
        pay_popup_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(WalletExtractMoneyActivity.this, PayReForgetPasswordActivity.class);
                startActivity(intent);
            }
        });

        pay_popup_xx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
        // The popup is centred in the window; pay_rl only serves as the anchor that supplies the
        // window.
        popupWindow.showAtLocation(pay_rl, Gravity.CENTER, 0, 0);
    }
}
