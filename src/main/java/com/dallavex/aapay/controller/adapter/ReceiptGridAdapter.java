/*
 * Fills a grid of cells for group members, each with an avatar and a name. When flag is true a
 * yuan-prefixed price is also shown under each cell. Cell views are found once, kept in a
 * ViewHolder and found again through setTag on recycled views.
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

public class ReceiptGridAdapter extends BaseAdapter {
    List<GroupMemberBean> beanList;
    private Context mContext;
    /**
     * True shows each member's price, and false hides the price text.
     */
    private boolean flag;
    /**
     * This field is static, so every instance of the adapter shares it. It only holds the views of
     * the cell bound most recently.
     */
    static ViewHolder holder;
    public ReceiptGridAdapter(Context mContext, List<GroupMemberBean> beanList,boolean flag) {
        this.mContext = mContext;
        this.beanList = beanList;
        this.flag = flag;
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
        if(view==null)
        {
            holder= new ViewHolder();
            view= LayoutInflater.from(mContext).inflate(R.layout.gridview_receipt, null);
            holder.gridView_imageview = (ImageView) view.findViewById(R.id.gridView_imageview);
            holder.tv = (TextView) view.findViewById(R.id.gridView_textview);
            holder.tv2 = (TextView) view.findViewById(R.id.receipt_money1);
            view.setTag(holder);
        }
        else{
            holder = (ViewHolder) view.getTag();
        }
         GroupMemberBean bean=beanList.get(i);
        // The avatar path comes first, with the default photo as the error image. Next comes the
        // third-party icon, and otherwise the default photo.
        if(bean.getAvatar()!=null&&bean.getAvatar().getPath()!=null&&!bean.getAvatar().getPath().equals("")){
            Drawable error=mContext.getResources().getDrawable(R.mipmap.default_user_photo);
            String url=ImageUtil.getImageAddress(bean.getAvatar().getPath());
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

        // flag is fixed for the adapter's lifetime, so a recycled cell never needs to be shown
        // again after being hidden. If getPrice() yields 12.5, the text reads "￥12.5".
        if(flag){
            holder.tv2.setText("￥" + bean.getPrice());
        }else{
            holder.tv2.setVisibility(View.GONE);
        }
        return view;
    }

    /**
     * Holds the cell's image view, its name text and its price text.
     */
    private class ViewHolder{

        ImageView gridView_imageview;
        TextView tv;
        TextView tv2;
    }

}
