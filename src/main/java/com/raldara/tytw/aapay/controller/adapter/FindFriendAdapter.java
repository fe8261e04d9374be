/*
 * Binds a list of User objects to rows that each show a name and an add button, and sends an
 * add-friend request for that row's user through MineTaskImpl when the button is tapped. getView
 * reuses recycled rows through a ViewHolder kept in the view tag, so every per-row setting is
 * applied again on each bind. The request's listener hides the button on success and shows a toast
 * either way, so the button's visibility is state that getView and requestAddFrient both change.
 */
package com.raldara.tytw.aapay.controller.adapter;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.raldara.tytw.aapay.R;
import com.raldara.tytw.aapay.api.service.ResponseImpl;
import com.raldara.tytw.aapay.api.task.AbstractTaskListener;
import com.raldara.tytw.aapay.api.task.TaskName;
import com.raldara.tytw.aapay.api.task.impl.MineTaskImpl;
import com.raldara.tytw.aapay.domain.mine.User;
import com.raldara.tytw.aapay.util.ToastHelper;

import java.util.List;

public class FindFriendAdapter extends BaseAdapter {
    private Context mContext;
    private List<User> mList;

    /**
     * Keeps the caller's list by reference without copying it; getCount, getItem and getView all
     * read it directly, so it must not be null.
     */
    public FindFriendAdapter(Context context, List<User> list){
        mContext=context;
        mList=list;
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
        // The row index serves as the id, so ids shift when items are inserted or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Declared final so the click listener below can capture the holder and reach its button.
        final ViewHolder holder;
        if (convertView==null){
            holder=new ViewHolder();
            convertView= LayoutInflater.from(mContext).inflate(R.layout.find_friend_item_ui,null);
            holder.rl= (RelativeLayout) convertView.findViewById(R.id.find_friend_item_rl);
            holder.ivHeader= (ImageView) convertView.findViewById(R.id.find_friend_item_iv);
            holder.tvName= (TextView) convertView.findViewById(R.id.find_friend_item_tv);
            holder.btnAdd=(Button)convertView.findViewById(R.id.find_friend_item_btnadd);
            // Storing the holder in the tag lets a recycled view skip the findViewById lookups on
            // later binds.
            convertView.setTag(holder);
        }else {
            holder= (ViewHolder) convertView.getTag();
        }

        // Alternates backgrounds by index: row 0 gets the grey image, row 1 the white, row 2 grey
        // again.
        if (position%2==0){
            holder.rl.setBackground(mContext.getResources().getDrawable(R.mipmap.item_grey_bg));
        }else {
            holder.rl.setBackground(mContext.getResources().getDrawable(R.mipmap.item_white_bg));
        }

        User u=mList.get(position);
        final String userid=String.valueOf(u.getId());
        String name=u.getName();

        holder.tvName.setText(name);
        // Reset on every bind because a successful request sets this button to GONE, and a
        // recycled row would otherwise keep it hidden for a different user.
        holder.btnAdd.setVisibility(View.VISIBLE);



        holder.btnAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends an empty request message along with the user id.
                requestAddFrient(userid,"",holder.btnAdd);

            }
        });


        return convertView;
    }

    private class ViewHolder{
        RelativeLayout rl;
        ImageView ivHeader;
        TextView tvName;
        Button btnAdd;

    }


    private void requestAddFrient(String userId, String requestContent, final Button btnAdd){
        MineTaskImpl.getInstance().execute(mContext, TaskName.MineTaskName.POST_ADD_FRIEND, new AbstractTaskListener() {
            @Override
            public void onFinish(Bundle bundle) {
                // A result of 0 is treated as success, which hides the button; any other value
                // shows the error toast and leaves the button visible.
                int result = bundle.getInt("result");
                if (result == 0) {
                    ResponseImpl<User> baseResp = (ResponseImpl<User>) bundle.getSerializable("data");
                    User data = baseResp.getData();
                    btnAdd.setVisibility(View.GONE);

                    ToastHelper.showToast(mContext, "Success");
                } else {
                    ToastHelper.showToast(mContext, "数据返回错误");
                }

            }
        }, mContext, userId, requestContent);
    }


}
