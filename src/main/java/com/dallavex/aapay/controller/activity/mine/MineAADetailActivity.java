/*
 * Shows one shared-cost activity and lets the user comment on it, close it, leave it, settle it or
 * share it. initData reads the activity id and flag from the intent, then starts three
 * MineTaskImpl requests: activity details, participants and comments. The detail and participant
 * callbacks both rebuild the bottom buttons through setView, from a status that ToolUtil derives
 * from the flag and from the participants loaded so far. The comment callback replaces the list
 * adapter and the count. Reply taps in the comment list arrive through the shared ComCallBridge as
 * doMethod, which sets replyId so that the next send posts a reply to that comment.
 */
package com.dallavex.aapay.controller.activity.mine;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sharesdk.onekeyshare.OnekeyShare;

import com.bumptech.glide.Glide;
import com.dallavex.aapay.R;
import com.dallavex.aapay.api.service.ResponseImpl;
import com.dallavex.aapay.api.task.AbstractTaskListener;
import com.dallavex.aapay.api.task.TaskName;
import com.dallavex.aapay.api.task.impl.MineTaskImpl;
import com.dallavex.aapay.application.Global;
import com.dallavex.aapay.controller.activity.base.BaseActivity;
import com.dallavex.aapay.controller.adapter.FriendAADetailAdapter;
import com.dallavex.aapay.controller.view.BounceScrollView;
import com.dallavex.aapay.domain.mine.Ads;
import com.dallavex.aapay.domain.mine.Promoter;
import com.dallavex.aapay.domain.mine.TopComments;
import com.dallavex.aapay.domain.mine.TopParticipants;
import com.dallavex.aapay.domain.mine.User;
import com.dallavex.aapay.domain.other.Avatar;
import com.dallavex.aapay.domain.response.ActivityDetailsResponse;
import com.dallavex.aapay.domain.response.ParticipantsResponse;
import com.dallavex.aapay.domain.response.SigleActivityLogsResponse;
import com.dallavex.aapay.interfaces.ComCallBridge;
import com.dallavex.aapay.util.ImageUtil;
import com.dallavex.aapay.util.ToastHelper;
import com.dallavex.aapay.util.ToolUtil;
import com.dallavex.aapay.util.UIUtil;
import com.dallavex.aapay.util.UserUtil;
import com.dallavex.aapay.util.Utils;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/***
 * 活动详情
 */
public class MineAADetailActivity extends BaseActivity implements ComCallBridge.OnComCallback {

    /**
     * Set to this activity in createActivityImpl and passed as the context for every task request,
     * toast and Glide load.
     */
    private Context mContext;
    private TextView tvTitle;           //标题

    private ImageView ivHeader;         //发起者头像
    private TextView tvName;            //姓名
    private TextView tvCount;           //留言数量
    private TextView tvTime;            //日期
    /**
     * The three ad image views are filled by position from the first three entries of the detail
     * response's ad list; any further entries get no view.
     */
    private ImageView activity_adas1;
    private ImageView activity_adas2;
    private ImageView activity_adas3;
    /**
     * Shows how many participants have join status 2, written by the participant callback;
     * reSetView puts a label here only while that count is not yet set.
     */
    private TextView tvNum;

    private BounceScrollView scrollView;  //活动内容
    private ListView lv;                  // 留言列表区域
    private EditText etReply;             //评论编辑框
    private Button btnCenter;             //单按钮
    private TextView tvSend;

    private RelativeLayout rlParticipant;     //参与者信息
    private RelativeLayout rlButton;          //单按钮区域
    /**
     * Shown only for status "4" with at least one participant; in every other case setView shows
     * rlButton, except "error", which hides both areas.
     */
    private LinearLayout llBShow;             //双按钮(结算，关闭活动)
    private Button btnButtonLeft;             //左按钮
    private Button btnButtonRight;            //右按钮

    private View headerView;
    private View footerView;

    private FriendAADetailAdapter adapter;
    /**
     * Set to true by the participant click handler once the current user's id matches promoterId;
     * nothing in this class sets it back to false.
     */
    private boolean isPromoter = false;              //是否发起者

