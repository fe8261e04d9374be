/*
 * Shows a collection receipt for an Order passed in the intent under "common_key": the amount, the
 * message, the current user's name and avatar, a grid of members and an embedded Alipay fragment.
 * initView makes the three pay-method boxes behave as one choice. initData reads the order, fills
 * the request bean and builds the member list that the grid shows. In settlement mode, each
 * selected person's price is paired with the member at the same index, and the current user is
 * appended with the remainder; otherwise the order's own members are shown. send posts the
 * prepared bean, and where Home leads depends on the order's flag and settlementFlag.
 */
package com.dallavex.aapay.controller.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.ImageView;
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
import com.dallavex.aapay.controller.activity.order.BasePayFragment;
import com.dallavex.aapay.controller.activity.order.alipay.AlipayFragment;
import com.dallavex.aapay.controller.adapter.ReceiptGridAdapter;
import com.dallavex.aapay.domain.mine.GroupMemberBean;
import com.dallavex.aapay.domain.mine.SettlementPerson;
import com.dallavex.aapay.domain.mine.User;
import com.dallavex.aapay.domain.order.Order;
import com.dallavex.aapay.domain.request.RequestReceiptActivityEvent;
import com.dallavex.aapay.util.ImageUtil;
import com.dallavex.aapay.util.UserUtil;
import com.dallavex.aapay.util.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 收款单界面
 */
public class ReceiptActivity extends BaseActivity {

    private GridView gridview;
    private TextView receipt_money;
    private TextView receipt_message;
    private TextView receipt_username;
    private Order order;
    private User user;
    /**
     * Request body that send posts; initData fills in its comments, price and uids.
     */
    private RequestReceiptActivityEvent bean = new RequestReceiptActivityEvent();
    /**
     * Members shown in the grid; built here in settlement mode, otherwise replaced by the order's
     * own list.
     */
    private List<GroupMemberBean> beanList= new ArrayList<>();
    /**
     * Copied from the order; ReceiptAndPayActivity sets it to whether that form was opened from
     * the friend screen.
     */
    private boolean flag;
    private boolean settlementFlag = false;
    private ImageView useriv;
    final int ALI_PAY_TYPE = 0, WX_PAY_TYPE = 1, BALANCE_PAY_TYPE = 2;
    /**
     * Starts as Alipay and changes only when one of the three boxes becomes checked.
     */
    private int payType = ALI_PAY_TYPE;
    private BasePayFragment payFragment;

    @Override protected void createActivityImpl() {
        setContentView(R.layout.activity_receipt);
    }

