/*
 * Shows one activity, fetched by the id passed in the intent extras, and lets the user comment on
 * it, reply to comments and join or pay for it. initData starts three requests (detail,
 * participants, comments); each listener's onFinish fills its own views, and the detail request
 * also stores the response that share and the join button read later. initView must run before
 * initData, because initData's requests and setView use the lists and views it creates. A
 * successful comment post calls initData again, which reloads all three parts. Replies are chosen
 * through the ComCallBridge callback doMethod, which records the target log id in replyId for the
 * next send.
 */
package com.dallavex.aapay.controller.activity.mine;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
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
import com.dallavex.aapay.controller.UIControl;
import com.dallavex.aapay.controller.activity.base.BaseActivity;
import com.dallavex.aapay.controller.adapter.FriendAADetailAdapter;
import com.dallavex.aapay.controller.view.BounceScrollView;
import com.dallavex.aapay.domain.mine.Ads;
import com.dallavex.aapay.domain.mine.Promoter;
import com.dallavex.aapay.domain.mine.TopComments;
import com.dallavex.aapay.domain.mine.TopParticipants;
import com.dallavex.aapay.domain.order.CurrentOrder;
import com.dallavex.aapay.domain.other.Avatar;
import com.dallavex.aapay.domain.response.ActivityDetailsResponse;
import com.dallavex.aapay.domain.response.ParticipantsResponse;
import com.dallavex.aapay.domain.response.SigleActivityLogsResponse;
import com.dallavex.aapay.interfaces.ComCallBridge;
import com.dallavex.aapay.util.ImageUtil;
import com.dallavex.aapay.util.ToastHelper;
import com.dallavex.aapay.util.UIUtil;

