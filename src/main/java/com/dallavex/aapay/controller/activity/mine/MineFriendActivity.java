/*
 * Shows the user's friends as a list grouped under the first letter of each name's pinyin. A
 * sidebar of letters jumps between groups, and a header row offers invite options. initData
 * fetches friends through the GET_FRIENDS task. On success, initDataTest turns them into
 * GroupMemberBean rows via filledData, sorts them with PinyinComparator, and derives the section
 * letters and start positions that the adapter and sidebar share. The invite header shares a
 * promotional message through ShareSDK to WeChat, QQ or Sina Weibo, or opens the contacts screen,
 * first asking consent when a preference says so.
 */
package com.dallavex.aapay.controller.activity.mine;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Environment;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.andexert.library.RippleView;
import com.dallavex.aapay.R;
import com.dallavex.aapay.api.service.ResponseImpl;
import com.dallavex.aapay.api.task.AbstractTaskListener;
import com.dallavex.aapay.api.task.TaskName;
import com.dallavex.aapay.api.task.impl.MineTaskImpl;
import com.dallavex.aapay.controller.UIControl;
import com.dallavex.aapay.controller.activity.base.BaseActivity;
import com.dallavex.aapay.controller.adapter.MineFriendAdapter;
import com.dallavex.aapay.controller.view.BladeView;
import com.dallavex.aapay.controller.view.PinnedHeaderListView;
import com.dallavex.aapay.domain.mine.Friend;
import com.dallavex.aapay.domain.mine.GroupMemberBean;
import com.dallavex.aapay.domain.mine.User3rdSimple;
import com.dallavex.aapay.domain.other.Avatar;
import com.dallavex.aapay.util.CharacterParser;
import com.dallavex.aapay.util.PinyinComparator;
import com.dallavex.aapay.util.SharedPreferencesUtil;
import com.dallavex.aapay.util.ToastHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MineFriendActivity extends BaseActivity implements PlatformActionListener {
    /**
     * Set in initData and cleared in onDestroy only if it still points to this activity, so an
     * older instance being destroyed does not wipe a newer one.
     */
    private static MineFriendActivity instance = null;

    /**
     * Returns null before initData has run and after the registered instance is destroyed.
     */
    public static Activity getInstance() {
        return instance;

    }

    private ImageView mine_friend_iv;
    /**
     * Matches a string starting with an ASCII letter or a comma; sort letters here are only A–Z or
     * "#", so in practice it separates letters from "#".
     */
    private static final String FORMAT = "^[a-z,A-Z].*$";
    /**
     * Maps a section letter to the names of the friends in it; only the list sizes are used, to
     * compute positions.
     */
    private Map<String, List<String>> mMap;
    //好友列表
    private PinnedHeaderListView phlv;
    //侧边栏
    private BladeView mLetter;

    /**
     * Maps a section letter to the row where its section starts; the values are the same as in
     * mPositions.
     */
    private Map<String, Integer> mIndexer;
    /**
     * Section letters in the order they first appear in the sorted list; mPositions holds the
     * matching start rows at the same indexes.
     */
    private List<String> mSections;
    private List<Integer> mPositions;

    private View mine_friend_lin;

    protected Activity mContext;

    private ImageView ivBack, ivRight;
    private RippleView rvBack, rvRight;
    private TextView tvTitle;
    private MineFriendAdapter adapter;
    private List<GroupMemberBean> SourceDateList;
    private CharacterParser characterParser;
    private PinyinComparator pinyinComparator;
    private Cursor phones;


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
        // Header view placed above the friend rows; its four invite buttons route to onClick.
        mine_friend_lin = this.getLayoutInflater().inflate(R.layout.activity_invite_friend, null);
        mine_friend_iv = (ImageView) findViewById(R.id.mine_friend_iv);
        mine_friend_lin.findViewById(R.id.invite_wexin).setOnClickListener(this);
        mine_friend_lin.findViewById(R.id.invite_qq).setOnClickListener(this);
        mine_friend_lin.findViewById(R.id.invite_bloc).setOnClickListener(this);
        mine_friend_lin.findViewById(R.id.invite_contacts).setOnClickListener(this);
        mLetter.setOnItemClickListener(new BladeView.OnItemClickListener() {
            @Override
            public void onItemClick(String s) {
                // Tapping a sidebar letter that has no friends does nothing.
                // The adapter keeps mSections and mPositions right after a friend is deleted.
                if (mSections != null && mSections.contains(s)) {
                    // Stored positions count friend rows only, so the header view count is added;
                    // e.g. a section starting at row 2 below one header is selected at 3.
                    phlv.setSelection(mPositions.get(mSections.indexOf(s)) + phlv.getHeaderViewsCount());
                }
            }
        });
    }

    @Override
    protected void initData() {
        instance=this;
        requestFriendsList();
    }

    @Override
    protected void onDestroy() {
        if (instance == this) {
            instance = null;
        }
        super.onDestroy();
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.select_bank_menu, menu);
        return true;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.invite_wexin:
                Wechat.ShareParams wechat=new Wechat.ShareParams();
                wechat.setTitle("AA派--玩转AA生活!");
                wechat.setText("支持先付款和后付款。\nAA/狗屎运随机模式任\n你玩\n");
                wechat.setImageUrl("http://m.sharepay.example/static/img/logo.jpg");
                wechat.setUrl("http://m.sharepay.example/static/html/download/wap/");
                wechat.setShareType(4);
                // Only the WeChat branch registers this activity as the platform listener; the QQ
                // and Weibo branches share without setting one here.
                Platform weixin=ShareSDK.getPlatform(this,Wechat.NAME);
                weixin.setPlatformActionListener(this);
                weixin.share(wechat);
                break;
            case R.id.invite_qq:
                QQ.ShareParams sp1=new QQ.ShareParams();
                sp1.setTitle("AA派--玩转AA生活!");
                sp1.setTitleUrl("http://m.sharepay.example/static/html/download/wap/");
                sp1.setText("支持先付款和后付款。\nAA/狗屎运随机模式任\n你玩\n");
                // The QQ image is a file path to tytw.png at the root of external storage rather
                // than a URL.
                String imageFile1 = Environment.getExternalStorageDirectory().getAbsolutePath() + "/tytw.png";
                sp1.setImageUrl(imageFile1);
                Platform qq=ShareSDK.getPlatform(QQ.NAME);
                qq.share(sp1);
                break;
            case R.id.invite_bloc:
                SinaWeibo.ShareParams sp=new SinaWeibo.ShareParams();
                sp.setTitle("AA派--玩转AA生活!");
                sp.setTitleUrl("http://m.sharepay.example/static/html/download/wap/");
                sp.setText("我正在使用最牛的AA支付工具——AA派。支持先付款和后付款。AA模式/狗屎运随机模式任你玩，来发起一次AA聚会，邀请好友参加吧！ www.sharepay.example");
                sp.setImageUrl("http://m.sharepay.example/static/img/logo.jpg");
                Platform weibo = ShareSDK.getPlatform(SinaWeibo.NAME);
                weibo.share(sp);
                break;
            case R.id.invite_contacts:
                // When getPhone() returns false the contacts screen opens directly; otherwise the
                // consent dialog comes first.
                if(!SharedPreferencesUtil.getPhone()) {
                    UIControl.Common.startContactsTwoActivity(MineFriendActivity.this);
                }else{
                    getPerson();
                }
                break;
        }
    }

    /**
     * Confirming the dialog calls getPhone; cancelling just dismisses it.
     */
    public void getPerson(){
        AlertDialog.Builder builder1 = new AlertDialog.Builder(this);
        builder1.setIcon(R.mipmap.ic_launcher);
        builder1.setTitle("AA派");
        builder1.setMessage("是否同意应用获取您的联系人信息");
        builder1.setPositiveButton("确定",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,
                                        int whichButton) {
                        getPhone();
                    }
                });
        builder1.setNegativeButton("取消",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,
                                        int whichButton) {
                    }
                });

        builder1.create().show();
    }

    /**
     * Opens the contacts screen and writes false through setGetPhone.
     */
    public void getPhone(){
        UIControl.Common.startContactsTwoActivity(MineFriendActivity.this);
        SharedPreferencesUtil.getInstance(this).setGetPhone(false);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        super.onOptionsItemSelected(item);
        switch (item.getItemId()) {
            case R.id.add:
                UIControl.Common.startFindFriendActivity(mContext);
                break;
        }

        // Returns true for every item, including ones the switch does not handle.
        return true;
    }


    private void requestFriendsList() {
        MineTaskImpl.getInstance().execute(mContext, TaskName.MineTaskName.GET_FRIENDS, new AbstractTaskListener() {
            @Override
            public void onFinish(Bundle bundle) {

                int result = bundle.getInt("result");
                if (result == 0) {
                    // The payload under "data" is cast straight to a list of Friend, so a result
                    // of 0 must come with such a list.
                    ResponseImpl baseResp = (ResponseImpl) bundle.getSerializable("data");
                    Object object = baseResp.getData();

                    ArrayList<Friend> mlist=(ArrayList<Friend>)object;
                    initDataTest(mlist);

                } else {
                    ToastHelper.showToast(mContext, "数据返回错误");
                }
            }
        }, mContext);
    }

    /**
     * 准备数据
     */
    private void initDataTest(ArrayList<Friend> mlist) {
        // The four lists are filled in step, so index i in each refers to the same friend, which
        // filledData relies on.
        List<String> names = new ArrayList<String>();
        List<String> ids = new ArrayList<String>();
        List<User3rdSimple> user3rdIcon=new ArrayList<User3rdSimple>();
        List<Avatar> avatars=new ArrayList<Avatar>();
        for(Friend friend:mlist){
            names.add(friend.getName());
            ids.add(String.valueOf(friend.getId()));
            avatars.add(friend.getAvatar());
            user3rdIcon.add(friend.getUser3rd());
        }
        characterParser = CharacterParser.getInstance();
        pinyinComparator = new PinyinComparator();

        // filledData uses characterParser, so the parser must be set before this call.
        SourceDateList = filledData(names, ids, avatars, user3rdIcon);

        // 根据a-z进行排序源数据
        Collections.sort(SourceDateList, pinyinComparator);

        mSections = new ArrayList<String>();
        mMap = new HashMap<String, List<String>>();
        mPositions = new ArrayList<Integer>();
        mIndexer = new HashMap<String, Integer>();
        // Sections are added in the order their letters first appear in the sorted list, and every
        // later name with that letter is appended to the same section's list.
        for (int i = 0; i < SourceDateList.size(); i++) {
            String firstName = SourceDateList.get(i).getSortLetters().substring(0, 1);
            if (firstName.matches(FORMAT)) {//判断匹配是否为英文字母
                if (mSections.contains(firstName)) {//判断此索引是否已被收集
                    mMap.get(firstName).add(SourceDateList.get(i).getName());//将新的数据加入到该索引值所对应的数据链表中
                } else {
                    mSections.add(firstName);//收集新的索引值
                    List<String> list = new ArrayList<String>();
                    list.add(SourceDateList.get(i).getName());
                    mMap.put(firstName, list);//将该索引下的数据添加到该索引值所对应的数据链表中
                }
            } else {//如果是特殊字符  如/#&之类 就放在列表最后面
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
        // Each section starts where the previous ones end: with sections A (2 friends), B (3) and
        // # (1), the positions are 0, 2 and 5.
        int position = 0;
        for (int i = 0; i < mSections.size(); i++) {
            mIndexer.put(mSections.get(i), position);// 存入map中，key为首字母字符串，value为单词列表首字符在listView的位置
            mPositions.add(position);// 首字符的位置position加入position数组
            position += mMap.get(mSections.get(i)).size();// 根据每个首字符的单词数量计算下一个单词首字符的位置
        }

        // No sections means no friends, so the empty-list image is shown instead of rows.
        if (mSections.size() == 0) {
            mine_friend_iv.setVisibility(View.VISIBLE);
        } else {
            mine_friend_iv.setVisibility(View.GONE);
        }
        // The adapter gets the same mSections and mPositions lists the sidebar reads, and it also
        // receives the list's scroll events.
        adapter = new MineFriendAdapter(this, SourceDateList, mSections, mPositions);
        // The header is added before setAdapter, which ListView requires on older platform
        // versions.
        phlv.addHeaderView(mine_friend_lin);
        phlv.setAdapter(adapter);
        phlv.setOnScrollListener(adapter);

    }

    /**
     * 为ListView填充数据
     */
    private List<GroupMemberBean> filledData(List<String> date, List<String> ids, List<Avatar> avatars,List<User3rdSimple> user3rds) {
        List<GroupMemberBean> mSortList = new ArrayList<GroupMemberBean>();

        for (int i = 0; i < date.size(); i++) {
            GroupMemberBean sortModel = new GroupMemberBean();
            sortModel.setId(ids.get(i));
            sortModel.setName(date.get(i));
            sortModel.setAvatar(avatars.get(i));
            sortModel.setUser3rd(user3rds.get(i));
            //汉字转换成拼音
            String pinyin = characterParser.getSelling(date.get(i));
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



    /**
     * Share outcomes arrive here but are not acted on; these three callbacks are empty.
     */
    @Override
    public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {

    }

    @Override
    public void onError(Platform platform, int i, Throwable throwable) {

    }

    @Override
    public void onCancel(Platform platform, int i) {

    }


}