    private Promoter promoter;
    /**
     * Holds the promoter's id from the detail response, not the current user's id, and is passed
     * to SettlementActivity as "userid".
     */
    private String userId;
    /**
     * Stays null until a detail response with a promoter arrives, so until then the current user
     * is never treated as the promoter.
     */
    private String promoterId;

    /**
     * Text of the reply box, captured when send is tapped and posted by requestAddLogs.
     */
    private String comments;
    /**
     * Log id of the comment being answered; 0 means a plain comment on the activity. doMethod sets
     * it and each send resets it to 0.
     */
    private long replyId;
    private String activityId;

    /**
     * Value of the "flag" extra; ToolUtil.getStatus turns it into the status string that drives
     * the buttons.
     */
    private String mFlag = "";
    private String status = "";

    /**
     * Recomputed from the current participant list every time setView runs.
     */
    private Boolean isSignPay;
    private Boolean isSign;

    /**
     * Replaced by the list from each successful comment response.
     */
    private List<TopComments> topCommentsList;              //活动日志
    /**
     * Holds only participants with join status 2 and is passed as a Serializable extra to
     * ParticipantsActivity and SettlementActivity.
     */
    private List<TopParticipants> topParticipantsList;      //活动参与者
    /**
     * Shared instance: this activity registers itself in initView and unregisters in onDestroy, so
     * the bridge no longer calls back into a destroyed screen.
     */
    private ComCallBridge callBridge;
    /**
     * Null until the detail request succeeds; share returns early while it is null.
     */
    private ActivityDetailsResponse response;
    /**
     * Set once the participant count is on screen, so that a later detail response does not
     * overwrite the count with the label.
     */
    private boolean participantsLoaded;

    private Double amount;
    private ImageView ivRight;
    private ImageView ivBack;

    @Override
    protected void createActivityImpl() {
        // The layout has to be in place before initView looks up its views by id.
        setContentView(R.layout.mine_aa_detail_ui);
        mContext = this;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Supplies the share item that onOptionsItemSelected handles.
        getMenuInflater().inflate(R.menu.share_menu, menu);
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (callBridge != null) {
            callBridge.setOnMethodCallback(null);
        }
    }

    @Override
    protected void initView() {
        setToolBar("活动详情");
        tvTitle = (TextView) findViewById(R.id.mine_aa_de_tvtitle);
        ivHeader = (ImageView) findViewById(R.id.mine_aa_de_ivheader);
        activity_adas1 = (ImageView) findViewById(R.id.activity_adas1);
        activity_adas2 = (ImageView) findViewById(R.id.activity_adas2);
        activity_adas3 = (ImageView) findViewById(R.id.activity_adas3);
        tvName = (TextView) findViewById(R.id.mine_aa_de_tvname);
        tvCount = (TextView) findViewById(R.id.mine_aa_de_sms_count);
        tvTime = (TextView) findViewById(R.id.mine_aa_de_tvdate);
        tvNum = (TextView) findViewById(R.id.mine_aa_de_tvnum);

        scrollView = (BounceScrollView) findViewById(R.id.mine_aa_de_scrollview);
        rlParticipant = (RelativeLayout) findViewById(R.id.mine_aa_de_rlparticipant);
        rlParticipant.setOnClickListener(this);

        lv = (ListView) findViewById(R.id.mine_aa_de_lv);

        etReply = (EditText) findViewById(R.id.mine_aa_de_etreply);
        btnCenter = (Button) findViewById(R.id.mine_aa_de_btncenter);
        tvSend = (TextView) findViewById(R.id.mine_aa_de_btnsend);
        rlButton = (RelativeLayout) findViewById(R.id.mine_aa_de_buttonrl);
        llBShow = (LinearLayout) findViewById(R.id.mine_aa_de_buttonll);
        btnButtonLeft = (Button) findViewById(R.id.mine_aa_de_btnLeft);
        btnButtonRight = (Button) findViewById(R.id.mine_aa_de_btnRight);
        UIUtil.setListViewHeightBasedOnChildren(lv);

        callBridge = ComCallBridge.getInstance();
        callBridge.setOnMethodCallback(this);

        // The lists are created empty here, so the participant callback and setView can use them
        // before any data has arrived.
        topCommentsList = new ArrayList<>();
        topParticipantsList = new ArrayList<>();
        // Placeholder promoter, replaced when a detail response carries one.
        promoter = new Promoter();
    }

