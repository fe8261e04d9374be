/*
 * A custom view that splits its height into 27 equal bands, one per LETTERS entry, each drawn
 * centred. A touch maps its y position to a band, and the listener is called only when the band
 * differs from the last one reported. Lifting or cancelling resets that memory, so the next press
 * reports again.
 */
package com.dallavex.aapay.controller.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Vertical letter index bar, A to Z and "#". Touching or sliding over it reports the letter
 * under the finger, once per letter change.
 */
public class BladeView extends View {
    private static final String[] LETTERS = {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M",
            "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#"};
    private OnItemClickListener mOnItemClickListener;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Index of the last reported band, or -1 when no touch is in progress.
     */
    private int choose = -1;

    public BladeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.DKGRAY);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(12 * context.getResources().getDisplayMetrics().scaledDensity);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float itemHeight = (float) getHeight() / LETTERS.length;
        for (int i = 0; i < LETTERS.length; i++) {
            // Baseline that centres the glyph in its band. Ascent is negative, so band top + (band
            // height - ascent - descent) / 2 puts the text's middle at the band's middle.
            float y = itemHeight * i + (itemHeight - paint.ascent() - paint.descent()) / 2;
            canvas.drawText(LETTERS[i], getWidth() / 2f, y, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                // Example: a height of 540 gives 20 px bands, and y = 45 maps to index 2, "C". A y
                // past the bottom gives 27 or more and is ignored.
                int index = (int) (event.getY() / getHeight() * LETTERS.length);
                if (index != choose && index >= 0 && index < LETTERS.length) {
                    choose = index;
                    if (mOnItemClickListener != null) {
                        mOnItemClickListener.onItemClick(LETTERS[index]);
                    }
                }
                return true;
            default:
                choose = -1;
                return true;
        }
    }

    public interface OnItemClickListener {
        void onItemClick(String s);
    }
}
