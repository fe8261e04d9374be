/*
 * Wallet screen showing the balance, the pre-income (frozen) amount, their total and a paged list
 * of account records. getAccountInfo fetches one page of 10 records at a time through
 * MineTaskImpl. Its callback updates the figures via showView and appends records to accountList,
 * which backs a TradeDetailAdapter rebuilt on each load. onResume and pull-to-refresh clear
 * accountList and reload page 0, while the scroll listener fetches the next page when the list's
 * end is reached. The withdraw and recharge buttons first check the stored bound phone and open
 * phone binding when it is "0".
 */
package com.dallavex.aapay.controller.activity.mine;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dallavex.aapay.R;
import com.dallavex.aapay.api.service.ResponseImpl;
import com.dallavex.aapay.api.task.AbstractTaskListener;
import com.dallavex.aapay.api.task.TaskName;
import com.dallavex.aapay.api.task.impl.MineTaskImpl;
import com.dallavex.aapay.controller.UIControl;
import com.dallavex.aapay.controller.activity.base.BaseActivity;
import com.dallavex.aapay.controller.adapter.TradeDetailAdapter;
import com.dallavex.aapay.domain.mine.AccountRecordDetail;
import com.dallavex.aapay.domain.response.AccountInfoResponse;
import com.dallavex.aapay.tool.Tool;
import com.dallavex.aapay.util.SharedPreferencesUtil;
import com.dallavex.aapay.util.ToastHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的钱包
 */
public class MineWalletActivity extends BaseActivity{
	private TextView account;
	private TextView holdSum;
	private Double inflow;
	private Double outflow;
	private Double balance;
	private Double frozenBal;
	private Double apply;
	private Double tx;
	private Double total;
	private TextView extract_money;
	private TextView rechargeable;
	private TextView tixian;
	private TextView image_for_holdSum;
	private SwipeRefreshLayout swipeRefreshLayout;
	private TextView notify_trade;
	private ListView wallet_listview;
	private List<AccountRecordDetail>accountList;
	private List<AccountRecordDetail>acc;
	private TradeDetailAdapter mAdapter;
	/**
	 * First visible row, saved before a further page loads and restored with setSelection after
	 * the adapter is rebuilt.
	 */
	private int index;
	private LinearLayout wallet_lin;
	private ImageView image_for_notify_trade;
	/**
	 * Zero-based page last requested; rolled back by one when a later page comes back empty or the
	 * request fails.
	 */
	private int page = 0;
	@Override
	protected void createActivityImpl() {
		setContentView(R.layout.activity_wallet);
	}

