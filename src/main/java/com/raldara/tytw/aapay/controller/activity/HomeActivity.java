/*
 * Home screen built from a two-page ViewPager switched by a bottom RadioGroup, plus a sliding side
 * menu whose entries open other screens through UIControl. initView binds the views and sends most
 * clicks to the single onClick switch. initData reads the locally stored current user and, when
 * there is one, fetches the full profile through the shared MineTaskImpl instance. The listener of
 * that request fills in the menu's name and avatar. The side menu is closed whenever a tab is
 * selected and whenever the adapter creates a page.
 */
package com.raldara.tytw.aapay.controller.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.raldara.tytw.aapay.R;
import com.raldara.tytw.aapay.api.service.ResponseImpl;
import com.raldara.tytw.aapay.api.task.AbstractTaskListener;
import com.raldara.tytw.aapay.api.task.TaskName;
import com.raldara.tytw.aapay.api.task.impl.MineTaskImpl;
import com.raldara.tytw.aapay.controller.UIControl;
import com.raldara.tytw.aapay.controller.activity.base.BaseActivity;
import com.raldara.tytw.aapay.controller.activity.mine.CreateActivity;
import com.raldara.tytw.aapay.controller.fragment.FindAAFragment;
import com.raldara.tytw.aapay.controller.fragment.FriendAAFragment;
import com.raldara.tytw.aapay.controller.view.SlidingMenu;
import com.raldara.tytw.aapay.domain.mine.User;
import com.raldara.tytw.aapay.util.ImageUtil;
import com.raldara.tytw.aapay.util.UserUtil;

/**
 * 主页界面
 */
public class HomeActivity extends BaseActivity {
    /**
     * The side menu of this screen; the PagerAdapter and the tab listener close it when pages
     * change.
     */
    private SlidingMenu mMenu;
    private TextView home_menu;
    private TextView menu_username;
    private TextView menu_login;
    private TextView menu_wallet;
    private TextView menu_left_invite;
    private TextView set;
    private TextView logout;
    private RadioButton tab_icon1;
    private RadioButton tab_icon2;
    private ViewPager home_viewPager;
    private RadioGroup main_radiogroup;
    private PagerAdapter adapter;
    private ImageView menu__left_header;
    private ImageView home_notifaction;
    private ImageView iv1;
    private ImageView iv2;
    private TextView tvMenuMyAA;
    private TextView tvMenuMyFriend;
    /**
     * Null while nobody is logged in, which is why the header click checks it. initData sets it
     * from UserUtil, and getUser's success callback replaces it with the server's copy.
     */
    private User user;
    private String Tag = "HomeActivity";

    @Override
    protected void createActivityImpl() {
        setContentView(R.layout.main_home_ui);
    }

