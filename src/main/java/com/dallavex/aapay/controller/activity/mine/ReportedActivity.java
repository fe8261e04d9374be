/*
 * Shows a promoter that their activity was deleted after a report. It uses the same report_succ
 * layout and GET_ACTIVITY_DETAIL request as ReportSuccessActivity. initData reads activityId from
 * the intent and initRequestData fetches the details; on success setView fills in the activity
 * name, the promoter name, the join end date, an outcome text chosen by state, and the avatar.
 * Unlike the report-success screen, it shows report_succ_xt and can add a refund sentence to the
 * outcome.
 */
package com.dallavex.aapay.controller.activity.mine;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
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

public class ReportedActivity extends BaseActivity implements SelectedCallBridge.OnSelectedCallback {

    /**
     * This field hides the base class's mContext and is assigned only in initView, so initView
     * must run before initData starts the request.
     */
    private Context mContext;
    /**
     * Read from the "activityId" extra; getLong gives 0 when that key is absent.
     */
    private Long activityId;

    private AccusationDetailsResponse accusationDetailsResponse;
    private ActivityDetailsResponse response;

    private User user;
    private Promoter promoter;
    private CircleImageView ivheader;//头像
    private TextView report_succ_tvname, report_succ_tvtitle, areport_succ_tvdate, report_succ_fs, report_succ_xt;
    private String date;
    private int state;

    @Override
    protected void createActivityImpl() {
        setContentView(R.layout.report_succ);
        setToolBar("活动删除通知");

    }

    @Override
    protected void initView() {
        ivheader = (CircleImageView) findViewById(R.id.report_succ_ivheader);
        report_succ_tvname = (TextView) findViewById(R.id.report_succ_tvname);
        areport_succ_tvdate = (TextView) findViewById(R.id.areport_succ_tvdate);
        report_succ_tvtitle = (TextView) findViewById(R.id.report_succ_tvtitle);
        report_succ_fs = (TextView) findViewById(R.id.report_succ_fs);
        report_succ_xt = (TextView) findViewById(R.id.report_succ_xt);
        // Only report_succ_xt is made visible; the other optional sections of the shared layout
        // keep their layout settings.
        report_succ_xt.setVisibility(View.VISIBLE);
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
     * Called only after the success callback has stored response, which this method reads
     * directly.
     */
    protected void setView() {
        promoter = response.getPromoter();
        report_succ_tvtitle.setText(response.getName());

        promoter = response.getPromoter();
        if (promoter.getName() != null) {
            report_succ_tvname.setText(promoter.getName().toString());
        }

        date = getDate(response.getJoinEndDate());
        areport_succ_tvdate.setText("" + date);
        state = promoter.getState();
        // State 1 tells the promoter that their own account was banned and the activity deleted,
        // and state 0 reports only the deletion. Other values keep the layout text.
        if (state == 1) {
            report_succ_fs.setText("已对您进行封号处理，对举报活动进行删除处理");
        } else if (state == 0) {
            report_succ_fs.setText("已对举报活动进行删除处理");
        }

        // The refund sentence is appended after the state text. With state 1, refundStatus 1 and
        // priceType 2, the view shows the ban text followed by the refund note.
        if (response.getRefundStatus() == 1 && response.getPriceType() == 2) {
            report_succ_fs.append("。（活动费用已从您的预收入中扣除并退还给活动参与者）");
        }
        Avatar avatar = promoter.getAvatar();
        // A non-empty avatar path is resolved by ImageUtil and loaded with Glide. Otherwise the
        // default user photo is shown.
        if (avatar != null && avatar.getPath() != null && !avatar.getPath().equals("")) {
            getResources().getDrawable(R.mipmap.default_user_photo);
            String url = ImageUtil.getImageAddress(avatar.getPath());
            Glide.with(mContext).load(url).centerCrop().into(ivheader);

        } else {
            ivheader.setImageResource(R.mipmap.default_user_photo);
        }

    }

    private void initRequestData() {
        setLoadingViewVisible();
        MineTaskImpl.getInstance().execute(mContext,
                TaskName.MineTaskName.GET_ACTIVITY_DETAIL,
                new AbstractTaskListener() {

                    @Override
                    public void onFinish(Bundle bundle) {
                        // The loading view is hidden on success and on failure alike. A failure
                        // shows no error text.
                        int result = bundle.getInt("result");
                        if (result == 0) {
                            setLoadingViewGone();

                            ResponseImpl baseResp = (ResponseImpl) bundle
                                    .getSerializable("data");
                            response = (ActivityDetailsResponse) baseResp.getData();
                            setView();

                        } else {
                            setLoadingViewGone();
                        }
                    }
                }, mContext, activityId.toString());
    }

    private String getDate(String addtime) {

        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

        // A null or non-numeric date string makes Long.valueOf throw NumberFormatException.
        return formatter.format(Long.valueOf(addtime));
    }

    @Override
    public void doMethod(GroupMemberBean bean, boolean isAdd) {

    }
}
