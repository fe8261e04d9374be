package com.dallavex.aapay.controller.activity.order;

import com.dallavex.aapay.controller.fragment.base.BaseFragment;

/**
 * Pay panel of one channel, shown in the pay_container of the pay screens. Subclasses take the
 * Order from their arguments under "common_key".
 */
public abstract class BasePayFragment extends BaseFragment {

    public abstract void pay();
}
