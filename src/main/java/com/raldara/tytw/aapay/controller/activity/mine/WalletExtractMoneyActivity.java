/*
 * Shows a withdrawal form for one bank card passed in the launching intent, and submits the typed
 * amount as a withdrawal against that card. createActivityImpl reads the card and initView then
 * uses it to fill the bank name, the account holder and a masked card number. The intent must
 * therefore carry a BankCard under "BankCard" before the view is built. Submitting parses the
 * amount into num, which applayWithdraw sends along with the card id, and a successful reply
 * closes the screen.
 */
package com.raldara.tytw.aapay.controller.activity.mine;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.raldara.tytw.aapay.R;
import com.raldara.tytw.aapay.api.service.ResponseImpl;
import com.raldara.tytw.aapay.api.task.AbstractTaskListener;
import com.raldara.tytw.aapay.api.task.TaskName;
import com.raldara.tytw.aapay.api.task.impl.MineTaskImpl;
import com.raldara.tytw.aapay.controller.activity.base.BaseActivity;
import com.raldara.tytw.aapay.controller.view.HeaderView;
import com.raldara.tytw.aapay.domain.mine.BankCard;

import java.io.Serializable;

public class WalletExtractMoneyActivity extends BaseActivity {

    private BankCard mBankCard;
    private Button mSubmit;
    private TextView mBank_Name,mOpenBank_Name,mCard_Num,mPerson_Name,mMoney;
    private LinearLayout mSelect_Other_BankCard;
    /**
     * Amount parsed from the amount field on submit; applayWithdraw reads this field, so it must
     * be set before the request is made.
     */
    private double num;
    @Override
    protected void createActivityImpl() {
        // The extra is checked with instanceof, so a missing or differently typed value leaves
        // mBankCard null.
        Serializable serializable = getIntent().getSerializableExtra("BankCard");
        if (serializable instanceof BankCard) {
            mBankCard = (BankCard) serializable;
        }
        setContentView(R.layout.activity_extract_money);
    }

    @Override
    protected void initView() {
        HeaderView header = new HeaderView(mContext);
        header.setHeaderTitle("提现");
        header.getBackBtn().setVisibility(View.GONE);
        header.getTitle().setVisibility(View.VISIBLE);
        header.getBackBtn().setVisibility(View.VISIBLE);
        setHeadView(header);
        mSubmit = (Button) findViewById(R.id.submit);
        mSubmit.setOnClickListener(this);

        mBank_Name= (TextView) findViewById(R.id.bank_name);
        mOpenBank_Name = (TextView) findViewById(R.id.openBank_name);
        mCard_Num = (TextView) findViewById(R.id.card_Num);
        mPerson_Name = (TextView) findViewById(R.id.person_name);
        mMoney = (TextView) findViewById(R.id.extract_money);
        mSelect_Other_BankCard= (LinearLayout) findViewById(R.id.select_Other_BankCard);
        mSelect_Other_BankCard.setOnClickListener(this);

        // Both the bank name and the opening bank fields are filled from getBankName.
        mBank_Name.setText(mBankCard.getBankName());
        mOpenBank_Name.setText(mBankCard.getBankName());
        String BanKCardNum =mBankCard.getCardNumber();
        mPerson_Name.setText(mBankCard.getAccountName());
        int banKCardNumber = BanKCardNum.length();
        // Numbers longer than 12 digits keep their first and last four digits and star the rest,
        // e.g. a 16-digit number becomes 4 digits, 8 stars, 4 digits.
        if (banKCardNumber> 12){
            String StartBank = BanKCardNum.substring(0,4);
            String EndBank = BanKCardNum.substring(banKCardNumber-4,banKCardNumber);
            int banKCard = banKCardNumber - 8;
            String Number = "";
            for (int i = 0 ; i<banKCard;i++){
                Number=Number+"*";
            }
            BanKCardNum = StartBank + Number + EndBank;
            mCard_Num.setText(BanKCardNum);
        } else if (banKCardNumber > 6 && banKCardNumber <= 12){
            String StartBank = BanKCardNum.substring(0,3);
            String EndBank = BanKCardNum.substring(banKCardNumber-3,banKCardNumber);
            int banKCard = banKCardNumber - 6;
            String Number = "";
            for (int i = 0 ; i<banKCard;i++){
                Number=Number+"*";
            }
            BanKCardNum = StartBank + Number + EndBank;
            mCard_Num.setText(BanKCardNum);
        }else {
            mCard_Num.setText("*******");
        }
    }

    @Override
    protected void initData() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.submit:
                // Empty input and unparseable input both show the same prompt; the break inside
                // the catch leaves the switch, so no request is sent with an old num.
                if ( mMoney.getText().toString() != null && !"".equals(mMoney.getText().toString())){
                    try {
                        num = Double.valueOf(mMoney.getText().toString());
                    } catch (NumberFormatException e) {
                        showMsg("请输入提现金额");
                        break;
                    }
                    applayWithdraw();
                }else {
                    showMsg("请输入提现金额");
                }
                break;
            case R.id.select_Other_BankCard:
                // Choosing another card just closes this screen and returns to whatever started
                // it.
                finish();
                break;
        }
    }
    private void applayWithdraw() {
        // The loading view shown here is hidden again in the success and error branches of
        // onFinish.
        setLoadingViewVisible();
        // The arguments after the listener are the context, the card id and the parsed amount num.
        MineTaskImpl.getInstance().execute(mContext, TaskName.MineTaskName.APPLAY_WITHDRAW, new AbstractTaskListener() {
            @Override
            public void onFinish(Bundle resp) {
                // A result of 0 means the call completed and the ResponseImpl under "data" holds
                // the server answer, whose isOK decides success; any other code passes the whole
                // bundle to showErrorMsg.
                int status = resp.getInt("result");
                if (status == 0) {
                    ResponseImpl res = (ResponseImpl) resp.getSerializable("data");
                    if (res.isOK()){
                        setLoadingViewGone();
                        showMsg("提取成功");
                        finish();
                    }
                } else {
                    showErrorMsg(resp);
                    setLoadingViewGone();
                }
            }

            ;
        }, mContext, mBankCard.getId(),num);
    }
}
