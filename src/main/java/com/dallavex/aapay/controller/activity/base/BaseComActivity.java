/*
 * Lighter base screen on a plain Activity: onCreate installs a shared layout with a back icon, a
 * title, a right-hand icon and a content frame, then runs createActivityImpl, initView and
 * initData in that order. setContentView inflates the subclass layout into that frame, so it works
 * only once onCreate has found it, for example from createActivityImpl.
 */
package com.dallavex.aapay.controller.activity.base;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.dallavex.aapay.R;

public abstract class BaseComActivity extends Activity {

	private ImageView ivBack;
	private TextView tvTitle;
	private ImageView ivRight;
	protected Activity mContext;
	private FrameLayout contentLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		super.setContentView(R.layout.base_com_ui);

		mContext = this;
		ivBack = (ImageView) findViewById(R.id.com_ivback);
		tvTitle = (TextView) findViewById(R.id.com_tvtitle);
		ivRight = (ImageView) findViewById(R.id.com_ivRight);
		contentLayout = (FrameLayout) findViewById(R.id.com_content_layout);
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

	@Override
	public void setContentView(int layoutResID) {

		View child = LayoutInflater.from(mContext).inflate(layoutResID,
				contentLayout, false);
		contentLayout.addView(child, 0);
	}
	
	/**
	 * Sets all three title-bar parts together; the two int arguments are drawable resource IDs for
	 * the back and right icons.
	 */
	public void setTitle(int ivId,String title,int ivRightId){
		ivBack.setImageResource(ivId);
		tvTitle.setText(title);
		ivRight.setImageResource(ivRightId);
	}
}
