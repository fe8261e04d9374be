/*
 * Binds ActivityDetailBean items to alternating-background rows that show the name with a
 * price-type label and the description, reusing rows through a ViewHolder kept in the view tag.
 * Unlike MineAAdapter, it sets no click listener, so tapping a row does nothing here.
 */
package com.raldara.tytw.aapay.controller.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.raldara.tytw.aapay.R;
import com.raldara.tytw.aapay.domain.activitybean.ActivityDetailBean;

import java.util.List;

public class MineFriendFragmentAdapter extends BaseAdapter {
    private Context mContext;
    private List<ActivityDetailBean> mList;

    public MineFriendFragmentAdapter(Context con, List<ActivityDetailBean> list) {
        mContext = con;
        mList = list;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (null == convertView) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.main_friendaa_item_ui, null);
            holder.rl = (RelativeLayout) convertView.findViewById(R.id.main_friendaa_item_rl);
            holder.tvDate = (TextView) convertView.findViewById(R.id.main_friendaa_item_tvdate);
            holder.tvDate2 = (TextView) convertView.findViewById(R.id.main_friendaa_item_tvdate2);
            holder.tvTitle = (TextView) convertView.findViewById(R.id.main_friendaa_item_tvtitle);
            holder.tvIntro = (TextView) convertView.findViewById(R.id.main_friendaa_item_tvintro);
            holder.ivHeader = (ImageView) convertView.findViewById(R.id.main_friendaa_item_ivheader);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Even positions get the grey background and odd positions the white one.
        if (position % 2 == 0) {
            holder.rl.setBackground(mContext.getResources().getDrawable(R.mipmap.item_grey_bg));
        } else {
            holder.rl.setBackground(mContext.getResources().getDrawable(R.mipmap.item_white_bg));
        }
        ActivityDetailBean detailBean = mList.get(position);
        String type = getPriceType(detailBean.getPriceType());
        // The title is the name followed by the label in parentheses, e.g. "Trip(不定额AA)" for
        // priceType 3.
        holder.tvTitle.setText(detailBean.getName() + "(" + type + ")");
        holder.tvIntro.setText(detailBean.getDescription());

        return convertView;
    }

    private class ViewHolder {
        RelativeLayout rl;
        TextView tvTitle, tvIntro;
        TextView tvDate, tvDate2;
        ImageView ivHeader;
    }

    /**
     * Recognises only codes 2 and 3; codes 0 and 4, which MineAAdapter labels separately, fall
     * through to the unknown label here.
     */
    private String getPriceType(int priceType) {
        String type = null;
        if (priceType == 2) {
            type = "定额AA";
        } else if (priceType == 3) {
            type = "不定额AA";
        } else {
            type = "未知";
        }
        return type;
    }


}
