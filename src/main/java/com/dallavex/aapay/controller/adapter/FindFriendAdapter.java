/*
 * Binds a list of User records to rows of find_friend_item_ui, each with an avatar, a name and an
 * add-friend button. getView reuses recycled rows through a ViewHolder kept as the row's tag and
 * picks an avatar source. It then sets up the button from the signed-in user returned by UserUtil
 * and the row's friend flag. Tapping the button calls requestAddFrient, which posts a friend
 * request through the MineTaskImpl singleton and reports the outcome with a toast.
 */
package com.dallavex.aapay.controller.adapter;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dallavex.aapay.R;
import com.dallavex.aapay.api.service.ResponseImpl;
import com.dallavex.aapay.api.task.AbstractTaskListener;
import com.dallavex.aapay.api.task.TaskName;
import com.dallavex.aapay.api.task.impl.MineTaskImpl;
import com.dallavex.aapay.domain.mine.User;
import com.dallavex.aapay.domain.other.Avatar;
import com.dallavex.aapay.util.ImageUtil;
import com.dallavex.aapay.util.ToastHelper;
import com.dallavex.aapay.util.UserUtil;

import java.util.List;

public class FindFriendAdapter extends BaseAdapter {

	private Context mContext;
	/**
	 * Held by reference, not copied; getCount, getItem and getView all read it directly, so it
	 * must not be null and edits to it show only after the list is refreshed.
	 */
	private List<User> mList;
	
	public FindFriendAdapter(Context context,List<User> list){
		this.mContext = context;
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
		// The position doubles as the id, so ids shift whenever items are inserted or removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		// A null convertView means no recycled row is available: inflate once and cache the child
		// views in a ViewHolder set as the tag, so later binds skip findViewById.
		if(convertView == null){
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).
					inflate(R.layout.find_friend_item_ui, null);
			holder.rl = (RelativeLayout) convertView.
					findViewById(R.id.find_friend_item_rl);
			holder.ivHeader = (ImageView) convertView.
					findViewById(R.id.find_friend_item_iv);
			holder.tvName = (TextView) convertView.
					findViewById(R.id.find_friend_item_tv);
			holder.btnAdd = (TextView) convertView.
					findViewById(R.id.find_friend_item_btnadd);
			convertView.setTag(holder);
		} else{
			holder = (ViewHolder) convertView.getTag();
		}
		
		final User user = mList.get(position);
		Avatar avatarObj = user.getAvatar();
		// Avatar choice in order: an uploaded avatar with a non-empty path, then the third-party
		// icon, then the bundled default.
		if(avatarObj!=null 
				&&avatarObj.getPath()!=null&&!avatarObj.getPath().equals("")){
			mContext.getResources().getDrawable(R.mipmap.default_user_photo);
			// 此处进行图片的读取
			String url = ImageUtil.getImageAddress(avatarObj.getPath());
			Glide.with(mContext).load(url).centerCrop().into(holder.ivHeader);
			                    
		} else if(user.getUser3rd()!=null&&user.getUser3rd().getIcon()!=null){
			Glide.with(mContext).load(user.getUser3rd().getIcon()).centerCrop().into(holder.ivHeader);
		} else{
			// Cancels any Glide load still pending on a recycled row, so an image requested for an
			// earlier user cannot land on top of the default.
			Glide.clear(holder.ivHeader);
			holder.ivHeader.setImageResource(R.mipmap.default_user_photo);
		}
		
		User meUser = UserUtil.getCurrentUser();
		// The button is shown and set only when someone is signed in and the row is not that user.
		if(meUser!=null && user.getId()!=meUser.getId()){
			final String userid = String.valueOf(user.getId());
			String name = user.getName();
			holder.tvName.setText(name);
			holder.btnAdd.setVisibility(View.VISIBLE);
			
			// Existing friends get the already-added label and colours; everyone else gets the add
			// label and a clickable button.
			if(user.isFriend()){
				holder.btnAdd.setText("已添加");
				holder.btnAdd.setClickable(false);
				holder.btnAdd.setBackgroundColor(Color.GRAY);
				holder.btnAdd.setTextColor(mContext.getResources().
						getColor(R.color.notice_agree));
				holder.btnAdd.setBackgroundColor(Color.WHITE);
			} else{
				holder.btnAdd.setText("加好友");
				holder.btnAdd.setClickable(true);
				
			}
			// 添加好友
			holder.btnAdd.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					requestAddFrient(userid, "请求加好友", holder.btnAdd);
				}
			});
			// setOnClickListener turns clickability back on, so this line must come after it to
			// keep the button inert for existing friends.
			holder.btnAdd.setClickable(!user.isFriend());
		} else{
			holder.tvName.setText(user.getName());
			// Dropping the listener stops a recycled row from still sending a request for the user
			// it showed before; INVISIBLE, unlike GONE, keeps the button's space in the row.
			holder.btnAdd.setOnClickListener(null);
			holder.btnAdd.setVisibility(View.INVISIBLE);
		}
		return convertView;
	}
	
	/**
	 * 添加好友
	 * @param friendId
	 * @param content
	 */
	private void requestAddFrient(String friendId,String content,final TextView btnAdd){
		MineTaskImpl.getInstance().execute(mContext, TaskName.MineTaskName.POST_ADD_FRIEND,
				new AbstractTaskListener() {
					@Override
					public void onFinish(Bundle bundle) {
						// A result of 0 counts as success; any other value is reported to the user
						// as a request already sent and waiting for a reply.
						int result = bundle.getInt("result");
						if(result == 0){
							// 请求成功
							ResponseImpl baseResp = (ResponseImpl) bundle.
									getSerializable("data");
							baseResp.getData();
							ToastHelper.showShortToast(mContext, "请求成功");
						} else{
							ToastHelper.showShortToast(mContext, "您已发送了请求，等待对方响应");
						}
					}
		}, mContext, friendId,content);
	}
	
	/**
	 * Child views found once per inflated row and reused on every rebind of that row.
	 */
	private class ViewHolder{
		RelativeLayout rl;
		ImageView ivHeader;
		TextView tvName,btnAdd;
	}
}
