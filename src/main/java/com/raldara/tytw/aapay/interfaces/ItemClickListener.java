/*
 * Callback pair for a tap and a long-press on a view, each given the item position.
 */
package com.raldara.tytw.aapay.interfaces;

import android.view.View;

public interface ItemClickListener {
    void onItemClick(View view, int postion);

    void onItemLongClick(View view, int postion);
}
