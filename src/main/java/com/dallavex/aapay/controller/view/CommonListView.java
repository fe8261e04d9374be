/*
 * Compound list widget that inflates one layout holding a swipe-refresh layout, a RecyclerView, a
 * ListView, a staggered grid, a loading page, an empty-text tip and a footer. It switches their
 * visibility between loading, data and error states. setViewAdapter attaches an adapter with
 * either a grid or a linear layout manager. If the adapter already has items, it moves straight to
 * the data state through showDataView. reLoading and errorMsg set the other two states, and
 * displayLoadMore toggles the footer on its own.
 */
package com.dallavex.aapay.controller.view;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.etsy.android.grid.StaggeredGridView;
import com.rey.material.widget.ListView;
import com.dallavex.aapay.R;
import com.dallavex.aapay.controller.adapter.BaseListAdapter;

public class CommonListView extends RelativeLayout {

    private static final String TAG = "CommonListView";
    private GridLayoutManager mGridLayoutManager;
    private SwipeRefreshLayout mSwipeRefreshWidget;
    private RecyclerView mRecyclerView;
    /**
     * Used whenever the display type is anything other than 0, and handed out by getLayoutManager
     * for scroll-position checks.
     */
    private LinearLayoutManager mLayoutManager;//RecyclerView的展现方式
    private ListView mListView;
    private StaggeredGridView mStagGridView;
    private View mLoadingView;
    private TextView mEmptyTip;
    private View mFootView;

    public CommonListView(Context context) {
        super(context);
        initView(context);
    }

    public CommonListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public CommonListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    /**
     * 设置显示类型   0：是网格 其他：是纵向线性
     *
     * @param value
     */
    private void setDisplayType(int value, int spanCount) {
        // The span count is set before the grid manager is attached; for example, value 0 with
        // spanCount 2 gives a two-column grid.
        mGridLayoutManager.setSpanCount(spanCount);
        setDisplayType(value);
    }

    private void setDisplayType(int value) {
        // Only 0 selects the grid; any other value, negative ones included, selects the vertical
        // linear list.
        if (value == 0)
            mRecyclerView.setLayoutManager(mGridLayoutManager);
        else
            mRecyclerView.setLayoutManager(mLayoutManager);
    }

    public void initView(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflating with attachToRoot true makes the layout's views children of this widget, so
        // the findViewById calls below can reach them.
        inflater.inflate(R.layout.common_listview_layout, this, true);
        mSwipeRefreshWidget = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh_widget);
        mRecyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        mListView = (ListView) findViewById(R.id.listView);
        mStagGridView = (StaggeredGridView) findViewById(R.id.stag_grid_view);
        mLoadingView = findViewById(R.id.loading_page);
        mEmptyTip = (TextView) findViewById(R.id.emptyTip);
        mFootView = findViewById(R.id.foot_view);
        mLayoutManager = new LinearLayoutManager(context);
        // The grid starts with three columns until setViewAdapter is given a span count.
        mGridLayoutManager = new GridLayoutManager(context, 3);
        // Tells the RecyclerView that its own size does not change with adapter content, so item
        // changes do not relayout its parent.
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
    }


    public void showDataView(boolean isShow, View view, BaseListAdapter mAdapter) {
        // With isShow false nothing changes.
        if (isShow) {
            mSwipeRefreshWidget.setRefreshing(false);
            mLoadingView.setVisibility(View.GONE);//加载条
            displayLoadMore(false);//加载更多
            // With an empty adapter, the spinner, loading page and footer are still hidden, but no
            // content is shown and the empty tip keeps its current visibility.
            if (!mAdapter.isEmpty()) {
                if (getRecyclerView() == mRecyclerView)
                    mSwipeRefreshWidget.setVisibility(View.VISIBLE);
                else
                    view.setVisibility(View.VISIBLE);
                mEmptyTip.setVisibility(View.GONE);
            }
        }

    }

    /**
     * 加载更多
     *
     * @param isDisplay
     */
    public void displayLoadMore(boolean isDisplay) {
        if (isDisplay)
            mFootView.setVisibility(View.VISIBLE);
        else
            mFootView.setVisibility(View.GONE);
    }

    /**
     * Returns to the loading state by hiding the list, the swipe layout and the empty tip.
     */
    public void reLoading() {
        mLoadingView.setVisibility(View.VISIBLE);
        mListView.setVisibility(View.GONE);
        mSwipeRefreshWidget.setVisibility(View.GONE);
        mEmptyTip.setVisibility(View.GONE);
    }

    /**
     * Reuses the empty tip as the error label, showing msg in place of the list.
     */
    public void errorMsg(String msg) {
        mLoadingView.setVisibility(View.GONE);
        mEmptyTip.setText(msg);
        mListView.setVisibility(View.GONE);
        mSwipeRefreshWidget.setVisibility(View.GONE);
        mEmptyTip.setVisibility(View.VISIBLE);
    }

    public TextView getEmptyTip() {
        return mEmptyTip;
    }

    public RecyclerView getRecyclerView() {
        return mRecyclerView;
    }

    public LinearLayoutManager getLayoutManager() {
        return mLayoutManager;
    }

    public SwipeRefreshLayout getSwipeRefreshLayout() {
        return mSwipeRefreshWidget;
    }

    public ListView getListView() {
        return mListView;
    }

    public StaggeredGridView getStagGridView() {
        return mStagGridView;
    }

    public void setViewAdapter(BaseListAdapter adapter, int value, int spanCount) {
        setDisplayType(value, spanCount);
        mRecyclerView.setAdapter(adapter);
        // An empty adapter leaves the current loading or error state as it is until showDataView
        // is called later.
        if (!adapter.isEmpty())
            showDataView(true, mRecyclerView, adapter);
    }

    public void setViewAdapter(BaseListAdapter adapter, int value) {
        setDisplayType(value);
        mRecyclerView.setAdapter(adapter);
        if (!adapter.isEmpty())
            showDataView(true, mRecyclerView, adapter);
    }
}
