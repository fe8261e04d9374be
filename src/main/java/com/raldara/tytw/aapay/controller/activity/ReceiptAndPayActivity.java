/*
 * Collects an amount, a message and a set of friends to notify, then opens either the receipt
 * screen or the pay screen with an Order built from them. Selections arrive through doMethod, the
 * callback registered with SelectedCallBridge in initView, which adds or removes ids in
 * noticeUserIds. Both buttons run the same checks in order: non-empty amount, at least one friend,
 * then a parseable number. A single Order instance is overwritten on each successful click.
 */
package com.raldara.tytw.aapay.controller.activity;

import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.raldara.tytw.aapay.R;
import com.raldara.tytw.aapay.controller.UIControl;
import com.raldara.tytw.aapay.controller.activity.base.BaseActivity;
import com.raldara.tytw.aapay.controller.activity.mine.NotifyFriendsActivity;
import com.raldara.tytw.aapay.domain.order.Order;
import com.raldara.tytw.aapay.interfaces.SelectedCallBridge;
import com.raldara.tytw.aapay.util.ToastHelper;

import java.util.ArrayList;
import java.util.List;

public class ReceiptAndPayActivity extends BaseActivity implements SelectedCallBridge.OnSelectedCallback {

    private RelativeLayout rlNotice;
    private TextView tvnoticenum;
    private TextView tv_textwatcher;
    private EditText et_leave_message;
    private EditText tv_money;

    private SelectedCallBridge callBridge;

    /**
     * Created in initData. onClick and doMethod both use it, so it must exist before either runs.
     */
    private List<Integer> noticeUserIds;

    /**
     * One Order is reused for every click; price, description and ids are overwritten before it is
     * handed on.
     */
    private Order order = new Order();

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
        tvnoticenum = (TextView) findViewById(R.id.tvnoticenum);
        tv_textwatcher = (TextView) findViewById(R.id.tv_textwatcher);
        et_leave_message = (EditText) findViewById(R.id.et_leave_message);
        tv_money = (EditText) findViewById(R.id.tv_money);
        callBridge = SelectedCallBridge.getInstance();
        // Registers this activity with the bridge so that selection changes reach doMethod.
        callBridge.setOnMethodCallback(this);
        rlNotice.setOnClickListener(this);

        // 显示留言已输入的字数
        et_leave_message.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Shows the current length over 70; for example, 12 characters gives "12/70". The
                // watcher only displays the count and does not cut the text.
                tv_textwatcher.setText(s.length() + "/70");
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rlnotice:
                //跳转到通知好友界面
                Intent intent = new Intent(this, NotifyFriendsActivity.class);
                startActivity(intent);
                // The list is emptied right after launching the friends screen, because
                // startActivity returns before that screen opens. Each visit therefore starts the
                // selection from zero.
                noticeUserIds.clear();
                break;
            case R.id.receipt:
                if (TextUtils.isEmpty(tv_money.getText().toString())) {
                    Toast.makeText(this, "请输入金额", Toast.LENGTH_SHORT).show();
                } else {
                    // With no friend selected, the order is not built.
                    if (noticeUserIds.size() <= 0) {
                        Toast.makeText(this, "请选择通知单", Toast.LENGTH_SHORT).show();
                    } else {
                        // Text that is not a number makes parseDouble throw NumberFormatException,
                        // which is caught here.
                        try {
                            order.setItemPrice(Double.parseDouble(tv_money.getText().toString()));
                        } catch (NumberFormatException e) {
                            Toast.makeText(this, "请输入金额", Toast.LENGTH_SHORT).show();
                            // This break leaves the switch and skips the order setup below.
                            break;
                        }
                        order.setDesc(et_leave_message.getText().toString());
                        order.setNoticeUserIds(noticeUserIds);
                        UIControl.Common.startReceiptActivity(this, order);
                    }
                }
                break;

            case R.id.pay:
                if (TextUtils.isEmpty(tv_money.getText().toString())) {
                    Toast.makeText(this, "请输入金额", Toast.LENGTH_SHORT).show();
                } else {
                    if (noticeUserIds.size() <= 0) {
                        Toast.makeText(this, "请选择通知单", Toast.LENGTH_SHORT).show();
                    } else {
                        try {
                            // Same parsing and error handling as the receipt branch; only the
                            // target screen differs.
                            order.setItemPrice(Double.parseDouble(tv_money.getText().toString()));
                        } catch (NumberFormatException e) {
                            Toast.makeText(this, "请输入金额", Toast.LENGTH_SHORT).show();
                            break;
                        }
                        order.setDesc(et_leave_message.getText().toString());
                        order.setNoticeUserIds(noticeUserIds);
                        UIControl.Common.startPayActivity(this, order);
                    }
                }
                break;
        }
    }

    @Override
    protected void initData() {
        noticeUserIds = new ArrayList<>();
    }

    /**
     * 选中与不选中同步联系人用一个方法
     */
    @Override
    public void doMethod(Integer id, String name, boolean isCheck) {
        // Because id is an Integer, remove(Object) deletes the first equal element rather than the
        // element at an index; for example, [5, 7] with id 7 unchecked becomes [5]. Checking the
        // same id twice adds it twice.
        if (isCheck) {
            noticeUserIds.add(id);
        } else {
            noticeUserIds.remove(id);
        }
        // Shows the current size, for example "num:2人" for two ids. Two toasts then report the id
        // and the whole list.
        tvnoticenum.setText("num:" + noticeUserIds.size() + "人");
        ToastHelper.showToast(ReceiptAndPayActivity.this, "id = " + id + "isCheck = " + isCheck);
        ToastHelper.showToast(ReceiptAndPayActivity.this, "noticeUserIds = " + noticeUserIds.toString());


    }

}
