/*
 * Static screen that inflates the about layout, shows a titled toolbar with a back arrow and loads
 * no data.
 */
package com.dallavex.aapay.controller.activity.mine;

import com.dallavex.aapay.R;
import com.dallavex.aapay.controller.activity.base.BaseActivity;

public class AboutAApayActivity extends BaseActivity {

	@Override
	protected void createActivityImpl() {
		setContentView(R.layout.activity_about_aa);
	}

	@Override
	protected void initView() {
		setToolBar("关于AA派");
	}

	@Override
	protected void initData() {

	}

}
