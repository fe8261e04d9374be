/*
 * Input-area extension provider that adds nothing beyond handing its context to its parent.
 */
package com.dallavex.aapay.rong;

import io.rong.imkit.RongContext;
import io.rong.imkit.widget.provider.InputProvider;

/**
 * 会话输入区的扩展：联系人
 */
public class ContactsProvider extends InputProvider.ExtendProvider {

    public ContactsProvider(RongContext context) {
        super(context);
    }
}
