/*
 * Collects an amount, a message and the friends to notify, then either sends a collection receipt
 * or opens payment. Friends arrive through SelectedCallBridge: doMethod adds members to mBean or
 * removes them, and onResume rebuilds noticeUserIds and up to six avatar slots from mBean. When
 * opened from the friend screen with "flag", the form starts with that one friend already chosen.
 * The receipt button validates the input, posts a request and then opens ReceiptActivity with the
 * filled Order; the pay button opens PayActivity for a result, and result 3456 resets the form.
 * mBean, noticeUserIds, order and bean are fields that all these steps share.
 */
package com.dallavex.aapay.controller.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.dallavex.aapay.R;
import com.dallavex.aapay.api.task.AbstractTaskListener;
import com.dallavex.aapay.api.task.TaskName;
import com.dallavex.aapay.api.task.impl.MineTaskImpl;
import com.dallavex.aapay.controller.UIControl;
import com.dallavex.aapay.controller.activity.base.BaseActivity;
import com.dallavex.aapay.controller.activity.mine.MineFriendActivity;
import com.dallavex.aapay.controller.activity.mine.MineSigleFriendDetailActivity;
import com.dallavex.aapay.controller.activity.mine.NotifyFriendsActivity;
import com.dallavex.aapay.domain.mine.GroupMemberBean;
import com.dallavex.aapay.domain.mine.User3rdSimple;
import com.dallavex.aapay.domain.order.Order;
import com.dallavex.aapay.domain.other.Avatar;
import com.dallavex.aapay.domain.request.RequestReceiptActivityEvent;
import com.dallavex.aapay.interfaces.SelectedCallBridge;
import com.dallavex.aapay.util.ImageUtil;
import com.dallavex.aapay.util.SharedPreferencesUtil;
import com.dallavex.aapay.util.ToastHelper;

import java.util.ArrayList;
import java.util.List;

