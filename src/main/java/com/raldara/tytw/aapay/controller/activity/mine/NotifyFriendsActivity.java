/*
 * Loads the friend list from the GET_FRIENDS task and shows it grouped by first letter, in a
 * pinned-header list with a letter bar beside it. The callback hands the friends to initDataTest,
 * which turns names into GroupMemberBeans carrying a sort letter and sorts them. It then groups
 * the names into sections, records the row where each section starts and builds the adapter.
 * mIndexer is shared with the letter bar's click handler and maps a section letter to that
 * starting row. It stays null until the first successful response, so taps before then do nothing.
 */
package com.raldara.tytw.aapay.controller.activity.mine;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;

import com.raldara.tytw.aapay.R;
import com.raldara.tytw.aapay.api.service.ResponseImpl;
import com.raldara.tytw.aapay.api.task.AbstractTaskListener;
import com.raldara.tytw.aapay.api.task.TaskName;
import com.raldara.tytw.aapay.api.task.impl.MineTaskImpl;
import com.raldara.tytw.aapay.controller.activity.base.BaseActivity;
import com.raldara.tytw.aapay.controller.adapter.NotifyFriendAdapter;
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

public class NotifyFriendsActivity extends BaseActivity {

    private PinnedHeaderListView lv;
    private BladeView mLetter;
    private NotifyFriendAdapter adapter;
    private CharacterParser characterParser;
    private PinyinComparator pinyinComparator;

    private Map<String, List<String>> mMap;
    private List<String> mSections;
    private List<Integer> mPositions;
    private Map<String, Integer> mIndexer;
    private List<GroupMemberBean> SourceDateList;
    private List<Friend> friendList;
    private final static String FORMAT = "^[a-z,A-Z].*$";

    @Override
    protected void createActivityImpl() {
        setContentView(R.layout.notify_friends_ui);
    }

    @Override
    protected void initView() {
        setToolBar("指定好友");
        friendList = new ArrayList<Friend>();
        lv = (PinnedHeaderListView) findViewById(R.id.notify_friend_lv);
        mLetter = (BladeView) findViewById(R.id.notify_friend_bv);
        mLetter.setOnItemClickListener(new BladeView.OnItemClickListener() {
            @Override
            public void onItemClick(String s) {
                // Letters that have no friends have no indexer entry, so tapping them leaves the
                // list where it is.
                if (mIndexer != null && mIndexer.get(s) != null) {
                    lv.setSelection(mIndexer.get(s));
                }
            }
        });
    }

    @Override
    protected void initData() {
        requestFriendsList();
    }

    private void requestFriendsList() {
        MineTaskImpl.getInstance().execute(mContext, TaskName.MineTaskName.GET_FRIENDS, new AbstractTaskListener() {
            @Override
            public void onFinish(Bundle bundle) {
                int result = bundle.getInt("result");
                if (result == 0) {
                    ResponseImpl baseResp = (ResponseImpl) bundle.getSerializable("data");
                    Object object = baseResp.getData();
                    // The payload is cast straight to ArrayList<Friend>. This local shadows the
                    // friendList field, which stays empty.
                    ArrayList<Friend> friendList = (ArrayList<Friend>) object;
                    initDataTest(friendList);
                    Log.i("TAG", "数据返回正确" + baseResp.getData().toString());
                } else {
                    ToastHelper.showToast(mContext, "数据返回错误");
                }
            }
        }, mContext);
    }

    private void initDataTest(ArrayList<Friend> mlist) {

        // names and ids are filled in the same order, so index i in both lists refers to the same
        // friend; filledData relies on that pairing.
        List<String> names = new ArrayList<String>();
        List<String> ids = new ArrayList<String>();
        for (Friend friend : mlist) {
            names.add(friend.getName());
            ids.add(String.valueOf(friend.getId()));
        }
        characterParser = CharacterParser.getInstance();
        pinyinComparator = new PinyinComparator();
        SourceDateList = filledData(names, ids);
        // Sorting must happen before grouping. Sections are created in the order their first
        // letter is met, so the letter order and the row offsets both follow this sorted order.
        Collections.sort(SourceDateList, pinyinComparator);
        // 根据a-z进行排序
        mSections = new ArrayList<String>();
        mMap = new HashMap<String, List<String>>();
        mPositions = new ArrayList<Integer>();
        mIndexer = new HashMap<String, Integer>();

        for (int i = 0; i < SourceDateList.size(); i++) {
            String firstName = SourceDateList.get(i).getSortLetters()
                    .substring(0, 1);

            // Sort letters are either an uppercase A-Z letter or "#", as set in filledData. Any
            // entry that does not match FORMAT is collected under "#".
            if (firstName.matches(FORMAT)) {
                if (mSections.contains(firstName)) {
                    mMap.get(firstName).add(SourceDateList.get(i).getName());
                } else {
                    mSections.add(firstName);
                    List<String> list = new ArrayList<String>();
                    list.add(SourceDateList.get(i).getName());
                    mMap.put(firstName, list);
                }
            } else {
                if (mSections.contains("#")) {
                    mMap.get("#").add(SourceDateList.get(i).getName());
                } else {
                    mSections.add("#");
                    List<String> list = new ArrayList<String>();
                    list.add(SourceDateList.get(i).getName());
                    mMap.put("#", list);
                }
            }
        }
        // Each section's start is the running total of names in the earlier sections. Example:
        // sorted letters A, A, B, # give sections [A, B, #] with starts 0, 2 and 3.
        int position = 0;
        for (int i = 0; i < mSections.size(); i++) {
            mIndexer.put(mSections.get(i), position);// 存入map中，key为首字母字符串，value为首字母在listview中位置
            mPositions.add(position);// 首字母位置
            position += mMap.get(mSections.get(i)).size();// 根据首字母的List
            // 获取Item数目
        }
        adapter = new NotifyFriendAdapter(this, SourceDateList, mSections,mPositions);
        lv.setAdapter(adapter);
        // The adapter also acts as the scroll listener, and the inflated header view is the one
        // pinned at the top while scrolling.
        lv.setOnScrollListener(adapter);
        lv.setPinnedHeaderView(LayoutInflater.from(this).inflate(R.layout.pinned_listview_head, lv, false));
    }


    private List<GroupMemberBean> filledData(List<String> date, List<String> ids) {
        List<GroupMemberBean> mSortList = new ArrayList<GroupMemberBean>();
        for (int i = 0; i < date.size(); i++) {
            GroupMemberBean sortModel = new GroupMemberBean();
            sortModel.setId(ids.get(i));
            sortModel.setName(date.get(i));
            // 汉字转换成拼音
            String sortString = characterParser.getSelling(date.get(i))
                    .substring(0, 1).toUpperCase();
            // sortString is the first character of the pinyin spelling, uppercased. A spelling
            // that begins with "z" gets "Z", while one that begins with a digit falls to "#".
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
