/*
 * Fills a grid of cells for group members, each with an avatar and a name. The amount is shown
 * only for members whose pay type is 2. Views are cached in a ViewHolder and rebound on each call
 * to getView.
 */
package com.dallavex.aapay.controller.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dallavex.aapay.R;
import com.dallavex.aapay.domain.mine.GroupMemberBean;
import com.dallavex.aapay.util.ImageUtil;

import java.util.List;

public class PayGridAdapter extends BaseAdapter {
    List<GroupMemberBean> beanList;
    private Context mContext;
    public PayGridAdapter(Context mContext, List<GroupMemberBean> beanList) {
        this.mContext = mContext;
        this.beanList = beanList;
    }

    @Override
    public int getCount() {
        return beanList.size();
    }

    @Override
    public Object getItem(int i) {
        return beanList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        if(view==null)
        {
            holder= new ViewHolder();
            view= LayoutInflater.from(mContext).inflate(R.layout.gridview_receipt, null);
            holder.gridView_imageview = (ImageView) view.findViewById(R.id.gridView_imageview);
            holder.tv = (TextView) view.findViewById(R.id.gridView_textview);
            holder.tv_money = (TextView) view.findViewById(R.id.receipt_money1);
            view.setTag(holder);
        }
        else{
            holder = (ViewHolder) view.getTag();
        }
        GroupMemberBean bean=beanList.get(i);
        // Both branches set the visibility. Otherwise a recycled cell could keep showing the
        // previous member's amount.
        if(bean.getPayType()==2){
            holder.tv_money.setVisibility(View.VISIBLE);
                // getPrice() must not be null when the pay type is 2, because calling toString()
                // on it would throw.
                holder.tv_money.setText(""+bean.getPrice().toString());
        }else{
            holder.tv_money.setVisibility(View.GONE);
        }
        // The avatar path comes first, with the default photo as the error image. Next comes the
        // third-party icon, and otherwise the default photo.
        if(bean.getAvatar()!=null&&bean.getAvatar().getPath()!=null&&!bean.getAvatar().getPath().equals("")){
            Drawable error=mContext.getResources().getDrawable(R.mipmap.default_user_photo);
            String url= ImageUtil.getImageAddress(bean.getAvatar().getPath());
            Glide.with(mContext)
                    .load(url)
                    .centerCrop()
                    .error(error)
                    .into(holder.gridView_imageview);
        }else if(bean.getUser3rd()!=null&&bean.getUser3rd().getIcon()!=null){
            Glide.with(mContext)
                    .load(bean.getUser3rd().getIcon())
                    .centerCrop()
                    .into(holder.gridView_imageview);
        }else{
            // Cancels any load still pending on the recycled cell, so it cannot later overwrite
            // the default photo.
            Glide.clear(holder.gridView_imageview);
            holder.gridView_imageview.setImageResource(R.mipmap.default_user_photo);
        }
        holder.tv.setText(bean.getName());
        return view;
    }

    /**
     * Holds the cell's child views. It is stored with setTag so recycled cells skip findViewById.
     */
    private class ViewHolder{
        ImageView gridView_imageview;
        TextView tv;
        TextView tv_money;
    }
}
