/*
 * Shows the reporting user a notice that their report was acted on. initData reads activityId from
 * the intent, and initRequestData fetches that activity through GET_ACTIVITY_DETAIL. setView then
 * fills in the activity name, the promoter's name, the join end date, an outcome text chosen by
 * the promoter's state, and the promoter's avatar. initView must run before initData, because the
 * Context that the request and Glide use is only assigned there.
 */
package com.dallavex.aapay.controller.activity.mine;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dallavex.aapay.R;
import com.dallavex.aapay.api.service.ResponseImpl;
import com.dallavex.aapay.api.task.AbstractTaskListener;
import com.dallavex.aapay.api.task.TaskName;
import com.dallavex.aapay.api.task.impl.MineTaskImpl;
import com.dallavex.aapay.controller.activity.base.BaseActivity;
import com.dallavex.aapay.domain.mine.GroupMemberBean;
import com.dallavex.aapay.domain.mine.Promoter;
import com.dallavex.aapay.domain.mine.User;
import com.dallavex.aapay.domain.other.Avatar;
import com.dallavex.aapay.domain.response.AccusationDetailsResponse;
import com.dallavex.aapay.domain.response.ActivityDetailsResponse;
import com.dallavex.aapay.interfaces.SelectedCallBridge;
import com.dallavex.aapay.util.ImageUtil;

import de.hdodenhof.circleimageview.CircleImageView;

import java.text.SimpleDateFormat;

public class ReportSuccessActivity extends BaseActivity implements SelectedCallBridge.OnSelectedCallback{


    /**
     * This class's own Context field hides the base class's mContext, and the request and image
     * loading in this class use it.
     */
    private Context mContext;
    /**
     * Read from the "activityId" extra; Bundle.getLong gives 0 when that key is absent from
     * non-null extras.
     */
    private Long activityId;

    private AccusationDetailsResponse accusationDetailsResponse;
    private ActivityDetailsResponse response;

    private User user;
    private Promoter promoter;
    private CircleImageView  ivheader;//头像
    private TextView report_succ_tvname,report_succ_tvtitle,areport_succ_tvdate,report_succ_fs,report_succ_bottom,report_succ_person_name,report_succ_action,report_succ_end;
    private String date;
    private int state;
    private LinearLayout report_succ_linear;

    @Override
    protected void createActivityImpl() {
        setContentView(R.layout.report_succ);
        setToolBar("举报成功通知");

    }

    @Override
    protected void initView() {
        report_succ_linear=(LinearLayout)findViewById(R.id.report_succ_linear);
        // The report_succ layout is shared with ReportedActivity. This screen turns on
        // report_succ_linear and report_succ_bottom, which ReportedActivity never touches.
        report_succ_linear.setVisibility(View.VISIBLE);
        ivheader = (CircleImageView) findViewById(R.id.report_succ_ivheader);
        report_succ_tvname=(TextView)findViewById(R.id.report_succ_tvname);
        areport_succ_tvdate=(TextView)findViewById(R.id.areport_succ_tvdate);
        report_succ_tvtitle=(TextView)findViewById(R.id.report_succ_tvtitle);
        report_succ_person_name=(TextView)findViewById(R.id.report_succ_person_name);
        report_succ_action=(TextView)findViewById(R.id.report_succ_action);
        report_succ_end= (TextView) findViewById(R.id.report_succ_end);
        report_succ_fs=(TextView)findViewById(R.id.report_succ_fs);
        report_succ_bottom=(TextView)findViewById(R.id.report_succ_bottom);
        report_succ_bottom.setVisibility(View.VISIBLE);
        // mContext is assigned only here.
        mContext = this;


    }

    @Override
    protected void initData() {
        if (getIntent().getExtras() != null) {
            activityId = getIntent().getExtras().getLong(
                    "activityId");

        }

        initRequestData();
    }
    /**
     * Runs from the success callback after response is set. It writes the activity name into both
     * the title and action views, and the promoter name into both name views when that name is not
     * null.
     */
    protected void setView(){
        promoter=response.getPromoter();
        report_succ_tvtitle.setText(response.getName());
        report_succ_action.setText(response.getName());
        promoter=response.getPromoter();
        if (promoter.getName()!=null){
            report_succ_person_name.setText(promoter.getName().toString());
            report_succ_tvname.setText(promoter.getName().toString());
        }

        // The join end date arrives as a string of epoch milliseconds and is turned into readable
        // text by getDate.
        date=getDate(response.getJoinEndDate());
        areport_succ_tvdate.setText(""+date);
        state=promoter.getState();
        // State 1 reports both the account ban and the deletion, and state 0 reports only the
        // deletion. Any other value leaves report_succ_fs with the text from the layout.
        if (state==1){
            report_succ_fs.setText("已对举报对象进行封号处理，对举报活动进行删除处理");
        }else if (state==0){
            report_succ_fs.setText("已对举报活动进行删除处理");
        }

        Avatar avatar=promoter.getAvatar();
        // A non-empty avatar path becomes a full URL through ImageUtil and is loaded
        // center-cropped with Glide. A null avatar, a null path or an empty path falls back to the
        // default photo.
        if (avatar!=null&&avatar.getPath()!=null&&!avatar.getPath().equals("")){
            getResources().getDrawable(R.mipmap.default_user_photo);
            String url = ImageUtil.getImageAddress(avatar.getPath());
            Glide.with(mContext).load(url).centerCrop().into(ivheader);

        }else {
            ivheader.setImageResource(R.mipmap.default_user_photo);
        }

    }

    @Override
    public void doMethod(GroupMemberBean bean,boolean isAdd) {

    }
    private void initRequestData() {
        setLoadingViewVisible();
        MineTaskImpl.getInstance().execute(mContext,
                TaskName.MineTaskName.GET_ACTIVITY_DETAIL,
                new AbstractTaskListener() {

                    @Override
                    public void onFinish(Bundle bundle) {
                        // The loading view is hidden on both branches. On failure no message is
                        // shown and the views keep their layout content.
                        int result = bundle.getInt("result");
                        if (result == 0) {
                            setLoadingViewGone();

                            ResponseImpl baseResp = (ResponseImpl) bundle
                                    .getSerializable("data");
                            // response is assigned before setView runs, because setView reads it
                            // with no null check.
                            response = (ActivityDetailsResponse) baseResp.getData();
                            setView();

                        }else {
                            setLoadingViewGone();
                        }
                    }
                }, mContext, activityId.toString());
    }
    private String getDate(String addtime){

        // A new formatter is built on each call. It uses a four-digit year, two-digit month and
        // day, and 24-hour time in the device's default time zone.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

        // Long.valueOf throws NumberFormatException when the string is null or not a whole number.
        return formatter.format(Long.valueOf(addtime));
    }
}
