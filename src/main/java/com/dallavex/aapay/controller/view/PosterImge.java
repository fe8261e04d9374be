package com.dallavex.aapay.controller.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Poster image of an AA activity.
 */
public class PosterImge extends ImageView {

    public PosterImge(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
