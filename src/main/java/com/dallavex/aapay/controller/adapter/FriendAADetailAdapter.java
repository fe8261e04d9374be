/*
 * Binds a list of TopComments to rows of friendaa_detail_item_ui showing the participant's name
 * and avatar, the comment text and its formatted creation time. getView recycles rows through a
 * ViewHolder tag and attaches two click handlers on every bind. The message icon passes the
 * participant's name, false and the comment id to the ComCallBridge singleton. The avatar opens
 * MineSigleFriendDetailActivity for that participant. Each bound TopComments needs a non-null
 * participant and comment and a numeric create date.
 */
package com.dallavex.aapay.controller.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dallavex.aapay.R;
import com.dallavex.aapay.controller.activity.mine.MineSigleFriendDetailActivity;
import com.dallavex.aapay.domain.mine.TopComments;
import com.dallavex.aapay.domain.mine.User3rdSimple;
import com.dallavex.aapay.domain.other.Avatar;
import com.dallavex.aapay.interfaces.ComCallBridge;
import com.dallavex.aapay.util.ImageUtil;
import com.dallavex.aapay.util.Utils;

import java.util.List;

public class FriendAADetailAdapter extends BaseAdapter {

	private Context mContext;
	private List<TopComments> mList;
	/**
	 * Assigned only inside the message-icon click handler, from ComCallBridge.getInstance(), so it
	 * stays null until the first tap.
	 */
	private ComCallBridge callBridge;
	
	public FriendAADetailAdapter(Context con,List<TopComments> list){
		this.mContext = con;
		this.mList = list;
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
		if(convertView == null){
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).
					inflate(R.layout.friendaa_detail_item_ui, null);
			
			holder.tvName = (TextView) convertView.
					findViewById(R.id.friendaa_de_item_tvname);
			holder.tvTime = (TextView) convertView.
					findViewById(R.id.friendaa_de_item_time);
			holder.tvIntro = (TextView) convertView.
					findViewById(R.id.friendaa_de_item_tvintro);
			holder.ivHeader = (ImageView) convertView.
					findViewById(R.id.friendaa_de_item_ivheader);
			holder.ivMsg = (ImageView) convertView.
			        findViewById(R.id.friendaa_de_item_ivmsg);
			convertView.setTag(holder);
		} else{
			holder = (ViewHolder) convertView.getTag();
		}
		
		final TopComments topComments = mList.get(position);
		holder.tvName.setText(topComments.getParticipant().getName());
		
		String intro = topComments.getComment().toString();
		holder.tvIntro.setText(intro);
		
		// The create date is a string holding a long; Long.valueOf throws NumberFormatException
		// for null or non-numeric text, which aborts the whole bind.
		String time = topComments.getCreateDate();
		time = Utils.getTime(Utils.timeFormatDate(Long.valueOf(time)));
		holder.tvTime.setText(time);
		
		Avatar avatarObj = topComments.getParticipant().getAvatar();
		User3rdSimple user3rd = topComments.getParticipant().getUser3rd();
		// Avatar choice in order: an uploaded path if non-empty, else the third-party icon, else
		// the default after clearing any pending Glide load on the reused view.
		if(avatarObj!=null 
				&&avatarObj.getPath()!=null&&!avatarObj.getPath().equals("")){
			mContext.getResources().getDrawable(R.mipmap.default_user_photo);
			// 此处进行图片的读取
			String url = ImageUtil.getImageAddress(avatarObj.getPath());
			Glide.with(mContext).load(url).centerCrop().into(holder.ivHeader);
			                    
		} else if(user3rd!=null && user3rd.getIcon()!=null){
			Glide.with(mContext).load(user3rd.getIcon()).centerCrop().into(holder.ivHeader);
		} else{
			Glide.clear(holder.ivHeader);
			holder.ivHeader.setImageResource(R.mipmap.default_user_photo);
		}
		// Both listeners are replaced on every bind, so a recycled row always acts on the comment
		// it now shows, captured through the final topComments.
		holder.ivMsg.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                callBridge = ComCallBridge.getInstance();
		        callBridge.invokeMethod(topComments.getParticipant().getName(), false, topComments.getId());
            }
        });
		holder.ivHeader.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent it = null;
				it = new Intent(mContext, MineSigleFriendDetailActivity.class);
				int userId = topComments.getParticipant().getId();
				// The receiver gets the id as a String built from the int id; user3rdIcon is added
				// only when a third-party record exists, so otherwise that extra is absent.
				it.putExtra("id", userId+"");
				it.putExtra("name", topComments.getParticipant().getName());
				it.putExtra("avatar", topComments.getParticipant().getAvatar());
				if(topComments.getParticipant().getUser3rd()!=null){
					it.putExtra("user3rdIcon", topComments.getParticipant().getUser3rd().getIcon());
				}
				mContext.startActivity(it);
			}
		});
		
		return convertView;
	}
	
	private class ViewHolder{
		private TextView tvName,tvTime,tvIntro;
		private ImageView ivHeader,ivMsg;
	}

}
