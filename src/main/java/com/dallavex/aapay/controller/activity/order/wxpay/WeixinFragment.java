/*
 * Builds a payment fragment, derived from BasePayFragment, whose only setup is storing the Order
 * it is given in its arguments bundle.
 */
package com.dallavex.aapay.controller.activity.order.wxpay;

import android.content.Context;
import android.os.Bundle;

import com.dallavex.aapay.application.DefaultApplication;
import com.dallavex.aapay.controller.activity.order.BasePayFragment;
import com.dallavex.aapay.domain.order.Order;

public class WeixinFragment extends BasePayFragment {
    private static final String TAG = "WeChatPayUtils";

    /**
     * Only the order is kept, under "common_key"; the context and application parameters are not
     * read.
     */
    public static WeixinFragment getInstance(Context context, Order order, DefaultApplication application) {
        WeixinFragment fragment = new WeixinFragment();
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
