/*
 * Shows a layout containing a RippleView and closes the screen once that view's ripple animation
 * completes. onCreate calls setTitle, initView, initData and initListener in that order, but only
 * initView does anything: it finds the view with id "more" and registers the completion listener.
 */
package com.raldara.tytw.aapay.controller.activity.test;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;

import com.andexert.library.RippleView;
import com.raldara.tytw.aapay.R;

/**
 * 水波纹特效
 */
public class TestRippleEffectActivity extends AppCompatActivity {
    private RippleView rv;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.test2_ui);
        setTitle();
        initView();
        initData();
        initListener();
    }

    public void setTitle() {

    }

    private void initView() {
        rv = (RippleView) findViewById(R.id.more);
        rv.setOnRippleCompleteListener(new RippleView.OnRippleCompleteListener() {
            /**
             * Raised when the ripple animation has finished
             *
             * @param rippleView The view.
             */
            @Override
            public void onComplete(RippleView rippleView) {
                Log.d("Sample", "Ripple completed");
                // The screen finishes inside the completion callback, so the ripple plays fully
                // before the activity closes.
                finish();
            }
        });

    }

    private void initData() {

    }

    private void initListener() {

    }

}
