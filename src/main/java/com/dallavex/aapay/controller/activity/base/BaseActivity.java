/*
 * Base screen for the app's toolbar-style activities. onCreate installs one shared layout holding
 * an app bar, a header strip, a content frame, loading and error overlays and a snack bar, then
 * hands control to subclasses through createActivityImpl, initView and initData, in that order.
 * Subclass layouts go through the overridden setContentView, which inflates them into the content
 * frame instead of replacing the window. Messages pass through a main-thread Handler that styles
 * the snack bar. Location listeners added here are tracked so onDestroy can unregister them from
 * the application-wide location client.
 */
package com.dallavex.aapay.controller.activity.base;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.mapapi.SDKInitializer;
import com.rey.material.widget.SnackBar;
import com.dallavex.aapay.R;
import com.dallavex.aapay.application.DefaultApplication;
import com.dallavex.aapay.controller.view.ErrorView;
import com.dallavex.aapay.controller.view.LoadingView;
import com.dallavex.aapay.util.LogUtil;
import com.umeng.analytics.MobclickAgent;

public abstract class BaseActivity extends AppCompatActivity implements View.OnClickListener {

	/**
	 * Taken from the application in beginLocation and null until then, so stopLocation and
	 * onDestroy do nothing for screens that never ask for a location.
	 */
	private LocationClient mLocationClient;
	private final List<BDLocationListener> mLocationListeners = new ArrayList<BDLocationListener>();
	protected Activity mContext;
	private LoadingView loadingView;
	private ErrorView errorView;
	private View appBar;
	private FrameLayout contentLayout;
	private LinearLayout stateBarHeadLayout;
	private View baseView;
	private Toolbar mToolBar;
	private InputMethodManager manager;
	private SnackBar mSnackBar;
	public int indexSize = 0;

	@SuppressLint("InlinedApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Calls the superclass version directly, because this class's own setContentView inflates
		// into contentLayout, which is still null at this point.
		super.setContentView(R.layout.activity_base);

		mContext = this;
		baseView = findViewById(R.id.base_layout);
		stateBarHeadLayout = (LinearLayout) findViewById(R.id.state_bar_and_head);
		appBar = findViewById(R.id.appbar);
		mToolBar = (Toolbar) findViewById(R.id.toolbar);
		contentLayout = (FrameLayout) findViewById(R.id.content_layout);
		manager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		loadingView = (LoadingView) findViewById(R.id.loading_view);
		errorView = (ErrorView) findViewById(R.id.error_view);
		mSnackBar = ((SnackBar) findViewById(R.id.main_sn));

		DefaultApplication.getInstance().addActivity(this);
		broadcastManager = LocalBroadcastManager.getInstance(BaseActivity.this);
		// Hook order matters: createActivityImpl normally calls setContentView, so the subclass
		// layout exists before initView looks up its views, and initData runs last. Every base
		// view field and broadcastManager is set before any hook runs.
		createActivityImpl();
		initView();
		initData();

	}

	/**
	 * init data and set data to view.
	 */
	protected abstract void initData();

	/**
	 * initialize View like : TextView, EditText, click field<EditText>
	 */
	protected abstract void initView();

	/**
	 * create Activity implements;
	 */
	protected abstract void createActivityImpl();

	public LocalBroadcastManager broadcastManager;

	/**
	 * @param resID
	 *            the Toolbar title;
	 */
	public void setToolBar(int resID) {
		setToolBar(getString(resID));
	}

	/**
	 * @param title
	 *            the Toolbar title;
	 */
	public void setToolBar(String title) {
		// The title is set before setSupportActionBar, and getSupportActionBar is only non-null
		// after that call, so the back-arrow line depends on this order. Call only after onCreate
		// has set appBar, for example from initView.
		mToolBar = (Toolbar) findViewById(R.id.toolbar);
		mToolBar.setTitle(title);
		setSupportActionBar(mToolBar);

		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		appBar.setVisibility(View.VISIBLE);
	}

	/**
	 * @param title
	 *            the Toolbar title and no setDisplayHomeAsUpEnabled ;
	 */
	public void setToolBarWithOutBack(String title) {
		setToolBar(title);

		getSupportActionBar().setDisplayHomeAsUpEnabled(false);
	}

	protected void stopLocation() {
		if (mLocationClient != null && mLocationClient.isStarted())
			mLocationClient.stop();
	}

