/*
 * Binds Content activities to rows of main_friendaa_item_ui for a ListView: title, promoter avatar
 * and formatted creation date. Tapping a row opens ActivityAADetailActivity. getView recycles rows
 * through a ViewHolder tag. getFlag compares the current time from Tool with the content's join
 * end date, and its boolean goes to the detail screen as the isJoin extra. Rows whose id is "*"
 * show only the title; the avatar-and-date block is gone and no create date is parsed for them.
 */
package com.dallavex.aapay.controller.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dallavex.aapay.R;
import com.dallavex.aapay.controller.activity.mine.ActivityAADetailActivity;
import com.dallavex.aapay.domain.mine.Content;
import com.dallavex.aapay.domain.other.Avatar;
import com.dallavex.aapay.tool.Tool;
import com.dallavex.aapay.util.ImageUtil;
import com.dallavex.aapay.util.Utils;

import java.util.List;

public class HomeAAdapter extends BaseAdapter {

	private Context mContext;
	private List<Content> mList;
	
	public HomeAAdapter(Context con,List<Content> list){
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
					inflate(R.layout.main_friendaa_item_ui, null);
			holder.rl = (LinearLayout) convertView.
					findViewById(R.id.main_friendaa_item_rl);
			holder.home_ll=(LinearLayout)convertView.findViewById(R.id.home_ll);
			holder.tvDate = (TextView) convertView.
					findViewById(R.id.main_friendaa_item_tvdate);
			holder.tvDate2 = (TextView) convertView.
			        findViewById(R.id.main_friendaa_item_tvdate2);
			holder.tvTitle = (TextView) convertView.
					findViewById(R.id.main_friendaa_item_tvtitle);
			holder.tvIntro = (TextView) convertView.
					findViewById(R.id.main_friendaa_item_tvintro);
			holder.ivHeader = (ImageView) convertView.
					findViewById(R.id.main_friendaa_item_ivheader);
			convertView.setTag(holder);
		} else{
			holder = (ViewHolder) convertView.getTag();
		}
		final Content content = mList.get(position);
		final String id=content.getId();
		// Computed at bind time, so the flag sent on tap reflects when the row was last bound, not
		// when it is clicked. It runs before the "*" check, so every row, "*" rows included, needs
		// a numeric join end date.
		final Boolean isJoin=getFlag(content);
		holder.tvTitle.setText(content.getName());
		if("*".equals(content.getId())){
			// GONE removes the block from layout, so these rows are shorter than the others.
			holder.home_ll.setVisibility(View.GONE);
		}else{
			holder.home_ll.setVisibility(View.VISIBLE);
			if(content.getPromoter()!=null){
				Avatar avatarObj=content.getPromoter().getAvatar();
			
				if(avatarObj!=null){
					String path = avatarObj.getPath();
					// Reset to the default first so a recycled row never keeps the previous
					// promoter's image. A non-null path then replaces it; an empty path is still
					// passed to ImageUtil.
					Glide.clear(holder.ivHeader);
					holder.ivHeader.setImageResource(R.mipmap.default_user_photo);
					if(path!=null){
						mContext.getResources().getDrawable(R.mipmap.default_user_photo);
					    //此处进行图片的读取
						String url =ImageUtil.getImageAddress(path);
						Glide.with(mContext).load(url).centerCrop().into(holder.ivHeader);
                
					}
				}else{
					Glide.clear(holder.ivHeader);
					holder.ivHeader.setImageResource(R.mipmap.default_user_photo);
				}
			}else{
				Glide.clear(holder.ivHeader);
				holder.ivHeader.setImageResource(R.mipmap.default_user_photo);
			}
		
			String time = content.getCreateDate();
			// Long.valueOf throws NumberFormatException for a null or non-numeric create date.
			time = Utils.getTime(Utils.timeFormatDate(Long.valueOf(time)));
			holder.tvDate2.setText(time);
		}
		
		// The tap still opens the detail screen for "*" rows, with that id.
		holder.rl.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, ActivityAADetailActivity.class);
				intent.putExtra("id", id);
				intent.putExtra("isJoin", isJoin);
				mContext.startActivity(intent);
			}
		});
		return convertView;
	}
	
	private class ViewHolder{
		LinearLayout rl,home_ll;
		TextView tvDate,tvTitle,tvIntro,tvDate2;
		ImageView ivHeader;
	}
	/**
	 * 判断是当前时间是在活动的加入报名结束时间的前或后
	 */
	private Boolean getFlag(Content content){
		Utils.getCurrentTime();
		Long long1=Tool.getCurrentTime();
		Long long2=Long.valueOf(content.getJoinEndDate());
		// Only a compareTime result of 1 yields true; 2 and every other value yield false.
		int flag=Tool.compareTime(mContext, long1, long2);
		if(flag==1){
			return true;
		}else if(flag==2){
			return false;
		}else{
			return false;
		}
	}
}
