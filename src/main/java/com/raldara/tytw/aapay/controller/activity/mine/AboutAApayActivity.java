/*
 * Screen on BaseActivity that puts activity_about_aa in the shared content area and titles the
 * toolbar, whose up arrow closes it.
 */
package com.raldara.tytw.aapay.controller.activity.mine;

import com.raldara.tytw.aapay.R;
import com.raldara.tytw.aapay.controller.activity.base.BaseActivity;

public class AboutAApayActivity extends BaseActivity {

    @Override
    protected void createActivityImpl() {
        setContentView(R.layout.activity_about_aa);
    }

    @Override
    protected void initView() {
        setToolBar("关于AA");
    }

    @Override
    protected void initData() {

    }
}