	public void beginLocation(BDLocationListener bdLocationListener) {
		SDKInitializer.initialize(getApplicationContext());
		mLocationClient = ((DefaultApplication) mContext.getApplication()).mLocationClient;
		mLocationClient.registerLocationListener(bdLocationListener);
		mLocationListeners.add(bdLocationListener);
		// The client belongs to the application, so several listeners can share it, and
		// stopLocation stops it for all of them; start is called on every beginLocation.
		mLocationClient.start();

	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The superclass is still notified, but the result is decided here: the home arrow
		// finishes the screen and every item returns false.
		super.onOptionsItemSelected(item);
		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			break;

		default:
			break;
		}

		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Only touches no view consumed reach here; on finger-down the keyboard of the focused
		// view is hidden, though HIDE_NOT_ALWAYS leaves one the user opened explicitly.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			if (this.getCurrentFocus() != null
					&& this.getCurrentFocus().getWindowToken() != null) {
				manager.hideSoftInputFromWindow(this.getCurrentFocus()
						.getWindowToken(),
						InputMethodManager.HIDE_NOT_ALWAYS);
			}
		}
		return super.onTouchEvent(event);
	}

	@Override
	public void onClick(View v) {

	}

	@Override
	public void setContentView(int layoutResID) {

		// Inflated against contentLayout for correct layout params but not attached, then added at
		// index 0 so views already in the frame are drawn above it.
		View child = LayoutInflater.from(mContext).inflate(layoutResID,
				contentLayout, false);
		contentLayout.addView(child, 0);
	}

	/**
	 * @param v
	 *            the header view
	 */
	protected void setHeadView(View v) {
		// The container copies the header's background so the strip behind the status bar matches;
		// setBackground exists only from API 16, so older devices use the deprecated setter.
		stateBarHeadLayout.addView(v);
		if (Build.VERSION.SDK_INT < 16) {
			stateBarHeadLayout.setBackgroundDrawable(v.getBackground());
		} else {
			stateBarHeadLayout.setBackground(v.getBackground());
		}

	}

	/**
	 * @param layoutResID
	 *            the header layout Resource ID
	 */
	@SuppressWarnings("deprecation")
	protected void setHeadView(int layoutResID) {
		LayoutInflater inflater = (LayoutInflater) this
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(layoutResID, stateBarHeadLayout, false);
		stateBarHeadLayout.addView(view);
		if (Build.VERSION.SDK_INT < 16) {
			stateBarHeadLayout.setBackgroundDrawable(view.getBackground());
		} else {
			stateBarHeadLayout.setBackground(view.getBackground());
		}

	}

	protected void setActivityBackground(int resID) {
		baseView.setBackgroundResource(resID);
	}

	public void setLoadingViewVisible() {
		loadingView.setVisibility(View.VISIBLE);
		errorView.setVisibility(View.GONE);
	}

	public void setLoadingViewGone() {
		errorView.setVisibility(View.GONE);
		loadingView.setVisibility(View.GONE);
	}

	public void setErrorViewVisible(android.view.View.OnClickListener onClickListener) {
		loadingView.setVisibility(View.GONE);
		errorView.setVisibility(View.VISIBLE);
		errorView.setOnClickListener(onClickListener);
	}

	protected void setContentViewVisible() {
		loadingView.setVisibility(View.GONE);
		errorView.setVisibility(View.GONE);
	}

	@Override
	protected void onDestroy() {
		if (mLocationClient != null) {
			for (BDLocationListener listener : mLocationListeners) {
				mLocationClient.unRegisterLocationListener(listener);
			}
		}
		mLocationListeners.clear();
		super.onDestroy();
	}

	public void showErrorMsg(Bundle bundle) {
		String message = bundle.getString("message");
		showMsg(1, message);
		LogUtil.e(TAG, message);
	}

	public static final String TAG = "BaseActivity";

	/**
	 * Built during construction on the main thread, so showMsg may be called from any thread while
	 * the snack bar is touched only on the main thread.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msgObj) {
			String msg = msgObj.obj.toString();
			// snack bar state 1: only replace the text
			if (mSnackBar.getState() == 1) {
				mSnackBar.text(msg);
				return;
			}

			// what is the first argument of showMsg: 0 single-line with default duration, 1
			// multi-line and 2 tablet style both with duration 0, 3 tablet multi-line with no
			// action and 3000 ms; any other value shows nothing.
			switch (msgObj.what) {
			case 0:
				mSnackBar.applyStyle(R.style.SnackBarSingleLine);
				mSnackBar
						.text(msg)
						.actionText("关闭").show();
				break;
			case 1:
				mSnackBar.applyStyle(R.style.SnackBarMultiLine);
				mSnackBar
						.text(msg)
						.actionText("关闭").duration(0).show();
				break;
			case 2:
				mSnackBar.applyStyle(R.style.Material_Widget_SnackBar_Tablet);
				mSnackBar
						.text(msg)
						.actionText("关闭").duration(0).show();
				break;
			case 3:
				mSnackBar.applyStyle(
								R.style.Material_Widget_SnackBar_Tablet_MultiLine);
				mSnackBar
						.text(msg)
						.actionText(null).duration(3000).show();
				break;
			default:
				break;
			}
		}

	};

	public void showMsg(int msg) {
		showMsg(1, getString(msg));
	}

	public void showMsg(String msg) {
		showMsg(1, msg);
	}

	public void showMsg(int time, int msg) {
		showMsg(time, getString(msg));
	}

	public void showMsg(int time, String msg) {
		// The argument named time becomes Message.what and selects the snack bar style, not a
		// duration; the one-argument overloads always pass 1.
		Message.obtain(handler, time, msg).sendToTarget();
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
