/*
 * RecyclerView counterpart of the ListView adapter for the same main_friendaa_item_ui rows.
 * onCreateViewHolder inflates a row and MyViewHolder looks up its child views once.
 * onBindViewHolder then fills the title, promoter avatar and creation date, and sets the tap that
 * opens ActivityAADetailActivity with the content id and the isJoin flag from getFlag. Rows whose
 * id is "*" keep their space but hide the avatar-and-date block. Unlike the ListView version, a
 * promoter with no avatar object falls back to the third-party icon before the bundled default.
 */
package com.dallavex.aapay.controller.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dallavex.aapay.R;
import com.dallavex.aapay.controller.activity.mine.ActivityAADetailActivity;
import com.dallavex.aapay.domain.mine.Content;
import com.dallavex.aapay.domain.mine.User3rdSimple;
import com.dallavex.aapay.domain.other.Avatar;
import com.dallavex.aapay.tool.Tool;
import com.dallavex.aapay.util.ImageUtil;
import com.dallavex.aapay.util.Utils;

import java.util.List;

public class HomeAAdapterTwo extends RecyclerView.Adapter<HomeAAdapterTwo.MyViewHolder> {

    private Context mContext;

    /**
     * Held by reference; getItemCount and onBindViewHolder read it directly, so the owner must
     * notify the adapter after editing it before the change shows.
     */
    private List<Content> mList;

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        final Content content = mList.get(position);
        // Evaluated for every item before the "*" check, so each content needs a numeric join end
        // date; Long.valueOf inside getFlag throws NumberFormatException otherwise.
        final Boolean isJoin = getFlag(content);
        final String id=content.getId();
        holder.tvTitle.setText(content.getName());
        if ("*".equals(content.getId())) {
            // INVISIBLE keeps the block's space, so these rows stay the same height as the rest.
            holder.home_ll.setVisibility(View.INVISIBLE);
        } else {
            holder.home_ll.setVisibility(View.VISIBLE);
            if (content.getPromoter() != null) {
                Avatar avatarObj = content.getPromoter().getAvatar();
                User3rdSimple user3rd = content.getPromoter().getUser3rd();
                if (avatarObj != null) {
                    String path = avatarObj.getPath();
                    // A non-null path, even an empty one, goes to ImageUtil and Glide; a null path
                    // clears any pending load and shows the default.
                    if (path != null) {
                        mContext.getResources().getDrawable(R.mipmap.default_user_photo);
                        //此处进行图片的读取
                        String url = ImageUtil.getImageAddress(path);
                        Glide.with(mContext).load(url).centerCrop().into(holder.ivHeader);

                    } else {
                        Glide.clear(holder.ivHeader);
                        holder.ivHeader.setImageResource(R.mipmap.default_user_photo);
                    }
                } else if (user3rd != null && user3rd.getIcon() != null) {
                    Glide.with(mContext).load(user3rd.getIcon()).centerCrop().into(holder.ivHeader);
                } else {
                    // Clearing before setting the default matters because RecyclerView rebinds
                    // holders: a Glide request started for an earlier item could finish later and
                    // replace the default.
                    Glide.clear(holder.ivHeader);
                    holder.ivHeader.setImageResource(R.mipmap.default_user_photo);
                }
            } else {
                Glide.clear(holder.ivHeader);
                holder.ivHeader.setImageResource(R.mipmap.default_user_photo);
            }

            String time = content.getCreateDate();
            // Long.valueOf throws NumberFormatException for a null or non-numeric create date,
            // which aborts this bind.
            time = Utils.getTime(Utils.timeFormatDate(Long.valueOf(time)));
            holder.tvDate2.setText(time);
        }

        // A new listener on each bind captures this item's id and isJoin, replacing the one left
        // from whatever the holder showed before.
        holder.rl.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, ActivityAADetailActivity.class);
                intent.putExtra("id", id);
                intent.putExtra("isJoin", isJoin);
                mContext.startActivity(intent);
            }
        });
    }

    /**
     * 判断是当前时间是在活动的加入报名结束时间的前或后
     */
    private Boolean getFlag(Content content) {
        Utils.getCurrentTime();
        Long long1 = Tool.getCurrentTime();
        Long long2 = Long.valueOf(content.getJoinEndDate());
        int flag = Tool.compareTime(mContext, long1, long2);
        // Only result 1 maps to true; 2 and any other result map to false.
        if (flag == 1) {
            return true;
        } else if (flag == 2) {
            return false;
        } else {
            return false;
        }
    }

    public HomeAAdapterTwo(Context con, List<Content> list) {
        this.mContext = con;
        this.mList = list;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(mContext);
        // Inflating with a null parent drops the root's XML layout params. Full width and content
        // height are therefore set here explicitly; otherwise the layout manager supplies its own
        // default params.
        View v = inflater.inflate(R.layout.main_friendaa_item_ui, null);
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        v.setLayoutParams(lp);
        return new MyViewHolder(v);
    }


    /**
     * Static, so holders keep no reference to the adapter; child views are looked up once here and
     * reused on each bind.
     */
    public static class MyViewHolder extends RecyclerView.ViewHolder {
        LinearLayout rl,home_ll;
        TextView tvDate, tvDate2, tvTitle, tvIntro;
        ImageView ivHeader;
        public MyViewHolder(View view) {
            super(view);
            rl = (LinearLayout)view.findViewById(R.id.main_friendaa_item_rl);
            home_ll=(LinearLayout)view.findViewById(R.id.home_ll);
            tvDate = (TextView) view.
                    findViewById(R.id.main_friendaa_item_tvdate);
            tvDate2 = (TextView) view.
                    findViewById(R.id.main_friendaa_item_tvdate2);
            tvTitle = (TextView) view.
                    findViewById(R.id.main_friendaa_item_tvtitle);
            tvIntro = (TextView) view.
                    findViewById(R.id.main_friendaa_item_tvintro);
            ivHeader = (ImageView) view.
                    findViewById(R.id.main_friendaa_item_ivheader);
        }
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }


}
