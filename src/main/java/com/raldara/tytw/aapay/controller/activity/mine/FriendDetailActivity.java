/*
 * Screen whose three BaseActivity hooks are all empty, so it sets no layout and loads nothing.
 */
package com.raldara.tytw.aapay.controller.activity.mine;

import com.raldara.tytw.aapay.controller.activity.base.BaseActivity;

public class FriendDetailActivity extends BaseActivity {

	@Override
	protected void createActivityImpl() {


	}

	@Override
	protected void initView() {


	}

	@Override
	protected void initData() {


	}

	
}
