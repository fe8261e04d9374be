/*
 * Shows two pages in a ViewPager, the launched-AA list (MineLaunchAAFragment) and the
 * participated-AA list (MineParticipateFragment), which the user switches by swiping or by tapping
 * two header TextViews. A tap only moves the pager to that tab's index. The pager's page-change
 * listener then stores the index in currIndex and restyles both tabs, so the pager alone decides
 * which tab looks selected. While alive, the activity also exposes itself through the static
 * mContext.
 */
package com.raldara.tytw.aapay.controller.activity.mine;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.raldara.tytw.aapay.R;
import com.raldara.tytw.aapay.controller.activity.base.BaseActivity;
import com.raldara.tytw.aapay.controller.adapter.ComFragmentPagerAdapter;
import com.raldara.tytw.aapay.controller.fragment.MineLaunchAAFragment;
import com.raldara.tytw.aapay.controller.fragment.MineParticipateFragment;

import java.util.ArrayList;

public class MineAAActivity extends BaseActivity {

    private TextView tvLaunch; //发起的AA
    private TextView tvParticipate; //参与的AA

    private ViewPager cvp; //内容切换的ViewPager
    private ArrayList<Fragment> fragmentList; //存放fragment的list
    private int currIndex = 0;//当前页卡编号
    private ImageView ivBack; //返回的ImageView
    private TextView tvTitle; //标题的TextView
    private ImageView ivRight; //右上角的按钮的ImageView

    /**
     * Set when the activity is created and cleared on destroy only if it still points at this
     * instance, so destroying an older instance does not wipe a newer one that replaced it.
     */
    public static Context mContext;

    @Override
    protected void createActivityImpl() {
        mContext = this;
        setContentView(R.layout.mineaa_ui);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mContext == this) {
            mContext = null;
        }
    }

    @Override
    protected void initView() {

        setToolBar("我的AA");

        // These lookups need the layout set by setContentView in createActivityImpl. The indices 0
        // and 1 given to TextListener must match the fragment order built in initViewPager.
        tvLaunch = (TextView) findViewById(R.id.myaa_tvlaunch);
        tvParticipate = (TextView) findViewById(R.id.myaa_tvpart);

        tvLaunch.setOnClickListener(new TextListener(0));
        tvParticipate.setOnClickListener(new TextListener(1));

        cvp = (ViewPager) findViewById(R.id.myaa_cvp);

        initViewPager();
        initListener();
    }

    @Override
    protected void initData() {

    }

    /**
     * Only positions 0 and 1 change styling, and any other value leaves both tabs untouched. The
     * selected tab gets a mipmap background and white text, and the other gets a transparent
     * background and common_btn_color text.
     */
    private void setCurrentView(int position) {
        if (position == 0 ) {
            tvLaunch.setBackgroundResource(R.mipmap.home_tab_left_selected);
            tvLaunch.setTextColor(getResources().getColor(R.color.white));

            tvParticipate.setBackgroundColor(getResources().getColor(R.color.transparent));
            tvParticipate.setTextColor(getResources().getColor(R.color.common_btn_color));
        } else if (position == 1){
            tvLaunch.setBackgroundColor(getResources().getColor(R.color.transparent));
            tvLaunch.setTextColor(getResources().getColor(R.color.common_btn_color));

            tvParticipate.setBackgroundResource(R.mipmap.home_tab_right_selected);
            tvParticipate.setTextColor(getResources().getColor(R.color.white));
        }

    }

    //初始化viewpager
    private void initViewPager() {

        setLoadingViewVisible();

        // List order fixes the page index: the launch fragment is page 0 and the participate
        // fragment is page 1.
        fragmentList = new ArrayList<Fragment>();

        Fragment myaa = new MineLaunchAAFragment();
        Fragment myfriend = new MineParticipateFragment();
        fragmentList.add(myaa);
        fragmentList.add(myfriend);

        cvp.setAdapter(new ComFragmentPagerAdapter(getSupportFragmentManager(), fragmentList));
        // The listener is added after this call, so this initial selection never reaches
        // setCurrentView, and the starting tab look comes from the layout.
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
            // For example, swiping to page 1 sets currIndex to 1 and highlights the right-hand
            // tab.
            currIndex = position;
            setCurrentView(position);
        }
        @Override
        public void onPageScrollStateChanged(int state) {
        }
    }

    private class TextListener implements View.OnClickListener {
        private int index = 0;

        public TextListener(int i){
            index = i;
        }

        @Override
        public void onClick(View v) {
            // When the page actually changes, onPageSelected fires and restyles the tabs. Tapping
            // the tab that is already current changes nothing.
            cvp.setCurrentItem(index);
        }
    }

}
