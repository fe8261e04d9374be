/*
 * Reads the phone's contacts, sends their numbers to the server and shows them as an
 * alphabetically grouped list with a pinned letter header and a letter sidebar. getPhoneContacts
 * fills three parallel lists of names, numbers and photos from the contacts provider; if none are
 * found, an empty-state view is shown instead. Otherwise the numbers go out in the POST_DIRECTORY
 * task, and filledData merges the reply's msisdnList with the three lists by index to build Friend
 * objects. initContactData sorts them, groups them by first letter, records each group's start row
 * and binds ContactAdapter, and the sidebar uses those start rows to jump.
 */
package com.raldara.tytw.aapay.controller.activity.mine;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.raldara.tytw.aapay.R;
import com.raldara.tytw.aapay.api.service.ResponseImpl;
import com.raldara.tytw.aapay.api.task.AbstractTaskListener;
import com.raldara.tytw.aapay.api.task.TaskName;
import com.raldara.tytw.aapay.api.task.impl.MineTaskImpl;
import com.raldara.tytw.aapay.controller.activity.base.BaseActivity;
import com.raldara.tytw.aapay.controller.adapter.ContactAdapter;
import com.raldara.tytw.aapay.controller.view.BladeView;
import com.raldara.tytw.aapay.controller.view.PinnedHeaderListView;
import com.raldara.tytw.aapay.domain.mine.Friend;
import com.raldara.tytw.aapay.domain.mine.GroupMemberBean;
import com.raldara.tytw.aapay.domain.mine.Msisdn;
import com.raldara.tytw.aapay.domain.mine.MsisdnContent;
import com.raldara.tytw.aapay.domain.mine.MsisdnList;
import com.raldara.tytw.aapay.util.CharacterParser;
import com.raldara.tytw.aapay.util.PinyinComparatorForFriend;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ContactActivity extends BaseActivity {

    /**
     * Column positions within PHONES_PROJECTION; they must stay in step with that array's order.
     */
    private static final int PHONES_DISPLAY_NAME_INDEX = 0;
    private static final int PHONES_NUMBER_INDEX = 1;
    private static final int PHONES_PHOTO_ID_INDEX = 2;
    private static final int PHONES_CONTACT_ID_INDEX = 3;
    /**
     * mSections, mMap, mIndexer and mPositions are rebuilt in initContactData: sections in
     * first-seen order, names per section, and each section's start row.
     */
    private Map<String, List<String>> mMap;
    private List<String> mSections;
    private Map<String, Integer> mIndexer;
    private List<Integer> mPositions;
    private PinnedHeaderListView listview;
    private BladeView mLetter;
    private ContactAdapter adapter;
    private ContactAdapter mAdapter;
    private TextView constance;
    private List<GroupMemberBean> SourceDateList;

    /**
     * Parallel lists where entry i of each belongs to the same phone row; filledData relies on
     * that alignment.
     */
    private ArrayList<String> mContactsName = new ArrayList<String>();
    private ArrayList<String> mContactsNumber = new ArrayList<String>();
    private ArrayList<Bitmap> mContactsPhonto = new ArrayList<Bitmap>();
    private Msisdn msisdn = new Msisdn();

    private PinyinComparatorForFriend pinyinComparator;
    private CharacterParser characterParser = CharacterParser.getInstance();
    private List<Friend> friendList;
    private List<MsisdnList> msisdnList;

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
        mLetter.setOnItemClickListener(new BladeView.OnItemClickListener() {
            @Override
            public void onItemClick(String s) {
                // mIndexer stays null until the server reply has been processed, and letters with
                // no section have no entry, so such taps are ignored.
                if (mIndexer != null && mIndexer.get(s) != null) {
                    listview.setSelection(mIndexer.get(s));
                }
            }
        });
    }

    @Override
    protected void initData() {
            // Contacts are read synchronously on the calling thread before deciding whether to
            // contact the server.
            getPhoneContacts();

        // With no usable numbers the empty-state view is shown and no request is made.
        if(mContactsName.size()<=0){
                constance.setVisibility(View.VISIBLE);
        }else{
            msisdn.setMsisdnList(mContactsNumber);
            getContactsFromServer();
        }
    }

    private void getPhoneContacts() {
        ContentResolver resolver = mContext.getContentResolver();
        // The query returns phone-number rows rather than contacts, so a contact with several
        // numbers yields one entry per number.
        android.database.Cursor phoneCursor = resolver.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                PHONES_PROJECTION, null, null, null);
        if (phoneCursor != null) {
            while (phoneCursor.moveToNext()) {
                String phoneNumber = phoneCursor.getString(PHONES_NUMBER_INDEX);
                // Rows without a number are skipped, so the three lists only ever hold entries
                // that have one.
                if (TextUtils.isEmpty(phoneNumber))
                    continue;

                String contactName = phoneCursor.getString(PHONES_DISPLAY_NAME_INDEX);// 取得联系人名字
                Long contactid = phoneCursor.getLong(PHONES_CONTACT_ID_INDEX);// 取得联系人ID
                Long photoid = phoneCursor.getLong(PHONES_PHOTO_ID_INDEX);
                Bitmap contactPhoto = null;
                // A photo id above 0 means the row has a photo, which is loaded through the
                // contact's URI; otherwise the bundled default image is decoded for that row.
                if (photoid > 0) {
                    Uri uri = ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, contactid);
                    InputStream input = ContactsContract.Contacts.openContactPhotoInputStream(resolver, uri);
                    contactPhoto = BitmapFactory.decodeStream(input);
                    if (input != null) {
                        try {
                            input.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    contactPhoto = BitmapFactory.decodeResource(getResources(), R.mipmap.contact_photo);

                }
                // Dashes and spaces are stripped, so "138-0013 8000" becomes "13800138000"; other
                // characters, such as a leading +, are kept.
                phoneNumber = phoneNumber.replace("-", "");
                phoneNumber = phoneNumber.replace(" ", "");
                mContactsName.add(contactName);
                mContactsNumber.add(phoneNumber);
                mContactsPhonto.add(contactPhoto);
            }
            // The cursor is closed only after all rows are read; a null cursor leaves all three
            // lists empty.
            phoneCursor.close();
        }
    }

    private static final String[] PHONES_PROJECTION = new String[] {
            ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
            ContactsContract.CommonDataKinds.Phone.NUMBER, ContactsContract.CommonDataKinds.Photo.PHOTO_ID,
            ContactsContract.CommonDataKinds.Phone.CONTACT_ID };

    private void getContactsFromServer() {
        setLoadingViewVisible();
        // Sends msisdn, which holds every collected number, with the POST_DIRECTORY task.
        MineTaskImpl.getInstance().execute(mContext, TaskName.MineTaskName.POST_DIRECTORY,
                new AbstractTaskListener() {

                    @Override
                    public void onFinish(Bundle bundle) {
                        int result = bundle.getInt("result");
                        if (result == 0) {
                            setLoadingViewGone();
                            ResponseImpl baseResp = (ResponseImpl) bundle.getSerializable("data");
                            Object object = baseResp.getData();
                            // The list is built only when the payload is an MsisdnContent; any
                            // other payload leaves the screen without a list or a message.
                            if (object instanceof MsisdnContent) {
                                MsisdnContent msisdnContent = (MsisdnContent) object;
                                msisdnList = msisdnContent.getMsisdnList();
                                    friendList = filledData(mContactsName,mContactsNumber,mContactsPhonto,msisdnList);
                                    initContactData(friendList);

                            }

                        } else {
                            setLoadingViewGone();
                            showErrorMsg(bundle);
                        }
                    }
                }, mContext,msisdn);
    }

    private void initContactData(List<Friend> friendList) {

        // Sorting must come before grouping, because a section's start row is the count of all
        // earlier entries, and that only matches list rows if entries with the same letter are
        // adjacent.
        pinyinComparator = new PinyinComparatorForFriend();
        Collections.sort(friendList, pinyinComparator);

        mSections = new ArrayList<String>();// 存放存在的汉语拼音首字母
        mMap = new HashMap<String, List<String>>();
        mPositions = new ArrayList<Integer>();
        mIndexer = new HashMap<String, Integer>();
        for (int i = 0; i < friendList.size(); i++) {
            // 当前首字母是否存在，如果存在同一放在一起
            String key = friendList.get(i).getSortLetters().substring(0, 1);

            if(key.matches(FORMAT)){
                if (mSections.contains(key)) {
                    mMap.get(key).add(friendList.get(i).getName());
                } else {
                    mSections.add(key);
                    List<String> list = new ArrayList<String>();
                    list.add(friendList.get(i).getName());
                    mMap.put(key, list);
                }
            }else{
                if (mSections.contains("#")) {
                    mMap.get("#").add(friendList.get(i).getName());
                } else {
                    mSections.add("#");
                    List<String> list = new ArrayList<String>();
                    list.add(friendList.get(i).getName());
                    mMap.put("#", list);
                }
            }



        }

        // 记录每个首字母分组的起始位置
        int section = 0;
        // Start rows are running totals of group sizes: section A with 3 entries and B with 2 give
        // A→0 and B→3.
        for (int i = 0; i < mSections.size(); i++) {
            mIndexer.put(mSections.get(i), section);
            mPositions.add(section);
            section += mMap.get(mSections.get(i)).size();
        }
        // The adapter also serves as the scroll listener, so it can update the pinned header as
        // the list scrolls.
        adapter = new ContactAdapter(this, friendList, mSections, mPositions);
        listview.setAdapter(adapter);
        listview.setOnScrollListener(adapter);
        listview.setPinnedHeaderView(LayoutInflater.from(this).inflate(R.layout.pinned_listview_head, listview, false));

    }

    private static final String FORMAT="^[a-z,A-Z].*$";

    /**
     * Builds one Friend per name, taking photo, phone, friend flag and user id from the same index
     * of each list; msisdnList must hold at least as many entries as names, in the same order as
     * the numbers that were sent.
     */
    private List<Friend> filledData(List<String> names,List<String> phone,List<Bitmap> photo,List<MsisdnList> msisdnList) {
        List<Friend> mSortList = new ArrayList<Friend>();

        for (int i = 0; i < names.size(); i++) {
            Friend friend = new Friend();
            friend.setPhoto(photo.get(i));
            friend.setName(names.get(i));
            friend.setPhone(phone.get(i));
            friend.setIsFriend(msisdnList.get(i).getFriend());
            friend.setId(msisdnList.get(i).getUserId());
            // The sort letter is the uppercased first character of the name's pinyin from
            // CharacterParser; a name whose pinyin starts with "z" gets "Z", and any first
            // character outside A–Z gets "#".
            String pinyin = characterParser.getSelling(names.get(i));
            String sortString = pinyin.substring(0, 1).toUpperCase();
            if (sortString.matches("[A-Z]")) {
                friend.setSortLetters(sortString.toUpperCase());
            } else {
                friend.setSortLetters("#");
            }

            mSortList.add(friend);
        }
        return mSortList;

    }

}
