package com.dallavex.aapay.controller.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * Bank card number field. The screen adds the four-digit grouping itself
 * (AddAccountActivity.bankCardNumAddSpace), so the field only holds the text.
 */
public class BankTextWatcher extends EditText {

    public BankTextWatcher(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