    @Override protected void initView() {
        setToolBar("收款单");
        gridview = (GridView) findViewById(R.id.receipt_gridview);
        receipt_money = (TextView) findViewById(R.id.receipt_money);
        receipt_message = (TextView) findViewById(R.id.receipt_message);
        receipt_username = (TextView) findViewById(R.id.receipt_username);
        useriv = (ImageView) findViewById(R.id.menu__left_header);
        final CheckBox alipayBtn = (CheckBox) findViewById(R.id.alipayBtn),
                wxPayBtn = (CheckBox) findViewById(R.id.wxPayBtn),
                balanceBtn = (CheckBox) findViewById(R.id.balanceBtn);
        CompoundButton.OnCheckedChangeListener listener = new CompoundButton.OnCheckedChangeListener() {
            @Override public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Checking one box unchecks the other two. Those setChecked(false) calls fire this
                // listener again with isChecked false, and this guard ignores them. Unchecking the
                // current box leaves payType unchanged.
                if (isChecked) {
                    alipayBtn.setChecked(alipayBtn == buttonView);
                    wxPayBtn.setChecked(wxPayBtn == buttonView);
                    balanceBtn.setChecked(balanceBtn == buttonView);
                    if (alipayBtn == buttonView) {
                        payType = ALI_PAY_TYPE;
                    } else if (wxPayBtn == buttonView) {
                        payType = WX_PAY_TYPE;
                    } else {
                        payType = BALANCE_PAY_TYPE;
                    }
                }
            }
        };
        alipayBtn.setOnCheckedChangeListener(listener);
        wxPayBtn.setOnCheckedChangeListener(listener);
        balanceBtn.setOnCheckedChangeListener(listener);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        super.onOptionsItemSelected(item);
        switch (item.getItemId()) {
            case android.R.id.home:
                // Home goes back according to how the receipt was reached. With flag alone it
                // opens the friend screen; with neither flag it opens the receipt-and-pay form;
                // with settlementFlag alone it hands result 1212 to the caller. With both flags
                // set, Home only returns true.
                if (flag && !settlementFlag) {
                    finish();
                    startActivity(new Intent(this, MineFriendActivity.class));  // 跳转到好友界面
                } else if (!flag && !settlementFlag) {
                    finish();
                    startActivity(new Intent(this,ReceiptAndPayActivity.class));  // 跳转到收款付款界面
                } else if(!flag && settlementFlag){
                    setResult(1212);
                    finish();
                }
                break;
        }
        return true;
    }
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Relays result 1212 from a screen started here to this activity's own caller; this
        // activity itself stays open.
        if (resultCode == 1212){
            setResult(1212);
        }
    }
    @Override protected void initData() {
        // A missing order under "common_key" makes order.isFlag() throw a NullPointerException,
        // and every later step reads the order.
        order = (Order) getIntent().getSerializableExtra("common_key");
        user = UserUtil.getCurrentUser();
        flag = order.isFlag();
        settlementFlag = order.isSettlementFlag();
        receipt_money.setText("￥" + Utils.doubleFormat(order.getItemPrice()));
        receipt_message.setText(order.getDesc());
        Toast.makeText(ReceiptActivity.this, order.getDesc(), Toast.LENGTH_SHORT).show();
        receipt_username.setText(user.getName());
        List<Integer> list = order.getNoticeUserIds();
        GroupMemberBean me = new GroupMemberBean();
        // Avatar source order: a non-empty uploaded avatar path, then the third-party icon, then
        // the default photo. Only the uploaded avatar is copied onto the current user's member
        // entry.
        if (user.getAvatar() != null && user.getAvatar().getPath() != null
                && !user.getAvatar().getPath().equals("")) {
            getResources().getDrawable(R.mipmap.default_user_photo);
            String url = ImageUtil.getImageAddress(user.getAvatar().getPath());
            Glide.with(mContext)   .load(url).centerCrop().into(useriv);
            me.setAvatar(user.getAvatar());
        } else if (user.getUser3rd()!=null&& user.getUser3rd().getIcon()!=null) {
            Glide.with(mContext).load(user.getUser3rd().getIcon()).centerCrop().into(useriv);
        } else
            useriv.setImageResource(R.mipmap.default_user_photo);

        // shu ju chu li

        if (!TextUtils.isEmpty(order.getDesc())) {
            bean.setComments(order.getDesc());
        }
        // Rounds the price through Utils.doubleFormat and parses it back, so the request carries
        // the same formatted amount the screen shows.
        String str = Utils.doubleFormat(order.getItemPrice());
        bean.setPrice(Double.valueOf(str));
        bean.setUids(list);
        List<SettlementPerson> selectedList = order.getSelectedList();// 得到原数据
        List<GroupMemberBean> members = order.getBean();
        // Pairs selectedList[i] with members[i] by index, so members needs at least as many
        // entries as selectedList. The current user gets the rest: an item price of 100 with
        // selected prices 30 and 25 gives othersTotal 55 and leaves 45 for this user. othersTotal
        // adds the unrounded prices, while each shown price is rounded.
        if (settlementFlag) {
            Double othersTotal = 0.00;
            for (int i = 0; i < selectedList.size(); i++) {
                GroupMemberBean bean = new GroupMemberBean();
                bean.setName(members.get(i).getName());
                bean.setAvatar(members.get(i).getAvatar());
                bean.setId(members.get(i).getId());
                bean.setPrice(Double.valueOf(Utils.doubleFormat(selectedList.get(i).getPrice())));
                othersTotal += selectedList.get(i).getPrice();
                beanList.add(bean);
            }
            me.setPrice(Double.valueOf(Utils.doubleFormat(order.getItemPrice() - othersTotal)));
            me.setId(String.valueOf(user.getId()));
            me.setName(user.getName());
            beanList.add(me);
        } else {
            beanList = order.getBean();
        }
        // Appends each shown member's id, which must parse as an integer, to the notice-id list
        // read from the order. In settlement mode this includes the current user.
        for (GroupMemberBean bean : beanList) {
            list.add(Integer.valueOf(bean.getId()));
        }
        // The pay fragment receives the same order and takes the place of whatever is in
        // pay_container.
        payFragment = AlipayFragment.getInstance(order);
        addFragmentToStack(payFragment);
        ArrayList<HashMap<String, Object>> listImageItem = new ArrayList<HashMap<String, Object>>();
        for (int i = 0; i < 20; i++) {
            HashMap<String, Object> map = new HashMap<String, Object>();
            map.put("ItemImage", R.mipmap.default_user_photo);//头像
            map.put("ItemText", "bb");//名字
            listImageItem.add(map);
        }
        // In settlement mode the current user is the last entry of the list the grid shows.
        ReceiptGridAdapter adapter=new ReceiptGridAdapter(ReceiptActivity.this,beanList,settlementFlag);
        gridview.setAdapter(adapter);
    }

    public void send(View view) {
        // Posts the bean filled in initData as a RECEIPT task. On result 0 it confirms and opens
        // the home screen; other results show nothing here.
        MineTaskImpl.getInstance().execute(this, TaskName.MineTaskName.RECEIPT, new AbstractTaskListener() {
            @Override
            public void onFinish(Bundle param) {
                int result = param.getInt("result");
                if (result == 0) {
                    Toast.makeText(mContext, "发送成功", Toast.LENGTH_SHORT).show();
                    UIControl.Common.startHomeActivity(mContext);
                }
            }
        }, mContext, bean);
    }

    /**
     * Commits a replace of pay_container without addToBackStack, so Back does not return to an
     * earlier fragment.
     */
    private void addFragmentToStack(Fragment fragment) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.pay_container, fragment);
        transaction.commit();
    }


}
