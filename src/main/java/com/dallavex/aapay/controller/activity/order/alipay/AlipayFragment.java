package com.dallavex.aapay.controller.activity.order.alipay;

import android.os.Bundle;

import com.dallavex.aapay.controller.activity.order.BasePayFragment;
import com.dallavex.aapay.domain.order.Order;

/**
 * Alipay panel. The pay screens send the charge through Ping++ themselves, so the panel only
 * carries the order.
 */
public class AlipayFragment extends BasePayFragment {

    /**
     * The order goes into the arguments under "common_key", as in WeixinFragment.
     */
    public static AlipayFragment getInstance(Order order) {
        AlipayFragment fragment = new AlipayFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("common_key", order);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void pay() {

    }

    @Override
    public void loadData() {

    }
}
