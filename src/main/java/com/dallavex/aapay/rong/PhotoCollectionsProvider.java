/*
 * Input-area extension provider that adds nothing beyond handing its context to its parent class.
 */
package com.dallavex.aapay.rong;

import io.rong.imkit.RongContext;
import io.rong.imkit.widget.provider.InputProvider;

/**
 * 会话输入区的扩展：图片
 */
public class PhotoCollectionsProvider extends InputProvider.ExtendProvider {

    public PhotoCollectionsProvider(RongContext context) {
        super(context);
    }
}
