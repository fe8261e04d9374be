/*
 * Shows the user's friends in a list grouped under alphabetical pinned headers, with a letter side
 * bar for jumping, topped by a row of invite buttons that share the app through ShareSDK platforms
 * or open the contacts screen. initData requests the friend list through MineTaskImpl. On success
 * initDataTest turns the names and ids into GroupMemberBean entries keyed by their first pinyin
 * letter, sorts them, builds the section and position tables and then attaches the adapter. The
 * side bar reads mIndexer, so it does nothing until that data has arrived, and the options menu
 * opens the find-friend screen.
 */
package com.raldara.tytw.aapay.controller.activity.mine;

import android.app.Activity;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.andexert.library.RippleView;
import com.raldara.tytw.aapay.R;
import com.raldara.tytw.aapay.api.service.ResponseImpl;
import com.raldara.tytw.aapay.api.task.AbstractTaskListener;
import com.raldara.tytw.aapay.api.task.TaskName;
import com.raldara.tytw.aapay.api.task.impl.MineTaskImpl;
import com.raldara.tytw.aapay.controller.UIControl;
import com.raldara.tytw.aapay.controller.activity.base.BaseActivity;
import com.raldara.tytw.aapay.controller.adapter.MineFriendAdapter;
import com.raldara.tytw.aapay.controller.view.BladeView;
import com.raldara.tytw.aapay.controller.view.PinnedHeaderListView;
import com.raldara.tytw.aapay.domain.mine.Friend;
import com.raldara.tytw.aapay.domain.mine.GroupMemberBean;
import com.raldara.tytw.aapay.util.CharacterParser;
import com.raldara.tytw.aapay.util.PinyinComparator;
import com.raldara.tytw.aapay.util.ToastHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MineFriendActivity extends BaseActivity {

	/**
	 * Set to this activity in createActivityImpl and used as the context for tasks, toasts and
	 * navigation.
	 */
	protected Activity mContext;
	private PinnedHeaderListView phlv;
	private BladeView mLetter;
	private MineFriendAdapter adapter;
	private TextView tvTitle;
	private RippleView rvBack;
	private ImageView ivBack;
	private RippleView rvRight;
	private ImageView ivRight;

	private CharacterParser characterParser;
	private List<GroupMemberBean> SourceDateList;
	/**
	 * Section key to the names in that section, in sorted order; rebuilt on each load.
	 */
	private Map<String, List<String>> mMap;
	/**
	 * Section keys in the order they are first met in the sorted list.
	 */
	private List<String> mSections;
	/**
	 * Start index of each section in SourceDateList, parallel to mSections, handed to the adapter.
	 */
	private List<Integer> mPositions;
	/**
	 * Section key to its start index, read by the side bar to scroll.
	 */
	private Map<String, Integer> mIndexer;
	private PinyinComparator pinyinComparator;
	/**
	 * Pattern for a leading letter; entries that fail it are grouped under #.
	 */
	private final static String FORMAT = "^[a-z,A-Z].*$";
	private View mine_friend_lin;

	@Override
	protected void createActivityImpl() {
		mContext = this;
		setContentView(R.layout.mine_friend_ui);
	}

	@Override
	protected void initView() {
		setToolBar("我的好友");
		phlv = (PinnedHeaderListView) findViewById(R.id.mine_friend_lv);
		mLetter = (BladeView) findViewById(R.id.mine_friend_bv);

		// Inflated once here but added to the list only after data loads in initDataTest; its
		// buttons route their clicks to onClick.
		mine_friend_lin =  getLayoutInflater().inflate(R.layout.activity_invite_friend, null);
		mine_friend_lin.findViewById(R.id.invite_wexin).setOnClickListener(this);
		mine_friend_lin.findViewById(R.id.invite_qq).setOnClickListener(this);
		mine_friend_lin.findViewById(R.id.invite_bloc).setOnClickListener(this);
		mine_friend_lin.findViewById(R.id.invite_contacts).setOnClickListener(this);

		mLetter.setOnItemClickListener(new BladeView.OnItemClickListener() {
			@Override
			public void onItemClick(String mCurrentChoiceLetter) {
				// Letters without a section, or taps before the data has loaded, are ignored. The
				// header count is added because setSelection counts header rows: with one header
				// and section B starting at 3, the list jumps to row 4.
				if (mIndexer != null && mIndexer.get(mCurrentChoiceLetter) != null) {
					phlv.setSelection(mIndexer.get(mCurrentChoiceLetter) + phlv.getHeaderViewsCount());
				}
			}
		});
	}

	@Override
	protected void initData() {
		initListener();
		requestFriendsList();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.select_bank_menu, menu);
		return true;
	}

	@Override
	public void onClick(View view){
		switch (view.getId()) {
		case R.id.invite_wexin:
			Wechat.ShareParams wechat = new Wechat.ShareParams();
			wechat.setShareType(5);
			wechat.setTitle("同约同往");
			wechat.setTitleUrl("http://www.share-site.example/share/share.html"); // 标题的超链接
			wechat.setText("同约同往是一款为用户提供健康时尚文体活动的社交服务工具");
			// Each share points at a tytw.png image expected in the external storage root; nothing
			// shown here creates it.
			String imagePath1 = Environment.getExternalStorageDirectory().getAbsolutePath() + "/tytw.png";
			wechat.setImagePath(imagePath1);
			wechat.setUrl("http://www.share-site.example/share/share.html");
			Platform weichat = ShareSDK.getPlatform(Wechat.NAME);
			weichat.share(wechat);
			break;
		case R.id.invite_qq:
			QQ.ShareParams qq = new QQ.ShareParams();
			qq.setTitle("同约同往");
			qq.setTitleUrl("http://www.share-site.example/share/share.html"); // 标题的超链接
			qq.setText("同约同往是一款为用户提供健康时尚文体活动的社交服务工具");
			String imagePath2 = Environment.getExternalStorageDirectory().getAbsolutePath() + "/tytw.png";
			qq.setImagePath(imagePath2);
			Platform qqweibo = ShareSDK.getPlatform(QQ.NAME);
			qqweibo.share(qq);
			break;
		case R.id.invite_bloc:
			SinaWeibo.ShareParams sinaWeibo = new SinaWeibo.ShareParams();
			sinaWeibo.setText("http://www.dev-host.example/app/swagger-ui.html#!/%E6%B4%BB%E5%8A%A8/getActivitiesUsingGET");//分享文字
			String imagePath3 = Environment.getExternalStorageDirectory().getAbsolutePath() + "/tytw.png";
			sinaWeibo.setImagePath(imagePath3);
			Platform platfowb = ShareSDK.getPlatform(SinaWeibo.NAME);
			platfowb.share(sinaWeibo);
			break;
		case R.id.invite_contacts:
			// The contacts invitation opens another screen instead of sharing.
			UIControl.Common.startContactsActivity(this);
			break;
		}

	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Super runs first, and true is returned for every item, so the menu event is always
		// consumed here.
		super.onOptionsItemSelected(item);
		switch (item.getItemId()) {
		case R.id.add:
			UIControl.Common.startFindFriendActivity(mContext);
			break;
		}
		return true;
	}

	private void requestFriendsList() {
		MineTaskImpl.getInstance().execute(mContext, TaskName.MineTaskName.GET_FRIENDS,
				new AbstractTaskListener() {
					@Override
					public void onFinish(Bundle bundle) {
						// Result 0 means success: the response payload is cast to a list of Friend
						// and used to rebuild the list; any other result only shows a toast.
						int result = bundle.getInt("result");
						if (result == 0) {// 成功
							final ResponseImpl baseResp = (ResponseImpl) bundle
									.getSerializable("data");
							final Object object = baseResp.getData();
							ArrayList<Friend> mlist = (ArrayList<Friend>) object;
							initDataTest(mlist);
						}else {
							ToastHelper.showToast(mContext, "数据返回错误");
						}

					}
				}, mContext);
	}
	/**
	 * Splits friends into parallel name and id lists, wraps them as sortable beans, sorts them by
	 * pinyin and derives the section tables used by the adapter and side bar.
	 */
	private void initDataTest(ArrayList<Friend> arr) {
		List<String> mdatalist = new ArrayList<>();
		List<String> idlist = new ArrayList<>();
		for(Friend friend:arr){
			mdatalist.add(friend.getName());
			idlist.add(String.valueOf(friend.getId()));
		}
		characterParser = CharacterParser.getInstance();
		pinyinComparator = new PinyinComparator();
		SourceDateList = filledData(mdatalist,idlist);
		// The start positions computed below assume that entries of one section sit next to each
		// other in SourceDateList, which this sort is relied on to provide.
		Collections.sort(SourceDateList, pinyinComparator);
		mSections = new ArrayList<String>();
		mMap = new HashMap<String, List<String>>();
		mPositions = new ArrayList<Integer>();
		mIndexer = new HashMap<String, Integer>();
		for (int i = 0; i < SourceDateList.size(); i++) {
			// Sort letters are single uppercase letters or #, so the first character is the whole
			// key; anything that is not a letter lands in #.
			String index = SourceDateList.get(i).getSortLetters().substring(0, 1);
			if (index.matches(FORMAT)) {
				if (mSections.contains(index)) {
					mMap.get(index).add(SourceDateList.get(i).getName());
				} else {
					mSections.add(index);
					List<String> tmpList = new ArrayList<String>();
					tmpList.add(SourceDateList.get(i).getName());
					mMap.put(index, tmpList);
				}
			} else {
				if (mSections.contains("#")) {
					mMap.get("#").add(SourceDateList.get(i).getName());
				} else {
					mSections.add("#");
					List<String> tmpList = new ArrayList<String>();
					tmpList.add(SourceDateList.get(i).getName());
					mMap.put("#", tmpList);
				}
			}
		}
		// Running start index per section: with sections A (3 names) and B (2 names), A maps to 0
		// and B maps to 3.
		int position = 0;
		for (int i = 0; i < mSections.size(); i++) {
			mIndexer.put(mSections.get(i), position);
			mPositions.add(position);
			position += mMap.get(mSections.get(i)).size();
		}
		adapter = new MineFriendAdapter(this, SourceDateList, mSections, mPositions);
		// The invite row becomes a list header only here, so it appears once the friends have
		// loaded.
		phlv.addHeaderView(mine_friend_lin);
		phlv.setAdapter(adapter);
		phlv.setOnScrollListener(adapter);
		phlv.setPinnedHeaderView(LayoutInflater.from(this).inflate(R.layout.pinned_listview_head, phlv, false));
	}

    private void initListener() {

    }

	/**
	 * Pairs names and ids by index, so idlist must be at least as long as date. Each bean's sort
	 * letter is the uppercased first pinyin character from CharacterParser when it is A–Z,
	 * otherwise #; e.g. pinyin starting with "z" gives "Z", and pinyin starting with a digit gives
	 * "#".
	 */
	private List<GroupMemberBean> filledData(List<String> date,List<String> idlist) {
		List<GroupMemberBean> mSortList = new ArrayList<>();
		for (int i= 0; i<date.size(); i++) {
			GroupMemberBean sortModel = new GroupMemberBean();
			sortModel.setId(idlist.get(i));
			sortModel.setName(date.get(i));
			String pinyin = characterParser.getSelling(date.get(i));
			String sortString = pinyin.substring(0, 1).toUpperCase();
			if (sortString.matches("[A-Z]")) {
				sortModel.setSortLetters(sortString.toUpperCase());
			} else {
				sortModel.setSortLetters("#");
			}
			mSortList.add(sortModel);
		}
		return mSortList;
	}
}