public class ReceiptAndPayActivity extends BaseActivity implements
        SelectedCallBridge.OnSelectedCallback {
    private TextView tv_textwatcher;
    private EditText et_leave_message;
    private EditText tv_money;
    /**
     * Receives friend choices; registered in initView and cleared in onDestroy.
     */
    private SelectedCallBridge callBridge;
    private ImageView imgApple2;
    private RelativeLayout rlNotice;
    private LinearLayout linearLayout;
    /**
     * The six avatar slots in display order; slot i shows member i of mBean.
     */
    private List<ImageView> ivList;
    private ImageView rap_circie_imageview1;
    private ImageView rap_circie_imageview2;
    private ImageView rap_circie_imageview3;
    private ImageView rap_circie_imageview4;
    private ImageView rap_circie_imageview5;
    private ImageView rap_circie_imageview6;
    private GroupMemberBean groupMemberBean;
    /**
     * Integer ids of the chosen members, created in initData and rebuilt from mBean in onResume.
     */
    private ArrayList<Integer> noticeUserIds;
    /**
     * Reused for every send or pay; each press overwrites its price, message, ids and members.
     */
    private Order order = new Order();
    private TextView tvnoticenum;
    /**
     * Chosen members in selection order; the avatar slots and the detail screen both index into
     * this list.
     */
    private List<GroupMemberBean> mBean = new ArrayList<>();
    /**
     * True when opened from the friend screen. It is copied into the Order, so Home in
     * ReceiptActivity leads back to the friend screen.
     */
    private Boolean flag;
    private Avatar avatar;
    private int REQUEST_CODE;
    private RequestReceiptActivityEvent bean = new RequestReceiptActivityEvent();

    @Override
    protected void createActivityImpl() {
        setContentView(R.layout.activity_receipt_and_pay);
    }

    @Override
    protected void initView() {
        setToolBar("收款付款");
        findViewById(R.id.receipt).setOnClickListener(this);
        findViewById(R.id.pay).setOnClickListener(this);
        rlNotice = (RelativeLayout) findViewById(R.id.rlnotice);
        linearLayout = (LinearLayout) findViewById(R.id.rap_linear);
        tvnoticenum = (TextView) findViewById(R.id.tvnoticenum);
        tv_textwatcher = (TextView) findViewById(R.id.tv_textwatcher);
        et_leave_message = (EditText) findViewById(R.id.et_leave_message);
        tv_money = (EditText) findViewById(R.id.tv_money);
        callBridge = SelectedCallBridge.getInstance();
        callBridge.setOnMethodCallback(this);
        rlNotice.setOnClickListener(this);
        // Looks up the first avatar slot's id inside rap_linear, so hiding this view hides slot
        // one.
        imgApple2 = (ImageView) linearLayout.findViewById(R.id.rap_circie_imageview1);

        groupMemberBean = new GroupMemberBean();
        ivList = new ArrayList<>();
        rap_circie_imageview1 = (ImageView) findViewById(R.id.rap_circie_imageview1);
        rap_circie_imageview2 = (ImageView) findViewById(R.id.rap_circie_imageview2);
        rap_circie_imageview3 = (ImageView) findViewById(R.id.rap_circie_imageview3);
        rap_circie_imageview4 = (ImageView) findViewById(R.id.rap_circie_imageview4);
        rap_circie_imageview5 = (ImageView) findViewById(R.id.rap_circie_imageview5);
        rap_circie_imageview6 = (ImageView) findViewById(R.id.rap_circie_imageview6);
        ivList.add(rap_circie_imageview1);
        ivList.add(rap_circie_imageview2);
        ivList.add(rap_circie_imageview3);
        ivList.add(rap_circie_imageview4);
        ivList.add(rap_circie_imageview5);
        ivList.add(rap_circie_imageview6);
        // A click on a slot opens the member at that slot's index in mBean.
        for (ImageView imageView : ivList) {
            imageView.setOnClickListener(this);

        }

        /**
         * 判断是否从好友界面跳过来,跳过来则直接把id放入mBean并传给通知。
         */
        flag = getIntent().getBooleanExtra("flag", false);
        // From the friend screen, the single friend in the extras becomes the only chosen member
        // and fills slot one with the uploaded avatar or the default photo. The id extra must
        // parse as an integer, because onResume converts it.
        if (flag == true) {
            avatar = (Avatar) getIntent().getExtras().get("avatar");
            String id = getIntent().getExtras().getString("id");
            User3rdSimple user3rd = (User3rdSimple) getIntent().getExtras().get("user3rd");

            groupMemberBean = new GroupMemberBean();
            groupMemberBean.setId(id);
            avatar = (Avatar) getIntent().getExtras().get("avatar");
            groupMemberBean.setAvatar(avatar);
            groupMemberBean.setUser3rd(user3rd);
            mBean.add(groupMemberBean);
            mContext.getResources().getDrawable(R.mipmap.default_user_photo);
            if (getIntent().getExtras().get("avatar") != null) {
                String url = ImageUtil.getImageAddress(avatar.getPath());
                Glide.with(mContext).load(url).centerCrop().into(rap_circie_imageview1);
                rap_circie_imageview1.setVisibility(View.VISIBLE);
            } else {
                rap_circie_imageview1.setImageResource(R.mipmap.default_user_photo);
                rap_circie_imageview1.setVisibility(View.VISIBLE);
            }
            tvnoticenum.setText("1人");
        }
        // 显示留言字数
        et_leave_message.addTextChangedListener(new TextWatcher() {

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            // Shows the current length over 70, so 12 characters give "12/70"; this watcher does
            // not limit the text.
            public void afterTextChanged(Editable s) {
                tv_textwatcher.setText(s.length() + "/" + "70");

            }
        });

    }

    @Override
    protected void onDestroy() {
        // Undoes the registration made in initView before the activity goes away.
        callBridge.setOnMethodCallback(null);
        super.onDestroy();
    }

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rlnotice:
                // 清空数据
                for (int i = 0; i < mBean.size() && i < ivList.size(); i++) {
                    ivList.get(i).setVisibility(View.GONE);
                }
                Intent intent = new Intent(ReceiptAndPayActivity.this,
                        NotifyFriendsActivity.class);
                intent.putIntegerArrayListExtra("noticeUserIds", noticeUserIds);
                startActivity(intent);
                noticeUserIds.clear();
                mBean.clear();
                imgApple2.setVisibility(View.GONE);
                tvnoticenum.setText("");
                break;
            case R.id.rap_circie_imageview1:
                goMineSigleFriendDetailActivity(mBean, 0);
                break;
            case R.id.rap_circie_imageview2:
                goMineSigleFriendDetailActivity(mBean, 1);
                break;
            case R.id.rap_circie_imageview3:
                goMineSigleFriendDetailActivity(mBean, 2);
                break;
            case R.id.rap_circie_imageview4:
                goMineSigleFriendDetailActivity(mBean, 3);
                break;
            case R.id.rap_circie_imageview5:
                goMineSigleFriendDetailActivity(mBean, 4);
                break;
            case R.id.rap_circie_imageview6:
                goMineSigleFriendDetailActivity(mBean, 5);
                break;
            case R.id.receipt:
                // 验证手机
                String bindphone = SharedPreferencesUtil.getInstance(mContext).getBindphone();
                if (!TextUtils.isEmpty(bindphone)&&"0".equals(bindphone)){
                    UIControl.Common.startBindPhoneActivity(mContext);
                }else  if (!TextUtils.isEmpty(tv_money.getText().toString()) && !(parseMoney(tv_money.getText().toString()) <= 0)) {
                    if (mBean.size() <= 0){
                        Toast.makeText(this, "请选择通知单", Toast.LENGTH_SHORT).show();
                    }else {

                        if (!TextUtils.isEmpty(tv_money.getText().toString())) {
                            // Receipts are capped at 10000: "10000" is sent and "10000.01" is
                            // refused. The pay branch has no such cap.
                            if (Double.valueOf(tv_money.getText().toString())>10000){
                                ToastHelper.showShortToast(this,"收款金额最高为10000");
                            }else {
                                imgApple2.setVisibility(View.GONE);
                                // The Order carries what ReceiptActivity displays; bean is the
                                // request body that send posts.
                                order.setItemPrice(Double.parseDouble(tv_money.getText().toString()));
                                order.setDesc(et_leave_message.getText().toString());
                                order.setNoticeUserIds(noticeUserIds);
                                order.setBean(mBean);
                                bean.setPrice(order.getItemPrice());
                                bean.setUids(noticeUserIds);
                                order.setFlag(flag);
                                bean.setComments(et_leave_message.getText().toString());
                                send(bean,order);
                            }
                        }
                    }
                } else {
                    Toast.makeText(this, "请输入金额", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.pay:
                String bindphone1 = SharedPreferencesUtil.getInstance(mContext).getBindphone();
                if (!TextUtils.isEmpty(bindphone1)&&"0".equals(bindphone1)){
                    UIControl.Common.startBindPhoneActivity(mContext);
                }else  if (!TextUtils.isEmpty(tv_money.getText().toString()) && !(parseMoney(tv_money.getText().toString()) <= 0)) {
                    if (mBean.size() <= 0){
                        Toast.makeText(this, "请选择通知单", Toast.LENGTH_SHORT).show();
                    }else {
                        imgApple2.setVisibility(View.GONE);
                        order.setItemPrice(Double.parseDouble(tv_money.getText().toString()));
                        order.setDesc(et_leave_message.getText().toString());
                        order.setNoticeUserIds(noticeUserIds);
                        order.setBean(mBean);
                        Intent intent2 = new Intent(ReceiptAndPayActivity.this, PayActivity.class);
                        intent2.putExtra("common_key", order);
                        // Request code 1234; onActivityResult acts only on result code 3456,
                        // whatever the request code.
                        startActivityForResult(intent2, 1234);
                    }
                } else {
                    Toast.makeText(this, "请输入金额", Toast.LENGTH_SHORT).show();
                }
                break;

        }
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result 3456 clears the message, hides all avatar slots, empties the notice ids and
        // members and clears the amount.
        if(resultCode == 3456){
            et_leave_message.setText("");// 留言清空
            for( int i = 0;i<ivList.size();i++){// 清空头像
                ivList.get(i).setVisibility(View.GONE);
            }
            noticeUserIds.clear();// 清空通知数据
            mBean.clear();
            tvnoticenum.setText("");
            tv_money.setText("");// 金额清空
        }
    }

    /**
     * Returns 0 for any text Double.parseDouble rejects, so callers treat bad input like a zero
     * amount; "1.2.3" gives 0.
     */
    private static double parseMoney(String text) {
        try {
            return Double.parseDouble(text);
        } catch (NumberFormatException e) {
            return 0;
        }
    }
    /**
     * 进入个人界面
     *
     * @param mBean
     * @param position
     */
    private void goMineSigleFriendDetailActivity(List<GroupMemberBean> mBean,
                                                 int position) {
        // position is the index of the tapped slot and must be below mBean's size.
        GroupMemberBean simpleB = mBean.get(position);
        Intent intent = new Intent(this.mContext,
                MineSigleFriendDetailActivity.class);
        intent.putExtra("id", simpleB.getId());
        intent.putExtra("name", simpleB.getName());
        intent.putExtra("avatar", simpleB.getAvatar());
        this.mContext.startActivity(intent);
    }


    /**
     * 发送收款单
     *
     * @param bean
     * @param order
     */
    public void send(RequestReceiptActivityEvent bean ,final Order order) {

        // On result 0, this form and any MineFriendActivity instance are finished before
        // ReceiptActivity opens with the order. Home there then starts a fresh friend screen or
        // receipt-and-pay form, depending on flag. Other results leave the form as it is.
        MineTaskImpl.getInstance().execute(this, TaskName.MineTaskName.RECEIPT, new AbstractTaskListener() {
            @Override
            public void onFinish(Bundle param) {
                int result = param.getInt("result");
                if (result == 0) {
                    Toast.makeText(mContext, "已发送收款单给好友", Toast.LENGTH_SHORT).show();
                    finish();
                    if (MineFriendActivity.getInstance() != null){
                        MineFriendActivity.getInstance().finish();
                    }
                    UIControl.Common.startReceiptActivity(ReceiptAndPayActivity.this, order);
                }
            }
        }, mContext, bean);

    }

    @Override
    protected void initData() {
        // Starts empty; onResume fills it only when mBean is non-empty.
        noticeUserIds = new ArrayList<>();
    }

    @Override
    public void doMethod(GroupMemberBean bean, boolean isCheck) {
        // Checked appends the member and unchecked removes the first equal entry; appending does
        // not look for an entry already present.
        if (isCheck) {
            mBean.add(bean);
        } else {
            mBean.remove(bean);
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Rebuilds noticeUserIds from each member's id, which must parse as an integer. Only six
        // slots exist, so only the first six members get an avatar. Example: with 8 members, 6
        // avatars show and the count reads "8人".
        if (mBean.size() != 0) {
            // Clearing first keeps the ids from doubling up across repeated resumes.
            noticeUserIds.clear();
            for (int i = 0; i < mBean.size(); i++) {
                noticeUserIds.add(Integer.valueOf(mBean.get(i).getId()));
                if (i < 6) {
                    ivList.get(i).setVisibility(View.VISIBLE);
                    getResources().getDrawable(R.mipmap.default_user_photo);
                    Avatar avatar = mBean.get(i).getAvatar();
                    User3rdSimple user3rd = mBean.get(i).getUser3rd();
                    // Slot image source order: the uploaded avatar path, then the third-party
                    // icon, then the default photo.
                    if (mBean.get(i).getAvatar() != null) {
                        String url = ImageUtil.getImageAddress(avatar.getPath());
                        Glide.with(this).load(url).centerCrop().into(ivList.get(i));
                    } else if (user3rd != null && user3rd.getIcon() != null) {
                        Glide.with(mContext).load(user3rd.getIcon()).centerCrop().into(ivList.get(i));
                    } else {
                        ivList.get(i).setVisibility(View.VISIBLE);
                        ivList.get(i).setImageResource(R.mipmap.default_user_photo);
                    }
                }
            }
        }
        // With no members, the count text is left as it was.
        if (mBean.size() > 0) {
            tvnoticenum.setText(mBean.size() + "人");
        }
    }
}
