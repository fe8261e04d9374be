/*
 * Loads the phone's mobile contacts, uploads them as a directory, and on reply builds Friend
 * objects by matching server entries to local contacts by index. Contacts are then split into
 * those already friends and those with a user id who are not yet friends. Both groups are shown as
 * one flat list, friends first, and entries without a user id are left out. A button opens the
 * contacts screen.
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
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dallavex.aapay.R;
import com.dallavex.aapay.api.service.ResponseImpl;
import com.dallavex.aapay.api.task.AbstractTaskListener;
import com.dallavex.aapay.api.task.TaskName;
import com.dallavex.aapay.api.task.impl.MineTaskImpl;
import com.dallavex.aapay.controller.UIControl;
import com.dallavex.aapay.controller.activity.base.BaseActivity;
import com.dallavex.aapay.controller.adapter.ContactAdapter;
import com.dallavex.aapay.controller.adapter.ContactTwoAdapter;
import com.dallavex.aapay.controller.view.BladeView;
import com.dallavex.aapay.domain.mine.Directory;
import com.dallavex.aapay.domain.mine.Friend;
import com.dallavex.aapay.domain.mine.Msisdn;
import com.dallavex.aapay.domain.mine.MsisdnContent;
import com.dallavex.aapay.domain.mine.MsisdnList;
import com.dallavex.aapay.util.PhoneUtils;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class ContactTwoActivity extends BaseActivity implements View.OnClickListener {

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

	private ContactTwoAdapter adapter;
	private ListView listView;
	private TextView send_two;

	private ContactAdapter mAdapter;
	private BladeView mLetter;

	/**
	 * Parallel lists filled by getPhoneContacts, where index i of each refers to the same contact,
	 * as filledData expects.
	 */
	private ArrayList<String> mContactsName = new ArrayList<String>();
	private ArrayList<String> mContactsNumber = new ArrayList<String>();
	private ArrayList<Bitmap> mContactsPhonto = new ArrayList<Bitmap>();

	/**
	 * Rows shown by the adapter: alreadyFriends followed by addFriends.
	 */
	private List<Friend> newFriendList = new ArrayList<Friend>();
	private List<Friend> friendList;
	/**
	 * Buckets filled by setFriend before being copied into newFriendList.
	 */
	private List<Friend> alreadyFriends = new ArrayList<Friend>();
	private List<Friend> addFriends = new ArrayList<Friend>();

	/**
	 * Request body for the upload, with one Directory per kept contact in list order.
	 */
	private Msisdn msisdn = new Msisdn();
	private List<MsisdnList> msisdnList = new ArrayList<MsisdnList>();
	private List<Directory> msisdnList2 = new ArrayList<Directory>();

	@Override
	protected void createActivityImpl() {
		setContentView(R.layout.activity_contacts_two);
	}

	@Override
	protected void initView() {
		setToolBar("通讯录");
		listView = (ListView) findViewById(R.id.constance_listview_two);
		send_two = (TextView) findViewById(R.id.send_two);
		send_two.setOnClickListener(this);
	}

	@Override
	protected void initData() {
		// 获取手机通讯录所有联系人
		getPhoneContacts();
		// With no mobile contacts no request is sent, no empty-state view is shown, and the list
		// stays empty.
		if (mContactsName.size() > 0) {
			for (int i = 0; i < mContactsName.size(); i++) {
				Directory directory = new Directory();
				directory.setName(mContactsName.get(i));
				directory.setPhone(mContactsNumber.get(i));
				msisdnList2.add(directory);
			}
			msisdn.setMsisdnList(msisdnList2);
			getContactsFromServer(); // 有联系人从服务器获取数据
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.send_two:
			// The send_two button opens the contacts screen through UIControl.
			UIControl.Common.startContactsActivity(mContext);

			break;

		default:
			break;
		}
	}

	/**
	 * 得到手机通讯录联系人信息
	 **/
	private void getPhoneContacts() {
		// Appends to the parallel lists, applying the same row filtering, photo lookup and number
		// cleanup that the upload relies on.
		ContentResolver resolver = mContext.getContentResolver();

		// 获取手机联系人
		Cursor phoneCursor = resolver.query(Phone.CONTENT_URI, PHONES_PROJECTION, null, null, null);
		Bitmap photo;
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
					// A positive photo id leads to reading the contact's picture through its
					// contact URI, and the stream is closed after decoding.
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
					// Contacts without a photo id get the bundled placeholder image.
					photo = BitmapFactory.decodeResource(ContactTwoActivity.this.getResources(), R.mipmap.contact_photo);
				}
				// Removes dashes, spaces and every "+86" before the mobile check, so "+86 139 1234
				// 5678" becomes "13912345678".
				phoneNumber = phoneNumber.replace("-", "");
				phoneNumber = phoneNumber.replace(" ", "");
				phoneNumber = phoneNumber.replace("+86", "");
				boolean mobileNO = PhoneUtils.isMobileNO(phoneNumber);
				// The three lists are only added to together, which keeps their indexes aligned.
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
		setLoadingViewVisible();
		// Shows the loading view and uploads msisdn; the listener handles the reply.
		MineTaskImpl.getInstance().execute(mContext, TaskName.MineTaskName.POST_DIRECTORY, new AbstractTaskListener() {
			@Override
			public void onFinish(Bundle bundle) {
				int result = bundle.getInt("result");
				// A result of 0 means success. The loading view is hidden either way, and a
				// failure shows the bundle's error message.
				if (result == 0) {
					setLoadingViewGone();
					ResponseImpl baseResp = (ResponseImpl) bundle.getSerializable("data");
					Object object = baseResp.getData();
					if (object instanceof MsisdnContent) {
						MsisdnContent msisdnContent = (MsisdnContent) object;
						msisdnList = msisdnContent.getMsisdnList();
						// Server entries are paired with local contacts by index.
						friendList = filledData(mContactsName, mContactsNumber, mContactsPhonto, msisdnList);
						setFriend(friendList);
					}
				} else {
					setLoadingViewGone();
					showErrorMsg(bundle);
				}
			}
		}, mContext, msisdn);
	}

	/**
	 * Splits by friend flag and user id: flagged friends with an id go to alreadyFriends,
	 * unflagged entries with an id go to addFriends, and any entry without an id is skipped. For
	 * example, entries (true, 5), (false, 7) and (false, null) yield rows for users 5 and 7.
	 */
	private void setFriend(List<Friend> list) {
		for (Friend friend : list) {
			Integer id = friend.getId();
			boolean isFriend = friend.getIsFriend();
			if (isFriend == true && id != null) {
				alreadyFriends.add(friend);
			} else if (isFriend == false && id == null) {
			} else if (isFriend == false && id != null) {
				addFriends.add(friend);
			}
		}
		newFriendList.addAll(alreadyFriends);
		newFriendList.addAll(addFriends);
		// The adapter holds newFriendList itself, so once it exists, later calls only need to
		// notify it.
		if (adapter == null) {
			adapter = new ContactTwoAdapter(mContext, newFriendList);
			listView.setAdapter(adapter);
		} else {
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * Builds one Friend per local contact using the server entry at the same index, without sort
	 * letters. The server list must have at least as many entries as nameList.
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
			mSortList.add(sortModel);
		}
		return mSortList;

	}

}
