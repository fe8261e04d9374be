/*
 * Shows one user's profile screen: name and photo come from the launching intent's extras, an
 * add-friend icon's visibility follows a user lookup, and two tabs of fragments are keyed by the
 * same user id. initData reads the extras, calls getUser with the parsed id and wires the add icon
 * to requestAddFrient. Both calls go through MineTaskImpl and answer in onFinish with a Bundle
 * whose "result" is 0 on success. A RadioGroup listener maps each tab button to a ViewPager page,
 * and the PagerAdapter builds each page's fragment from the shared id field.
 */
package com.dallavex.aapay.controller.activity.mine;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dallavex.aapay.R;
import com.dallavex.aapay.api.service.ResponseImpl;
import com.dallavex.aapay.api.task.AbstractTaskListener;
import com.dallavex.aapay.api.task.TaskName;
import com.dallavex.aapay.api.task.impl.MineTaskImpl;
import com.dallavex.aapay.controller.activity.base.BaseActivity;
import com.dallavex.aapay.controller.fragment.MineFriendLaunchFragment;
import com.dallavex.aapay.controller.fragment.MineFriendParticipateFragment;
import com.dallavex.aapay.domain.mine.User;
import com.dallavex.aapay.domain.other.Avatar;
import com.dallavex.aapay.util.ImageUtil;
import com.dallavex.aapay.util.ToastHelper;
import com.dallavex.aapay.util.UserUtil;

/**
 * 我的好友
 */
public class MineSigleFriendDetailActivity extends BaseActivity {
	private TextView tvName;
	private RadioGroup rg;
	private ViewPager vpager;
	private RadioButton rb1;
	private RadioButton rb2;
	private PagerAdapter adapter;
	/**
	 * Per instance, so each open screen keeps its own id and name; the inner PagerAdapter reads id.
	 */
	private String id;
	private String name;
	private ImageView header;
	private ImageView add_friend;
	private ImageView already_friend;
	private Avatar avatar;
	private String user3rdIcon;
	private User user;
	
	@Override
	protected void createActivityImpl() {
		setContentView(R.layout.mine_sigle_friend_detail_ui);
	}

	@Override
	protected void initView() {
		setToolBar("我的好友");
		tvName=(TextView) findViewById(R.id.sigle_friend_detail_tvnae);
		rg=(RadioGroup)findViewById(R.id.sigle_friend_detail_tab_rg);
		vpager=(ViewPager) findViewById(R.id.sigle_friend_detail_vp);
		rb1=(RadioButton) findViewById(R.id.sigle_friend_detail_tab_icon1);
		rb2=(RadioButton) findViewById(R.id.sigle_friend_detail_tab_icon2);
		header = (ImageView) findViewById(R.id.sigle_friend_detail_header);
		add_friend  = (ImageView) findViewById(R.id.sigle_friend_add_iv);
		already_friend = (ImageView) findViewById(R.id.sigle_friend_detail_iv);
		// Two pages: position 0 is the participate list, position 1 the launch list.
		adapter=new PagerAdapter(getSupportFragmentManager(), 2);
		vpager.setAdapter(adapter);
		checkListener checkradio=new checkListener();
		rg.setOnCheckedChangeListener(checkradio);
		// Checking rb2 fires checkListener, so page 0 is the starting tab.
		rb2.setChecked(true);
		
	}

