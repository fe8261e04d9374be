/*
 * Runs the home screen: a two-page pager of AA fragments switched by a radio group, a left drawer
 * menu, and the device location. The location callbacks store the current city and coordinates in
 * preferences as one "city,lat,lng" string. putLocation reads that string back, shows the city,
 * clears the location-consent flag and uploads the point when it has moved far enough. The second
 * page stays locked until that consent flag is cleared. A static handler shared with setMessage
 * and ThreadShow lights the notification icon (what 0) or repeats putLocation (what 1). initData
 * builds that handler and reads views that initView looks up, so both must have run before any
 * message is sent.
 */
package com.dallavex.aapay.controller.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.AnimationDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.ContactsContract;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.util.LogUtils;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.baidu.mapapi.utils.DistanceUtil;
import com.bumptech.glide.Glide;
import com.dallavex.aapay.R;
import com.dallavex.aapay.api.service.ResponseImpl;
import com.dallavex.aapay.api.task.AbstractTaskListener;
import com.dallavex.aapay.api.task.TaskName;
import com.dallavex.aapay.api.task.impl.MineTaskImpl;
import com.dallavex.aapay.application.DefaultApplication;
import com.dallavex.aapay.controller.UIControl;
import com.dallavex.aapay.controller.activity.base.BaseActivity;
import com.dallavex.aapay.controller.activity.mine.CreateActivity;
import com.dallavex.aapay.controller.activity.mine.SelectCity;
import com.dallavex.aapay.controller.activity.mine.SimpleActivity;
import com.dallavex.aapay.controller.fragment.FindAAFragment;
import com.dallavex.aapay.controller.fragment.FriendAAFragment;
import com.dallavex.aapay.domain.mine.City;
import com.dallavex.aapay.domain.mine.User;
import com.dallavex.aapay.domain.other.Location;
import com.dallavex.aapay.util.ImageUtil;
import com.dallavex.aapay.util.LocationUtil;
import com.dallavex.aapay.util.LogUtil;
import com.dallavex.aapay.util.SharedPreferencesUtil;
import com.dallavex.aapay.util.UserUtil;

import io.rong.imkit.RongIM;

/***
 * 首页
 *
 */
public class HomeActivity extends BaseActivity implements View.OnTouchListener, BDLocationListener {

    private String Tag = "HomeActivity";

    private DrawerLayout main_drawable;
    private CoordinatorLayout main_content;
    private Toolbar toolbar;
    private RadioGroup main_radiogroup;
    private RadioButton tab_icon1;
    private RadioButton tab_icon2;
    private ViewPager home_viewPager;
    private PagerAdapter adapter;
    private TextView home_menu, menu_login, city, menu_wallet, menu_username, menu_left_invite, set, tvMenuMyFriend, tvMenuMyAA;
    private RelativeLayout mMenu;
    private TextView home_ui_tongxunlu;
    /**
     * Set only in getPhone, which closes the cursor at once without reading any rows.
     */
    private Cursor phones;
    /**
     * 左侧菜单控件
     */
    private ImageView menu__left_header, menu_left_firstPage;
    private TextView logout;
    /**
     * Starts as the locally cached user and is replaced by the server copy when getUser succeeds;
     * the header click reads its id.
     */
    private User user;
    private Location tempLocal;

    private ImageView iv1;
    private ImageView iv2;
    private AnimationDrawable anim1;
    private AnimationDrawable anim2;

    private TextView home_notifaction;
    /**
     * Mirrors the "the_message" preference, which marks an unread notification.
     */
    private static boolean the_message;

    /**
     * Time of the last back press that showed the exit toast. Starting at 0 makes the first press
     * always show the toast, because the elapsed time is then far above 2000 ms.
     */
    private long exitTime = 0;
    /**
     * Set to true as soon as a user load has been requested, not when the load finishes.
     */
    private Boolean isData = false;
    private String model;
    private Boolean hasLocation, getPhone;

