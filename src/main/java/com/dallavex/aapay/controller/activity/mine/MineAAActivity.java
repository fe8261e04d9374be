/*
 * Shows two pages in a ViewPager, built from MineLaunchAAFragment and MineParticipateFragment,
 * with two text labels above them that act as tabs. Tapping a label or swiping both end in
 * setCurrentView, which colours the label for the chosen index, and currIndex follows the pager
 * through onPageSelected. The static mContext points at the running instance from
 * createActivityImpl until onDestroy clears it.
 */
package com.dallavex.aapay.controller.activity.mine;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dallavex.aapay.R;
import com.dallavex.aapay.controller.activity.base.BaseActivity;
import com.dallavex.aapay.controller.adapter.ComFragmentPagerAdapter;
import com.dallavex.aapay.controller.fragment.MineLaunchAAFragment;
import com.dallavex.aapay.controller.fragment.MineParticipateFragment;

import java.util.ArrayList;

public class MineAAActivity extends BaseActivity {

    /**
     * Static reference to the live instance so other code can reach it. It is cleared in
     * onDestroy.
     */
    public static Context mContext;
    private TextView tvLaunch, tvParticipate;
    private ViewPager cvp;
    private ArrayList<Fragment> fragmentList;
    private ImageView ivBack, ivRight;
    private TextView tvTitle;
    /**
     * Starts at 0, so the first page shown is the one at index 0 of fragmentList. onPageSelected
     * updates it afterwards.
     */
    private int currIndex = 0;

    @Override
    protected void createActivityImpl() {
        mContext = this;
        setContentView(R.layout.mineaa_ui);
    }

    @Override
    protected void onDestroy() {
        // Clears the reference only if it still points at this instance, so destroying an older
        // instance does not wipe a newer one that has already replaced it.
        if (mContext == this) {
            mContext = null;
        }
        super.onDestroy();
    }

    @Override
    protected void initView() {
        setToolBar("我的AA");
        tvLaunch = (TextView) findViewById(R.id.myaa_tvlaunch);
        tvParticipate = (TextView) findViewById(R.id.myaa_tvpart);
        // Indexes 0 and 1 match the order in which initViewPager adds the two fragments.
        tvLaunch.setOnClickListener(new TextListener(0));
        tvParticipate.setOnClickListener(new TextListener(1));

        cvp = (ViewPager) findViewById(R.id.myaa_cvp);
        // cvp must be assigned before initViewPager, which sets its adapter and listener.
        initViewPager();
        initListener();
    }

    @Override
    protected void initData() {

    }

    /**
     * 标题点击事件
     */
    private class TextListener implements View.OnClickListener {
        private int index = 0;

        public TextListener(int position) {
            this.index = position;
        }

        @Override
        public void onClick(View v) {
            // Selecting the page that is already shown reports no page change, so setCurrentView
            // is called directly to keep the label colours right in that case too.
            cvp.setCurrentItem(index);
            setCurrentView(index);
        }
    }

    /**
     * Index 0 highlights the launch label and 1 the participate label. Any other value leaves both
     * colours unchanged.
     */
    private void setCurrentView(int index) {
        if (index == 0) {
            tvLaunch.setTextColor(getResources().getColor(R.color.ebpay_blue));
            tvParticipate.setTextColor(getResources().getColor(R.color.bd_wallet_black));
        } else if (index == 1) {
            tvLaunch.setTextColor(getResources().getColor(R.color.bd_wallet_black));
            tvParticipate.setTextColor(getResources().getColor(R.color.ebpay_blue));
        }
    }

    //ViewPager 切换
    private void initViewPager() {
        setLoadingViewVisible();
        fragmentList = new ArrayList<>();
        Fragment myaa = new MineLaunchAAFragment();
        Fragment myfriend = new MineParticipateFragment();

        fragmentList.add(myaa);
        fragmentList.add(myfriend);

        cvp.setAdapter(new ComFragmentPagerAdapter(getSupportFragmentManager(), fragmentList));
        // The listener is added after this call, so this initial selection does not pass through
        // onPageSelected.
        cvp.setCurrentItem(currIndex);
        cvp.addOnPageChangeListener(new MyOnPageChangeListener());
        setLoadingViewGone();
    }

    private void initListener() {

    }

    public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            // Stores the new position before recolouring. For example, swiping to page 1 sets
            // currIndex to 1 and highlights the participate label.
            currIndex = position;
            setCurrentView(currIndex);
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    }
}
