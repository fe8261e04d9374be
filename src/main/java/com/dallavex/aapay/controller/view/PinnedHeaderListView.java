/*
 * A ListView that keeps an extra header view, measures and lays it out alongside its rows, and
 * paints it on top after them. configureHeaderView asks the adapter for the state at a position
 * and lets the adapter fill the header. In state 2 it shifts the header up and fades it as the
 * next section pushes in. It runs after each layout and is public so other code can call it.
 */
package com.dallavex.aapay.controller.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * ListView that draws the title of the current section over its top edge. The adapter tells, for
 * a position, whether that title is gone (0), shown (1) or pushed up by the next section (2), and
 * fills the header view.
 */
public class PinnedHeaderListView extends ListView {
    private static final int MAX_ALPHA = 255;
    private PinnedHeaderAdapter mAdapter;
    private View mHeaderView;
    private boolean mHeaderViewVisible;
    private int mHeaderViewWidth;
    private int mHeaderViewHeight;

    public PinnedHeaderListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPinnedHeaderView(View view) {
        mHeaderView = view;
        requestLayout();
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        super.setAdapter(adapter);
        // An adapter that does not implement PinnedHeaderAdapter disables the header, because
        // configureHeaderView returns early while mAdapter is null.
        mAdapter = adapter instanceof PinnedHeaderAdapter ? (PinnedHeaderAdapter) adapter : null;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (mHeaderView != null) {
            // The header is measured with the list's own specs, so its size follows the list's
            // limits.
            measureChild(mHeaderView, widthMeasureSpec, heightMeasureSpec);
            mHeaderViewWidth = mHeaderView.getMeasuredWidth();
            mHeaderViewHeight = mHeaderView.getMeasuredHeight();
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (mHeaderView != null) {
            mHeaderView.layout(0, 0, mHeaderViewWidth, mHeaderViewHeight);
            configureHeaderView(getFirstVisiblePosition());
        }
    }

    public void configureHeaderView(int position) {
        if (mHeaderView == null || mAdapter == null) {
            return;
        }
        // With no rows, the header is hidden instead of asking the adapter about a position that
        // does not exist.
        if (getCount() == 0) {
            mHeaderViewVisible = false;
            return;
        }
        int y = 0;
        int alpha = MAX_ALPHA;
        switch (mAdapter.getPinnedHeaderState(position)) {
            case 0:
                mHeaderViewVisible = false;
                return;
            case 2:
                // The last row of a section pushes the header up as it scrolls out.
                View firstView = getChildAt(0);
                // Example: with a 40 px header and the first row's bottom at 30, y = -10 and alpha
                // = 255*30/40 = 191. The header then sits 10 px above the top, about three
                // quarters opaque.
                if (firstView != null && firstView.getBottom() < mHeaderViewHeight) {
                    y = firstView.getBottom() - mHeaderViewHeight;
                    alpha = MAX_ALPHA * (mHeaderViewHeight + y) / mHeaderViewHeight;
                }
                break;
            default:
                break;
        }
        mAdapter.configurePinnedHeader(mHeaderView, position, alpha);
        // The header is laid out again only when its top has to move.
        if (mHeaderView.getTop() != y) {
            mHeaderView.layout(0, y, mHeaderViewWidth, mHeaderViewHeight + y);
        }
        mHeaderViewVisible = true;
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (mHeaderViewVisible) {
            // Drawn after the rows so it covers them. Because it is not a real child, it draws
            // wherever it was last laid out.
            drawChild(canvas, mHeaderView, getDrawingTime());
        }
    }

    public interface PinnedHeaderAdapter {
        /**
         * @return 0 header gone, 1 header shown, 2 header pushed up by the next section
         */
        int getPinnedHeaderState(int position);

        void configurePinnedHeader(View header, int position, int alpha);
    }
}