    @Override
    protected void initView() {
        // Every view is looked up here, so any field that onClick or getUser's callback touches
        // must be bound in this method before those run.
        mMenu = (SlidingMenu) findViewById(R.id.id_menu);
        home_menu = (TextView) findViewById(R.id.home_menu);
        main_radiogroup = (RadioGroup) findViewById(R.id.home_tab_rg);
        home_viewPager = (ViewPager) findViewById(R.id.home_viewPager);
        menu_login = (TextView) findViewById(R.id.menu_login);
        menu_wallet = (TextView) findViewById(R.id.menu_wallet);
        menu_username = (TextView) findViewById(R.id.menu_username);
        menu_left_invite = (TextView) findViewById(R.id.menu_left_invite);
        set = (TextView) findViewById(R.id.set);
        tvMenuMyAA = (TextView) findViewById(R.id.menu_left_myaa1);
        tvMenuMyFriend = (TextView) findViewById(R.id.menu_left_myaa2);
        menu__left_header = (ImageView) findViewById(R.id.menu__left_header);
        home_notifaction = (ImageView) findViewById(R.id.home_notifaction);
        logout = (TextView) findViewById(R.id.logout);
        home_menu.setOnClickListener(this);
        home_menu.setOnClickListener(this);
        menu_login.setOnClickListener(this);
        menu_wallet.setOnClickListener(this);
        menu__left_header.setOnClickListener(this);
        tvMenuMyAA.setOnClickListener(this);
        tvMenuMyFriend.setOnClickListener(this);
        set.setOnClickListener(this);
        menu_left_invite.setOnClickListener(this);
        logout.setOnClickListener(this);
        home_notifaction.setOnClickListener(this);
        findViewById(R.id.menu_left_firstPage).setOnClickListener(this);//SlidingMenu------首页

        tab_icon1 = (RadioButton) findViewById(R.id.home_tab_icon1);
        tab_icon2 = (RadioButton) findViewById(R.id.home_tab_icon2);
        // The count of 2 must match the two cases in PagerAdapter.getItem. A larger count would
        // hand the pager a null fragment.
        adapter = new PagerAdapter(getSupportFragmentManager(),
                2);
        home_viewPager.setAdapter(adapter);
        checkListener checkradio = new checkListener();
        // Checking home_tab_icon1 moves the pager to page 0, and checking home_tab_icon2 moves it
        // to page 1.
        main_radiogroup.setOnCheckedChangeListener(checkradio);

        iv1 = (ImageView) findViewById(R.id.iv1);
        // Unlike the other clickable views, iv1 has its own listener and opens CreateActivity
        // directly instead of going through onClick and UIControl.
        iv1.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(HomeActivity.this, CreateActivity.class);
                startActivity(intent);
            }
        });

        findViewById(R.id.iv2).setOnClickListener(this);

    }

    @Override
    protected void initData() {
        // With no stored user nothing is requested, and the menu keeps the name and avatar its
        // layout defines.
        user = UserUtil.getCurrentUser();
        if (user != null) {
            // Marks the locally stored user as the current one before its id is used for the
            // request.
            user.setIsCureentUser(true);
            getUser(user.getId());
        }


    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {

            case R.id.menu__left_header://个人信息页面
                // Ignored while no user is loaded. Otherwise the user's id is passed to the
                // settings screen as a long.
                if (user != null) {
                    UIControl.Common.startPersonalDetailActivity(mContext, user.getId());
                }
                break;
            case R.id.iv2://收付款页面
                UIControl.Common.startReceiptAndPayActivity(mContext);
                break;
            // The menu button and the menu's home entry both only toggle the side menu, so
            // choosing home from an open menu closes it.
            case R.id.home_menu:
                mMenu.toggle();
                break;
            case R.id.home_notifaction://跳转通知页面
                UIControl.Common.startNoticeActivity(this);
                break;
            case R.id.menu_left_firstPage://SlidingMenu------       -----首页
                mMenu.toggle();
                break;
            case R.id.menu_left_myaa1://SlidingMenu -----我的AA
                UIControl.Common.startMyAAActivity(this);
                break;
            case R.id.menu_left_myaa2://SlidingMenu ------我的好友
                UIControl.Common.startMyFriendActivity(this);
                break;
            case R.id.menu_wallet://钱包
                UIControl.Common.startMineWalletActivity(this);
                break;
            case R.id.set://设置页面
                UIControl.Common.startSystemSettingActivity(mContext);
                break;
            case R.id.menu_left_invite:
                UIControl.Common.startInviteFriendActivity(this);
                break;
            case R.id.menu_login://登录
                UIControl.Common.startLoginActivity(this, false);
                break;
            // Opens the same intent as the login entry, which startLoginActivity always marks with
            // logout=true. Nothing in this method clears user.
            case R.id.logout://注销登录
                UIControl.Common.startLoginActivity(this, false);
                break;
            default:
                break;
        }
    }

    /**
     * 获取用户信息
     *
     * @param userId 用户id
     */

    private void getUser(final long userId) {
        // The loading view shown here is hidden again in both branches of onFinish, so every
        // finished request removes it.
        setLoadingViewVisible();
        // Runs on the shared MineTaskImpl instance. mContext and userId are passed to execute
        // after the listener.
        MineTaskImpl.getInstance().execute(mContext, TaskName.MineTaskName.GET_USER_BY_ID, new AbstractTaskListener() {
            @Override
            public void onFinish(Bundle bundle) {
                // A result of 0 counts as success. Any other value sends the whole bundle to
                // showErrorMsg.
                int result = bundle.getInt("result");
                if (result == 0) {
                    // On success the bundle's "data" entry holds a ResponseImpl whose payload is
                    // cast to User, replacing the object that initData stored.
                    ResponseImpl baseResp = (ResponseImpl) bundle.getSerializable("data");
                    Object object = baseResp.getData();
                    user = (User) object;
                    setLoadingViewGone();
                    // TextUtils.isEmpty covers null as well as "", so a missing name leaves the
                    // label as it was instead of blanking it.
                    if (!TextUtils.isEmpty(user.getName())) {
                        menu_username.setText(user.getName());
                    }
                    // Example: an avatar path of null or "" skips Glide and shows
                    // default_user_photo. A non-empty path is turned into a full address by
                    // ImageUtil and loaded center-cropped, with ic_launcher shown if the load
                    // fails.
                    if (user.getAvatar() != null && user.getAvatar().getPath() != null && !user.getAvatar().getPath().equals("")) {
                        //用户头像
                        Drawable error = getResources().getDrawable(R.drawable.ic_launcher);
                        String url = ImageUtil.getImageAddress(user.getAvatar().getPath());
                        // Glide.with on the Activity ties the load to this screen's lifecycle, so
                        // the load is dropped when the activity is destroyed.
                        Glide.with((Activity) mContext).load(url).centerCrop().error(error).into(menu__left_header);
                    } else {
                        menu__left_header.setImageResource(R.mipmap.default_user_photo);
                    }
                } else {
                    setLoadingViewGone();
                    showErrorMsg(bundle);
                }
            }
        }, mContext, userId);
    }

    /**
     * 底部tab切换页面
     */
    public class checkListener implements RadioGroup.OnCheckedChangeListener {

        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            switch (checkedId) { //checkedId是你选中的那个RadioButton的id
                case R.id.home_tab_icon1:
                    mMenu.close();
                    home_viewPager.setCurrentItem(0);
                    break;

                case R.id.home_tab_icon2:
                    mMenu.close();
                    home_viewPager.setCurrentItem(1);
                    break;

                default:
                    break;
            }
        }

    }

    /**
     * 自定义一个fragment适配器
     */
    private class PagerAdapter extends FragmentStatePagerAdapter {
        /**
         * Page count given at construction. getCount returns it unchanged.
         */
        int index;

        public PagerAdapter(FragmentManager fm, int NumOfTabs) {
            super(fm);
            this.index = NumOfTabs;
        }

        @Override
        public Fragment getItem(int position) {
            // A new fragment is built on each call. FragmentStatePagerAdapter calls getItem only
            // when it holds no live fragment for a position, so the menu also closes whenever a
            // page is first created or rebuilt. Positions other than 0 and 1 return null, and a
            // count of 2 means they are never requested.
            Fragment fragment = null;
            switch (position) {
                case 0:
                    mMenu.close();
                    fragment = new FriendAAFragment();
                    break;
                case 1:
                    mMenu.close();
                    FindAAFragment tab2 = new FindAAFragment();
                    fragment = tab2;
                    break;
            }
            return fragment;
        }

        @Override
        public int getCount() {
            return index;
        }
    }
}
