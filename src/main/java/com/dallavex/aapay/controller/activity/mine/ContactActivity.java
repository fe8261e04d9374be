/*
 * Reads the phone's contacts, keeps those whose cleaned number passes the mobile check, and
 * uploads them to the server as a directory list. When the reply arrives, the server's list is
 * matched to the local name, number and photo lists by position to build Friend objects. These are
 * sorted by pinyin initial and grouped into lettered sections. Section start rows feed both the
 * pinned-header list adapter and the side letter bar, which jumps the list to a section. The three
 * mContacts lists stay index-aligned, and every later step relies on that.
 */
package com.dallavex.aapay.controller.activity.mine;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.Photo;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.dallavex.aapay.R;
import com.dallavex.aapay.api.service.ResponseImpl;
import com.dallavex.aapay.api.task.AbstractTaskListener;
import com.dallavex.aapay.api.task.TaskName;
import com.dallavex.aapay.api.task.impl.MineTaskImpl;
import com.dallavex.aapay.controller.activity.base.BaseActivity;
import com.dallavex.aapay.controller.adapter.ContactAdapter;
import com.dallavex.aapay.controller.view.BladeView;
import com.dallavex.aapay.controller.view.PinnedHeaderListView;
import com.dallavex.aapay.domain.mine.Directory;
import com.dallavex.aapay.domain.mine.Friend;
import com.dallavex.aapay.domain.mine.GroupMemberBean;
import com.dallavex.aapay.domain.mine.Msisdn;
import com.dallavex.aapay.domain.mine.MsisdnContent;
import com.dallavex.aapay.domain.mine.MsisdnList;
import com.dallavex.aapay.util.CharacterParser;
import com.dallavex.aapay.util.PhoneUtils;
import com.dallavex.aapay.util.PinyinComparatorForFriend;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ContactActivity extends BaseActivity {

	/**
	 * 联系人显示名称
	 **/
	private static final int PHONES_DISPLAY_NAME_INDEX = 0;

	/**
	 * 电话号码
	 **/
	private static final int PHONES_NUMBER_INDEX = 1;

	/**
	 * 头像ID
	 **/
	private static final int PHONES_PHOTO_ID_INDEX = 2;

	/**
	 * 联系人的ID
	 **/
	private static final int PHONES_CONTACT_ID_INDEX = 3;

	/**
	 * 得到手机通讯录联系人信息
	 **/
	private static final String[] PHONES_PROJECTION = new String[] { Phone.DISPLAY_NAME, Phone.NUMBER, Photo.PHOTO_ID, Phone.CONTACT_ID };

	private ContactAdapter adapter;
	private PinnedHeaderListView listview;
	private TextView constance;
	private List<Friend> friendList;
	private List<GroupMemberBean> SourceDateList;

	private ContactAdapter mAdapter;
	private Map<String, List<String>> mMap; // 获取首字母和详细名字

	private List<String> mSections; // 获取首字母列表

	/**
	 * Start row of each section in the sorted list, parallel to mSections, and handed to the
	 * adapter.
	 */
	private List<Integer> mPositions;

	/**
	 * 返回在固定数据后新列表第一次的index
	 */
	private Map<String, Integer> mIndexer;

	private BladeView mLetter;

	/**
	 * 汉字转换成拼音的类
	 */
	private CharacterParser characterParser = CharacterParser.getInstance();

	private PinyinComparatorForFriend pinyinComparator;

	/**
	 * Parallel lists filled by getPhoneContacts: entry i of each belongs to the same contact, and
	 * filledData depends on that alignment.
	 */
	private ArrayList<String> mContactsName = new ArrayList<String>();
	private ArrayList<String> mContactsNumber = new ArrayList<String>();
	private ArrayList<Bitmap> mContactsPhonto = new ArrayList<Bitmap>();
	/**
	 * Request body for the directory upload, holding one Directory per kept contact in the same
	 * order as the parallel lists.
	 */
	private Msisdn msisdn = new Msisdn();
	private List<MsisdnList> msisdnList = new ArrayList<MsisdnList>();
	private List<Directory> msisdnList2 = new ArrayList<Directory>();
	/**
	 * Tested against each sort letter: a letter match gets its own section, and any other start is
	 * put under "#".
	 */
	private static final String FORMAT = "^[a-z,A-Z].*$";

	@Override
	protected void createActivityImpl() {
		setContentView(R.layout.activity_contacts);
	}

	@Override
	protected void initView() {
		setToolBar("通讯录");
		listview = (PinnedHeaderListView) findViewById(R.id.constance_listview);
		constance = (TextView) findViewById(R.id.constance);
		mLetter = (BladeView) findViewById(R.id.contact_friend_bv);
		// A letter tap jumps the list to the first row of that section. mIndexer stays null until
		// the server reply has been processed, and letters with no contacts have no entry, so both
		// cases are ignored.
		mLetter.setOnItemClickListener(new BladeView.OnItemClickListener() {
			@Override
			public void onItemClick(String s) {
				if (mIndexer != null && mIndexer.get(s) != null) {
					listview.setSelection(mIndexer.get(s));
				}
			}
		});

	}

	@Override
	protected void initData() {
		// 获取手机通讯录所有联系人
		getPhoneContacts();
		// 如果没有联系人
		if (mContactsName.size() <= 0) {
			// No usable mobile contact was found, so the empty-state text is shown and no request
			// is sent.
			constance.setVisibility(View.VISIBLE);
		} else {
			// Builds one Directory per contact in list order, so the server's reply can be matched
			// back by index.
			for (int i = 0; i < mContactsName.size(); i++) {
				Directory directory = new Directory();
				directory.setName(mContactsName.get(i));
				directory.setPhone(mContactsNumber.get(i));
				msisdnList2.add(directory);
			}
			msisdn.setMsisdnList(msisdnList2);
			getContactsFromServer();//有联系人从服务器获取数据
		}

	}

	/**
	 * 得到手机通讯录联系人信息
	 **/
	private void getPhoneContacts() {
		// Appends to the three parallel lists, adding entries on top of whatever they already
		// hold.
		ContentResolver resolver = mContext.getContentResolver();

		// 获取手机联系人
		Cursor phoneCursor = resolver.query(Phone.CONTENT_URI, PHONES_PROJECTION, null, null, null);
		Bitmap photo;
		// A null cursor adds nothing and leaves the lists empty.
		if (phoneCursor != null) {
			while (phoneCursor.moveToNext()) {

				// 得到手机号码
				String phoneNumber = phoneCursor.getString(PHONES_NUMBER_INDEX);
				// 当手机号码为空的或者为空字段 跳过当前循环
				if (TextUtils.isEmpty(phoneNumber))
					continue;

				// 得到联系人名称
				String contactName = phoneCursor.getString(PHONES_DISPLAY_NAME_INDEX);

				// 得到联系人ID
				Long contactid = phoneCursor.getLong(PHONES_CONTACT_ID_INDEX);

				// 得到联系人头像ID
				Long photoid = phoneCursor.getLong(PHONES_PHOTO_ID_INDEX);

				// 得到联系人头像Bitamp
				if (photoid > 0) {
					// A positive photo id means the contact has a picture, which is read through
					// the contact URI built from the contact id; the stream is closed after
					// decoding.
					Uri uri = ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, contactid);
					InputStream input = ContactsContract.Contacts.openContactPhotoInputStream(resolver, uri);
					photo = BitmapFactory.decodeStream(input);
					if (input != null) {
						try {
							input.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				} else {
					// Contacts without a photo id get the bundled placeholder image, decoded again
					// for each such row.
					photo = BitmapFactory.decodeResource(ContactActivity.this.getResources(), R.mipmap.contact_photo);
				}
				// Strips dashes, spaces and the +86 prefix before the mobile check. For example
				// "+86 139-1234-5678" becomes "13912345678"; replace removes every occurrence, not
				// only a leading one.
				phoneNumber = phoneNumber.replace("-", "");
				phoneNumber = phoneNumber.replace(" ", "");
				phoneNumber = phoneNumber.replace("+86", "");
				boolean mobileNO = PhoneUtils.isMobileNO(phoneNumber);
				// Only numbers that pass the mobile check are kept, and all three lists grow
				// together so their indexes stay aligned.
				if (mobileNO) {
					mContactsName.add(contactName);
					mContactsNumber.add(phoneNumber);
					mContactsPhonto.add(photo);
				}

			}

			phoneCursor.close();
		}
	}

	private void getContactsFromServer() {
		// Shows the loading view, then uploads msisdn; the listener below handles the reply.
		setLoadingViewVisible();
		MineTaskImpl.getInstance().execute(mContext, TaskName.MineTaskName.POST_DIRECTORY, new AbstractTaskListener() {
			@Override
			public void onFinish(Bundle bundle) {
				int result = bundle.getInt("result");
				// A result of 0 means success. The loading view is hidden on both branches, and on
				// failure the error carried in the bundle is shown.
				if (result == 0) {
					setLoadingViewGone();
					ResponseImpl baseResp = (ResponseImpl) bundle.getSerializable("data");
					Object object = baseResp.getData();
					// Reply data of any other type is ignored, and no list is built.
					if (object instanceof MsisdnContent) {
						MsisdnContent msisdnContent = (MsisdnContent) object;
						msisdnList = msisdnContent.getMsisdnList();

						// Pairs server entries with local contacts by index before sorting.
						friendList = filledData(mContactsName, mContactsNumber, mContactsPhonto, msisdnList);

						// 根据a-z进行排序源数据
						initContactData(friendList);
					}
				} else {
					setLoadingViewGone();
					showErrorMsg(bundle);
				}
			}
		}, mContext, msisdn);
	}

	private void initContactData(List<Friend> list) {

		pinyinComparator = new PinyinComparatorForFriend();
		// Sorting first keeps equal initials together, so each section is contiguous and sections
		// appear in sorted order.
		Collections.sort(list, pinyinComparator);

		mSections = new ArrayList<String>();
		mMap = new HashMap<String, List<String>>();

		mPositions = new ArrayList<Integer>();

		mIndexer = new HashMap<String, Integer>();
		// Groups names by the first character of their sort letter, creating a section the first
		// time its letter appears.
		for (int i = 0; i < list.size(); i++) {
			// 获取ListView相应的首字母的实现
			String s = list.get(i).getSortLetters().substring(0, 1);
			if (s.matches(FORMAT)) {
				if (mSections.contains(s)) {

					mMap.get(s).add(list.get(i).getName());
				} else {

					mSections.add(s);

					List<String> stringList = new ArrayList<String>();
					stringList.add(list.get(i).getName());
					mMap.put(s, stringList);

				}
			} else {
				if (mSections.contains("#")) {
					mMap.get("#").add(list.get(i).getName());
				} else {

					mSections.add("#");

					List<String> stringList = new ArrayList<String>();
					stringList.add(list.get(i).getName());
					mMap.put("#", stringList);
				}
			}
		}

		// Turns section sizes into start rows. For example, sections A with 3 names, B with 2 and
		// # with 1 give positions 0, 3 and 5, stored in mIndexer for the letter bar and in
		// mPositions for the adapter.
		int position = 0;
		for (int i = 0; i < mSections.size(); i++) {

			mIndexer.put(mSections.get(i), position);

			mPositions.add(position);

			position += mMap.get(mSections.get(i)).size();
		}

		adapter = new ContactAdapter(this, list, mSections, mPositions);
		listview.setAdapter(adapter);
		// The adapter also serves as scroll listener, so it can update the pinned header as rows
		// move.
		listview.setOnScrollListener(adapter);

		listview.setPinnedHeaderView(LayoutInflater.from(this).inflate(R.layout.pinned_listview_head, listview, false));

	}

	/**
	 * Builds one Friend per local contact, taking the friend flag and user id from the server
	 * entry at the same index. The server list must have at least as many entries as nameList.
	 */
	private List<Friend> filledData(List<String> nameList, List<String> phoneList, List<Bitmap> bitmapList, List<MsisdnList> msisdnList) {
		List<Friend> mSortList = new ArrayList<Friend>();
		for (int i = 0; i < nameList.size(); i++) {
			Friend sortModel = new Friend();
			sortModel.setPhoto(bitmapList.get(i));
			sortModel.setName(nameList.get(i));

			sortModel.setPhone(phoneList.get(i));
			sortModel.setIsFriend(msisdnList.get(i).getFriend());
			sortModel.setId(msisdnList.get(i).getUserId());
			// 汉字转换成拼音
			String pinyin = characterParser.getSelling(nameList.get(i));
			// Upper-cased first pinyin character. A name whose pinyin begins with "z" sorts under
			// "Z", and one starting with a digit goes under "#"; getSelling must return a
			// non-empty string.
			String sortString = pinyin.substring(0, 1).toUpperCase();

			// 正则表达式，判断首字母是否是英文字母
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
