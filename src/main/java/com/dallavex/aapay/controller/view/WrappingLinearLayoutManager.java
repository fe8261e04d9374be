package com.dallavex.aapay.controller.view;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;

/**
 * Vertical LinearLayoutManager for a RecyclerView inside a scroll view. LinearLayoutManager
 * auto-measures, so a wrap_content RecyclerView takes the height of all its items and the outer
 * view does the scrolling.
 */
public class WrappingLinearLayoutManager extends LinearLayoutManager {

    public WrappingLinearLayoutManager(Context context) {
        super(context);
    }
}
