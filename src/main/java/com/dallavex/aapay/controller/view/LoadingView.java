/*
 * Full-area loading overlay that inflates view_loading into itself from every constructor and
 * blocks touches from reaching whatever lies underneath.
 */
package com.dallavex.aapay.controller.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.dallavex.aapay.R;

public class LoadingView extends RelativeLayout {


    public LoadingView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        getUi(context);
    }

    public LoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        getUi(context);
    }

    public LoadingView(Context context) {
        super(context);
        getUi(context);
    }
    private void getUi(Context context) {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // With this as root, the inflated views are added straight into this layout.
        inflater.inflate(R.layout.view_loading, this);

        // consume all touches so the content below the loading view can't be touched
        setOnTouchListener(new OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning true also means this view's own onTouchEvent is never called for any
                // event.
                return true;
            }
        });
    }
}
