/*
 * Shows a test screen whose RippleView, found by the id more in test2_ui, closes the activity once
 * its ripple animation completes.
 */
package com.dallavex.aapay.controller.activity.test;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;

import com.andexert.library.RippleView;
import com.dallavex.aapay.R;

/**
 * 测试水波纹效果界面
 */

public class TestRippleEffectActivity extends AppCompatActivity {
    private RippleView rv;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Setup runs in a fixed order, with the content view first so that findViewById in
        // initView can resolve the RippleView.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.test2_ui);
        setTitle();
        initView();
        initData();
        initListener();
    }
    private void initView() {
        rv = (RippleView)findViewById(R.id.more);
        // The listener fires when the ripple finishes rather than on touch, so finish waits for
        // the animation to play out.
        rv.setOnRippleCompleteListener(new RippleView.OnRippleCompleteListener() {

            @Override
            public void onComplete(RippleView rippleView) {
                Log.d("Sample", "Ripple completed");
                finish();
            }
        });
    }
    private void initData(){
    }
    private void initListener(){

    }
    public void setTitle() {

    }
}
