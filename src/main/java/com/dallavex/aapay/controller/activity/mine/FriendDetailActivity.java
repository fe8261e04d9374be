/*
 * Activity shell whose creation, view and data hooks are all empty, so it sets no layout and loads
 * nothing.
 */
package com.dallavex.aapay.controller.activity.mine;

import com.dallavex.aapay.controller.activity.base.BaseActivity;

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
