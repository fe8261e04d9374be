/*
 * Binds NoticeEntity items to rows whose content is a screen-wide panel inside a
 * HorizontalScrollView, with an action area beyond it that is reached by swiping. Each row shows
 * the sender's avatar, name and content, and either an action button labelled by notice type or
 * the creation time. Tapping the button goes through onClick to agree, which sends PUT_AGREE
 * through MineTaskImpl for the tapped notice. getView, onClick and agree share the busObj field
 * and the static holder. A touch listener snaps each row fully open or closed when the finger
 * lifts.
 */
package com.dallavex.aapay.controller.adapter;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.dallavex.aapay.R;
import com.dallavex.aapay.api.task.AbstractTaskListener;
import com.dallavex.aapay.api.task.TaskName;
import com.dallavex.aapay.api.task.impl.MineTaskImpl;
import com.dallavex.aapay.domain.mine.BusObj;
import com.dallavex.aapay.domain.mine.NoticeEntity;
import com.dallavex.aapay.domain.mine.User;
import com.dallavex.aapay.util.LogUtil;
import com.dallavex.aapay.util.Utils;

import java.util.List;

/**
 * Adapter for notice rows that scroll sideways to show an action area. holder is static and
 * reassigned on every getView call, so it always refers to the row bound last. getHsv reads it.
 */
public class NoticeAdapter extends BaseAdapter implements View.OnClickListener{

	private Context mContext ;
	private List<NoticeEntity> list;
	/**
	 * Because holder is static, it is shared by every NoticeAdapter instance, not only this one.
	 */
	static ViewHolder holder;
	/**
	 * Holds the busObj of the tapped row. agree() sends its id.
	 */
	private BusObj busObj;
	/**
	 * Width in pixels given to each row's content panel, so the action area starts just past the
	 * screen edge.
	 */
	private int screenWidth;
	
