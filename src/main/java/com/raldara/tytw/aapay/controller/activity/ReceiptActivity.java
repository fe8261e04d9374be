/*
 * Shows a receipt built from an Order passed in the intent and sends it to the server as a RECEIPT
 * task. initData fills bean once with the description, scaled price and notice user ids, and
 * send() posts that same bean on each click. The three checkboxes act as a radio group that
 * records the chosen channel in payType. The fragment area always holds the Alipay fragment for
 * the order. On success a toast is shown and the home screen is started; any other result gives no
 * message.
 */
package com.raldara.tytw.aapay.controller.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.rey.material.widget.CheckBox;
import com.raldara.tytw.aapay.R;
import com.raldara.tytw.aapay.api.task.AbstractTaskListener;
import com.raldara.tytw.aapay.api.task.TaskName;
import com.raldara.tytw.aapay.api.task.impl.MineTaskImpl;
import com.raldara.tytw.aapay.controller.UIControl;
import com.raldara.tytw.aapay.controller.activity.base.BaseActivity;
import com.raldara.tytw.aapay.controller.activity.order.BasePayFragment;
import com.raldara.tytw.aapay.controller.activity.order.alipay.AlipayFragment;
import com.raldara.tytw.aapay.domain.order.Order;
import com.raldara.tytw.aapay.domain.request.RequestReceiptActivityEvent;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ReceiptActivity extends BaseActivity {

    final int ALI_PAY_TYPE = 0;
    final int WX_PAY_TYPE = 1;
    final int BALANCE_PAY_TYPE = 2;
    private TextView receipt_money;
    private TextView receipt_message;
    private GridView gridview;
    /**
     * Set by the checkbox listener. It keeps ALI_PAY_TYPE until a box is checked.
     */
    private int payType = ALI_PAY_TYPE;//表示当前选择的支付方式，默认为支付宝支付
    private Order order;
    private BasePayFragment payFragment;
    /**
     * Created with the activity and filled once in initData. send() reuses it, so repeated clicks
     * post identical requests.
     */
    private RequestReceiptActivityEvent bean = new RequestReceiptActivityEvent();

    @Override
    protected void createActivityImpl() {
        setContentView(R.layout.activity_receipt);
    }

    @Override
    protected void initView() {
        setToolBar("收款单");
        gridview = (GridView) findViewById(R.id.receipt_gridview);
        receipt_money = (TextView) findViewById(R.id.receipt_money);
        receipt_message = (TextView) findViewById(R.id.receipt_message);
        final CheckBox alipayBtn = (CheckBox) findViewById(R.id.alipayBtn);
        final CheckBox wxPayBtn = (CheckBox) findViewById(R.id.wxPayBtn);
        final CheckBox balanceBtn = (CheckBox) findViewById(R.id.balanceBtn);
        // Shared by all three boxes. A newly checked box forces the other two off and sets
        // payType. Uncheck events are ignored, so payType keeps its last value.
        CompoundButton.OnCheckedChangeListener listener = new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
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
    protected void initData() {
        Intent intent = getIntent();
        Serializable serializableExtra = intent.getSerializableExtra("common_key");
        // Expects an Order under "common_key". Without it, order is null and the next line throws.
        order = (Order) serializableExtra;
        receipt_money.setText(String.valueOf(order.getItemPrice())); // 支付金额
        receipt_message.setText(order.getDesc());
        List<Integer> list = order.getNoticeUserIds();
        // Comments are set only for a non-empty description. An empty one leaves the bean's
        // comments as the bean created them.
        if (!TextUtils.isEmpty(order.getDesc())) {
            bean.setComments(order.getDesc());
        }
        // The price is multiplied by 100; for example, 8.5 is sent as 850.
        bean.setPrice(order.getItemPrice() * 100);
        bean.setUids(list);
        // The Alipay fragment is shown whichever checkbox is selected.
        payFragment = AlipayFragment.getInstance(order);
        addFragmentToStack(payFragment);

        //生成动态数组，加入数据
        ArrayList<HashMap<String, Object>> listImageItem = new ArrayList<HashMap<String, Object>>();
        // Builds 20 identical image-and-label entries. Each key in the from array is bound to the
        // view id at the same index in the to array.
        for (int i = 0; i < 20; i++) {
            HashMap<String, Object> map = new HashMap<String, Object>();
            map.put("ItemImage", R.mipmap.meinv);//添加图像资源的ID
            map.put("ItemText", "bb");
            listImageItem.add(map);
        }
        //生成适配器的ImageItem 与动态数组的元素相对应
        SimpleAdapter saImageItems = new SimpleAdapter(this,
                listImageItem,//数据来源
                R.layout.gridview_receipt,//子项的XML实现
                //动态数组与ImageItem对应的子项
                new String[]{"ItemImage", "ItemText"},
                //ImageItem的XML文件里面的一个ImageView,一个TextView ID
                new int[]{R.id.gridView_imageview, R.id.gridView_textview}
        );
        //添加并且显示
        gridview.setAdapter(saImageItems);
    }

    public void send(View view) {
        // Sends the bean prepared in initData. No loading view is shown while the task runs.
        MineTaskImpl.getInstance().execute(this, TaskName.MineTaskName.RECEIPT, new AbstractTaskListener() {
	        @Override
	        public void onFinish(Bundle resultBundle) {
		        int result = resultBundle.getInt("result");
		        // Only result 0 is handled: it shows a toast and opens the home activity. Other
		        // results return without feedback.
		        if (result == 0) {
			        Toast.makeText(mContext, "发送成功", Toast.LENGTH_SHORT).show();
			        UIControl.Common.startHomeActivity(mContext);
		        }
	        }
        }, mContext, bean);
    }

    /**
     * replace leaves only this fragment in pay_container. The transaction is applied
     * asynchronously after commit.
     */
    private void addFragmentToStack(Fragment fragment) {
        FragmentManager supportFragmentManager = getSupportFragmentManager();
        // 开启事务
        FragmentTransaction fragmentTransaction = supportFragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.pay_container, fragment);
        fragmentTransaction.commit();
    }

}
