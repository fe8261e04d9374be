/*
 * Shows an account's wallet: the balance, the frozen amount and a list of account records, with
 * two buttons that open the bank selection and recharge screens. onResume reloads everything
 * through GET_ACCOUNT_INFO each time the screen becomes visible, so returning from those screens
 * refreshes the figures. The task callback fills the two amount labels, then either attaches a
 * TradeDetailAdapter over the records or shows the empty-record hint.
 */
package com.raldara.tytw.aapay.controller.activity.mine;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.raldara.tytw.aapay.R;
import com.raldara.tytw.aapay.api.service.ResponseImpl;
import com.raldara.tytw.aapay.api.task.AbstractTaskListener;
import com.raldara.tytw.aapay.api.task.TaskName;
import com.raldara.tytw.aapay.api.task.impl.MineTaskImpl;
import com.raldara.tytw.aapay.controller.UIControl;
import com.raldara.tytw.aapay.controller.activity.base.BaseActivity;
import com.raldara.tytw.aapay.controller.adapter.TradeDetailAdapter;
import com.raldara.tytw.aapay.domain.mine.AccountRecordDetail;
import com.raldara.tytw.aapay.domain.response.AccountInfoResponse;
import com.raldara.tytw.aapay.tool.Tool;

import java.util.ArrayList;
import java.util.List;

public class MineWalletActivity extends BaseActivity{
    private TextView rechargeable;
    private TextView extract_money;
    private ImageView image_for_notify_trade;
    private TextView account;
    private TextView holdSum;
    private TextView notify_trade;
    private ListView wallet_listview;
    private List<AccountRecordDetail> accountList;
    private TradeDetailAdapter mAdapter;
    private List<AccountRecordDetail> accountlList;
    private Double balance;
    private Double frozenBal;
    private Double inflow;
    private Double outflow;
    private Double total;
    private Double apply;

    @Override
    protected void createActivityImpl() {
        setContentView(R.layout.activity_wallet);
    }

    @Override
    protected void initView() {
        setToolBar("我的钱包");
        extract_money = (TextView) findViewById(R.id.extract_money);
        rechargeable = (TextView) findViewById(R.id.rechargeable);
        image_for_notify_trade = (ImageView) findViewById(R.id.image_for_notify_trade);
        account = (TextView) findViewById(R.id.account);
        holdSum = (TextView) findViewById(R.id.holdSum);
        notify_trade = (TextView) findViewById(R.id.notify_trade);
        wallet_listview = (ListView) findViewById(R.id.wallet_listview);
        // Both buttons are handled by onClick below.
        extract_money.setOnClickListener(this);
        rechargeable.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        accountList  = new ArrayList<>();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, not only at creation, so amounts refresh after the recharge or
        // bank screens close.
        getAccountInfo();
    }

    private void getAccountInfo(){
        setLoadingViewVisible();
        // The trailing 0, 0 and 10 are passed to the task as extra arguments.
        MineTaskImpl.getInstance().execute(mContext, TaskName.MineTaskName.GET_ACCOUNT_INFO, new AbstractTaskListener() {
            @Override
            public void onFinish(Bundle bundle) {
                int result = bundle.getInt("result");
                if (result == 0) {
                    // The loading view is hidden here, in the success branch.
                    setLoadingViewGone();
                    ResponseImpl baseResp = (ResponseImpl) bundle.getSerializable("data");
                    Object data = baseResp.getData();
                    if (data instanceof AccountInfoResponse){
                        balance = ((AccountInfoResponse) data).getBalance();
                        frozenBal = ((AccountInfoResponse) data).getFrozenBal();
                        // Records come from the content of the response's paged records; each load
                        // builds a new adapter over them.
                        accountlList = ((AccountInfoResponse) data).getRecords().getContent();
                        showView(balance,frozenBal);
                        // A null or empty record list shows the empty hint and image instead of
                        // hiding them.
                        if (accountlList!=null && accountlList.size()>0){
                            mAdapter = new TradeDetailAdapter(MineWalletActivity.this,accountlList);
                            wallet_listview.setAdapter(mAdapter);
                            notify_trade.setVisibility(View.GONE);
                            image_for_notify_trade.setVisibility(View.GONE);
                        }else{
                            notify_trade.setVisibility(View.VISIBLE);
                            image_for_notify_trade.setVisibility(View.VISIBLE);
                        }
                    }
                }else{
                    showErrorMsg(bundle);
                }
            }
        }, mContext, 0, 0, 10);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.extract_money:
                UIControl.Common.startSelectBankActivity(this);
                break;
            case R.id.rechargeable:
                UIControl.Common.startWalletRechargeableActivity(this);
                break;
            default:
                break;
        }
    }

    private void showView(Double balance,Double frozenBal){
        // Balance is formatted by Tool.getAccout with an empty second argument, the frozen amount
        // with "-".
        account.setText(Tool.getAccout(balance,""));
        holdSum.setText(Tool.getAccout(frozenBal,"-"));
    }
}
