/*
 * Input-area extension provider with no behaviour of its own beyond passing its context to the
 * parent class.
 */
package com.dallavex.aapay.rong;

import io.rong.imkit.RongContext;
import io.rong.imkit.widget.provider.InputProvider;

/**
 * 会话输入区的扩展：地理位置
 */
public class RealTimeLocationInputProvider extends InputProvider.ExtendProvider {

    public RealTimeLocationInputProvider(RongContext context) {
        super(context);
    }
}