    /**
     * Interval in ms between the location refreshes that ThreadShow posts.
     */
    private static final int SLEEP_TIME = 1000 * 60; // 60秒
    /**
     * Created in initData and shared with static callers, so messages sent before initData has run
     * have no handler to reach.
     */
    private static Handler handler;


    /**
     * 通知首页有新消息，改变小喇叭的样式
     */
    public static void setMessage(Context context, boolean the_message) {
        if (the_message) {
            handler.sendEmptyMessage(0);
        }
    }

    @Override
    protected void createActivityImpl() {
        setContentView(R.layout.home_ui);
    }

    @Override
    protected void initView() {
        // The activity is passed because it implements BDLocationListener; the results arrive in
        // onReceiveLocation.
        beginLocation(this);
        mMenu = (RelativeLayout) findViewById(R.id.main_menu);
        home_ui_tongxunlu = (TextView) findViewById(R.id.home_ui_tongxunlu);
        main_drawable = (DrawerLayout) findViewById(R.id.main_drawable);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        main_content = (CoordinatorLayout) findViewById(R.id.main_content);
        main_radiogroup = (RadioGroup) findViewById(R.id.home_tab_rg);
        home_viewPager = (ViewPager) findViewById(R.id.home_viewPager);
        home_menu = (TextView) findViewById(R.id.home_menu);
        menu_login = (TextView) findViewById(R.id.menu_login);
        city = (TextView) findViewById(R.id.city);
        menu_wallet = (TextView) findViewById(R.id.menu_wallet);
        menu_username = (TextView) findViewById(R.id.menu_username);
        menu_left_invite = (TextView) findViewById(R.id.menu_left_invite);
        set = (TextView) findViewById(R.id.set);
        tvMenuMyAA = (TextView) findViewById(R.id.menu_left_myaa1);
        tvMenuMyFriend = (TextView) findViewById(R.id.menu_left_myaa2);

        menu__left_header = (ImageView) findViewById(R.id.menu__left_header);
        home_notifaction = (TextView) findViewById(R.id.home_notifaction);
        logout = (TextView) findViewById(R.id.logout);
        // All of these clicks go to the onClick switch, which tells them apart by view id.
        home_menu.setOnClickListener(this);
        menu_login.setOnClickListener(this);
        menu_wallet.setOnClickListener(this);
        home_ui_tongxunlu.setOnClickListener(this);
        menu__left_header.setOnClickListener(this);
        tvMenuMyAA.setOnClickListener(this);
        tvMenuMyFriend.setOnClickListener(this);
        set.setOnClickListener(this);
        menu_left_invite.setOnClickListener(this);
        logout.setOnClickListener(this);
        city.setOnClickListener(this);
        home_notifaction.setOnClickListener(this);
        findViewById(R.id.menu_left_firstPage).setOnClickListener(this);

        tab_icon1 = (RadioButton) findViewById(R.id.home_tab_icon1);
        tab_icon2 = (RadioButton) findViewById(R.id.home_tab_icon2);
        // The count of 2 matches the two positions that PagerAdapter.getItem builds; a larger
        // count would give null fragments.
        adapter = new PagerAdapter(getSupportFragmentManager(), 2);

        home_viewPager.setAdapter(adapter);
        home_viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                switch (position) {
                    case 0:
                        tab_icon1.setChecked(true);
                        break;
                    case 1:
                        if (!SharedPreferencesUtil.isLocationConsentPending()) {
                            tab_icon2.setChecked(true);

                        } else {
                            tab_icon1.setChecked(true);
                        }

                        break;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // The contacts entry is shown only while the stored phone flag is true. getPhone sets that
        // flag to false, so the entry stays hidden from then on.
        if (!SharedPreferencesUtil.getPhone()) {
            home_ui_tongxunlu.setVisibility(View.GONE);
        }
        checkListener checkradio = new checkListener();
        main_radiogroup.setOnCheckedChangeListener(checkradio);


        //需要gif的control
        iv1 = (ImageView) findViewById(R.id.iv1);
        // The cast requires iv1's background in the layout to be an animation-list drawable.
        anim1 = (AnimationDrawable) iv1.getBackground();
        iv1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With consent given, CreateActivity opens under request code 0; if it returns
                // result code 1, onActivityResult resets the pager. Otherwise the consent dialog
                // is shown.
                Boolean consentPending = SharedPreferencesUtil.isLocationConsentPending();
                if (!consentPending) {
                    Intent intent = new Intent(HomeActivity.this, CreateActivity.class);
                    startActivityForResult(intent, 0);
                } else {
                    getLocation();
                }

            }
        });
        iv2 = (ImageView) findViewById(R.id.iv2);
        anim2 = (AnimationDrawable) iv2.getBackground();
        iv2.setOnClickListener(this);

        anim1.start();
        anim2.start();
    }


    /**
     * Shows the dialog only while consent is still pending, so calling it after consent does
     * nothing.
     */
    public void getLocation() {
        if (SharedPreferencesUtil.isLocationConsentPending()) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setIcon(R.mipmap.ic_launcher);
            builder.setTitle("AA派");
            builder.setMessage("是否同意应用获取您的定位信息");
            builder.setPositiveButton("确定",
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog,
                                            int which) {
                            // putLocation clears the consent flag before the tab changes. This
                            // order matters: checking tab_icon2 fires checkListener, which would
                            // open this dialog again if the flag were still set.
                            putLocation();
                            home_viewPager.setCurrentItem(1);
                            tab_icon2.setChecked(true);
                        }

                    });
            builder.setNegativeButton("取消",
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog,
                                            int which) {
                            tab_icon1.setChecked(true);
                            home_viewPager.setCurrentItem(0);
                        }
                    });
            builder.create().show();
        }

    }

    /**
     * Asks before touching contacts. Confirming runs getPhone; cancelling returns to the first
     * tab, just as the location dialog does.
     */
    public void getPerson() {
        AlertDialog.Builder personBuilder = new AlertDialog.Builder(this);
        personBuilder.setIcon(R.mipmap.ic_launcher);
        personBuilder.setTitle("AA派");
        personBuilder.setMessage("是否同意应用获取您的联系人信息");
        personBuilder.setPositiveButton("确定",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog,
                                        int which) {
                        getPhone();


                    }

                });
        personBuilder.setNegativeButton("取消",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog,
                                        int which) {
                        tab_icon1.setChecked(true);
                        home_viewPager.setCurrentItem(0);
                    }
                });
        personBuilder.create().show();
    }

    /**
     * Opens the contacts query and closes it without reading anything. It then hides the entry and
     * stores false, which keeps the entry hidden on later launches.
     */
    public void getPhone() {
        phones = getContentResolver().query(
                ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null,
                null, null, null);
        if (phones != null) {
            phones.close();
        }
        home_ui_tongxunlu.setVisibility(View.GONE);
        SharedPreferencesUtil.getInstance(this).setGetPhone(false);
    }

    /**
     * Runs on the user's confirm and on every handler message 1. Each run clears the consent flag
     * again, and uploads only when the stored point has moved at least 500 from the last uploaded
     * one.
     */
    private void putLocation() {


        String locationStr = SharedPreferencesUtil.getInstance(mContext).getLocation();
        tempLocal = LocationUtil.parseLocation(locationStr);
        // With no parsable stored location, or an empty city, the label falls back to the
        // nationwide text.
        if (tempLocal != null && tempLocal.getCity() != null &&
                !tempLocal.getCity().equals("")) {
            city.setText(tempLocal.getCity());
        } else {
            city.setText("全国");
        }

        SharedPreferencesUtil.getInstance(mContext).setLocationConsentPending(false);

        // The stored string has the form "city,lat,lng", as written by onReceiveLocation and
        // getAddressByLatLng. Only exactly three parts are used, so a city name containing a comma
        // skips the upload. The latitude field is parsed as stored.
        if (locationStr != null && locationStr.length() > 0) {
            String[] temp = locationStr.split(",");
            if (temp.length == 3) {

                String latitude = (temp[1]);
                String longitude = (temp[2]);
                // These are the coordinates saved at the last upload, which form the reference
                // point for the distance check.
                String latitude1 = SharedPreferencesUtil.getInstance(mContext).getLatitude();
                String longitude1 = SharedPreferencesUtil.getInstance(mContext).getLongitude();
                com.baidu.mapapi.model.LatLng pt1 = new com.baidu.mapapi.model.LatLng(Double.valueOf(latitude), Double.valueOf(longitude));
                com.baidu.mapapi.model.LatLng pt2 = new com.baidu.mapapi.model.LatLng(Double.valueOf(latitude1), Double.valueOf(longitude1));
                Location location = new Location();
                double distance = DistanceUtil.getDistance(pt1, pt2);
                location.setLatitude(Double.valueOf(latitude));
                location.setLongitude(Double.valueOf(longitude));
                // Example: a point 300 away keeps the old reference and skips the upload, while
                // one 800 away saves the new coordinates and uploads them. The reference moves
                // only on upload, so small steps add up against the same point until they pass
                // 500.
                if (distance >= 500) {
                    // The new coordinates are saved before the upload runs, so a failed upload
                    // still moves the reference point.
                    SharedPreferencesUtil.getInstance(mContext).setLatitude(latitude);
                    SharedPreferencesUtil.getInstance(mContext).setLongitude(longitude);
                    putLocationData(location);
                }
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

    }


    /**
     * When run on a thread, it posts message 1 every SLEEP_TIME (60 000 ms), so putLocation runs
     * once a minute on the handler's thread. Exceptions, including interrupts, are printed and the
     * loop goes on.
     */
    class ThreadShow implements Runnable {
        @Override
        public void run() {
            while (true) {
                try {
                    Thread.sleep(SLEEP_TIME);
                    Message message = new Message();
                    message.what = 1;
                    handler.sendMessage(message);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }
    }


    /**
     * With REVERSE mode, each round trip takes 1600 ms: 800 ms fading out and 800 ms fading back
     * in.
     */
    private void setFlickerAnimation(ImageView iv_chat_head) {
        final Animation animation = new AlphaAnimation(1, 0); // Change alpha
        // from fully
        // visible to
        // invisible
        animation.setDuration(800); // duration - 800 ms
        animation.setInterpolator(new LinearInterpolator()); // do not alter
        // animation rate
        animation.setRepeatCount(Animation.INFINITE); // Repeat animation
        // infinitely
        animation.setRepeatMode(Animation.REVERSE); // Reverse animation at the
        // end so the button will
        // fade back in
        iv_chat_head.setAnimation(animation);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the result code is checked, so a result of 1 from any request returns the pager to
        // the first tab. SelectCity answers RESULT_OK with the picked City under "city".
        switch (resultCode) {
            case 1:
                // This is the same reset to the first page that the drawer's first-page entry
                // performs in onClick.
                home_viewPager.setAdapter(adapter);
                tab_icon1.setChecked(true);
                break;
            case RESULT_OK:
                if (data != null && data.getSerializableExtra("city") instanceof City) {
                    city.setText(((City) data.getSerializableExtra("city")).getName());
                }
                break;
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Only the first ACTION_DOWN of a press counts, so holding the key, which repeats it, is
        // not read as a second press.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
                && event.getAction() == KeyEvent.ACTION_DOWN
                && event.getRepeatCount() == 0) {

            // Example: a press at t shows the toast and stores t. A second press at t+1500
            // finishes and exits the app, while one at t+2500 shows the toast again. Returning
            // true consumes the key, so the default back handling never closes the screen.
            if ((System.currentTimeMillis() - exitTime) > 2000) {
                Toast.makeText(getApplicationContext(), "再按一次退出程序！",
                        Toast.LENGTH_SHORT).show();
                exitTime = System.currentTimeMillis();
            } else {
                finish();
                DefaultApplication.getInstance().exit();
            }
            return true;
        } else {
            return super.dispatchKeyEvent(event);
        }
    }


    @Override
    protected void initData() {
        //非SM机型给toolbar腾出空间
        if (!Build.MODEL.contains("SM")) {
            // The cast requires main_content to sit directly in the DrawerLayout. The 50 px top
            // margin is applied for every model whose name lacks "SM".
            DrawerLayout.LayoutParams params = (DrawerLayout.LayoutParams) main_content.getLayoutParams();
            params.setMargins(0, 50, 0, 0);
            main_content.setLayoutParams(params);
        }
        // Restores the unread icon from the stored flag so it survives a restart.
        the_message = SharedPreferencesUtil.getInstance(this).getBooleanValue("the_message");
        if (the_message) {
            home_notifaction.setBackgroundResource(R.drawable.the_message1);
        }
        handler = new Handler() {
            /*
                     * (non-Javadoc)
                     * @see android.os.Handler#handleMessage(android.os.Message)
                     *
                     * 在这里可以进行UI操作
                     */
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case 0:
                        home_notifaction.setBackgroundResource(R.drawable.the_message1);
                        SharedPreferencesUtil.getInstance(HomeActivity.this).saveBooeanValue("the_message", true);
                        break;
                    case 1:
                        // Refreshes and uploads the location when ThreadShow posts message 1.
                        putLocation();

                }
            }
        };


        isData = false;
        // With no cached user, the screen opens login and leaves user null. Otherwise it uses the
        // cached copy at once and refreshes it from the server.
        if (UserUtil.getCurrentUser() == null) {
            UIControl.Common.startLoginActivity(mContext, false);
        } else {
            user = UserUtil.getCurrentUser();
            isData = true;
            getUser(user.getId());
            /**
             * 每次都调一下getUser方法，始终保持最新资料
             */
        }

    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                iv1.setImageResource(R.mipmap.action_touch);
                break;
            case MotionEvent.ACTION_UP:
                iv1.setImageResource(R.drawable.animation);
                break;
        }
        return false;
    }


    @Override
    public void onClick(View view) {

        switch (view.getId()) {
            case R.id.menu__left_header:
                //进入个人信息
                UIControl.Common.startPersonalDetailActivity(mContext, user.getId());
                break;
            case R.id.iv2:
                //进入付款收款
                UIControl.Common.startReceiptAndPayActivity(mContext);
                break;
            case R.id.home_menu:
                main_drawable.openDrawer(mMenu);
                break;
            case R.id.home_notifaction:
                // Opening the notification screen clears the unread flag and restores the normal
                // icon. Nothing changes when the flag is already false.
                Intent intent = new Intent(mContext, SimpleActivity.class);
                startActivity(intent);
                boolean the_message = SharedPreferencesUtil.getInstance(this).getBooleanValue("the_message");
                if (the_message) {
                    SharedPreferencesUtil.getInstance(this).saveBooeanValue("the_message", false);
                    home_notifaction.setBackgroundResource(R.drawable.the_message);
                }
                break;
            case R.id.home_ui_tongxunlu:
                getPerson();

                break;
            case R.id.menu_left_firstPage://恢复默认
                home_viewPager.setAdapter(adapter);
                tab_icon1.setChecked(true);
                main_drawable.closeDrawer(mMenu);
                break;
            case R.id.menu_left_myaa1://跳转到个人AA界面
                UIControl.Common.startMyAAActivity(this);
                break;
            case R.id.menu_left_myaa2://跳转到好友界面
                UIControl.Common.startMyFriendActivity(this);
                break;
            case R.id.menu_wallet:

                UIControl.Common.startMineWalletActivity(this);

                break;

            case R.id.set:

                UIControl.Common.startSystemSettingActivity(mContext);

                break;
            case R.id.city:
                // Request 10008 opens the city picker; the choice comes back through the RESULT_OK
                // branch of onActivityResult.
                Intent intent1 = new Intent(mContext, SelectCity.class);
                intent1.putExtra("city", 0);
                startActivityForResult(intent1, 10008);
                break;

            case R.id.menu_login:
                UIControl.Common.startLoginActivity(this, false);
                break;
            case R.id.menu_left_invite:
                UIControl.Common.startInviteFriendActivity(this);
                break;
            case R.id.logout:
                // The server must answer with result 0 before anything local is cleared. On
                // failure the error is shown and the session stays.
                MineTaskImpl.getInstance().execute(mContext, TaskName.MineTaskName.LOG_OUT, new AbstractTaskListener() {
                    @Override
                    public void onFinish(Bundle bundle) {
                        if (bundle.getInt("result") != 0) {
                            showErrorMsg(bundle);
                            return;
                        }
                        // On success, the chat connection is closed, the cached user and stored
                        // certificate are cleared, and then login opens and this screen finishes.
                        if (RongIM.getInstance() != null) {
                            RongIM.getInstance().logout();//不接受消息
                        }
                        UserUtil.setInstance(null);
                        SharedPreferencesUtil.getInstance(mContext).clearUserCertificate();
                        UIControl.Common.startLoginActivity(mContext, false);
                        HomeActivity.this.finish();
                    }
                }, mContext);
                break;

        }
    }

    /**
     * 获取用户数据
     *
     * @param userId 用户id
     */
    private void getUser(long userId) {
        // The loading view is shown here and hidden on both the success path and the failure path.
        // On success the response data is cast to User and shown through setUser.
        setLoadingViewVisible();
        MineTaskImpl.getInstance().execute(mContext, TaskName.MineTaskName.GET_USER_BY_ID, new AbstractTaskListener() {
            @Override
            public void onFinish(Bundle bundle) {
                int result = bundle.getInt("result");
                if (result == 0) {
                    // 获取用户数据成功
                    ResponseImpl baseResp = (ResponseImpl) bundle.getSerializable("data");
                    Object data = baseResp.getData();
                    user = (User) data;
                    setLoadingViewGone();
                    setUser(user);
                } else {
                    setLoadingViewGone();
                    showErrorMsg(bundle);
                }
            }
        }, mContext, userId);
        isData = true;
    }




    /**
     * 设置用户相关数据
     *
     * @param user 用户
     */
    private void setUser(User user) {
        // A null user changes nothing. An empty name keeps the current label text.
        if (user != null) {
            if (!TextUtils.isEmpty(user.getName())) {
                menu_username.setText(user.getName());
            }

            // Avatar order: the user's own image path through ImageUtil, then the third-party
            // icon, then the default photo.
            if (user.getAvatar() != null && user.getAvatar().getPath() != null
                    && !user.getAvatar().getPath().equals("")) {
                //用户有头像时
                getResources().getDrawable(
                        R.mipmap.default_user_photo);
                String url = ImageUtil.getImageAddress(user.getAvatar().getPath());
                Glide.with(mContext)
                        .load(url)
                        .centerCrop()
                        .into(menu__left_header);
            } else {
                if (user.getUser3rd() != null) {
                    if (user.getUser3rd().getIcon() != null) {
                        Glide.with(mContext)
                                .load(user.getUser3rd().getIcon())
                                .centerCrop()
                                .into(menu__left_header);

                    } else {
                        menu__left_header.setImageResource(R.mipmap.default_user_photo);
                    }
                } else {
                    menu__left_header.setImageResource(R.mipmap.default_user_photo);
                }
            }


        }

    }

    /**
     * Tab 1 resets the adapter and shows page 0. Tab 2 shows page 1 only after consent, otherwise
     * it opens the consent dialog.
     */
    public class checkListener implements RadioGroup.OnCheckedChangeListener {

        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {

            switch (checkedId) {

                case R.id.home_tab_icon1:
                    home_viewPager.setAdapter(adapter);
                    home_viewPager.setCurrentItem(0);
                    break;
                case R.id.home_tab_icon2:
                    if (!SharedPreferencesUtil.isLocationConsentPending()) {
                        home_viewPager.setCurrentItem(1);

                    } else {
                        getLocation();
                    }
                    break;
            }
        }
    }

    @Override
    public void onReceiveLocation(BDLocation location) {
        if (location != null) {
            if (location.getCity() != null) {
                if (!location.getCity().equals("")) {
                    city.setText(location.getCity());

                }
            } else {
                city.setText("全国");
            }
            // Any non-null city, even an empty one, is stored, for example "X,39.9,116.4", and
            // location updates stop. Without a city, a non-zero latitude is reverse-geocoded; a
            // latitude of exactly 0 stores nothing and leaves location updates running.
            if (location.getCity() != null) {
                SharedPreferencesUtil.getInstance(mContext).setLocation(location.getCity() + "," + location.getLatitude() + "," + location.getLongitude());
                stopLocation();
            } else if (location.getLatitude() != 0) {
                LatLng latLng = new LatLng(location.getLatitude(), location.getLongitude());
                getAddressByLatLng(latLng);
            }
            LogUtil.e("BaseActivity", "onReceiveLocation:"
                    + location.getCity() + "@" + location.getLatitude() + "@" + location.getLongitude());
        }
    }

    /**
     * 根据经纬度获取地址
     *
     * @param latLng
     */
    public void getAddressByLatLng(LatLng latLng) {
        // Each call makes its own GeoCoder, which is destroyed as soon as its reverse result
        // arrives.
        final com.baidu.mapapi.search.geocode.GeoCoder geoCoder = com.baidu.mapapi.search.geocode.GeoCoder.newInstance();
        geoCoder.setOnGetGeoCodeResultListener(new OnGetGeoCoderResultListener() {
            @Override
            public void onGetGeoCodeResult(GeoCodeResult geoCodeResult) {

            }

            @Override
            public void onGetReverseGeoCodeResult(ReverseGeoCodeResult reverseGeoCodeResult) {
                geoCoder.destroy();
                // A missing result or point returns before storing, so location updates keep
                // running.
                if (reverseGeoCodeResult == null || reverseGeoCodeResult.getLocation() == null) {
                    return;
                }
                String cityName = reverseGeoCodeResult.getAddressDetail() != null ? reverseGeoCodeResult.getAddressDetail().city : null;
                Location returnLocation = new Location();
                returnLocation.setAddress(reverseGeoCodeResult.getAddress());
                returnLocation.setLatitude(reverseGeoCodeResult.getLocation().latitude);
                returnLocation.setLongitude(reverseGeoCodeResult.getLocation().longitude);
                city.setText(cityName);
                LogUtils.d("BaseActivity", "returnLocation.getCity()=====" + cityName);
                // Written in the same three-part form that putLocation splits on commas.
                SharedPreferencesUtil.getInstance(mContext).setLocation(cityName + "," + returnLocation.getLatitude() + "," + returnLocation.getLongitude());
                stopLocation();
            }
        });
        ReverseGeoCodeOption reverseGeoCodeOption = new ReverseGeoCodeOption();
        reverseGeoCodeOption.location(latLng);
        geoCoder.reverseGeoCode(reverseGeoCodeOption);
    }

    /**
     * 上传用户定位数据
     *
     * @param location 定位数据
     */
    private void putLocationData(Location location) {
        // The upload runs asynchronously, and only a failure is reported to the user.
        MineTaskImpl.getInstance().execute(mContext, TaskName.MineTaskName.EDITE_LOCATION, new AbstractTaskListener() {
            @Override
            public void onFinish(Bundle bundle) {
                int result = bundle.getInt("result");
                if (result != 0) {
                    /**
                     * 上传定位失败
                     *
                     */
                    showErrorMsg(bundle);
                }
            }
        }, mContext, location);
    }


    /**
     * Being static, it holds no reference to the activity. getItem builds a new fragment for each
     * call: position 0 is the friend list, position 1 the find list, and any other position
     * returns null.
     */
    private static class PagerAdapter extends FragmentStatePagerAdapter {
        /**
         * The page count, taken from the constructor.
         */
        int index;


        public PagerAdapter(FragmentManager fm, int NumOfTabs) {
            super(fm);
            this.index = NumOfTabs;
        }

        @Override
        public Fragment getItem(int position) {
            Fragment fragment = null;
            switch (position) {
                case 0:
                    FriendAAFragment friendAAFragment = new FriendAAFragment();
                    fragment = friendAAFragment;
                    break;
                case 1:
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
