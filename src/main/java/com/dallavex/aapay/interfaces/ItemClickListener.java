package com.dallavex.aapay.interfaces;

import android.view.View;

/**
 * Implementations receive the pressed view and its position. Short and long presses arrive as
 * separate calls.
 */
public interface ItemClickListener {
    /**
     * 普通点击事件
     * @param position
     */
    void onItemClick(View view, int position);

    /**
     * 长按事件
     * @param position
     */
    void onItemLongClick(View view, int position);
}