import java.io.File;
import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public class ActivityAADetailActivity extends BaseActivity implements ComCallBridge.OnComCallback{
    private ImageView ivBack,ivHeader,ivRight,activity_adas1,activity_adas2,activity_adas3;
    private TextView tvTitle,tvName,tvTime,tvNum,tvSend;
	private TextView aa_de_money;
	private ListView lv;
    private EditText etReply;
    private Button btnJoin;
    /**
     * Starts as an empty order; it is replaced by the detail's current order when the join button
     * is tapped and by the returned order after a join request succeeds.
     */
    private CurrentOrder order = new CurrentOrder();

    /**
     * The whole list object is replaced by each successful comments request that carries content.
     */
    private List<TopComments> topCommentsList;
    /**
     * Holds only participants whose join status is 2; it is always the ArrayList created in
     * initView, cleared and refilled in place.
     */
    private List<TopParticipants> topParticipantsList;

    private Context mContext;
    /**
     * Null until the detail request succeeds; share and the join button check it before use.
     */
    private ActivityDetailsResponse response;
    private FriendAADetailAdapter adapter;
    private String activityId;
    private String comments;
    /**
     * Log id of the comment being answered; 0 means the next send is a plain comment on the
     * activity.
     */
    private long replyId;
    /**
     * Read from the extras with getBoolean, which gives false when the key is missing; setView
     * unboxes it.
     */
    private Boolean isJoin;
    /**
     * Price type from the detail: 2 shows the price and leads to order confirmation after joining,
     * 3 only shows a success toast.
     */
    private int activityType;
    /**
     * Activity status from the detail; 2 and 3 relabel the join button and make it unclickable.
     */
    private int status;
    private ComCallBridge callBridge;
    private BounceScrollView scrollView;
    private RelativeLayout rl;

    @Override
    protected void createActivityImpl() {
        setContentView(R.layout.activity_aa_detail_ui);
        mContext = this;
    }

    @Override
    protected void onDestroy() {
        // The bridge is a shared instance, so the callback is cleared here so that it no longer
        // calls back into this destroyed activity.
        if (callBridge != null) {
            callBridge.setOnMethodCallback(null);
        }
        super.onDestroy();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.share_menu, menu);
        return true;
    }
    @Override
    protected void initView() {
        setToolBar("活动详情");

        tvTitle = (TextView) findViewById(R.id.activity_aa_de_tvtitle);
        ivHeader = (ImageView) findViewById(R.id.activity_aa_de_ivheader);
        activity_adas1 = (ImageView) findViewById(R.id.activity_adas1);
        activity_adas2 = (ImageView) findViewById(R.id.activity_adas2);
        activity_adas3 = (ImageView) findViewById(R.id.activity_adas3);
        tvName = (TextView) findViewById(R.id.activity_aa_de_tvname);
        tvTime = (TextView) findViewById(R.id.activity_aa_de_tvdate);
		aa_de_money = (TextView)findViewById(R.id.aa_de_money);
        tvNum = (TextView) findViewById(R.id.activity_aa_de_tvnum);
        scrollView = (BounceScrollView) findViewById(R.id.activity_aa_de_scrollview);
        lv = (ListView) findViewById(R.id.activity_aa_de_lv);
        etReply = (EditText) findViewById(R.id.activity_aa_de_etreply);
        rl = (RelativeLayout) findViewById(R.id.activity_aa_de_rl);
        btnJoin = (Button) findViewById(R.id.activity_aa_de_btnjoin);
        tvSend = (TextView) findViewById(R.id.activity_aa_de_btnsend);
        // rlParticipant is declared further down beside onClick but must be found here, before
        // initData can run.
        rlParticipant = (RelativeLayout) findViewById(R.id.activity_aa_de_rlparticipant);
        rlParticipant.setOnClickListener(this);

        UIUtil.setListViewHeightBasedOnChildren(lv);

        // Registering here is what lets doMethod below receive reply taps.
        callBridge = ComCallBridge.getInstance();
        callBridge.setOnMethodCallback(this);
        topCommentsList = new ArrayList<TopComments>();
        topParticipantsList = new ArrayList<TopParticipants>();

    }


    @Override
    protected void initData() {
        // getExtras() is assumed non-null; if "id" is absent, activityId keeps its earlier value,
        // which is null on first load.
        if (getIntent().getExtras().getString("id") != null){
            activityId = getIntent().getExtras().getString("id");
        }
        isJoin = getIntent().getExtras().getBoolean("isJoin");


        // Each request fills its views inside its own onFinish; setView and initListener run
        // immediately, without waiting for any result.
        initRequestData();
        initRequestParticipants();
        initRequestContents();
        initListener();
        setView();
    }

    private void setView() {
        // The reply bar and join button appear only for isJoin; the false branch hides the bar and
        // leaves the button as the layout set it.
        if (isJoin){
            rl.setVisibility(View.VISIBLE);
            btnJoin.setVisibility(View.VISIBLE);
        }else{
            rl.setVisibility(View.GONE);
        }
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        super.onOptionsItemSelected(item);
        switch (item.getItemId()){
            case android.R.id.home:
                finish();
                break;
            case R.id.share:
                share();
                break;
            default:
                break;
        }


        // Every item, handled or not, is reported as consumed.
        return true;
    }
    private RelativeLayout rlParticipant;
    /**
     * Opens the participant list only when the participants request has produced at least one
     * participant with join status 2; otherwise it shows a toast.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.activity_aa_de_rlparticipant:
                if (topParticipantsList != null && topParticipantsList.size() >0){
                    Intent intent = new Intent(this,ParticipantsActivity.class);
                    // The cast works because topParticipantsList is always an ArrayList, which is
                    // Serializable.
                    intent.putExtra("participants", (Serializable) topParticipantsList);
                    startActivity(intent);
                }else{
                    ToastHelper.showToast(this,"未有参与者");
                }
                break;
        }
    }

    /**
     * 打开分享对话框
     */
    private void share() {
        OnekeyShare oks = new OnekeyShare();
        oks.disableSSOWhenAuthorize();

        if (response == null) {
            return;
        }
        oks.setTitle(response.getName());
        oks.setSite(response.getName());
        // The title link, site link and share link all point to the same cover page, keyed by the
        // activity id.
        oks.setTitleUrl("http://203.0.113.10:8080/tytwhtml5/html5/activity_cover.html?aid=" + response.getId());
        oks.setSiteUrl("http://203.0.113.10:8080/tytwhtml5/html5/activity_cover.html?aid=" + response.getId());
        oks.setUrl("http://203.0.113.10:8080/tytwhtml5/html5/activity_cover.html?aid=" + response.getId());
        oks.setText(response.getSlogon());
        // The share image is a fixed file path on external storage, not derived from the activity.
        String imageFile = Environment.getExternalStorageDirectory().getAbsolutePath()
                + File.separator + "/xlzgdevelop/tytw//tytw.png";
        oks.setImagePath(imageFile);
        oks.show(this);
    }


    private void initRequestData() {
        // The loading view is hidden on both the success and the failure branch; a result of 0
        // means success.
        setLoadingViewVisible();
        MineTaskImpl.getInstance().execute(this, TaskName.MineTaskName.GET_ACTIVITY_DETAIL, new AbstractTaskListener() {
            @Override
            public void onFinish(Bundle bundle) {
                int result = bundle.getInt("result");
                if (result == 0){
                    setLoadingViewGone();
                    ResponseImpl baseResp = (ResponseImpl) bundle.getSerializable("data");
                    // Stored before reSetView, which reads every field from this response.
                    response = (ActivityDetailsResponse) baseResp.getData();
                    reSetView();
                }else{
                    setLoadingViewGone();
                    ToastHelper.showToast(mContext,"联网返回数据错误");
                }
            }
        },mContext,activityId);
    }

    /**
     * Loads comment logs without a loading view; if the content is null, the current list and
     * adapter stay as they are.
     */
    private void initRequestContents() {

        MineTaskImpl.getInstance().execute(this, TaskName.MineTaskName.GET_ACTIVITY_LOGS, new AbstractTaskListener() {
            @Override
            public void onFinish(Bundle bundle) {
                int result = bundle.getInt("result");
                if (result == 0){
                    ResponseImpl baseResp = (ResponseImpl) bundle.getSerializable("data");
                    SigleActivityLogsResponse response = (SigleActivityLogsResponse) baseResp.getData();

                    if (response != null && response.getContent() != null){
                        topCommentsList = response.getContent();
                        setContentsView();
                    }
                }else{
                    ToastHelper.showToast(mContext,"联网返回数据错误");
                }
            }
        },mContext,activityId);

    }

    private void initRequestParticipants(){
        setLoadingViewVisible();
        // Only participants whose join status is 2 are kept; for example, statuses [2, 1, 2] leave
        // two entries.
        MineTaskImpl.getInstance().execute(this, TaskName.MineTaskName.GET_ACTIVITY_LOGS_PARTICIPANTS, new AbstractTaskListener() {
            @Override
            public void onFinish(Bundle bundle) {
                int result = bundle.getInt("result");
                if (result == 0){
                    setLoadingViewGone();
                    ResponseImpl baseResp = (ResponseImpl) bundle.getSerializable("data");
                    ParticipantsResponse response = (ParticipantsResponse) baseResp.getData();
                    if (response != null && response.getContent() != null){

                        List<TopParticipants> tmList = response.getContent();
                        // The list is cleared only when new data has entries, so an empty or
                        // failed result keeps the previous participants.
                        if ( tmList.size() > 0){
                            topParticipantsList.clear();
                            for (int i=0;i<tmList.size();i++) {
                                if (tmList.get(i).getJoinStatus() == 2){
                                    topParticipantsList.add(tmList.get(i));
                                }
                            }
                        }
                    }
                }else{
                    setLoadingViewGone();
                    ToastHelper.showToast(mContext,"联网返回数据错误");
                }
            }
        }, mContext,activityId);

    }

    private void setContentsView(){
        // A new adapter each time, since every reload brings a new list object.
        adapter = new FriendAADetailAdapter(this,topCommentsList);
        lv.setAdapter(adapter);
    }

    /**
     * Fills the header from response; it needs a non-null promoter and ads list, and a join end
     * date that parses as a number.
     */
    private void reSetView() {
        activityType = response.getPriceType();
        status = response.getStatus();
        tvTitle.setText(response.getDescription());
        Promoter promoter = response.getPromoter();
        tvName.setText(promoter.getName());
		// The price is shown only for price type 2; for any other type the view is hidden.
		if (activityType == 2){
			aa_de_money.setText(response.getPrice().toString());
		}else{
			aa_de_money.setVisibility(View.GONE);
		}
        String date = getDate(response.getJoinEndDate());
        tvTime.setText("截至时间"+date);
        tvNum.setText("参与者数目");
        Avatar avatar = promoter.getAvatar();
        if (avatar != null &&  avatar.getPath() != null && !avatar.getPath().equals("")){
            Drawable error = getResources().getDrawable(R.drawable.ic_launcher);
            String url = ImageUtil.getImageAddress(avatar.getPath());
            Glide.with(mContext).load(url).centerCrop().error(error).into(ivHeader);
        }else{
            ivHeader.setImageResource(R.mipmap.default_user_photo);
        }
        List<Ads> adsList = response.getActivityAds();
        // Only the first three ads are shown, each in its own image view; any more are ignored,
        // and an ad with a null path is made visible without an image.
        if (adsList .size() > 0) {
            for (int i=0; i<adsList.size();i++) {

                    if (i==0){
                        activity_adas1.setVisibility(View.VISIBLE);
                        String path = adsList.get(i).getPath();
                        if (path != null) {
                            Drawable error = getResources().getDrawable(R.drawable.ic_launcher);
                            String url = ImageUtil.getImageAddress(path);
                            Glide.with(mContext).load(url).centerCrop().error(error).into(activity_adas1);
                        }

                    }else if (i==1){
                        activity_adas2.setVisibility(View.VISIBLE);
                        String path = adsList.get(i).getPath();
                        if (path != null) {
                            Drawable error = getResources().getDrawable(R.drawable.ic_launcher);
                            String url = ImageUtil.getImageAddress(path);
                            Glide.with(mContext).load(url).centerCrop().error(error).into(activity_adas2);
                        }
                    }else if (i==2){
                        activity_adas3.setVisibility(View.VISIBLE);
                        String path = adsList.get(i).getPath();
                        if (path != null) {
                            Drawable error = getResources().getDrawable(R.drawable.ic_launcher);
                            String url = ImageUtil.getImageAddress(path);
                            Glide.with(mContext).load(url).centerCrop().error(error).into(activity_adas3);
                        }
                    }

            }
            // If any ad has a path and the promoter avatar has a non-empty path, the avatar is
            // loaded into the header again.
            for (Ads ads : adsList) {
                String path = ads.getPath();
                if (path != null && avatar != null && !TextUtils.isEmpty(avatar.getPath())) {
                    Drawable error = getResources().getDrawable(R.drawable.ic_launcher);
                    String url = ImageUtil.getImageAddress(avatar.getPath());
                    Glide.with(mContext).load(url).centerCrop().error(error).into(ivHeader);
                    break;
                }
            }
        }
        if (status == 2){
            btnJoin.setText(R.string.event_close);
            btnJoin.setClickable(false);
        }
        if (status == 3){
            btnJoin.setText(R.string.event_end);
            btnJoin.setClickable(false);
        }
        // This check runs last, so for a joined paid activity the pay status overrides the closed
        // or ended label; for example, status 3 with pay status 1 ends as a clickable "付款" button.
        if (activityType == 2 && response.getParticipated()){
            if (response.getPayStatus() == 2){
                btnJoin.setText("已报名");
                btnJoin.setClickable(false);
            }else if (response.getPayStatus() == 1){
                btnJoin.setText("付款");
                btnJoin.setClickable(true);
            }
        }
    }

    /**
     * joinEndDate must be a decimal count of milliseconds since the epoch; Long.valueOf throws on
     * null or non-numeric text. The result is printed in the device's default time zone.
     */
    private String getDate(String joinEndDate) {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return formatter.format(Long.valueOf(joinEndDate));
    }

    /**
     * initData calls this again on every reload; setOnClickListener replaces the earlier
     * listeners, so clicks are not handled twice.
     */
    private void initListener() {

        tvSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The text is sent as it is, including an empty string; the field is not cleared
                // after sending.
                comments = etReply.getText().toString();
                requestAddLogs();
            }
        });

        btnJoin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (response == null) {
                    return;
                }
                order = response.getCurrentOrder();
                // The mode is chosen by the button's label: "付款", set by reSetView for pay status
                // 1, opens confirmation of the existing order, and any other label sends a join
                // request.
                if (TextUtils.equals("付款", btnJoin.getText().toString()) && order != null){
                    UIControl.Common.startConfirmOrderActivity(ActivityAADetailActivity.this, order);
                }else{
                    commitActivity();
                }

            }
        });
    }


    /**
     * Sends a join request with the activity id and the mobile number and name from Global; on
     * success, the returned order replaces the order field.
     */
    private void commitActivity() {

        String id = activityId;
        String mobile = Global.mobile;
        String name = Global.name;
        // Every join request sends the fixed price 0 and type "1", whatever the activity's
        // price type.
        Double price = 0.0;
        String type= "1";
        MineTaskImpl.getInstance().execute(this, TaskName.MineTaskName.POST_JOIN_ACTIVITY, new AbstractTaskListener() {
            @Override
            public void onFinish(Bundle bundle) {
                int result = bundle.getInt("result");
                if (result == 0){

                    ResponseImpl baseResp = (ResponseImpl) bundle.getSerializable("data");
                    order = (CurrentOrder) baseResp.getData();
                    // For price type 2 this screen closes and order confirmation opens; type 3
                    // shows a toast; other types do nothing further.
                    if (activityType == 2){
                        finish();
                        UIControl.Common.startConfirmOrderActivity(ActivityAADetailActivity.this, order);
                    }else if (activityType == 3){
                        ToastHelper.showToast(mContext,"参加活动成功");
                    }

                }else{
                    ToastHelper.showToast(mContext,"参加活动失败");
                }
            }
        },mContext,id,mobile,name,price,type);
    }

    private void requestAddLogs() {
        // After a comment's reply icon was tapped (doMethod), the text answers that comment.
        TaskName.MineTaskName name = replyId != 0 ? TaskName.MineTaskName.POST_ADD_LOGS1 : TaskName.MineTaskName.POST_ADD_LOGS;
        // A reply targets the log id, passed as an Integer; a plain comment targets the activity
        // id string.
        Object target = replyId != 0 ? (Object) Integer.valueOf((int) replyId) : activityId;
        // Reset before the request, so the next send is a plain comment unless doMethod runs
        // again, even if this post fails.
        replyId = 0;
        MineTaskImpl.getInstance().execute(this, name, new AbstractTaskListener() {
            @Override
            public void onFinish(Bundle bundle) {
                int result = bundle.getInt("result");
                if (result == 0){

                    ToastHelper.showToast(mContext,"联网返回成功");
                    // A successful post reloads detail, participants and comments so the new
                    // comment appears.
                    initData();
                }else{
                    ToastHelper.showToast(mContext,"联网返回数据错误");
                }
            }
        },mContext,target, comments);

    }

    /**
     * Reuses the adapter when one exists, so it only fits changes made inside the same list
     * object.
     */
    private void refreshActivityLogView() {
        if(adapter == null){
            adapter = new FriendAADetailAdapter(this,topCommentsList);
            lv.setAdapter(adapter);
        }else{
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Called through ComCallBridge when a comment is chosen for reply; it records the log id for
     * the next send and moves focus to the reply field.
     */
    @Override
    public void doMethod(final String commenterName, final boolean isCheck, long logId) {
        ToastHelper.showToast(this, "position  = " +commenterName);
        replyId = logId;
        Message msg = new Message();
        msg.what = 0;
        msg.obj = commenterName;
        // handleMessage is called directly, not sent, so the scroll and focus happen at once on
        // the calling thread.
        mHandler.handleMessage(msg);
    }
    /**
     * Message 0 scrolls the page to the bottom and focuses the reply field so that the user can
     * type the reply.
     */
    Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case 0:
                    scrollView.fullScroll(View.FOCUS_DOWN);//移动到底部
                    etReply.setFocusable(true);
                    etReply.setFocusableInTouchMode(true);
                    etReply.requestFocus();
                    etReply.findFocus();
                    break;
            }
        }
    };



}