	@Override
	protected void initView() {
		setToolBar("我的钱包");
		accountList = new ArrayList<AccountRecordDetail>();
		extract_money = (TextView) findViewById(R.id.extract_money);
		rechargeable = (TextView) findViewById(R.id.rechargeable);
		image_for_notify_trade = (ImageView) findViewById(R.id.image_for_notify_trade);
		swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.wallet_swip);
		account = (TextView) findViewById(R.id.account);
		holdSum = (TextView) findViewById(R.id.holdSum);
		tixian = (TextView) findViewById(R.id.tixian);
		image_for_holdSum = (TextView) findViewById(R.id.image_for_holdSum);
		image_for_holdSum.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				ToastHelper.showShortToast(mContext, "预收入金额为预收费用，到报名截止时间后，即自动转入可用余额（即可提现）");
			}
		});
		notify_trade = (TextView) findViewById(R.id.notify_trade);
		wallet_listview = (ListView) findViewById(R.id.wallet_listview);
		wallet_lin =(LinearLayout) findViewById(R.id.wallet_lin);
		wallet_listview.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				if (scrollState == SCROLL_STATE_IDLE) {
					/** 判断是否滚到最后一行 */
					if (view.getLastVisiblePosition() == (view.getCount() - 1)) {
						// A row count that is a multiple of 10 means more pages may follow, so the
						// next page is requested: with 20 rows loaded, page goes from 1 to 2. An
						// empty list also passes, since 0 % 10 is 0, while a short last page such
						// as 23 rows stops further requests.
						if (accountList.size() % 10 == 0){
							page = page + 1;
							index = wallet_listview.getFirstVisiblePosition();
							View v = wallet_listview.getChildAt(0);
							int top = (v == null) ? 0 : v.getTop();
							getAccountInfo(page);
						}
					}
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

			}
		});
		extract_money.setOnClickListener(this);
		rechargeable.setOnClickListener(this);
		swipeRefreshLayout.setColorSchemeResources(R.color.red,R.color.blue, R.color.grey, R.color.black);
		swipeRefreshLayout.setSize(SwipeRefreshLayout.LARGE);
		//设置刷新背景颜色
		swipeRefreshLayout.setProgressBackgroundColor(R.color.white);
		//设置刷新高度
		swipeRefreshLayout.setProgressViewEndTarget(true, 100);
		swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void  onRefresh() {
				// Refresh starts over: position, page and records are cleared before page 0 is
				// requested, so the reply is not appended to old rows.
				index = 0;
				page = 0;
				accountList.clear();
				getAccountInfo(0);
				// The spinner is dismissed right after the request is issued, not when the reply
				// arrives.
				swipeRefreshLayout.setRefreshing(false);
				if(mAdapter!=null){
					mAdapter.notifyDataSetChanged();
				}
			}
		});
	}

	@Override
	protected void initData() {


	}

	@Override
	protected void onResume() {
		super.onResume();
		// reload from the first page without keeping the old records
		accountList.clear();
		if(mAdapter!=null){
			mAdapter.notifyDataSetChanged();
		}
		getAccountInfo(0);
		// page is reset after the request; the call itself passes 0 directly.
		page = 0;
	}

	private void getAccountInfo(int pageIndex){
		setLoadingViewVisible();
		MineTaskImpl.getInstance().execute(mContext, TaskName.MineTaskName.GET_ACCOUNT_INFO, new AbstractTaskListener() {
			@Override
			public void onFinish(Bundle data) {
				int result = data.getInt("result");
				if (result == 0) {
					setLoadingViewGone();
					ResponseImpl task = (ResponseImpl) data.getSerializable("data");
					Object o = task.getData();
					if (o instanceof AccountInfoResponse){
						balance = ((AccountInfoResponse) o).getBalance();
						frozenBal = ((AccountInfoResponse) o).getFrozenBal();
						acc = ((AccountInfoResponse) o).getRecords().getContent();
						showView(balance,frozenBal);
						// The empty-state container shows while nothing is loaded and is hidden
						// again below once records arrive.
						if(accountList.isEmpty()){
							wallet_lin.setVisibility(View.VISIBLE);
						}
						if(acc!=null&&acc.size()>0){
							for(int i = 0; i < acc.size(); i++){ //循环遍历
								accountList.add(acc.get(i)) ;                 //赋值
							}
							wallet_lin.setVisibility(View.GONE);
							image_for_notify_trade.setVisibility(View.GONE);
							// The adapter is rebuilt over the whole accumulated list each time, so
							// the list would jump to the top unless setSelection restored index.
							mAdapter = new TradeDetailAdapter(MineWalletActivity.this, accountList);
							wallet_listview.setAdapter(mAdapter);
							wallet_listview.setSelection(index);
						}else if(accountList.isEmpty()){
							notify_trade.setVisibility(View.VISIBLE);
							image_for_notify_trade.setVisibility(View.VISIBLE);
						}else if(page > 0){
							page = page - 1;
						}
					}
				} else {
					if(page > 0){
						page = page - 1;
					}
					showErrorMsg(data);
				}
			}
		}, mContext, 0, pageIndex, 10);
	}



	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.extract_money:
				bindPhone(v);
				break;
			case R.id.rechargeable:
				bindPhone(v);
				break;
		}
	}

	private void bindPhone(View v){
		String phone = SharedPreferencesUtil.getInstance(mContext).getBindphone();
		// A stored value of "0" sends the user to phone binding before either action; any other
		// value, including an empty one, goes straight on.
		if (!TextUtils.isEmpty(phone) && "0".equals(phone)){
			UIControl.Common.startBindPhoneActivity(mContext);
		}else{
			int id = v.getId();
			switch (id) {
				case R.id.extract_money:
					// The withdrawable amount is parsed back from the total shown in account: the
					// first character is dropped and commas removed, so a one-character prefix
					// followed by 1,234.50 becomes 1234.5.
					String str = account.getText().toString();
					if (str != null){
						str = str.substring(1);
						if(str.contains(",")){
							str = str.replace(",", "");
						}
					}
					Double money = new Double(str);
					if (money == null)money = 0.0;
					UIControl.Common.startSelectBankActivity(this, money);
					break;
					case R.id.rechargeable:
						UIControl.Common.startRechargeActivity(this);
					break;
			}
			}
	}


	/**
	 * holdSum shows the frozen amount without its sign, while account shows the signed sum: with
	 * balance 100 and frozenBal -30, tixian reads 100, holdSum 30 and account 70.
	 */
	private void showView(Double balance, Double frozenBal) {
	    tixian.setText(Tool.getAccout(balance, ""));
		String sum = String.valueOf(frozenBal);
		if (sum.contains("-")){
			sum = sum.substring(1,sum.length());
		}
		holdSum.setText(Tool.getAccout(Double.valueOf(sum), ""));
	    account.setText(Tool.getAccout(balance + frozenBal, ""));
	}
}
