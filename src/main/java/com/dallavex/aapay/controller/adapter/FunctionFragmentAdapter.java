/*
 * A RecyclerView adapter built on BaseListAdapter. Positions inside mList get a bare TextView
 * showing the item's string value. Any later position is the footer, and its visibility follows
 * isLoadAll. Image display and item clicks are left empty.
 */
package com.dallavex.aapay.controller.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dallavex.aapay.R;

/**
 * Rows of FunctionSecondFragment: each item shown as text, then the footer row, which is hidden
 * once everything is loaded.
 */
public class FunctionFragmentAdapter extends BaseListAdapter<Object> {

    public FunctionFragmentAdapter(Context context) {
        super(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_FOOTER) {
            return new FooterViewHolder(LayoutInflater.from(mContext).inflate(R.layout.common_listview_footview, parent, false));
        }
        // An anonymous subclass is needed because RecyclerView.ViewHolder is abstract. The
        // TextView gets no layout params or styling.
        return new RecyclerView.ViewHolder(new TextView(mContext)) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Positions from mList.size() onward are treated as the footer. For example, with 3 items,
        // position 3 binds the footer.
        if (position < mList.size()) {
            ((TextView) holder.itemView).setText(String.valueOf(mList.get(position)));
        } else {
            holder.itemView.setVisibility(isLoadAll() ? View.GONE : View.VISIBLE);
        }
    }

    @Override
    public void displayImage(ImageView imageView, Object obj) {
    }

    @Override
    public void onItemClick(View view, int position) {
    }
}