    /*
        * 设置ListView的高度属性
        */
    public void setListViewHeight(ListView listView) {

        // 获取ListView设定好的适配器。
        ListAdapter listAdapter = listView.getAdapter();
        // Sizes the list to its whole content so it does not scroll on its own inside the outer
        // scroll view. Each row is built and measured, and one divider height is added for each
        // gap between rows. With no adapter, nothing changes.
        if (listAdapter != null) {
            int totalHeight = 0;
            // 获取Item项数
            int len = listAdapter.getCount();
            for (int i = 0; i < len; i++) {
                View listItem = listAdapter.getView(i, null, listView);
                // measure(0, 0) passes UNSPECIFIED specs, so each row reports its natural height.
                listItem.measure(0, 0);
                totalHeight += listItem.getMeasuredHeight();
            }
            // 获取ListView布局属性
            ViewGroup.LayoutParams params = listView.getLayoutParams();
            // Example: three rows of 100 px with a 2 px divider give 300 + 2 × 2 = 304 px.
            params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1));
            listView.setLayoutParams(params);
        }
    }

    @Override
    protected void initData() {

        // Both extras are optional; without them activityId stays null and mFlag stays empty.
        if (getIntent().getExtras().getString("id") != null) {
            activityId = getIntent().getExtras().getString("id");
        }
        if (getIntent().getExtras().getString("flag") != null) {
            mFlag = getIntent().getExtras().getString("flag");
        }
        // The three requests are started one after another, with no wait between them. Because the
        // detail and participant callbacks both call setView, the buttons match whatever
        // participants are loaded when each of those callbacks runs.
        initRequestData();

        //初始化参与者
        initRequestParticipants();

        //初始化留言
        initRequestContents();
        //设置监听
        initListener();
    }

    /**
     * Picks the bottom buttons from status and the participant list. Example: status "4" with two
     * participants shows the settle and close pair, while status "4" with none shows a single
     * close button.
     */
    private void setView() {

        // The status is derived again from mFlag on every call.
        status = ToolUtil.getStatus(this, mFlag);
        //是否有参与者已结算
        isSignPay = getSignStatusPay(topParticipantsList);
        //是否有参与者
        isSign = getSignStatus(topParticipantsList);

        /***状态1.（单按钮，提前关闭活动，可点击）*/
        if (status.equals("1")) {
            rlButton.setVisibility(View.VISIBLE);
            llBShow.setVisibility(View.GONE);

            btnCenter.setText("提前关闭活动");
            btnCenter.setClickable(true);
        }

        /***状态2.（已关闭，显示关闭字样，不可点击）*/
        else if (status.equals("2")) {
            rlButton.setVisibility(View.VISIBLE);
            llBShow.setVisibility(View.GONE);

            btnCenter.setText("活动已关闭");
            btnCenter.setClickable(false);
            // Greys the text as well; judgeRequest has no action for "2" either.
            btnCenter.setTextColor(getResources().getColor(R.color.gray));
        }

        /***状态3.（单按钮，提前关闭活动，可点击）*/
        else if (status.equals("3")) {
            rlButton.setVisibility(View.VISIBLE);
            llBShow.setVisibility(View.GONE);

            btnCenter.setText("提前关闭活动");
            btnCenter.setClickable(true);
        }

        /***状态4.（有参与者，显示结算和关闭活动双按钮）*/
        else if (status.equals("4") && isSign) {
            // The left button opens settlement and the right one sends the close request; both
            // listeners are set in initListener.
            rlButton.setVisibility(View.GONE);
            llBShow.setVisibility(View.VISIBLE);

            btnButtonLeft.setText("结算（可点）");
            btnButtonRight.setText("关闭活动（可点）");
        }
        //		状态4，没有参与者
        else if (status.equals("4") && !isSign) {
            rlButton.setVisibility(View.VISIBLE);
            llBShow.setVisibility(View.GONE);
            // With no participants only closing is offered; a tap goes through judgeRequest, which
            // closes the activity for status "4".
            btnCenter.setText("关闭活动（可点）");
        }
        //		参与状况(01)
        else if (status.equals("01")) {
            rlButton.setVisibility(View.VISIBLE);
            llBShow.setVisibility(View.GONE);
            btnCenter.setText("申请退出（可点）");
            btnCenter.setClickable(true);
        }
        //参与状况(02)
        else if (status.equals("02")) {
            rlButton.setVisibility(View.VISIBLE);
            llBShow.setVisibility(View.GONE);
            btnCenter.setText("确认（可点，点击后取消该按钮）");
            btnCenter.setClickable(true);
        }
        //查看钱未结算(03)
        else if (status.equals("03")) {
            rlButton.setVisibility(View.VISIBLE);
            llBShow.setVisibility(View.GONE);
            // Tapping this only shows a toast from judgeRequest saying the activity is not settled
            // yet.
            btnCenter.setText("支付（可点，点击提示活动没有结算）");
        }
        //参与状况(04)
        else if (status.equals("04")) {
            rlButton.setVisibility(View.VISIBLE);
            llBShow.setVisibility(View.GONE);
            btnCenter.setText("支付（可点）");
        }
        //参与状况(05)
        else if (status.equals("05")) {
            rlButton.setVisibility(View.VISIBLE);
            llBShow.setVisibility(View.GONE);
            btnCenter.setText("支付（可点）");
        }
        //状态错误时隐藏所有按钮
        else if (status.equals("error")) {
            rlButton.setVisibility(View.GONE);
            llBShow.setVisibility(View.GONE);
        } else {
            // Any other status shows the single-button area with whatever text and clickability it
            // already had.
            rlButton.setVisibility(View.VISIBLE);
            llBShow.setVisibility(View.GONE);
        }
    }

    /**
     * 判断是否有参与者已结算(calcFlag为"1")
     */
    private Boolean getSignStatusPay(List<TopParticipants> lists) {
        // Returns true at the first participant whose calcFlag is "1". Example: flags null, "0",
        // "1" give true at the third. A null or empty list gives false.
        Boolean isSignPay = false;
        if (lists != null && lists.size() > 0) {
            for (TopParticipants tp : lists) {
                if (tp.getCalcFlag() != null && tp.getCalcFlag().equals("1")) {
                    isSignPay = true;
                    break;
                } else {
                    isSignPay = false;
                }
            }
            return isSignPay;
        } else {
            return false;
        }
    }

    /**
     * 判断是否有参与者
     */
    private Boolean getSignStatus(List<TopParticipants> lists) {
        // A null or empty list counts as no participants.
        if (lists != null && lists.size() > 0) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        super.onOptionsItemSelected(item);
        switch (item.getItemId()) {
            // The home (up) item closes the screen.
            case android.R.id.home:
                finish();
                break;
            case R.id.share:
                share();
                break;
            default:
                break;
        }
        return true;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            // Opens the participant screen only when at least one participant with join status 2
            // is loaded; otherwise a toast says there are none.
            case R.id.mine_aa_de_rlparticipant:
                Intent it = null;
                if (topParticipantsList != null && topParticipantsList.size() > 0) {
                    it = new Intent(this, ParticipantsActivity.class);
                    it.putExtra("participants", (Serializable) topParticipantsList);
                    //判断当前用户是否是发起人
                    User u = UserUtil.getCurrentUser();
                    long id = u.getId();
                    // promoterId is filled only when the detail response arrives; before that the
                    // user is not treated as the promoter. The long user id is compared with the
                    // unboxed, widened int.
                    if (promoterId != null && id == Integer.valueOf(promoterId)) {
                        isPromoter = true;
                    }
                    // Because isPromoter is never reset, once it is true it stays true for later
                    // taps.
                    it.putExtra("isPromoter", isPromoter);
                    startActivity(it);
                } else {
                    ToastHelper.showToast(this, "没有参与者");
                }
                break;
            default:
                break;
        }
    }

    private void share() {
        // Uses the detail response, so sharing does nothing before it has loaded.
        if (response == null) {
            return;
        }
        // Builds a ShareSDK one-key share with the activity's name as title and site, its slogan
        // as text, and a cover-page link that carries the activity id as the "aid" query
        // parameter.
        OnekeyShare oks = new OnekeyShare();
        //关闭sso授权
        oks.disableSSOWhenAuthorize();
        // title标题：微信、QQ（新浪微博不需要标题）
        oks.setTitle(response.getName());
        oks.setSite(response.getName());//标题
        oks.setTitleUrl("http://api.share.example/tytwhtml5/html5/activity_cover.html?aid=" + response.getId());
        oks.setSiteUrl("http://api.share.example/tytwhtml5/html5/activity_cover.html?aid=" + response.getId());
        // url在微信、微博，Facebook等平台中使用
        oks.setUrl("http://api.share.example/tytwhtml5/html5/activity_cover.html?aid=" + response.getId());   //网友点进链接后，可以看到分享的详情

        // text是分享文本，所有平台都需要这个字段
        oks.setText(response.getSlogon());
        String mExternalDirectory = Environment.getExternalStorageDirectory().getAbsolutePath();
        // With a storage root of "/storage/emulated/0" this gives
        // "/storage/emulated/0//xlzgdevelop/tytw//tytw.png"; on such paths a doubled separator
        // names the same file. This method does not create the file.
        final String url = mExternalDirectory + File.separator + "/xlzgdevelop/tytw/" + "/tytw.png";  //确保SDcard下面存在此张图片
        oks.setImagePath(url);  //分享图片
        // 启动分享GUI
        oks.show(this);
    }

    /**
     * 数据请求
     */
    private void initRequestData() {

        // Shown before the request goes out and hidden in both branches of the callback.
        setLoadingViewVisible();
        //获取详情
        MineTaskImpl.getInstance().execute(mContext, TaskName.
                MineTaskName.GET_ACTIVITY_DETAIL, new AbstractTaskListener() {

            @Override
            public void onFinish(Bundle bundle) {
                // For every task in this class, a result of 0 means success and any other value is
                // treated as failure.
                int result = bundle.getInt("result");
                if (result == 0) {

                    // The loading view is hidden on success here and after a failure in the else
                    // branch.
                    setLoadingViewGone();

                    ResponseImpl baseResp = (ResponseImpl) bundle
                            .getSerializable("data");
                    // Stored in the field so that share and reSetView can read it.
                    response = (ActivityDetailsResponse) baseResp.getData();
                    reSetView();
                } else {
                    setLoadingViewGone();
                    ToastHelper.showToast(mContext, "联网返回数据错误");
                }
            }
        }, mContext, activityId);
    }

    private void reSetView() {

        // Runs before the promoter and other fields are read, using whatever participant list is
        // loaded at this point.
        setView();

        // promoter and userId keep their earlier values when the response has no promoter.
        if (response.getPromoter() != null) {
            promoter = response.getPromoter();
            userId = response.getPromoter().getId();
        }

        if (response.getAmount() != null) {
            amount = response.getAmount();
        }
        tvTitle.setText(response.getName());

        // A detail response without a promoter leaves the name empty and the promoter id unset.
        Promoter p = response.getPromoter();
        // Names longer than four characters are cut to four characters plus ". . .". Example:
        // "Alexander" becomes "Alex. . .".
        String name = p != null ? p.getName().toString() : "";
        if (name.length() > 4) {
            name = name.substring(0, 4) + ". . .";
        }
        promoterId = p != null ? p.getId() : null;
        tvName.setText(name);

        String detailDate = response.getJoinEndDate();
        // getDate parses the join end date string as a decimal long, and the formatted result
        // follows the deadline label.
        String date = getDate(detailDate);
        tvTime.setText("截至时间" + date);
        // Shows the label only until the participant response has set the count.
        if (!participantsLoaded) {
            tvNum.setText("参与者数目");
        }

        // When the promoter's avatar has a non-empty path, Glide loads it centre-cropped with the
        // launcher icon as the error image; otherwise the default user photo is shown.
        Avatar f = p != null ? p.getAvatar() : null;
        if (f != null && f.getPath() != null && !f.getPath().equals("")) {

            Drawable error = getResources().getDrawable(R.drawable.ic_launcher);
            String imageUrl = ImageUtil.getImageAddress(f.getPath());
            Glide.with(mContext).load(imageUrl).centerCrop().
                    error(error).into(ivHeader);
        } else {
            ivHeader.setImageResource(R.mipmap.default_user_photo);
        }

        List<Ads> adsList = response.getActivityAds();
        // A view is made visible for each of the first three ads even when its path is null; the
        // image is loaded only when a path is present.
        if (adsList.size() > 0) {
            for (int i = 0; i < adsList.size(); i++) {
                if (i == 0) {
                    activity_adas1.setVisibility(View.VISIBLE);
                    String path1 = adsList.get(i).getPath();
                    if (path1 != null) {
                        Drawable error = getResources().getDrawable(R.drawable.ic_launcher);
                        String imageUrl = ImageUtil.getImageAddress(path1);
                        Glide.with(mContext).load(imageUrl).centerCrop().
                                error(error).into(activity_adas1);
                    }
                } else if (i == 1) {
                    activity_adas2.setVisibility(View.VISIBLE);

                    String path1 = adsList.get(i).getPath();
                    if (path1 != null) {
                        Drawable error = getResources().getDrawable(R.drawable.ic_launcher);
                        String imageUrl = ImageUtil.getImageAddress(path1);
                        Glide.with(mContext).load(imageUrl).centerCrop().
                                error(error).into(activity_adas2);
                    }
                } else if (i == 2) {
                    activity_adas3.setVisibility(View.VISIBLE);

                    String path1 = adsList.get(i).getPath();
                    if (path1 != null) {
                        Drawable error = getResources().getDrawable(R.drawable.ic_launcher);
                        String imageUrl = ImageUtil.getImageAddress(path1);
                        Glide.with(mContext).load(imageUrl).centerCrop().
                                error(error).into(activity_adas3);
                    }
                }
            }


            // Second pass: if any ad has a path and the avatar path is non-empty, the promoter
            // avatar is loaded into ivHeader again. The loop stops at the first such ad.
            for (Ads a : adsList) {
                String path = a.getPath();
                if (path != null && f != null && f.getPath() != null && !f.getPath().equals("")) {
                    Drawable error = getResources().getDrawable(R.drawable.ic_launcher);
                    String imageUrl = ImageUtil.getImageAddress(f.getPath());
                    Glide.with(mContext).load(imageUrl).centerCrop().
                            error(error).into(ivHeader);
                    break;
                }
            }
        }

        // Comments embedded in the detail response fill the list first; the separate comment
        // request replaces that adapter when it returns.
        if (response.getTopComments() != null) {
            List<TopComments> topComList = response.getTopComments();
            adapter = new FriendAADetailAdapter(this, topComList);
            lv.setAdapter(adapter);
            setListViewHeight(lv);
        }
    }

    private String getDate(String detailDate) {

        return Utils.timeFormatDate(Long.valueOf(detailDate));
    }

    private void initListener() {

        tvSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The text is read when the tap happens and sent as it is, so an empty box sends
                // an empty comment.
                comments = etReply.getText().toString();
                requestAddLogs();
            }
        });

        btnCenter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                judgeRequest();
            }
        });

        btnButtonLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Settlement receives the activity id, the promoter's id as "userid" and the
                // filtered participant list.
                Intent intent = new Intent(MineAADetailActivity.this, SettlementActivity.class);
                intent.putExtra("activityId", activityId);
                intent.putExtra("userid", userId);
                intent.putExtra("participants", (Serializable) topParticipantsList);
                startActivity(intent);
            }
        });

        btnButtonRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends the close request at once; there is no confirmation step.
                requestCloseActivity();
            }
        });
    }

    /**
     * 判断按钮状态
     */
    private void judgeRequest() {
        /***状态1.（提前关闭活动）*/
        if (status.equals("1")) {
            if (isSignPay) {
                requestCloseActivity();
            } else {
                requestCloseActivity();
            }
        }
        /***状态2.（已关闭，不可点击）*/
        else if (status.equals("2")) {
//				单按钮的情况已经设置过按钮的不可以点击

        } else if (status.equals("3")) {
            // Statuses "1", "3" and "4" all send the close request; status "1" sends it whatever
            // isSignPay holds.
            requestCloseActivity();
        } else if (status.equals("4")) {
            requestCloseActivity();
        }

        //		 参与状况(申请退出)
        else if (status.equals("01")) {
            // Status "01" asks to leave the activity, and a success closes this screen.
            requestExitActivity();
        }
        //		 参与状况(02)
        else if (status.equals("02")) {

        }
        //查看钱未结算(03)
        else if (status.equals("03")) {
            ToastHelper.showToast(this, "活动没有结算");
        }
        //参与状况(04)
        else if (status.equals("04")) {

        }
        else if (status.equals("00")) {

        }
    }

    /**
     * 请求留言列表
     */
    private void initRequestContents() {
        //获取日志
        MineTaskImpl.getInstance().execute(mContext, TaskName.
                MineTaskName.GET_ACTIVITY_LOGS, new AbstractTaskListener() {

            @Override
            public void onFinish(Bundle bundle) {
                int result = bundle.getInt("result");
                if (result == 0) {

                    // 加载数据
                    ResponseImpl baseResp = (ResponseImpl) bundle
                            .getSerializable("data");
                    // This local variable holds the comment result and leaves the field with the
                    // detail response untouched.
                    SigleActivityLogsResponse response = (SigleActivityLogsResponse) baseResp.getData();

                    // A null response or null content keeps the current comments and count as they
                    // are.
                    if (response != null && response.getContent() != null) {
                        topCommentsList.clear();
                        // clear() empties the old list object, and the field then points to the
                        // list from the response.
                        topCommentsList = response.getContent();
                        setContentsView();
                    }
                } else {
                    // On failure only a toast appears, and the shown comments stay as they were.
                    ToastHelper.showToast(mContext, "请检查网络");
                }
            }
        }, mContext, activityId);
    }


    /**
     * 请求参与者
     */
    private void initRequestParticipants() {
        //获取参与者
        MineTaskImpl.getInstance().execute(mContext, TaskName.
                MineTaskName.GET_ACTIVITY_LOGS_PARTICIPANTS, new AbstractTaskListener() {

            @Override
            public void onFinish(Bundle bundle) {
                int result = bundle.getInt("result");
                if (result == 0) {

                    // 加载数据
                    ResponseImpl baseResp = (ResponseImpl) bundle
                            .getSerializable("data");
                    ParticipantsResponse response = (ParticipantsResponse) baseResp.getData();

                    if (response != null && response.getContent() != null) {
                        // Only participants with join status 2 are kept. When the content list is
                        // empty the old list is not cleared, so any earlier entries remain.
                        List<TopParticipants> tmList = response.getContent();
                        if (tmList.size() > 0) {
                            topParticipantsList.clear();
                            for (int i = 0; i < tmList.size(); i++) {
                                if (tmList.get(i).getJoinStatus() == 2) {
                                    topParticipantsList.add(tmList.get(i));
                                }
                            }
                        }
                        // Example: join statuses 2, 1 and 2 leave two entries, so tvNum shows "2".
                        participantsLoaded = true;
                        if (topParticipantsList.size() == 0) {
                            tvNum.setText("0");
                        } else {
                            tvNum.setText("" + topParticipantsList.size());
                        }
                    }
                    // Runs after every successful participant response, so for status "4" the
                    // screen switches between one and two buttons as the count changes.
                    setView();
                } else {
                    ToastHelper.showToast(mContext, "联网返回数据错误");
                }
            }
        }, mContext, activityId);
    }

    /**
     * 提交请求
     */
    private void commitActivity() {
        String activityid = activityId;
        String mobile = Global.mobile;
        String username = Global.name;
        // The join request always sends amount 0 and pay status "1", together with the user's
        // mobile and name from Global.
        Double amount = 0.0;
        String paystatus = "1";
        // The join request carries the activity id, mobile, name, amount and pay status; on
        // success it closes this screen, then shows a toast.
        MineTaskImpl.getInstance().execute(mContext, TaskName.
                MineTaskName.POST_JOIN_ACTIVITY, new AbstractTaskListener() {

            @Override
            public void onFinish(Bundle bundle) {
                int result = bundle.getInt("result");
                if (result == 0) {
                    finish();
                    ToastHelper.showToast(mContext, "参加活动成功");
                } else {
                    ToastHelper.showToast(mContext, "参加活动失败");
                }
            }
        }, mContext, activityid, mobile, username, amount, paystatus);
    }

    /**
     * 请求退出(01)
     */
    private void requestExitActivity() {
        // On success the screen is closed; on failure it stays open with a toast.
        MineTaskImpl.getInstance().execute(mContext, TaskName.
                MineTaskName.POST_EXIT_ACTIVITY, new AbstractTaskListener() {

            @Override
            public void onFinish(Bundle bundle) {
                int result = bundle.getInt("result");
                if (result == 0) {
                    finish();
                    ToastHelper.showToast(mContext, "申请退出成功");
                } else {
                    ToastHelper.showToast(mContext, "申请退出失败");
                }
            }
        }, mContext, activityId);
    }

    /**
     * 请求关闭活动
     */
    private void requestCloseActivity() {
        // Used by statuses "1", "3" and "4" and by the right button of the pair; a success closes
        // this screen.
        MineTaskImpl.getInstance().execute(mContext, TaskName.
                MineTaskName.POST_CLOSE_ACTIVITY, new AbstractTaskListener() {

            @Override
            public void onFinish(Bundle bundle) {
                int result = bundle.getInt("result");
                if (result == 0) {

                    finish();
                    ToastHelper.showToast(mContext, "关闭活动成功");
                } else {
                    ToastHelper.showToast(mContext, "关闭活动失败");
                }
            }
        }, mContext, activityId);
    }

    /**
     * 请求发送留言
     */
    private void requestAddLogs() {
        // After a comment's reply icon was tapped (doMethod), the text answers that comment.
        TaskName.MineTaskName name = replyId != 0 ? TaskName.MineTaskName.POST_ADD_LOGS1 : TaskName.MineTaskName.POST_ADD_LOGS;
        // A reply targets the comment's log id, narrowed to int; a plain comment targets the
        // activity id. Example: replyId 57 sends POST_ADD_LOGS1 with 57, while replyId 0 sends
        // POST_ADD_LOGS with activityId.
        Object target = replyId != 0 ? (Object) Integer.valueOf((int) replyId) : activityId;
        // Reset before the request, whatever its outcome, so the next send is a plain comment
        // unless another reply icon is tapped.
        replyId = 0;
        MineTaskImpl.getInstance().execute(mContext, name, new AbstractTaskListener() {

            @Override
            public void onFinish(Bundle bundle) {
                int result = bundle.getInt("result");
                if (result == 0) {

                    ToastHelper.showToast(mContext, "联网返回成功");
                    // On success the comment list is requested again so the new entry appears; the
                    // reply box is not cleared here.
                    initRequestContents();
                } else {
                    ToastHelper.showToast(mContext, "联网返回数据错误");
                }
            }
        }, mContext, target, comments);
    }


    /**
     * 设置底部内容
     */
    private void setContentsView() {
        if (topCommentsList != null) {
            // A new adapter is built on every call, and the list height is recomputed before the
            // count is read.
            adapter = new FriendAADetailAdapter(this, topCommentsList);
            lv.setAdapter(adapter);
            setListViewHeight(lv);
            // The count is the list view's item count after the new adapter is attached; for
            // example, five comments show "5".
            if (lv.getCount() == 0) {//设置留言的数量
                tvCount.setText("0");
            } else {
                tvCount.setText(lv.getCount() + "");
            }
        }
    }

    /**
     * 刷新活动日志View
     */
    private void refreshActivityLogView() {
        // Rebuilds the adapter from the current comments and resizes the list, leaving tvCount
        // unchanged.
        adapter = new FriendAADetailAdapter(this, topCommentsList);
        lv.setAdapter(adapter);
        setListViewHeight(lv);
    }

    /**
     * 回调：滚动到底部并聚焦评论框
     */
    @Override
    public void doMethod(String commenterName, boolean isCheck, long logId) {
        ToastHelper.showToast(this, "position  = " + commenterName);
        // Stored so that requestAddLogs posts the next send as a reply to this log entry.
        replyId = logId;

        Message msg = new Message();
        msg.what = 0;
        msg.obj = commenterName;
        // handleMessage is called directly, so scrolling and focusing happen at once on the
        // calling thread instead of through the message queue.
        mHandler.handleMessage(msg);
    }

    /**
     * Handles only message 0; any other value is ignored.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {

            switch (msg.what) {

                case 0:
                    // Scrolls the outer view to the bottom, where the reply box sits. The box is
                    // made focusable before requestFocus, because a view that cannot take focus
                    // does not get it.
                    scrollView.fullScroll(View.FOCUS_DOWN);
                    etReply.setFocusable(true);
                    etReply.setFocusableInTouchMode(true);
                    etReply.requestFocus();
                    etReply.findFocus();
                    break;
                default:
                    break;
            }
        }
    };
}