	public NoticeAdapter(Context mContext,List<NoticeEntity> list,int screenWidth){
		this.mContext = mContext;
		this.list = list;
		this.screenWidth=screenWidth;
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
			convertView = LayoutInflater.from(mContext).inflate(R.layout.view_notice_item_layout, null);
			holder.notice_userphoto = (ImageView) convertView.findViewById(R.id.notice_userphoto);
			holder.notice_username = (TextView) convertView.findViewById(R.id.notice_username);
			holder.notice_content = (TextView) convertView.findViewById(R.id.notice_content);
			holder.notice_time = (TextView) convertView.findViewById(R.id.notice_time);
			holder.notice_agree = (TextView) convertView.findViewById(R.id.notice_agree);
			holder.hsv=(HorizontalScrollView)convertView.findViewById(R.id.hsv);
			holder.ll_action=convertView.findViewById(R.id.ll_action);
			holder.notice_delete=(Button) convertView.findViewById(R.id.notice_delete);
			holder.notice_delete.setTag(position);
			holder.notice_ll=convertView.findViewById(R.id.notice_ll);
			ViewGroup.LayoutParams lp = holder.notice_ll.getLayoutParams();
			// The layout params are changed in place before the new row is first laid out. Giving
			// the content panel the full screen width leaves ll_action reachable only by
			// scrolling.
			lp.width=screenWidth;
			holder.notice_agree.setOnClickListener(this);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		// Backgrounds alternate by position: 0 grey, 1 white, 2 grey, and so on.
		if (position%2==0) {
			holder.hsv.setBackground(mContext.getResources().getDrawable(R.mipmap.item_grey_bg));
		}else{
			holder.hsv.setBackground(mContext.getResources().getDrawable(R.mipmap.item_white_bg));
		}
		if (list.size()>0 && list != null){
			NoticeEntity noticeEntity = list.get(position);
			// busObj is overwritten by every bind, so outside onClick it holds the busObj of the
			// row bound last.
			busObj = noticeEntity.getBusObj();
			// The tag ties this button to its own row's busObj, which onClick reads back.
			holder.notice_agree.setTag(busObj);
			User fromUser = noticeEntity.getFromUser();
			holder.notice_time.setVisibility(View.GONE);
			// The listener is set back to this adapter on each bind, so the toast listener from a
			// type-8 row does not stay on a view recycled for another type.
			holder.notice_agree.setOnClickListener(this);
			// Types 1 and 2 keep this adapter as the click listener, so tapping either label sends
			// PUT_AGREE. Type 8 only shows a toast. Any other type hides the button and shows the
			// formatted creation time instead.
			switch (noticeEntity.getType()) {
				case 2:
					holder.notice_agree.setText("查看");
					holder.notice_agree.setVisibility(View.VISIBLE);
					break;
				case 1:
					holder.notice_agree.setText("同意");
					holder.notice_agree.setVisibility(View.VISIBLE);
					break;
				case 8:
					holder.notice_agree.setText("支付");
					holder.notice_agree.setVisibility(View.VISIBLE);
					holder.notice_agree.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Toast.makeText(mContext, "zhifu", Toast.LENGTH_SHORT).show();
						}
					});
					break;
				default:
					holder.notice_agree.setVisibility(View.GONE);
					holder.notice_time.setVisibility(View.VISIBLE);
					holder.notice_time.setText(Utils.timeFormatDayDetail(list.get(position).getCreateDate()));
					break;
			}
			if(fromUser.getAvatar()==null||fromUser.getAvatar().getPath()==null||fromUser.getAvatar().getPath().equals("")){
				// Clearing Glide first cancels a load still pending from the view's earlier
				// binding, which could otherwise replace the default photo.
				Glide.clear(holder.notice_userphoto);
				holder.notice_userphoto.setImageResource(R.mipmap.default_user_photo);
			}else{
				// The avatar path is handed to displayImage as it is.
				displayImage(holder.notice_userphoto,fromUser.getAvatar().getPath());
			}
			holder.notice_username.setText(fromUser.getName());
			holder.notice_content.setText(list.get(position).getContent());
		}
		// A new listener is attached on each bind. It reads the holder from the touched view's tag
		// rather than from the static holder, so it always acts on its own row.
		convertView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent event) {
				switch (event.getAction()) {
				// A touch-down scrolls the row back to closed and returns true, consuming the
				// event.
				case MotionEvent.ACTION_DOWN:
					((ViewHolder) view.getTag()).hsv.smoothScrollTo(0, 0);
					return true;
				case MotionEvent.ACTION_UP:
					// Snap the row open or closed depending on how far it was swiped
					ViewHolder vh = (ViewHolder) view.getTag();
					int scrollX = vh.hsv.getScrollX();
					int actionW = vh.ll_action.getWidth();
					// With an action area 200 px wide, a scroll of 90 px is under half and closes
					// the row, while 120 px opens it fully to 200.
					if (scrollX < actionW / 2) {
						vh.hsv.smoothScrollTo(0, 0);
					} else {
						vh.hsv.smoothScrollTo(actionW, 0);
					}
					return true;
				}
				// Any action other than down and up, such as move, is not consumed.
				return false;
			}
		});
		holder.notice_delete.setOnClickListener(this);
		return convertView;
	}

	@Override
	public void onClick(View v) {
		
		switch (v.getId()) {
			case R.id.notice_agree:
				// busObj is read from the tapped button's tag rather than trusted from the last
				// bind, so agree sends the notice the user actually tapped.
				busObj = (BusObj) v.getTag();
				agree((TextView) v);
				break;
		}
	}

	/**
	 * Sends PUT_AGREE with the tapped row's busObj id. Only a result of 0 relabels that button and
	 * makes it unclickable, and other results change nothing.
	 */
	private void agree(final TextView button) {
		// A copy is kept so the reply can be matched against the notice that was sent.
		final BusObj sent = busObj;
		MineTaskImpl.getInstance().execute(mContext, TaskName.MineTaskName.PUT_AGREE, new AbstractTaskListener() {

			@Override
			public void onFinish(Bundle result) {
				int rst = result.getInt("result");
				// The reference check means that if the button was recycled to another notice
				// before the reply came, its tag differs and the label is left alone.
				if (rst == 0 && button.getTag() == sent) {
					button.setText("已同意");
					button.setVisibility(View.VISIBLE);
					button.setClickable(false);
				}
			}
		}, mContext, busObj.getId());
	}

	public void displayImage(ImageView img,Object object){
		// The object is converted with toString(), so a null object throws here.
		String path = object.toString();
		LogUtil.i("dev_user",path+"****************************************");
		Glide.with(mContext).load(path).centerCrop().into(img);
	}
	
	/**
	 * holder stays null until some NoticeAdapter inflates its first row, and calling before that
	 * throws NullPointerException.
	 */
	public static HorizontalScrollView getHsv(){
		return holder.hsv;
	}
	
	private class ViewHolder{
		ImageView notice_userphoto;
		TextView notice_content,notice_username,notice_time,notice_look,notice_agree;
		HorizontalScrollView hsv;
		View notice_ll;
		View ll_action;
		Button notice_delete;
	}
}
