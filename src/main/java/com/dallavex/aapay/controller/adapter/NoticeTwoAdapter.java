/*
 * Binds NoticeEntity items to simple rows showing the sender's avatar, name and content. Types 1
 * and 16 show an agree button, styled as active while the notice is unread and as already agreed
 * once read. Every other type shows the creation time instead. At inflation the button's original
 * text colours and background are kept in the holder so a recycled row can be restored to the
 * active style. agree sends PUT_AGREE for busObj and, on a result of 0, marks the button in the
 * static holder as agreed.
 */
package com.dallavex.aapay.controller.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dallavex.aapay.R;
import com.dallavex.aapay.api.task.AbstractTaskListener;
import com.dallavex.aapay.api.task.TaskName;
import com.dallavex.aapay.api.task.impl.MineTaskImpl;
import com.dallavex.aapay.domain.mine.BusObj;
import com.dallavex.aapay.domain.mine.NoticeEntity;
import com.dallavex.aapay.domain.mine.User;
import com.dallavex.aapay.util.ImageUtil;
import com.dallavex.aapay.util.Utils;

import java.util.List;

public class NoticeTwoAdapter extends BaseAdapter implements View.OnClickListener{

	private Context mContext ;
	private List<NoticeEntity> list;
	/**
	 * Because holder is static, it is shared by every NoticeTwoAdapter instance, and after getView
	 * it refers to the row bound last.
	 */
	static ViewHolder holder;
	/**
	 * Set on every bind, so it holds the busObj of the row bound last, and that is the one agree
	 * sends.
	 */
	private BusObj busObj;
	
	
	public NoticeTwoAdapter(Context mContext,List<NoticeEntity> list){
		this.mContext = mContext;
		this.list = list;
	}
	
	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null){
			holder = new ViewHolder();
			convertView =LayoutInflater.from(mContext).inflate(R.layout.item_list_simple, null);
			holder.notice_userphoto = (ImageView) convertView.findViewById(R.id.notice_userphoto);
			holder.notice_username = (TextView) convertView.findViewById(R.id.notice_username);
			holder.notice_content = (TextView) convertView.findViewById(R.id.notice_content);
			holder.notice_time = (TextView) convertView.findViewById(R.id.notice_time);
			holder.notice_agree = (TextView) convertView.findViewById(R.id.notice_agree);
			holder.notice_rl=(RelativeLayout)convertView.findViewById(R.id.notice_rl);
			// The button's original colours and background are saved once per inflated row. A
			// later unread bind can then undo the white background and colour that a read bind
			// applied to the same recycled view.
			holder.agreeColors = holder.notice_agree.getTextColors();
			Drawable agreeBg = holder.notice_agree.getBackground();
			holder.agreeBackground = agreeBg == null ? null : agreeBg.getConstantState();
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}

		if (list.size()>0){
			NoticeEntity noticeEntity = list.get(position);
			busObj = noticeEntity.getBusObj();
			User fromUser = noticeEntity.getFromUser();
			// A type-16 unread notice gets the active 同意 button, a type-1 read notice gets the 已同意
			// style, and a type-3 notice hides the button and shows its time.
			if ((noticeEntity.getType() == 1 || noticeEntity.getType() == 16) && noticeEntity.getUnread()) {
				holder.notice_agree.setText("同意");
				holder.notice_agree.setVisibility(View.VISIBLE);
				holder.notice_agree.setTextColor(holder.agreeColors);
				// A new Drawable is made from the saved constant state on each bind. A row whose
				// button had no background gets null back.
				holder.notice_agree.setBackgroundDrawable(holder.agreeBackground == null ? null : holder.agreeBackground.newDrawable());
				holder.notice_time.setVisibility(View.GONE);
			}else if((noticeEntity.getType() == 1 || noticeEntity.getType() == 16) && !noticeEntity.getUnread()){
				holder.notice_agree.setText("已同意");
				holder.notice_agree.setVisibility(View.VISIBLE);
				holder.notice_agree.setClickable(false);
				holder.notice_agree.setTextColor(mContext.getResources().getColor(R.color.notice_agree));
				holder.notice_agree.setBackgroundColor(Color.WHITE);
				holder.notice_time.setVisibility(View.GONE);
			}else {
				holder.notice_agree.setVisibility(View.GONE);
				holder.notice_time.setVisibility(View.VISIBLE);
				holder.notice_time.setText(Utils.timeFormatDayDetail(list.get(position).getCreateDate()));
			}
			// TextUtils.isEmpty covers both a null and an empty path. Without an uploaded avatar
			// the third-party icon is tried, then the bundled default.
			if(fromUser.getAvatar()==null || TextUtils.isEmpty(fromUser.getAvatar().getPath())){
				if (fromUser.getUser3rd() == null || fromUser.getUser3rd().getIcon() == null) {
					// Clearing Glide first cancels a load still pending from the view's earlier
					// binding, which could otherwise replace the default photo.
					Glide.clear(holder.notice_userphoto);
					holder.notice_userphoto.setImageResource(R.mipmap.default_user_photo);
				}else{
					Glide.with(mContext).load(fromUser.getUser3rd().getIcon()).centerCrop().into(holder.notice_userphoto);
				}
			}else{
				String path = ImageUtil.getImageAddress(fromUser.getAvatar().getPath());
				Glide.with(mContext).load(path).centerCrop().into(holder.notice_userphoto);
			}
			holder.notice_username.setText(fromUser.getName());
			holder.notice_content.setText(list.get(position).getContent());
		}
		return convertView;
	}

	@Override
	public void onClick(View v) {
		
		switch (v.getId()) {
			case R.id.notice_agree:
				agree();
				break;
		}
	}

	/**
	 * Sends PUT_AGREE with busObj's id. Only a result of 0 changes the button, and any other
	 * result leaves it unchanged.
	 */
	private void agree() {
		MineTaskImpl.getInstance().execute(mContext, TaskName.MineTaskName.PUT_AGREE, new AbstractTaskListener() {

			@Override
			public void onFinish(Bundle result) {
				int rst = result.getInt("result");
				if (rst == 0) {
					// The static holder is read when the reply arrives, so the button changed is
					// the one on the row bound most recently at that moment.
					holder.notice_agree.setText("已同意");
					holder.notice_agree.setVisibility(View.VISIBLE);
					holder.notice_agree.setBackgroundColor(Color.GRAY);
					holder.notice_agree.setClickable(false);
				}
			}
		}, mContext, busObj.getId());
	}

	/**
	 * Loads the object's string form with centre cropping. An empty string shows the default photo
	 * instead, and a null object throws on toString().
	 */
	public void displayImage(ImageView img,Object object){
		String path = object.toString();
		if(!TextUtils.isEmpty(path)){
			Glide.with(mContext).load(path).centerCrop().into(img);
		}else {
			img.setImageResource(R.mipmap.default_user_photo);
		}
	}
	
	public static HorizontalScrollView getHsv(){
		return holder.hsv;
	}
	
	private class ViewHolder{
		ImageView notice_userphoto;
		TextView notice_content,notice_username,notice_time,notice_look,notice_agree;
		HorizontalScrollView hsv;
		View notice_ll,ll_action;
		RelativeLayout notice_rl;
		ColorStateList agreeColors;
		Drawable.ConstantState agreeBackground;
	}
	/**
	 * Returns null until some NoticeTwoAdapter has inflated a row, and otherwise the agree button
	 * of the row bound last.
	 */
	public static TextView getAgree(){
		if(holder != null){
			return holder.notice_agree;
		}
		return null;
	}
}
