/*
 * Abstract holder base that keeps the item click listener it is given; it declares
 * View.OnClickListener without implementing onClick, so each subclass must supply it.
 */
package com.dallavex.aapay.controller.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.dallavex.aapay.interfaces.ItemClickListener;

public abstract class BaseViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{

    public ItemClickListener mClickListener;

    public BaseViewHolder(View itemView, ItemClickListener listener) {
        super(itemView);
        mClickListener = listener;
    }

}
