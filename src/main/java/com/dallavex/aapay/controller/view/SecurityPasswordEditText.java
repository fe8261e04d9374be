/*
 * An EditText limited to six numeric password characters by its input type and a LengthFilter. A
 * TextWatcher reports every change to the listener: as complete at length six, and as partial
 * otherwise.
 */
package com.dallavex.aapay.controller.view;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * Six-digit pay password entry. The listener gets the digits when the sixth one is typed, and
 * the partial entry after any other change.
 */
public class SecurityPasswordEditText extends EditText {
    private static final int LENGTH = 6;
    private SecurityEditCompleListener listener;

    public SecurityPasswordEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
        // setFilters replaces any filters set earlier, such as a maxLength from XML. The cap holds
        // for typed and pasted text, so the length never exceeds LENGTH.
        setFilters(new InputFilter[]{new InputFilter.LengthFilter(LENGTH)});
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Changes made before a listener is set are not reported later.
                if (listener == null) {
                    return;
                }
                if (s.length() == LENGTH) {
                    listener.onNumCompleted(s.toString());
                } else {
                    listener.unCompleted(s.toString());
                }
            }
        });
    }

    public void setSecurityEditCompleListener(SecurityEditCompleListener listener) {
        this.listener = listener;
    }

    public void clearSecurityEdit() {
        // setText fires the watcher, so clearing also calls unCompleted with an empty string.
        setText("");
    }

    public interface SecurityEditCompleListener {
        void onNumCompleted(String num);

        void unCompleted(String num);
    }
}
