/*
 * Shows participants as list rows with a name, an avatar and a phone icon. The phone icon stays
 * visible only when isPromoter is true; tapping it starts a call to that participant. Tapping the
 * avatar opens MineSigleFriendDetailActivity for that participant.
 */
package com.dallavex.aapay.controller.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dallavex.aapay.R;
import com.dallavex.aapay.controller.activity.mine.MineSigleFriendDetailActivity;
import com.dallavex.aapay.domain.mine.TopParticipants;
import com.dallavex.aapay.util.ImageUtil;

import java.util.List;

public class ParticipantsAdapter extends BaseAdapter {
    private List<TopParticipants> mList;
    private Context mContext;
    /**
     * Set once in the constructor. A true value keeps the phone icon visible on every row.
     */
    private Boolean isPromoter;
    public ParticipantsAdapter(Context con, List<TopParticipants> list,boolean isPromoter) {
        this.mContext = con;
        this.mList = list;
        this.isPromoter=isPromoter;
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
    public View getView(final int position, View view, ViewGroup parent) {
        ViewHolder holder;
        if (view == null) {
            holder = new ViewHolder();
            view = LayoutInflater.from(mContext).inflate(R.layout.participant_item_ui, null);
            holder.rl = (RelativeLayout) view.findViewById(R.id.participant_item_rl);
            holder.tvName = (TextView) view.findViewById(R.id.participant_tvname);
            holder.ivHeader = (ImageView) view.findViewById(R.id.participant_item_ivheader);
            holder.ivPhone = (ImageView) view.findViewById(R.id.participant_item_ivPhone);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        TopParticipants bean=mList.get(position);
        holder.tvName.setText(bean.getName());
        // This only ever hides the icon. That is enough because isPromoter does not change for the
        // adapter's lifetime, so recycled rows never need the icon shown again.
        if (isPromoter!=true){
            holder.ivPhone.setVisibility(View.GONE);
        }
        // The avatar path comes first, with the default photo as the error image if the load
        // fails. Next comes the third-party icon, and last the default photo.
        if(bean.getAvatar()!=null&&bean.getAvatar().getPath()!=null&&!bean.getAvatar().getPath().equals("")){
            Drawable error=mContext.getResources().getDrawable(R.mipmap.default_user_photo);
            String url= ImageUtil.getImageAddress(bean.getAvatar().getPath());
            Glide.with(mContext)
                    .load(url)
                    .centerCrop()
                    .error(error)
                    .into(holder.ivHeader);
        }else if(bean.getUser3rd()!=null&&bean.getUser3rd().getIcon()!=null){
            Glide.with(mContext)
                    .load(bean.getUser3rd().getIcon())
                    .centerCrop()
                    .into(holder.ivHeader);
        }else{
            // Cancels any Glide load still pending on this recycled view, so it cannot later
            // replace the default photo.
            Glide.clear(holder.ivHeader);
            holder.ivHeader.setImageResource(R.mipmap.default_user_photo);
        }
        // Listeners are set again on each bind, so they use this row's position. They read mList
        // at the moment of the tap.
        holder.ivHeader.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goMineSigleFriendDetailActivity(mList, position);
            }
        });
        holder.ivPhone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ACTION_CALL places the call directly, with no dialer screen first. Android
                // requires the CALL_PHONE permission for this.
                Intent dialIntent = new Intent(Intent.ACTION_CALL,Uri.parse("tel:"+mList.get(position).getPhone()));
                mContext.startActivity(dialIntent);
            }
        });
        return view;
    }
    private class ViewHolder {
        RelativeLayout rl;
        ImageView ivHeader;
        ImageView ivPhone;
        TextView tvName;

    }
    /**
     * Passes the participant's id as a String, along with the name and the Avatar object. For the
     * avatar to go into the Intent, Avatar must be a type that putExtra accepts.
     */
    private void goMineSigleFriendDetailActivity(List<TopParticipants> mBean, int i) {
        TopParticipants simpleB = mBean.get(i);
        Intent intent = new Intent(mContext, MineSigleFriendDetailActivity.class);
        intent.putExtra("id", String.valueOf
                (simpleB.getId()));
        intent.putExtra("name", simpleB.getName());
        intent.putExtra("avatar", simpleB.getAvatar());
        mContext.startActivity(intent);
    }
}
