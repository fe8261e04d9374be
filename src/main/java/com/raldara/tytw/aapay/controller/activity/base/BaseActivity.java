/*
 * Gives app screens a shared frame. onCreate installs a fixed base layout, looks up its header,
 * toolbar, content area, loading, error and snackbar views, and then calls the subclass hooks
 * createActivityImpl, initView and initData in that order. The overridden setContentView puts a
 * subclass layout inside the content area instead of replacing the window, so subclasses call it
 * from createActivityImpl. Helper methods set up the toolbar and switch the loading and error
 * views. Every showMsg overload ends in one Handler message, whose what field picks the snackbar
 * style.
 */
package com.raldara.tytw.aapay.controller.activity.base;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.rey.material.widget.SnackBar;
import com.raldara.tytw.aapay.R;
import com.raldara.tytw.aapay.controller.view.ErrorView;
import com.raldara.tytw.aapay.controller.view.LoadingView;
import com.raldara.tytw.aapay.util.LogUtil;

/**
 * Activity基础类
 * <p/>
 * Activity应该实现createActivityImpl() initView() initData() onClick()四个方法,分别完成设置布局 | 初始化控件 |
 * 加载关联数据 | 点击事件
 */
public abstract class BaseActivity extends AppCompatActivity implements View.OnClickListener {
    public static final String TAG = "BaseActivity";
    private View baseView;
    public LocalBroadcastManager broadcastManager;
    //公共头部
    private LinearLayout stateBarHeadLayout;
    //通用Toolbar
    private Toolbar mToolBar;
    //通用的appbar
    private View appBar;
    //副内容区域
    private FrameLayout contentLayout;
    //加载界面
    private LoadingView loadingView;
    //错误页面
    private ErrorView errorView;
    //snackbar提示栏
    private SnackBar mSnackBar;
    public int indexSize = 0;
    //可在子类使用的上下文
    protected Activity mContext;

    @SuppressLint("InlinedApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // super is used so the base frame fills the window; the overridden setContentView below
        // would try to add into contentLayout, which is still null at this point.
        super.setContentView(R.layout.activity_base);
        // mContext must be set before the hooks run, because the overridden setContentView
        // inflates through it.
        mContext = this;
        // 获取各部分id
        baseView = findViewById(R.id.base_layout);
        stateBarHeadLayout = (LinearLayout) findViewById(R.id.state_bar_and_head);
        appBar = findViewById(R.id.appbar);
        mToolBar = (Toolbar) findViewById(R.id.toolbar);
        contentLayout = (FrameLayout) findViewById(R.id.content_layout);
        loadingView = (LoadingView) findViewById(R.id.loading_view);
        errorView = (ErrorView) findViewById(R.id.error_view);
        mSnackBar = (SnackBar) findViewById(R.id.main_sn);
        // 创建Activity界面
        createActivityImpl();
        // The hooks run only after every view field above is assigned, so subclasses can call
        // setToolBar, setHeadView or the loading helpers from them; initView follows
        // createActivityImpl so the subclass layout is already in content_layout when its views
        // are looked up.
        initView();
        initData();
        LocalBroadcastManager.getInstance(this);
    }

    /**
     * 设置ToolBar住标题
     *
     * @param resId
     */
    public void setToolBar(int resId) {
        setToolBar(getString(resId));
    }

    /**
     * 设置ToolBar住标题
     *
     * @param title
     */
    public void setToolBar(String title) {
        // 初始化toolbar

        mToolBar = (Toolbar) findViewById(R.id.toolbar);

        // 用setSupportActionBar() 设置取代 setActionBar()
        mToolBar.setTitle(title);
        // setSupportActionBar must come before getSupportActionBar below, which relies on this
        // toolbar to enable the up arrow.
        setSupportActionBar(mToolBar);
        // 添加Home图标
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // The appbar is made visible only here, so a screen that never calls setToolBar keeps the
        // visibility given by the base layout.
        appBar.setVisibility(View.VISIBLE);
    }


    /**
     * 设置ToolBarWithNoBack
     */
    public void setToolBarWithOutBack(String title) {
        // Reuses the full toolbar setup and then turns the up arrow off again, so the title shows
        // without a back button.
        setToolBar(title);
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
    }


    /**
     * 菜单、返回键响应
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        super.onOptionsItemSelected(item);
        // The up arrow enabled in setToolBar arrives as android.R.id.home and finishes the screen;
        // other items fall through.
        switch (item.getItemId()) {
            // 返回键
            case android.R.id.home:
                finish();
                break;
        }
        return false;
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * 重写Activity的布局加载
     * <p/>
     * 在此处添加content_layout
     */
    @Override
    public void setContentView(int layoutResID) {
        // Inflating with contentLayout as parent but attachToRoot false keeps the layout root's
        // own layout params without attaching it yet; this needs mContext and contentLayout, so it
        // only works after the lookups in onCreate.
        View view = LayoutInflater.from(mContext).inflate(layoutResID,
                contentLayout, false);
        // Index 0 puts the subclass layout before any children already in content_layout, so in
        // the FrameLayout those later children draw over it.
        contentLayout.addView(view, 0);
    }

