/*
 * Binds ActivityDetailBean items to the same row layout as the home list, showing the name with a
 * price-type label plus the description, and opens MineAADetailActivity for the tapped item. The
 * mode string passed to the constructor, the item's price type and the result of Tool.compareTime
 * against the join end date together select the "flag" extra that the detail screen receives with
 * the item id. Rows are recycled through a ViewHolder in the view tag, so the background, the text
 * and the listener are applied again on each bind.
 */
package com.raldara.tytw.aapay.controller.adapter;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.raldara.tytw.aapay.R;
import com.raldara.tytw.aapay.controller.activity.mine.MineAADetailActivity;
import com.raldara.tytw.aapay.domain.activitybean.ActivityDetailBean;
import com.raldara.tytw.aapay.tool.Tool;

import java.util.List;

public class MineAAdapter extends BaseAdapter {
    private Context mContext;
    private List<ActivityDetailBean> mList;
    /**
     * Compared with "launch" and "participate" in getFlag; any other value leaves every flag
     * empty.
     */
    private String mLaunchOrPartFlag;

    public MineAAdapter(Context con, String flag, List<ActivityDetailBean> list) {
        mContext = con;
        mLaunchOrPartFlag = flag;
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

        if (position % 2 == 0) {
            holder.rl.setBackground(mContext.getResources().getDrawable(R.mipmap.item_grey_bg));
        } else {
            holder.rl.setBackground(mContext.getResources().getDrawable(R.mipmap.item_white_bg));
        }
        ActivityDetailBean detailBean = mList.get(position);
        String type = getPriceType(detailBean.getPriceType());
        // For priceType 2 and the name "Trip", the title reads "Trip(定额AA)".
        holder.tvTitle.setText(detailBean.getName() + "(" + type + ")");
        holder.tvIntro.setText(detailBean.getDescription());
        final String id = detailBean.getId();
        // Like the id, the flag is computed during binding and captured by the listener, so a tap
        // uses the value from the last bind.
        final String flag = getFlag(detailBean);
        Log.i("TAG", "FLAG = " + flag);
        holder.rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intentDetail = new Intent(mContext, MineAADetailActivity.class);
                intentDetail.putExtra("id", id);
                intentDetail.putExtra("flag", flag);
                mContext.startActivity(intentDetail);

            }
        });


        return convertView;
    }

    private class ViewHolder {
        RelativeLayout rl;
        TextView tvTitle, tvIntro;
        TextView tvDate, tvDate2;
        ImageView ivHeader;
    }

    /**
     * Maps codes 0, 2, 3 and 4 to their labels and any other code, such as 1, to the unknown
     * label.
     */
    private String getPriceType(int priceType) {
        String type = null;
        if (priceType == 2) {
            type = "定额AA";
        } else if (priceType == 3) {
            type = "不定额AA";
        } else if (priceType == 0) {
            type = "免费";
        } else if (priceType == 4) {
            type = "收款";
        } else {
            type = "未知";
        }
        return type;
    }

    // Builds the detail-screen flag from launch/participate mode, price type and join deadline status
    private String getFlag(ActivityDetailBean detailBean) {
        // Stays empty for any combination that no branch below covers.
        String con = "";
        Integer intType = detailBean.getPriceType();
        Long curTime = Tool.getCurrentTime();
        Long endTime = Long.valueOf(detailBean.getJoinEndDate());
        // Only results 1 and 2 from the time comparison pick a flag; any other result keeps the
        // empty string.
        int flag2 = Tool.compareTime(mContext, curTime, endTime);
        // The launch branch has no fallback for price types other than 2 and 3, so those yield an
        // empty flag, while the participate branch returns "error" for them.
        if (mLaunchOrPartFlag.equals("launch")) {
            // Example: mode "launch", priceType 2 and a comparison result of 2 give "launch-2";
            // the same inputs with priceType 3 give "launch02".
            if (intType == 2) {
                if (flag2 == 1) {
                    con = "launch-1";
                } else if (flag2 == 2) {
                    con = "launch-2";
                }
            } else if (intType == 3) {
                if (flag2 == 1) {
                    con = "launch01";
                } else if (flag2 == 2) {
                    con = "launch02";
                }
            }
        } else if (mLaunchOrPartFlag.equals("participate")) {
            // Example: mode "participate" with priceType 0 gives "error" whatever the time
            // comparison returned.
            if (intType == 2) {
                if (flag2 == 1) {
                    con = "participate-1";
                } else if (flag2 == 2) {
                    con = "participate-2";
                }
            } else if (intType == 3) {
                if (flag2 == 1) {
                    con = "participate01";
                } else if (flag2 == 2) {
                    con = "participate02";
                }
            } else {
                con = "error";
            }
        }
        return con;
    }

}
