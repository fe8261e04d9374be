/*
 * Draws a vertical column of 27 labels, A to Z then "#", spaced evenly over the view's height, and
 * maps the finger's Y position to one of them. onTouchEvent keeps selectIndex, which onDraw reads
 * to tint the selected label, and it reports each change of label to the listener. Lifting the
 * finger or cancelling clears the selection and sends the release callback.
 */
package com.raldara.coretool.txl;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 竖向字母索引条：按下或滑动时报告手指下的字母，抬起时报告松开
 */
public class AssortView extends View {

    /**
     * Called on each change of label while pressing or sliding; the letter is one entry of ASSORT.
     */
    public interface OnTouchAssortListener {
        void onTouchAssortListener(String letter);

        /**
         * Called once the gesture ends with an up or cancel event.
         */
        void onTouchAssortUP();
    }

    private static final String[] ASSORT = {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M",
            "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#"};

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * -1 means nothing is highlighted; touch handling sets it and onDraw reads it.
     */
    private int selectIndex = -1;
    private OnTouchAssortListener onTouch;

    public AssortView(Context context) {
        super(context);
    }

    public AssortView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AssortView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setOnTouchAssortListener(OnTouchAssortListener onTouch) {
        this.onTouch = onTouch;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int height = getHeight();
        int width = getWidth();
        // Each label gets an equal slot, e.g. a height of 540 px gives 540 / 27 = 20 px per label.
        float interval = (float) height / ASSORT.length;
        // 80% of the smaller of slot height and width keeps glyphs inside both; with 20 px slots
        // and a 30 px width the size is 16.
        paint.setTextSize(Math.min(interval * 0.8f, width * 0.8f));
        paint.setTextAlign(Paint.Align.CENTER);
        for (int i = 0; i < ASSORT.length; i++) {
            paint.setColor(i == selectIndex ? Color.rgb(0x1E, 0x88, 0xE5) : Color.DKGRAY);
            // The baseline sits 20% of a slot above the slot's bottom edge: for i = 0 and 20 px
            // slots, y = 20 - 4 = 16.
            canvas.drawText(ASSORT[i], width / 2f, interval * (i + 1) - interval * 0.2f, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The share of the height picks the slot: y = 100 in a 540 px view gives 100 / 540 * 27 =
        // 5.0, index 5, which is "F".
        int index = (int) (event.getY() / getHeight() * ASSORT.length);
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                // Indexes outside the array are ignored, and an unchanged index sends no repeat
                // callback while the finger slides within one slot.
                if (index >= 0 && index < ASSORT.length && index != selectIndex) {
                    selectIndex = index;
                    invalidate();
                    if (onTouch != null) {
                        onTouch.onTouchAssortListener(ASSORT[index]);
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                selectIndex = -1;
                invalidate();
                if (onTouch != null) {
                    onTouch.onTouchAssortUP();
                }
                break;
        }
        // Returning true for every event keeps the gesture here, so MOVE and UP events keep
        // arriving after DOWN.
        return true;
    }
}
