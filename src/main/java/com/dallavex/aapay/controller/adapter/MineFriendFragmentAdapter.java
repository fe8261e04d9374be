/*
 * Binds each ActivityDetailBean in the list to a row that shows its name with a price-type label,
 * its description, the promoter's picture and its creation date. The picture comes from the
 * promoter's uploaded avatar path, then the third-party icon, then a bundled default. Tapping a
 * row opens ActivityAADetailActivity with the item's id and a join flag. getFlag works out that
 * flag by comparing the current time with the item's join end date.
 */
package com.dallavex.aapay.controller.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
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
import com.dallavex.aapay.domain.activitybean.ActivityDetailBean;
import com.dallavex.aapay.domain.mine.User3rdSimple;
import com.dallavex.aapay.domain.other.Avatar;
import com.dallavex.aapay.tool.Tool;
import com.dallavex.aapay.util.ImageUtil;
import com.dallavex.aapay.util.Utils;

import java.util.List;

public class MineFriendFragmentAdapter extends BaseAdapter{

	private Context mContext;
	private List<ActivityDetailBean> mList;
	
	public MineFriendFragmentAdapter(Context con,List<ActivityDetailBean> list){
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

	private class ViewHolder{
		TextView tvTitle;
		TextView tvIntro;
		TextView tvDate;
		ImageView ivHeader;
		LinearLayout rl;
		TextView tvDate2;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		// The first time a row is used, its layout is inflated and its views are looked up once,
		// then kept in the tag. A recycled row reuses that holder, so every view below is set
		// again on each bind.
		if(convertView == null){
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.main_friendaa_item_ui, null);
			holder.rl = (LinearLayout) convertView.findViewById(R.id.main_friendaa_item_rl);
			holder.tvDate = (TextView) convertView.findViewById(R.id.main_friendaa_item_tvdate);
			holder.tvDate2 = (TextView) convertView.findViewById(R.id.main_friendaa_item_tvdate2);
			holder.tvTitle = (TextView) convertView.findViewById(R.id.main_friendaa_item_tvtitle);
			holder.tvIntro = (TextView)convertView.findViewById(R.id.main_friendaa_item_tvintro);
			holder.ivHeader = (ImageView) convertView.findViewById(R.id.main_friendaa_item_ivheader);
			convertView.setTag(holder);
		}else
			holder = (ViewHolder) convertView.getTag();
		final ActivityDetailBean detailBean = mList.get(position);
		String type = getPriceType(detailBean.getPriceType());
		// With name "Dinner" and price type 3 the title reads Dinner(不定额AA). Any price type other
		// than 2 or 3 shows 未知 in the brackets.
		holder.tvTitle.setText(detailBean.getName()+"("+type+")");
		holder.tvIntro.setText(detailBean.getDescription());
		// getPromoter() is dereferenced without a check, so an item with no promoter throws here.
		Avatar avatar = detailBean.getPromoter().getAvatar();
		User3rdSimple user3rd = detailBean.getPromoter().getUser3rd();
		// A non-empty uploaded avatar path wins and is turned into a URL by ImageUtil. Otherwise
		// the third-party icon is loaded, and with neither the bundled default photo is shown.
		if(avatar == null || avatar.getPath() == null || avatar.getPath().equals("")){
			if(user3rd==null||user3rd.getIcon()==null){
				Glide.with(mContext).load(R.mipmap.default_user_photo).into(holder.ivHeader);
			}else{
				Glide.with(mContext).load(user3rd.getIcon()).centerCrop().into(holder.ivHeader);
			}
		}else{
			// The default photo is passed as Glide's error drawable, so a URL that fails to load
			// still shows a picture.
			Drawable defaultDraw = mContext.getResources().getDrawable(R.mipmap.default_user_photo);
			String headerUrl = ImageUtil.getImageAddress(avatar.getPath());
			Glide.with(mContext).load(headerUrl).centerCrop().error(defaultDraw).into(holder.ivHeader);
		}
		String joinEndDate = detailBean.getCreateDate();
		// createDate is a string holding a number, parsed with Long.valueOf and then formatted for
		// display. A null or non-numeric value throws NumberFormatException.
		String canQuitDate = Utils.getTime(Utils.timeFormatDate(Long.valueOf(joinEndDate)));
		holder.tvDate2.setText(canQuitDate);
		getFlag(detailBean);
		
		// The listener is replaced on every bind, and it captures detailBean, so a recycled row
		// opens the item it currently shows.
		holder.rl.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Intent it = new Intent(mContext,ActivityAADetailActivity.class);
				it.putExtra("id", detailBean.getId());
				// The flag is computed again at tap time, so it reflects the clock when the user
				// taps, not when the row was drawn.
				it.putExtra("isJoin", getFlag(detailBean));
				mContext.startActivity(it);
			}
		});
		return convertView;
	}
	
	
	/**
	 * Parses the join end date as a long and hands it with the current time to Tool.compareTime.
	 * Only a result of 1 gives true, while 2 and any other code give false. A non-numeric join end
	 * date throws NumberFormatException.
	 */
	private Boolean getFlag(ActivityDetailBean activityDetailBean){
		
		Long currentDate = Tool.getCurrentTime();
		Long joinEndDate = Long.valueOf(activityDetailBean.getJoinEndDate());
		int i = Tool.compareTime(mContext, currentDate,
				joinEndDate);
		if(i == 1){
			return true;
		}else if(i == 2){
			return false;
		}
		return false;
	}
	
	/**
	 * Maps the price-type code to a label: 2 and 3 have their own labels and every other value
	 * gets 未知.
	 */
	private String getPriceType(int type){
		if(type == 2){
			return "定额AA";
		}
		else if(type == 3){
			return "不定额AA";
		}
		return "未知";
	}
}