	@Override
	protected void initData() {
		// An absent extra leaves the field unset. id must hold a
		// decimal number, since Long.valueOf below throws on anything else.
		if (getIntent().getExtras().getString("id") != null){
			id = getIntent().getExtras().getString("id");
		}
		if (getIntent().getExtras().getString("name") != null){
			name = getIntent().getExtras().getString("name");
		}
		if (getIntent().getExtras().get("avatar") != null){
			Object object = getIntent().getExtras().get("avatar");
			avatar = (Avatar) object;

		}

		if (getIntent().getExtras().get("user3rdIcon") != null){
			Object object = getIntent().getExtras().get("user3rdIcon");
			user3rdIcon= (String) object;

		}
		getUser(Long.valueOf(id));
		add_friend.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				requestAddFrient(id,"请求加好友");
			}
		});
		
		tvName.setText(name);
		// Photo source precedence: a non-empty avatar path, turned into a full address by
		// ImageUtil, then the third-party icon URL, then the bundled default image.
		if (avatar != null && avatar.getPath() != null && !avatar.getPath().equals("")){
			mContext.getResources().getDrawable(R.mipmap.default_user_photo);
			String photo = avatar.getPath();
			photo = ImageUtil.getImageAddress(photo);
			Glide.with(mContext)
					.load(photo)
					.centerCrop()
					.into(header);
		}else if (user3rdIcon!=null){
			Glide.with(mContext)
					.load(user3rdIcon)
					.centerCrop()
					.into(header);
		}else {
			header.setImageResource(R.mipmap.default_user_photo);
		}

	}

	private void getUser(long userId) {
		setLoadingViewVisible();

		MineTaskImpl.getInstance().execute(mContext, TaskName.MineTaskName.GET_USER_BY_ID, new AbstractTaskListener() {
			@Override
			public void onFinish(Bundle data) {
				int result = data.getInt("result");
				if (result == 0) {
					ResponseImpl task = (ResponseImpl) data.getSerializable("data");
					Object o = task.getData();
					user = (User) o;
					// Only the not-friend case changes visibility here; for a friend both icons
					// keep the visibility the layout gives them.
					if (!user.isFriend()){
						add_friend.setVisibility(View.VISIBLE);
						already_friend.setVisibility(View.GONE);
					}

					// Viewing one's own profile hides both icons, overriding the not-friend branch
					// above.
					User currentUser = UserUtil.getCurrentUser();
					if (currentUser.getId() == userId){
						add_friend.setVisibility(View.GONE);
						already_friend.setVisibility(View.GONE);
					}
					// The loading view is cleared here only on success; the error path leaves it
					// to showErrorMsg.
					setLoadingViewGone();
				} else {
					showErrorMsg(data);
				}

			}
		}, mContext,userId);
	}


	private void requestAddFrient(String userId, String requestContent) {

		MineTaskImpl.getInstance().execute(mContext, TaskName.MineTaskName.POST_ADD_FRIEND, new AbstractTaskListener() {
			@Override
			public void onFinish(Bundle data) {
				int result = data.getInt("result");
				if (result == 0) {
					ResponseImpl task = (ResponseImpl) data.getSerializable("data");
					task.getData();
					ToastHelper.showToast(mContext,"请求成功");
				} else {
					// Every non-zero result shows the same "request already sent" message,
					// whatever the cause.
					ToastHelper.showToast(mContext,"您已发送了请求，等待对方响应");
				}
			}
		}, mContext, userId,requestContent);
		
	}

	/**
	 * Tab buttons map crosswise: icon1 shows page 1 and icon2 shows page 0, matching the fragment
	 * order in PagerAdapter.getItem.
	 */
	public class checkListener implements RadioGroup.OnCheckedChangeListener{

		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			switch (checkedId) {
			case R.id.sigle_friend_detail_tab_icon1:
				vpager.setCurrentItem(1);
				break;

			case R.id.sigle_friend_detail_tab_icon2:
				vpager.setCurrentItem(0);
				break;
			}
		}
		
	}
	
	

	
	/**
	 * FragmentStatePagerAdapter may destroy and recreate pages, so getItem can run again later,
	 * reading the id field as it stands at that moment.
	 */
	private class PagerAdapter extends FragmentStatePagerAdapter{
		
		int mNumOfTabs;

		public PagerAdapter(FragmentManager fm,int NumOfTabs) {
			super(fm);
			this.mNumOfTabs = NumOfTabs;
		}

		@Override
		public Fragment getItem(int position) {
			Fragment fragment = null;
			// Positions other than 0 and 1 yield null; the ViewPager only asks for positions below
			// getCount, which is 2 here.
			switch (position) {
			case 0:
				MineFriendParticipateFragment tab2 = MineFriendParticipateFragment.newInstance(id);
				fragment = tab2;
				break;
			case 1:
				MineFriendLaunchFragment tab1 =MineFriendLaunchFragment.newInstance(id);
				fragment = tab1;
				break;

			}
			return fragment;
		}

		@Override
		public int getCount() {
			return mNumOfTabs;
		}
		
		
	}

}
