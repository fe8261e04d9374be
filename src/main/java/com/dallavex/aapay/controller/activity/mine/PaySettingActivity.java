/*
 * Shows payment settings with a switch that starts off and a money row. Tapping the money row
 * opens a full-screen popup listing the five strings "0" to "4" built in initData. Picking an item
 * copies its text into no_rp_money and closes the popup. The password row is given the same click
 * listener, but onClick acts only on the money row.
 */
package com.dallavex.aapay.controller.activity.mine;

import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.dallavex.aapay.R;
import com.dallavex.aapay.controller.activity.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

public class PaySettingActivity extends BaseActivity implements View.OnClickListener
{
	@SuppressWarnings("deprecation")
	private com.rey.material.widget.TextView re_pay_money;

	@SuppressWarnings("deprecation")
	private com.rey.material.widget.TextView re_pay_password;

	@SuppressWarnings("deprecation")
	private com.rey.material.widget.TextView re_pay_pd;

	private ToggleButton pay_tob;

	private TextView no_rp_money;

	/**
	 * Filled once in initData and read by every popup, so createPopup relies on initData having
	 * run.
	 */
	private List<String> list;

	@Override
	protected void createActivityImpl()
	{
		setContentView(R.layout.activity_pay_setting);
	}

	@SuppressWarnings("deprecation")
	@Override
	protected void initView()
	{
		setToolBar("支付设置");

		// ToggleButton初始化
		pay_tob = (ToggleButton) findViewById(R.id.pay_tob);
		// 开或关
		pay_tob.setChecked(false);

		re_pay_money = (com.rey.material.widget.TextView) findViewById(R.id.re_pay_money);
		re_pay_password = (com.rey.material.widget.TextView) findViewById(R.id.re_pay_password);
		no_rp_money = (TextView) findViewById(R.id.no_rp_money);

		re_pay_money.setOnClickListener(this);
		re_pay_password.setOnClickListener(this);
	}

	@Override
	protected void initData()
	{
		list = new ArrayList<String>();
		for (int i = 0; i < 5; i++)
		{
			list.add("" + i);
		}
	}

	@Override
	public void onClick(View v)
	{
		// BaseActivity's handling runs before this screen's own.
		super.onClick(v);
		switch (v.getId())
		{
		case R.id.re_pay_money:

			createPopup();

			break;

		default:
			break;
		}
	}

	/**
	 * 弹出适配器
	 */
	@SuppressWarnings("deprecation")
	private void createPopup()
	{

		// listView填充
		View contentView = LayoutInflater.from(mContext).inflate(R.layout.st_bank_listview, null);
		// 创建PopupWindow对象，指定宽度和高度
		final PopupWindow popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT, true);

		popupWindow.setTouchable(true);
		popupWindow.setFocusable(true);
		// 这里设置透明颜色
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		// 设置点击外部消失
		popupWindow.setOutsideTouchable(true);

		// 设置触摸点击事件
		popupWindow.setTouchInterceptor(new View.OnTouchListener()
		{
			@Override
			public boolean onTouch(View v, MotionEvent event)
			{
				return false;
			}
		});

		com.rey.material.widget.TextView sellect = (com.rey.material.widget.TextView) contentView
				.findViewById(R.id.sellect_bank);
		// The bank-selection header is not needed for this list.
		sellect.setVisibility(View.GONE);
		// listView
		ListView listview = (ListView) contentView.findViewById(R.id.st_bank_listview);
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(PaySettingActivity.this, R.layout.bank_selector, list);
		listview.setAdapter(adapter);

		listview.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				// Takes the text shown in the tapped row's st_bank_name view rather than looking
				// the item up by position.
				com.rey.material.widget.TextView tv = (com.rey.material.widget.TextView) view
						.findViewById(R.id.st_bank_name);
				no_rp_money.setText(tv.getText().toString());
				// popupWindow is final so that this listener can close it.
				popupWindow.dismiss();
			}
		});

		// Anchored below the money row.
		popupWindow.showAsDropDown(re_pay_money);
	}
}
