/*
 * Binds Content items to alternating-background rows that show a title and a cover image loaded
 * with Glide, and opens ActivityAADetailActivity for the tapped item. While each row is bound,
 * getFlag compares the current time with the item's join end date through Tool.compareTime, and
 * the resulting boolean goes to the detail screen as the "isJoin" extra together with the item id.
 * Views are recycled through a ViewHolder in the view tag, so the image and the click listener are
 * set on every bind.
 */
package com.raldara.tytw.aapay.controller.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.raldara.tytw.aapay.R;
import com.raldara.tytw.aapay.controller.activity.mine.ActivityAADetailActivity;
import com.raldara.tytw.aapay.domain.mine.Content;
import com.raldara.tytw.aapay.domain.mine.Cover;
import com.raldara.tytw.aapay.tool.Tool;
import com.raldara.tytw.aapay.util.ImageUtil;

import java.util.List;

public class HomeAAdapter extends BaseAdapter {
    private Context mContext;
    private List<Content> mList;

    public HomeAAdapter(Context con, List<Content> list) {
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

        // Even rows get the grey background and odd rows the white one, e.g. position 4 grey and
        // position 5 white.
        if (position % 2 == 0) {
            holder.rl.setBackground(mContext.getResources().getDrawable(R.mipmap.item_grey_bg));
        } else {
            holder.rl.setBackground(mContext.getResources().getDrawable(R.mipmap.item_white_bg));
        }
        Content content = mList.get(position);
        final String id = content.getId();
        // Worked out at bind time, not at tap time, so the flag reflects the clock when the row
        // was last drawn.
        final Boolean isJoin = getFlag(content);
        String adTitle = content.getName();
        holder.tvTitle.setText(adTitle);
        Cover cover = content.getCover();
        // With no cover, the default user photo is shown. With a cover but a null path, the default
        // user photo is shown as well.
        if (cover != null) {
            String fileLink = content.getCover().getPath();
            if (null != fileLink) {
                // Shown by Glide only when the load fails.
                Drawable drawable = mContext.getResources().getDrawable(R.drawable.ic_launcher);
                String imageAddress = ImageUtil.getImageAddress(fileLink);
                // The path goes through ImageUtil.getImageAddress before loading, and centerCrop
                // fills the header view by cropping any overflow.
                Glide.with(mContext).load(imageAddress).centerCrop().error(drawable).into(holder.ivHeader);

            } else {
                // Cancels any load still pending on this recycled view so it cannot replace the
                // default photo when it finishes.
                Glide.clear(holder.ivHeader);
                holder.ivHeader.setImageResource(R.mipmap.default_user_photo);
            }
        } else {
            holder.ivHeader.setImageResource(R.mipmap.default_user_photo);
        }
        holder.rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intentAADetail = new Intent(mContext, ActivityAADetailActivity.class);
                intentAADetail.putExtra("id", id);
                intentAADetail.putExtra("isJoin", isJoin);
                mContext.startActivity(intentAADetail);

            }
        });
        return convertView;
    }

    /**
     * Returns true only when Tool.compareTime reports 1; a result of 2 or any other value gives
     * false.
     */
    private Boolean getFlag(Content content) {
        Long curTime = Tool.getCurrentTime();
        Long endTime = Long.valueOf(content.getJoinEndDate());
        int flag2 = Tool.compareTime(mContext, curTime, endTime);
        if (1 == flag2) {
            return true;
        } else if (2 == flag2) {
            return false;
        } else {
            return false;
        }

    }


    private class ViewHolder {
        RelativeLayout rl;
        TextView tvTitle, tvIntro;
        TextView tvDate, tvDate2;
        ImageView ivHeader;
    }

}
