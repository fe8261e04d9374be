/*
 * Shows the bank names from the bank_names array resource in a plain list and returns the tapped
 * row's name to the caller. The caller must match result code 333, not RESULT_OK.
 */
package com.dallavex.aapay.controller.activity.mine;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.dallavex.aapay.R;
import com.dallavex.aapay.controller.activity.base.BaseActivity;

/**
 * Bank picker of AddAccountActivity: a tapped bank goes back with result code 333 and its name
 * under "name".
 */
public class SelectorBankAvtivity extends BaseActivity {

	@Override
	protected void createActivityImpl() {
		setContentView(R.layout.activity_selector_bank);
	}

	@Override
	protected void initView() {
		setToolBar("选择银行");
		// Declared final so the click listener can index into it. A list position maps directly to
		// an array index, because the adapter shows the array unchanged and in order.
		final String[] banks = getResources().getStringArray(R.array.bank_names);
		ListView listView = (ListView) findViewById(R.id.selector_bank_lv);
		listView.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, banks));
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent();
				intent.putExtra("name", banks[position]);
				// A back press sets no result, so the caller sees neither this code nor the name
				// extra.
				setResult(333, intent);
				finish();
			}
		});
	}

	@Override
	protected void initData() {

	}
}
