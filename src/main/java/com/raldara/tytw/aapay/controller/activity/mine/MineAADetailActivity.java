/*
 * Shows the detail screen for one AA activity. It loads three things with separate MineTaskImpl
 * requests, all keyed by the activity id from the launching intent: the activity's details, its
 * participant list and its comment log. Each answer fills its part of the views as it arrives. The
 * filtered participant list and the status derived from the "flag" extra decide which bottom
 * buttons appear and what the center button does. Both the detail callback and the participant
 * callback call setView, so the buttons reflect whichever of them finished last. A ComCallBridge
 * callback scrolls to the reply box, and the menu either closes the screen or passes the loaded
 * details to OnekeyShare.
 */
package com.raldara.tytw.aapay.controller.activity.mine;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sharesdk.onekeyshare.OnekeyShare;

import com.raldara.tytw.aapay.R;
import com.raldara.tytw.aapay.api.service.ResponseImpl;
import com.raldara.tytw.aapay.api.task.AbstractTaskListener;
import com.raldara.tytw.aapay.api.task.TaskName;
import com.raldara.tytw.aapay.api.task.impl.MineTaskImpl;
import com.raldara.tytw.aapay.application.Global;
import com.raldara.tytw.aapay.controller.activity.base.BaseActivity;
import com.raldara.tytw.aapay.controller.adapter.FriendAADetailAdapter;
import com.raldara.tytw.aapay.controller.view.BounceScrollView;
import com.raldara.tytw.aapay.domain.mine.Promoter;
import com.raldara.tytw.aapay.domain.mine.TopComments;
import com.raldara.tytw.aapay.domain.mine.TopParticipants;
import com.raldara.tytw.aapay.domain.response.ActivityDetailsResponse;
import com.raldara.tytw.aapay.domain.response.ParticipantsResponse;
import com.raldara.tytw.aapay.domain.response.SigleActivityLogsResponse;
import com.raldara.tytw.aapay.interfaces.ComCallBridge;
import com.raldara.tytw.aapay.util.ToastHelper;
import com.raldara.tytw.aapay.util.ToolUtil;
import com.raldara.tytw.aapay.util.UIUtil;
import com.raldara.tytw.aapay.util.Utils;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class MineAADetailActivity extends BaseActivity implements ComCallBridge.OnComCallback{

    private Context mContext;
    private TextView tvTitle,tvName,tvTime,tvNum,tvSend;
    private ImageView ivHeader,ivRight,ivBack;
    private Promoter promoter;

    /**
     * Both are set together with status inside setView, so they hold values whenever status has
     * one of the branch values.
     */
    private Boolean isSign,isSignPay;

    /**
     * Detail payload from the last successful GET_ACTIVITY_DETAIL call. It stays null until then,
     * and share checks for that before reading it.
     */
    private ActivityDetailsResponse response;

    private List<TopComments> topCommentsList;

    /**
     * Holds only participants whose joinStatus is 2. It is created once in initView and refilled
     * in place by the participants callback, and both the participant screen and the button logic
     * read it.
     */
    private List<TopParticipants> topParticipantsList;

    private EditText etReply;

    private RelativeLayout rlButton,rlParticipant;
    private LinearLayout llBShow;

    private Button btnCenter,btnButtonLeft,btnButtonRight;

    private BounceScrollView scrollView;

    private ListView lv;

    private FriendAADetailAdapter adapter;

    /**
     * status starts empty, so judgeRequest matches no branch until setView has run. comments is
     * copied from the reply box just before each POST_ADD_LOGS request.
     */
    private String activityId,status = "",comments,userId;//活动的id,活动状态、发表评论、活动提供人

    private Double amount;//结算、关闭活动的金额

    private ComCallBridge callBridge;


    /**
     * Stays empty when the intent has no "flag" extra. setView passes it to ToolUtil.getStatus to
     * get the status string.
     */
    private String mFlag="";//mFlag=1已参与，2未参与

    @Override
    protected void createActivityImpl() {
        setContentView(R.layout.mine_aa_detail_ui);

        // This activity serves as the context for every task request and toast below.
        mContext = this;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (callBridge != null) {
            // Clears the listener on the shared bridge instance registered in initView, so the
            // bridge no longer points at this finished activity.
            callBridge.setOnMethodCallback(null);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {//创建菜单
        // share_menu supplies the R.id.share item that onOptionsItemSelected routes to share.
        getMenuInflater().inflate(R.menu.share_menu,menu);

        return true;
    }

    @Override
    protected void initView() {

        setToolBar("活动详情");

        tvTitle = (TextView) findViewById(R.id.mine_aa_de_tvtitle);
        ivHeader = (ImageView) findViewById(R.id.mine_aa_de_ivheader);
        tvName = (TextView) findViewById(R.id.mine_aa_de_tvname);
        tvTime = (TextView) findViewById(R.id.mine_aa_de_tvdate);
        tvNum = (TextView) findViewById(R.id.mine_aa_de_tvnum);
        scrollView = (BounceScrollView) findViewById(R.id.mine_aa_de_scrollview);

        rlParticipant = (RelativeLayout) findViewById(R.id.mine_aa_de_rlparticipant);
        // Clicks go to this activity's onClick, which opens the participant list.
        rlParticipant.setOnClickListener(this);

        lv = (ListView) findViewById(R.id.mine_aa_de_lv);

        etReply = (EditText) findViewById(R.id.mine_aa_de_etreply);

        btnCenter = (Button) findViewById(R.id.mine_aa_de_btncenter);
        tvSend = (TextView) findViewById(R.id.mine_aa_de_btnsend);

        rlButton = (RelativeLayout) findViewById(R.id.mine_aa_de_buttonrl);
        llBShow = (LinearLayout) findViewById(R.id.mine_aa_de_buttonll);
        btnButtonLeft = (Button) findViewById(R.id.mine_aa_de_btnLeft);
        btnButtonRight = (Button) findViewById(R.id.mine_aa_de_btnRight);

        //修复GridView,ListView,ScrollView冲突
        UIUtil.setListViewHeightBasedOnChildren(lv);

        //注册回调
        callBridge = ComCallBridge.getInstance();
        // From here on, calls made through the bridge arrive in doMethod.
        callBridge.setOnMethodCallback(this);

        // Both lists exist before initData starts the requests, so the callbacks can clear and
        // fill them and onClick never sees null.
        topCommentsList = new ArrayList<TopComments>();
        topParticipantsList = new ArrayList<TopParticipants>();

        promoter = new Promoter();



    }

    @Override
    protected void initData() {

        // Assumes the launching intent carries an extras bundle. The "id" value is the key sent
        // with every request below.
        if (getIntent().getExtras().getString("id")!=null){
            activityId = getIntent().getExtras().getString("id");
        }

        // The requests that follow run independently and their callbacks may return in any order.
        // Each one updates only its own part of the screen, and the detail and participant
        // callbacks also rebuild the buttons.
        if (getIntent().getExtras().getString("flag")!=null){
            mFlag = getIntent().getExtras().getString("flag");
        }

        // 请求数据
        initRequestData();
        //请求参与者
        initRequestParticipants();
        //请求活动日志
        initRequestContents();
        // 活动监听
        initListener();

    }

    private void setView(){

        //根据mFlag获取活动状态,error时不显示按钮
        status = ToolUtil.getStatus(this,mFlag);

        isSignPay = getSignStatusPay(topParticipantsList);//获取是否结算了

        isSign = getSignStatus(topParticipantsList);//参与者至少一个时显示最后一行的按钮

        // Maps the status string to buttons. "1" and "3" offer an early close, "2" shows a grey
        // close button that cannot be clicked, and "4" splits on isSign. "01" to "05" are
        // participant actions, "error" hides both rows, and any other value shows the center row
        // with its text unchanged.
        if (status.equals("1")) {

            rlButton.setVisibility(View.VISIBLE);
            llBShow.setVisibility(View.GONE);

            btnCenter.setText("提前关闭活动");
            btnCenter.setClickable(true);

        } else if (status.equals("2")) {

            rlButton.setVisibility(View.VISIBLE);
            llBShow.setVisibility(View.GONE);

            btnCenter.setText("活动已关闭");
            btnCenter.setClickable(false);

            btnCenter.setTextColor(getResources().getColor(R.color.gray));

        } else if (status.equals("3")) {

            rlButton.setVisibility(View.VISIBLE);
            llBShow.setVisibility(View.GONE);

            btnCenter.setText("提前关闭活动");
            btnCenter.setClickable(true);

        } else if (status.equals("4") && isSign){

            // Example: status "4" with two participants of joinStatus 2 makes isSign true, so the
            // two-button row with settlement and close replaces the single center button.
            rlButton.setVisibility(View.GONE);
            llBShow.setVisibility(View.VISIBLE);

            btnButtonLeft.setText("结算（可点）");
            btnButtonRight.setText("关闭活动（可点）");


        } else if (status.equals("4") && !isSign){

            rlButton.setVisibility(View.VISIBLE);
            llBShow.setVisibility(View.GONE);

            btnCenter.setText("关闭活动（可点）");

        } else if (status.equals("01")) {

            rlButton.setVisibility(View.VISIBLE);
            llBShow.setVisibility(View.GONE);

            btnCenter.setText("申请退出（可点）");
            btnCenter.setClickable(true);

        } else if  (status.equals("02")) {

            rlButton.setVisibility(View.VISIBLE);
            llBShow.setVisibility(View.GONE);

            btnCenter.setText("确认（可点，点击后取消该按钮）");
            btnCenter.setClickable(true);

        } else if (status.equals("03")){

            rlButton.setVisibility(View.VISIBLE);
            llBShow.setVisibility(View.GONE);

            btnCenter.setText("支付（可点，点击提示活动没有结算）");

        } else if (status.equals("04")){

            rlButton.setVisibility(View.VISIBLE);
            llBShow.setVisibility(View.GONE);

            btnCenter.setText("支付（可点）");

        } else if (status.equals("05")) {

            rlButton.setVisibility(View.VISIBLE);
            llBShow.setVisibility(View.GONE);

            btnCenter.setText("支付（可点）");

        } else if (status.equals("error")) {

            // With both rows hidden, no action is offered when the flag yields no usable status.
            rlButton.setVisibility(View.GONE);
            llBShow.setVisibility(View.GONE);

        } else {

            rlButton.setVisibility(View.VISIBLE);
            llBShow.setVisibility(View.GONE);

        }

    }


    /**
     * 获取是否结算了
     * @param topParticipantsList
     * @return
     */
    private Boolean getSignStatusPay(List<TopParticipants> topParticipantsList){

        // Returns true at the first participant whose calcFlag is "1". It returns false for a null
        // or empty list, or when none match. For example, flags [null, "0", "1"] return true at
        // the third entry.
        boolean flag = false;

        if (topParticipantsList != null && topParticipantsList.size() > 0) {

            for (TopParticipants tomP : topParticipantsList) {

                if (tomP.getCalcFlag() != null && tomP.getCalcFlag().equals("1")) {
                    return true;
                }
            }
        }  else {
            return false;
        }

        return flag;
    }

    /**
     * 参与者list至少有一个对象时返回true
     * @param topParticipantsList
     * @return
     */
    private Boolean getSignStatus(List<TopParticipants> topParticipantsList){

        boolean flag = false;

        // True for any non-empty list. Since the list is filtered, that means at least one
        // participant with joinStatus 2.
        if (topParticipantsList != null && topParticipantsList.size() > 0) {
            return true;
        }

        return flag;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {//菜单监听
        // Returning true marks every item as handled, including ids not matched below.
        super.onOptionsItemSelected(item);

        switch (item.getItemId()){
            case android.R.id.home:
                finish();
                break;
            case R.id.share:
                share();
                break;
        }
        return true;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.mine_aa_de_rlparticipant:

                // Opens ParticipantsActivity only when the list is non-empty. The field is an
                // ArrayList, which is what lets the cast to Serializable succeed for the extra.
                if (topParticipantsList != null && topParticipantsList.size() > 0) {
                    Intent intent = new Intent(this,ParticipantsActivity.class);
                    intent.putExtra("participants", (Serializable)topParticipantsList);
                    startActivity(intent);
                } else {
                    ToastHelper.showToast(this,"未有参与者");
                }
                break;

        }
    }

    private void share(){

        // Nothing is shared until the detail request has succeeded, because the title, text and
        // link all come from response.
        if (response == null) {
            return;
        }
        OnekeyShare oks = new OnekeyShare();
        //关闭sso授权
        oks.disableSSOWhenAuthorize();

        // title标题，微信、QQ和QQ空间等平台使用
        oks.setTitle(response.getName());
        // site是分享此内容的网站名称，仅在QQ空间使用
        oks.setSite(response.getName());

        // titleUrl QQ和QQ空间跳转链接
        oks.setTitleUrl("http://203.0.113.10:8080/tytwhtml5/html5/activity_cover.html?aid=" + response.getId());
        // siteUrl是分享此内容的网站地址，仅在QQ空间使用
        oks.setSiteUrl("http://203.0.113.10:8080/tytwhtml5/html5/activity_cover.html?aid=" + response.getId());

        // url是h5链接地址
        oks.setUrl("http://203.0.113.10:8080/tytwhtml5/html5/activity_cover.html?aid=" + response.getId());

        // text是分享文本，所有平台都需要这个字段
        oks.setText(response.getSlogon());

        // imagePath是图片的本地路径，Linked-In以外的平台都支持此参数
        String imageFile = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "/xlzgdevelop/tytw//tytw.png";
        // The image is read from a fixed path on external storage, and the share sheet receives
        // whatever file is there.
        oks.setImagePath(imageFile);

        // 启动分享GUI
        oks.show(this);
    }

    /**
     * 获取网络数据
     */
    private void initRequestData(){

        // Both branches of the callback hide the loading view.
        setLoadingViewVisible();

        // Result 0 means success. The payload is then a ResponseImpl under "data", whose getData
        // is cast to the expected response type. The activity id goes as the trailing argument;
        // the other requests below follow the same pattern.
        MineTaskImpl.getInstance().execute(mContext, TaskName.MineTaskName.GET_ACTIVITY_DETAIL, new AbstractTaskListener() {
            @Override
            public void onFinish(Bundle bundle) {
                int result = bundle.getInt("result");

                if (result == 0) {
                    setLoadingViewGone();
                    ResponseImpl baseResp = (ResponseImpl)bundle.getSerializable("data");
                    // Stored before reSetView so that share and reSetView read the same details.
                    response = (ActivityDetailsResponse)baseResp.getData();
                    //返回成功
                    reSetView();

                } else {//返回失败
                    setLoadingViewGone();
                    ToastHelper.showToast(mContext,"联网返回数据错误");
                }
            }

        },mContext,activityId);
    }

    /**
     * 刷新界面
     */
    private void reSetView(){

        // Runs on every detail success using the participant list as it stands. That list is still
        // empty if the participants request has not returned yet, in which case its later callback
        // runs setView again.
        setView();

        //promoter含有用户id和用户昵称等其他信息
        if (response.getPromoter() != null) {
            // These field copies feed the settlement button: userId goes out as the "userid"
            // extra.
            promoter = response.getPromoter();
            userId = response.getPromoter().getId();
        }

        //设置结算、关闭活动的金额
        if (response.getAmount() != null) {
            // A null amount leaves any earlier value in place.
            amount = response.getAmount();
        }

        //设置名称
        tvTitle.setText(response.getName()+ "---" + response.getDescription());
        //设置创建者姓名
        Promoter promoter = response.getPromoter();
        // The local promoter shadows the field and is read straight from the response, so the
        // name is only set when it is present.
        if (promoter != null) {
            tvName.setText(promoter.getName());
        }

        //设置日期
        String date = getDate(response.getJoinEndDate());
        tvTime.setText("截至时间" + date);

        //显示参与人数

        tvNum.setText("参与者数目");

        //评论栏 聊天列表
        if (response.getTopComments() != null) {
            // This comment list and the one from initRequestContents each replace the adapter, so
            // the list view shows whichever response arrived last.
            List<TopComments> topComList = response.getTopComments();

            adapter = new FriendAADetailAdapter(MineAADetailActivity.this, topComList);

            lv.setAdapter(adapter);

        }
    }

    private String getDate(String joinEndDate) {

        // joinEndDate has to be a numeric string: Long.valueOf parses it, and Utils.timeFormatDate
        // turns the number into display text.
        String hms = Utils.timeFormatDate(Long.valueOf(joinEndDate));
        return hms;
    }

    private void initListener() {

        //发送按钮监听
        tvSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The text is captured into the field at click time because requestAddLogs sends
                // the field, not the edit box.
                comments = etReply.getText().toString();
                requestAddLogs();
            }
        });

        btnCenter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                judgeRequest();

            }
        });

        // This handler opens the settlement screen for the status that relabels this button.
        btnButtonLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                //此处需要活动的id
                Intent intent = new Intent(MineAADetailActivity.this,SettlementActivity.class);
                // The settlement screen receives the activity id and the creator's id under the
                // keys "activityId" and "userid".
                intent.putExtra("activityId", activityId);
                intent.putExtra("userid", userId);//创建者的id
                startActivity(intent);


            }
        });

        btnButtonRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Closes the activity directly, with no confirmation step; success finishes this
                // screen.
                requestCloseActivity();
            }
        });

    }

    /**
     * 根据接口判断哪个接口
     */
    private void judgeRequest(){

        // Only "1", "3", "4", "01" and "03" do anything. The first three close the activity, "01"
        // asks to exit and "03" only warns that there has been no settlement. The other listed
        // statuses fall through with no action.
        if (status.equals("1")) {

            if (isSignPay) {
                requestCloseActivity();
            } else {
                requestCloseActivity();
            }

        } else if (status.equals("2")) {

        } else if (status.equals("3")) {

            requestCloseActivity();

        } else if (status.equals("4")) {

            requestCloseActivity();

        } else if (status.equals("01")) {

           requestExitActivity();

        } else if (status.equals("03")) {
            ToastHelper.showToast(this,"活动没有结算");
        } else if (status.equals("04")) {

        } else if (status.equals("05")) {

        } else if (status.equals("00")) {
        }
    }

    /**
     * 获取评论数据
     */
    private void initRequestContents(){

        MineTaskImpl.getInstance().execute(mContext, TaskName.MineTaskName.GET_ACTIVITY_LOGS, new AbstractTaskListener() {
            @Override
            public void onFinish(Bundle bundle) {
                int result = bundle.getInt("result");

                if (result == 0) {
                    ResponseImpl baseResp = (ResponseImpl)bundle.getSerializable("data");
                    SigleActivityLogsResponse response = (SigleActivityLogsResponse)baseResp.getData();
                    if (response != null && response.getContent() != null) {

                        topCommentsList.clear();
                        // clear empties the list object created in initView before the field is
                        // pointed at the server's list. setContentsView and refreshActivityLogView
                        // then read the new list.
                        topCommentsList = response.getContent();
                        setContentsView();
                    }

                } else {//返回失败
                    ToastHelper.showToast(mContext,"联网返回数据错误");
                }
            }

        },mContext,activityId);
    }

    private void initRequestParticipants(){

        MineTaskImpl.getInstance().execute(mContext, TaskName.MineTaskName.GET_ACTIVITY_LOGS_PARTICIPANTS, new AbstractTaskListener() {
            @Override
            public void onFinish(Bundle bundle) {
                int result = bundle.getInt("result");

                if (result == 0) {
                    ResponseImpl baseResp = (ResponseImpl)bundle.getSerializable("data");
                    ParticipantsResponse response = (ParticipantsResponse)baseResp.getData();
                    if (response != null && response.getContent() != null) {

                        List<TopParticipants> tmList = response.getContent();

                        // An empty server list skips the clear, leaving any earlier contents in
                        // place.
                        if (tmList.size() > 0) {

                            topParticipantsList.clear();
                            //只保留参与状态为2的参与者
                            for (int i = 0;i < tmList.size();i++){
                                // Example: joinStatus values 1, 2, 2 keep the last two entries, so
                                // getSignStatus returns true and the participant count is 2.
                                if (tmList.get(i).getJoinStatus() == 2) {
                                    topParticipantsList.add(tmList.get(i));
                                }
                            }
                        }
                    }

                    // Runs on any success, even with no content, so the buttons are rebuilt from
                    // the current filtered list.
                    setView();

                } else {//返回失败
                    ToastHelper.showToast(mContext,"联网返回数据错误");
                }
            }

        },mContext,activityId);

    }

    /**
     * 提交AA制，提交申请
     */
    private void commitActivity(){

        // The arguments follow the task name in the order id, mobile, name, price, type. Global
        // supplies the current user's mobile and name.
        String id = activityId;
        String mobile = Global.mobile;
        String name = Global.name;
        String price = "00";//参与者传00，子活动传单价，老活动传活动的金额
        String type = "1";//1:参与者，2：子活动 申请时为1

        MineTaskImpl.getInstance().execute(mContext, TaskName.MineTaskName.POST_JOIN_ACTIVITY, new AbstractTaskListener() {
            @Override
            public void onFinish(Bundle bundle) {
                int result = bundle.getInt("result");

                if (result == 0) {

                    // finish only schedules teardown, so the toast after it still shows using this
                    // context.
                    finish();

                    ToastHelper.showToast(mContext,"参加活动成功");
                } else {//返回失败
                    ToastHelper.showToast(mContext,"参加活动失败");

                }
            }

        },mContext,id,mobile,name,price,type);
    }

    /**
     * 退出活动申请
     */
    private void requestExitActivity(){
        // Sends only the activity id. On success the screen finishes, the same as for join and
        // close.
        MineTaskImpl.getInstance().execute(mContext, TaskName.MineTaskName.POST_EXIT_ACTIVITY, new AbstractTaskListener() {
            @Override
            public void onFinish(Bundle bundle) {
                int result = bundle.getInt("result");

                if (result == 0) {

                    finish();

                    ToastHelper.showToast(mContext,"申请退出成功");
                } else {//返回失败
                    ToastHelper.showToast(mContext,"申请退出失败");

                }
            }

        },mContext,activityId);
    }

    /**
     * 关闭活动
     */
    private void requestCloseActivity(){
        MineTaskImpl.getInstance().execute(mContext, TaskName.MineTaskName.POST_CLOSE_ACTIVITY, new AbstractTaskListener() {
            @Override
            public void onFinish(Bundle bundle) {
                int result = bundle.getInt("result");

                if (result == 0) {

                    finish();

                    ToastHelper.showToast(mContext,"关闭活动成功");
                } else {//返回失败
                    ToastHelper.showToast(mContext,"关闭活动失败");

                }
            }

        },mContext,activityId);
    }

    /**
     * 发表评论
     */
    private void requestAddLogs(){
        // Sends the captured comments text. Success only shows a toast; the comment list is not
        // reloaded here.
        MineTaskImpl.getInstance().execute(mContext, TaskName.MineTaskName.POST_ADD_LOGS, new AbstractTaskListener() {
            @Override
            public void onFinish(Bundle bundle) {
                int result = bundle.getInt("result");

                if (result == 0) {

                    ToastHelper.showToast(mContext,"联网返回成功");
                } else {//返回失败
                    ToastHelper.showToast(mContext,"联网返回数据错误");

                }
            }

        },mContext,activityId,comments);
    }

    private void setContentsView(){
        // Checks for null because the field is replaced by whatever list the logs response
        // carried.
        if (topCommentsList != null) {
            adapter = new FriendAADetailAdapter(MineAADetailActivity.this, topCommentsList);
            lv.setAdapter(adapter);
        }
    }

    /**
     * Rebuilds the adapter from the current comment list, without the null check that
     * setContentsView makes.
     */
    private void refreshActivityLogView(){

        adapter = new FriendAADetailAdapter(MineAADetailActivity.this, topCommentsList);
        lv.setAdapter(adapter);

    }

    @Override
    public void doMethod(String id,boolean isCheck) {
        // id is the value passed by the bridge. It is shown in a toast and carried in the message.
        ToastHelper.showToast(this,"position  = " + id);


        Message msg = new Message();
        msg.what = 0;
        msg.obj  = id;
        // handleMessage is called directly, so the scroll and focus happen at once on the calling
        // thread rather than going through the handler's queue.
        mHandler.handleMessage(msg);
    }

    Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case 0:

                    // fullScroll(FOCUS_DOWN) moves to the end of the scroll view. The calls after
                    // it make the reply box focusable and give it focus so typing can start.
                    scrollView.fullScroll(View.FOCUS_DOWN);//跳到底部方法
                    etReply.setFocusable(true);
                    etReply.setFocusableInTouchMode(true);
                    etReply.requestFocus();
                    etReply.findFocus();

                    break;
            }
        }
    };
}
