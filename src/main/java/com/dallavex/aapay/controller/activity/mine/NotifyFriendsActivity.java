/*
 * Loads the user's friends with the GET_FRIENDS task and shows them as an alphabetically sectioned
 * list, where the adapter also receives the ids from the "noticeUserIds" intent extra. initView
 * binds the views, reads those ids and wires the letter bar, and initData starts the request. Its
 * success callback passes the friends to initDataTest. That method turns each friend into a
 * GroupMemberBean with a sort letter, sorts the beans, groups them into letter sections with "#"
 * for the rest, and records where each section starts. Those sections and offsets feed both
 * NotifyFriendAdapter and the letter bar's jumps, and an empty result shows an image that opens
 * MineFriendActivity instead.
 */
package com.dallavex.aapay.controller.activity.mine;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.dallavex.aapay.R;
import com.dallavex.aapay.api.service.ResponseImpl;
import com.dallavex.aapay.api.task.AbstractTaskListener;
import com.dallavex.aapay.api.task.TaskName;
import com.dallavex.aapay.api.task.impl.MineTaskImpl;
import com.dallavex.aapay.controller.activity.base.BaseActivity;
import com.dallavex.aapay.controller.adapter.NotifyFriendAdapter;
import com.dallavex.aapay.controller.view.BladeView;
import com.dallavex.aapay.controller.view.PinnedHeaderListView;
import com.dallavex.aapay.domain.mine.Friend;
import com.dallavex.aapay.domain.mine.GroupMemberBean;
import com.dallavex.aapay.domain.mine.User3rdSimple;
import com.dallavex.aapay.domain.other.Avatar;
import com.dallavex.aapay.util.CharacterParser;
import com.dallavex.aapay.util.PinyinComparator;
import com.dallavex.aapay.util.ToastHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 指定好友
 */
public class NotifyFriendsActivity extends BaseActivity
{

    /**
     * Shown only when the loaded list has no sections; tapping it opens MineFriendActivity.
     */
    private ImageView notify_friend_iv;

    /**
     * Letter index bar; a tapped letter scrolls lv to that section's first row through mIndexer.
     */
    private BladeView mLetter;

    /**
     * Applied to the first character of each sort letter; a match files the friend under that
     * letter, anything else goes under "#".
     */
    private static final String FORMAT = "^[a-z,A-Z].*$";

    private PinnedHeaderListView lv;

    // 首字母集

    private List<String> mSections;

    // 根据首字母存放数据

    private Map<String, List<String>> mMap;

    // 首字母position集

    private List<Integer> mPositions;

    // 首字母对应的position

    private Map<String, Integer> mIndexer;

    private NotifyFriendAdapter adapter;

    private CharacterParser characterParser;

    private PinyinComparator pinyinComparator;

    /**
     * Friends as beans, sorted with pinyinComparator; the row positions in mIndexer and mPositions
     * count into this order.
     */
    private List<GroupMemberBean> SourceDateList;

    /** 存放好友的数据 */
    private List<Friend> friendList;

    /** 指定的用户的id */
    private List<Integer> noticeUserIds;

    @Override
    protected void createActivityImpl()
    {
        setContentView(R.layout.notify_friends_ui);
    }

