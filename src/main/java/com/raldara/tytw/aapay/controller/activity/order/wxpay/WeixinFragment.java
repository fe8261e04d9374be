/*
 * Payment fragment whose factory stores only the given order, under the "common_key" argument.
 * Both pay and loadData do nothing, so the fragment performs no payment of its own.
 */
package com.raldara.tytw.aapay.controller.activity.order.wxpay;

import android.content.Context;
import android.os.Bundle;

import com.raldara.tytw.aapay.application.DefaultApplication;
import com.raldara.tytw.aapay.controller.activity.order.BasePayFragment;
import com.raldara.tytw.aapay.domain.order.Order;

/**
 * 微信支付
 */
public class WeixinFragment extends BasePayFragment{

	private static final String TAG = "WeChatPayUtils";


	public WeixinFragment() {
	}
	/**
	 * The context and app parameters are not stored; only the order reaches the fragment.
	 */
	public static WeixinFragment getInstance(Context context, Order order,DefaultApplication app){
		WeixinFragment payFragment = new WeixinFragment();
		Bundle bundle = new Bundle();
		bundle.putSerializable("common_key",order);
		payFragment.setArguments(bundle);
		return payFragment;
	}


	@Override
	public void pay() {

	}

	@Override
	public void loadData() {

	}

}