    /**
     * 设置Activity头部布局
     *
     * @param v
     */
    protected void setHeadView(View v) {
        stateBarHeadLayout.addView(v);
        // setBackground exists only from API 16, so older devices use setBackgroundDrawable; in
        // both branches the header strip takes the background of the added view.
        if (android.os.Build.VERSION.SDK_INT < 16) {
            stateBarHeadLayout.setBackgroundDrawable(v.getBackground());
        } else {
            stateBarHeadLayout.setBackground(v.getBackground());
        }
    }

    /**
     * 添加头部布局度
     */
    protected void setHeadView(int layoutResID) {
        LayoutInflater inflater = (LayoutInflater) this
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated against the header LinearLayout so it gets that parent's layout params, then
        // added explicitly on the next line.
        View view = inflater.inflate(layoutResID, stateBarHeadLayout, false);
        stateBarHeadLayout.addView(view);
        if (android.os.Build.VERSION.SDK_INT < 16) {
            stateBarHeadLayout.setBackgroundDrawable(view.getBackground());
        } else {
            stateBarHeadLayout.setBackground(view.getBackground());
        }
    }

    /**
     * 设置Activity背景颜色
     *
     * @param resID
     */
    protected void setActivityBackground(int resID) {
        baseView.setBackgroundResource(resID);
    }

    /**
     * 设置LoadingView可见
     */
    public void setLoadingViewVisible() {
        // The loading and error views are kept mutually exclusive; showing one hides the other.
        loadingView.setVisibility(View.VISIBLE);
        errorView.setVisibility(View.GONE);
    }

    /**
     * 设置Loadingview不可见
     */
    public void setLoadingViewGone() {
        errorView.setVisibility(View.GONE);
        loadingView.setVisibility(View.GONE);
    }

    /**
     * 设置ErrorView可见
     */
    public void setErrorViewVisible(View.OnClickListener onClickListener) {
        loadingView.setVisibility(View.GONE);
        errorView.setVisibility(View.VISIBLE);
        // The listener goes on the whole error view, so a tap anywhere on it runs the caller's
        // action, such as a reload.
        errorView.setOnClickListener(onClickListener);
    }

    /**
     * 设置内容区域可见
     */
    protected void setContentViewVisible() {
        // Only the two overlays are hidden; none of these helpers changes contentLayout's own
        // visibility.
        loadingView.setVisibility(View.GONE);
        errorView.setVisibility(View.GONE);
    }

    /**
     * 创建Activity布局
     */
    protected abstract void createActivityImpl();

    /**
     * 创建Activity界面
     */
    protected abstract void initView();

    /**
     * 加载初始数据
     */
    protected abstract void initData();

    /**
     * 视图销毁时调用
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }


    /**
     * 展示错误
     *
     * @param error
     */

    public void showErrorMsg(Bundle error) {
        // Reads the text under the key message, shows it with pattern 1 and also logs it under
        // TAG.
        String message = error.getString("message");
        showMsg(1, message);
        LogUtil.e(TAG, message);
    }

    public void showMsg(int resource) {
        // The one-argument overloads default to pattern 1, the multi-line style.
        showMsg(1, getString(resource));
    }

    public void showMsg(String msg) {
        showMsg(1, msg);
    }

    public void showMsg(int pattern, int resource) {
        showMsg(pattern, getString(resource));
    }

    /**
     * @param pattern 1 多行 0 单行

     */
    public void showMsg(int pattern, String message) {
        // Message.obtain takes a pooled message with what set to pattern and obj set to the text;
        // sendToTarget queues it on handler, so the snackbar is only touched on the handler's
        // thread even when showMsg is called from another thread.
        Message.obtain(handler, pattern, message).sendToTarget();
    }

    /**
     * new Handler() binds to the Looper of the thread that constructs the activity, normally the
     * main thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message message) {
            String str = message.obj.toString();
            // When the bar already reports state 1, only its text is replaced and its current
            // style stays; otherwise message.what picks the style, and a value outside 0 to 3
            // shows nothing.
            if (mSnackBar.getState() == 1) { // 如果已经展示了snackbar
                mSnackBar.text(str);
            } else {
                switch (message.what) {
                    case 0: // 单行文字
                        mSnackBar.applyStyle(R.style.SnackBarSingleLine).text(str)
                                .actionText("关闭").show();
                        break;
                    case 1: // 多行文字
                        mSnackBar.applyStyle(R.style.SnackBarMultiLine).text(str)
                                .actionText("关闭").duration(0)
                                .show();
                        break;
                    case 2: // 多行文字
                        mSnackBar.applyStyle(R.style.Material_Widget_SnackBar_Tablet)
                                .text(str).actionText("关闭").duration(0)
                                .show();
                        break;
                    // Case 3 is the only one without a close action, and it sets a duration of
                    // 3000.
                    case 3: // 文字 3秒
                        mSnackBar.applyStyle(R.style.Material_Widget_SnackBar_Tablet_MultiLine)
                                .text(str).actionText(null).duration(3000)
                                .show();
                        break;
                }
            }
        }
    };
}
