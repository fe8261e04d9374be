/*
 * Builds the same kind of frame as the AppCompat base, but on a plain Activity with a custom title
 * row made of a back icon, a title text and a right icon. onCreate installs base_com_ui, runs
 * createActivityImpl, initView and initData, and the overridden setContentView places subclass
 * layouts into com_content_layout.
 */
package com.raldara.tytw.aapay.controller.activity.base;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.raldara.tytw.aapay.R;

public abstract class BaseComActivity extends Activity {

    protected Activity mContext;
    private FrameLayout contentLayout;
    private ImageView ivBack;
    private TextView tvTitle;
    private ImageView ivRight;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // super skips the override below, which needs contentLayout to exist already.
        super.setContentView(R.layout.base_com_ui);
        mContext = this;
        ivBack = (ImageView) findViewById(R.id.com_ivback);
        tvTitle = ((TextView) findViewById(R.id.com_tvtitle));
        ivRight = ((ImageView) findViewById(R.id.com_ivRight));
        contentLayout = (FrameLayout) findViewById(R.id.com_content_layout);
        createActivityImpl();
        initView();
        initData();
    }

    /**
     * 重写Activity的布局加载
     * 在此处添加content_layout
     */
    @Override
    public void setContentView(int layoutResID) {
        View view = LayoutInflater.from(mContext).inflate(layoutResID,
                contentLayout, false);
        // Index 0 puts the subclass layout before any children the content frame already has.
        contentLayout.addView(view, 0);
    }

    /**
     * A three-argument helper separate from Activity's own setTitle overloads; it sets both icons
     * and the text but attaches no click handling.
     */
    public void setTitle(int back, String tittle, int right) {
        ivBack.setImageResource(back);
        tvTitle.setText(tittle);
        ivRight.setImageResource(right);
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


}