    @Override
    protected void initView()
    {
        setToolBar("指定好友");
        friendList = new ArrayList<Friend>();
        lv = (PinnedHeaderListView) findViewById(R.id.notify_friend_lv);
        notify_friend_iv = (ImageView) findViewById(R.id.notify_friend_iv);
        notify_friend_iv.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                Intent intent = new Intent(NotifyFriendsActivity.this,MineFriendActivity.class);
                startActivity(intent);
            }
        });
        mLetter = (BladeView) findViewById(R.id.notify_friend_bv);
        mLetter.setOnItemClickListener(new com.dallavex.aapay.controller.view.BladeView.OnItemClickListener()
        {
            @Override
            public void onItemClick(String s)
            {
                // mIndexer stays null until the first successful load, and letters with no friends
                // have no entry, so taps on them do nothing.
                if (mIndexer != null && mIndexer.get(s) != null)
                {
                    lv.setSelection(mIndexer.get(s));
                }
            }
        });
        // When the extra is absent, noticeUserIds stays null and reaches the adapter as null.
        if (getIntent() != null && null != getIntent().getIntegerArrayListExtra("noticeUserIds"))
            noticeUserIds = getIntent().getIntegerArrayListExtra("noticeUserIds");
    }

    @Override
    protected void initData()
    {
        requestFriendsList();
    }

    /**
     * 获取好友的信息
     */
    private void requestFriendsList()
    {
        setLoadingViewVisible();

        MineTaskImpl.getInstance().execute(mContext, TaskName.MineTaskName.GET_FRIENDS, new AbstractTaskListener()
        {

            @Override
            public void onFinish(Bundle data)
            {
                // A result of 0 is taken as success; any other value only hides the loading view
                // and shows a network toast.
                int result = data.getInt("result");
                if (result == 0)
                {
                    setLoadingViewGone();
                    ResponseImpl baseResp = (ResponseImpl) data.getSerializable("data");
                    Object object = baseResp.getData();
                    ArrayList<Friend> friendList = (ArrayList<Friend>) object;
                    // Sections, offsets and the adapter are rebuilt from scratch on every
                    // successful response.
                    initDataTest(friendList);
                    Log.i("TAG", "数据返回正确" + baseResp.getData().toString());
                } else
                {
                    setLoadingViewGone();
                    ToastHelper.showToast(mContext, "请检查网络");
                }
            }
        }, mContext);

    }

    /**
     * Builds the list model from the response. The first loop splits each friend into four
     * index-aligned lists that filledData zips back together, so the lists must keep the same
     * length and order.
     */
    private void initDataTest(ArrayList<Friend> mlist)
    {
        List<String> names = new ArrayList<String>();
        List<String> ids = new ArrayList<String>();
        List<Avatar> avatars = new ArrayList<Avatar>();
        List<User3rdSimple> user3rdIcon = new ArrayList<>();
        for (Friend friend : mlist)
        {
            names.add(friend.getName());
            ids.add(String.valueOf(friend.getId()));
            avatars.add(friend.getAvatar());
            user3rdIcon.add(friend.getUser3rd());
        }

        characterParser = CharacterParser.getInstance();     //汉字转换成拼音的类
        pinyinComparator = new PinyinComparator();     //根据拼音来排列ListView里面的数据类
        SourceDateList = filledData(names, ids, avatars, user3rdIcon);     //筛选出person数据
        // Sorting before grouping keeps each section's names contiguous, which the offset pass
        // below relies on.
        Collections.sort(SourceDateList, pinyinComparator);
        mSections = new ArrayList<String>();
        mMap = new HashMap<String, List<String>>();
        mPositions = new ArrayList<Integer>();
        mIndexer = new HashMap<String, Integer>();
        // 首字母集合
        for (int i = 0; i < SourceDateList.size(); i++)
        {
            // Sections are added in order of first appearance in the sorted list, so mSections
            // follows the comparator's order.
            String firstName = SourceDateList.get(i).getSortLetters().substring(0, 1);
            if (firstName.matches(FORMAT))
            {
                if (mSections.contains(firstName))
                {
                    mMap.get(firstName).add(SourceDateList.get(i).getName());
                } else
                {
                    mSections.add(firstName);
                    List<String> list = new ArrayList<String>();
                    list.add(SourceDateList.get(i).getName());
                    mMap.put(firstName, list);
                }
            } else
            {
                if (mSections.contains("#"))
                {
                    mMap.get("#").add(SourceDateList.get(i).getName());
                } else
                {
                    mSections.add("#");
                    List<String> list = new ArrayList<String>();
                    list.add(SourceDateList.get(i).getName());
                    mMap.put("#", list);
                }
            }
        }
        // Each section starts where the previous one ended: with sections A (3 friends), B (2) and
        // # (1), mIndexer and mPositions get A at 0, B at 3 and # at 5.
        int position = 0;
        for (int i = 0; i < mSections.size(); i++)
        {
            mIndexer.put(mSections.get(i), position);
            mPositions.add(position);
            position += mMap.get(mSections.get(i)).size();
        }
        // No sections means the friend list came back empty.
        if (mSections.size() == 0)
            notify_friend_iv.setVisibility(View.VISIBLE);
        else
            notify_friend_iv.setVisibility(View.GONE);
        adapter = new NotifyFriendAdapter(this, SourceDateList, mSections,mPositions,noticeUserIds);
        lv.setAdapter(adapter);
        lv.setOnScrollListener(adapter);
        // Inflating with lv as parent but without attaching gives the header lv's layout params.
        lv.setPinnedHeaderView(LayoutInflater.from(this).inflate(R.layout.pinned_listview_head, lv, false));

    }

    /**
     * Converts the parallel lists into beans, with item i of each list forming one bean.
     */
    @SuppressLint("DefaultLocale")
    private List<GroupMemberBean> filledData(List<String> date, List<String> ids, List<Avatar> avatars,
            List<User3rdSimple> user3rd)
    {
        List<GroupMemberBean> mSortList = new ArrayList<GroupMemberBean>();

        for (int i = 0; i < date.size(); i++)
        {
            GroupMemberBean sortModel = new GroupMemberBean();
            sortModel.setId(ids.get(i));
            sortModel.setName(date.get(i));
            sortModel.setAvatar(avatars.get(i));
            // user3rdIcon
            sortModel.setUser3rd(user3rd.get(i));
            // 汉字转换成拼音
            String pinyin = characterParser.getSelling(date.get(i));
            // Only the first character of the converted name is used, upper-cased: a result
            // starting with "z" gives "Z", while one starting with a digit or symbol fails the A-Z
            // test and gives "#".
            String sortString = pinyin.substring(0, 1).toUpperCase();
            // 正则表达式，判断首字母是否是英文字母
            if (sortString.matches("[A-Z]"))
            {
                sortModel.setSortLetters(sortString.toUpperCase());
            } else
            {
                sortModel.setSortLetters("#");
            }
            mSortList.add(sortModel);
        }
        return mSortList;
    }
}
