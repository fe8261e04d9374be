/*
 * Shows one friend's name and two fragment pages for the friend id passed in the intent. initView
 * builds a two-page ViewPager and ties the RadioGroup's checks to it, while initData reads the id
 * and name extras into fields. The pager adapter creates the fragments when pages are requested,
 * reading the id field at that moment.
 */
package com.raldara.tytw.aapay.controller.activity.mine;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.raldara.tytw.aapay.R;
import com.raldara.tytw.aapay.controller.activity.base.BaseActivity;
import com.raldara.tytw.aapay.controller.fragment.MineFriendLaunchFragment;
import com.raldara.tytw.aapay.controller.fragment.MineFriendParticipateFragment;

public class MineSigleFriendDetailActivity extends BaseActivity {
    /**
     * Per instance. initData sets them only when the extra is non-null.
     */
    private String name;
    private TextView tvName;
    private RadioGroup rg;
    private ViewPager vpager;
    private RadioButton rb1;
    private RadioButton rb2;
    private PagerAdapter adapter;
    /**
     * Read by the inner PagerAdapter when it builds the tab fragments.
     */
    private String id;

    @Override
    protected void createActivityImpl() {
        setContentView(R.layout.mine_sigle_friend_detail_ui);
    }

    @Override
    protected void initView() {
        setToolBar("我的好友");
        tvName= (TextView) findViewById(R.id.sigle_friend_detail_tvnae);
        rg= (RadioGroup) findViewById(R.id.sigle_friend_detail_tab_rg);
        vpager= (ViewPager) findViewById(R.id.sigle_friend_detail_vp);
        rb1= (RadioButton) findViewById(R.id.sigle_friend_detail_tab_icon1);
        rb2= (RadioButton) findViewById(R.id.sigle_friend_detail_tab_icon2);
        // Fixed at two pages, matching the two radio buttons.
        adapter = new PagerAdapter
                (getSupportFragmentManager(), 2);
        vpager.setAdapter(adapter);
        // Radio checks move the pager: tab_icon1 shows page 0 and tab_icon2 shows page 1.
        checkListener checkradio = new checkListener();
        rg.setOnCheckedChangeListener(checkradio);
    }

    @Override
    protected void initData() {
        // getExtras must return a bundle here; a missing key leaves the field unchanged, null on a
        // new instance, and a null name gives tvName no text.
        if (getIntent().getExtras().getString("id")!=null) {
            id = getIntent().getExtras().getString("id");
        }
        if (getIntent().getExtras().getString("name")!=null) {
            name = getIntent().getExtras().getString("name");
        }
        tvName.setText(name);
    }

    public class checkListener implements RadioGroup.OnCheckedChangeListener {
        @Override
        public void onCheckedChanged(RadioGroup group, int index) {
            switch (index) {
                case R.id.sigle_friend_detail_tab_icon1:
                    vpager.setCurrentItem(0);
                    break;
                case R.id.sigle_friend_detail_tab_icon2:
                    vpager.setCurrentItem(1);
                    break;

            }
        }
    }

    private class PagerAdapter extends FragmentStatePagerAdapter {
        int mNumOfTabs;
        public PagerAdapter(FragmentManager fm, int NumOfTabs) {
            super(fm);
            this.mNumOfTabs = NumOfTabs;
        }
        @Override
        public Fragment getItem(int position) {
            // Positions other than 0 and 1 return null; getCount limits requests to those two.
            Fragment fragment = null;
            switch (position) {
                case 0:
                    // Both pages receive the same friend id string.
                    fragment = MineFriendParticipateFragment.newInstance(id);
                    break;
                case 1:
                    MineFriendLaunchFragment tab1 = MineFriendLaunchFragment.newInstance(id);
                    fragment=tab1;
                    break;
            }
            return fragment;
        }

        @Override
        public int getCount() {
            return mNumOfTabs;
        }
    }
}
