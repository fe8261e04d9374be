/*
 * Abstract fragment that runs paged loading into a CommonListView. initData asks the subclass once
 * for request parameters and loads page 0. A pull-to-refresh also restarts at page 0, and
 * scrolling to rest on the last row loads the next page; every load goes through the subclass's
 * loadData. The state field is a busy flag shared by both triggers, and load_all, set through
 * loadAllData, stops further paging. mAdapter has to be assigned before the list can scroll, since
 * the scroll listener reads its item count.
 */
package com.dallavex.aapay.controller.fragment.base;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;

import com.dallavex.aapay.R;
import com.dallavex.aapay.controller.adapter.BaseListAdapter;
import com.dallavex.aapay.controller.view.CommonListView;
import com.dallavex.aapay.controller.view.HeaderView;
import com.dallavex.aapay.interfaces.ScrollCallBack;

public abstract class BaseListFragment extends BaseFragment {


    protected static final String TAG = "BaseListView";
    public static final int REFRESHING = 0;
    public static final int WAIT = 1;
    /**
     * Built once in initData and reused unchanged for every refresh and next-page request.
     */
    private Object requestParams;//加载数据的参数
    protected HeaderView mHeaderView;
    private AlphaAnimation mHideAnimation = null;
    private AlphaAnimation mShowAnimation = null;
    public ScrollCallBack scrollCallBack;
    /**
     * Set to REFRESHING while a load is in flight. The listeners here only ever set it, so
     * whatever handles a load's result must return it to WAIT before another page can be
     * requested.
     */
    protected int state = WAIT;
    protected int page = 0;//页
    private boolean load_all = false;//是否全部模型数组对象加载完毕
    protected CommonListView mCommonListView;
    public BaseListAdapter mAdapter;
    /**
     * Index of the last visible row, updated on every scroll and compared with the item count when
     * scrolling stops.
     */
    private int lastVisibleItem;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_list, container, false);
    }

    @Override
    public void initView(View rootView) {
        mCommonListView = (CommonListView) rootView.findViewById(R.id.commonListView);
        mCommonListView.getSwipeRefreshLayout().setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A refresh restarts from page 0 with the same parameters, even if another load is
                // already running.
                state = REFRESHING;
                page = 0;
                loadData(page, requestParams);
            }
        });
        // Moves the refresh spinner's resting position to 24dp below the top, converted to pixels;
        // at a screen density of 2.0 that is 48px.
        mCommonListView.getSwipeRefreshLayout().setProgressViewOffset(false, 0, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                24, getResources().getDisplayMetrics()));
        mCommonListView.getRecyclerView().addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (state != REFRESHING) {
                    if (!load_all) {
                        // Fires only when scrolling has come to rest on the final row. With 20
                        // items, lastVisibleItem must be 19, and page then goes from 0 to 1.
                        if (newState == RecyclerView.SCROLL_STATE_IDLE && lastVisibleItem + 1 == mAdapter.getItemCount()) {
                            state = REFRESHING;
                            page = page + 1;
                            loadData(page, requestParams);
                        }
                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Reads the position from the linear layout manager held by CommonListView.
                lastVisibleItem = mCommonListView.getLayoutManager().findLastVisibleItemPosition();
            }
        });
    }

    /**
     * Parameters are fetched before the first load so that loadData receives them for page 0.
     */
    @Override
    public void initData() {
        //初始化加载参数
        requestParams = initLoadParams();
        //加载数据
        loadData(page, requestParams);
    }

    //初始化加载参数
    public abstract Object initLoadParams();
    //加载数据
    public abstract void loadData(int page, Object params);


    /**
     * 设置滑动回调
     *
     * @param scrollCallBack
     */
    public void setScrollCallBack(ScrollCallBack scrollCallBack) {
        this.scrollCallBack = scrollCallBack;
    }


    public void setHeaderViewDisplay() {
        mHeaderView.setVisibility(View.VISIBLE);
    }

    public void setHeaderTitle(String title) {
        mHeaderView.setHeaderTitle(title);
    }


    /**
     * load all data once
     */
    public void loadAllData() {
        // Stops the scroll listener from requesting further pages and, if an adapter is set, lets
        // it mark the list as complete.
        load_all = true;
        if (mAdapter != null)
            mAdapter.loadAll();
    }

    /**
     * load all data once
     */
    public void loadAllData(boolean flag) {
        // Passing false clears the flag without calling the adapter, so paging resumes on the next
        // scroll to the end.
        load_all = flag;
        if (mAdapter != null && flag)
            mAdapter.loadAll();
    }

    @Override
    public void onClick(View view) {

    }

    protected void setHideAnimation(View view, int duration) {
        // A null view or a negative duration is ignored; a duration of zero gives an instant fade.
        if (null == view || duration < 0)
            return;
        // Any earlier fade-out is cancelled before a new one starts, so the field only ever holds
        // the latest animation.
        if (null != mHideAnimation) {
            mHideAnimation.cancel();
        }

        // Without fill-after, the view returns to full opacity when the fade ends unless the
        // caller also hides it.
        mHideAnimation = new AlphaAnimation(1f, 0f);
        mHideAnimation.setDuration(duration);
        view.startAnimation(mHideAnimation);
    }

    /**
     * 渐现动画效果
     *
     * @param view
     * @param duration
     */
    protected void setShowAnimation(View view, int duration) {
        if (null == view || duration < 0)
            return;
        if (null != mShowAnimation) {
            mShowAnimation.cancel();
        }

        mShowAnimation = new AlphaAnimation(0f, 1f);
        mShowAnimation.setDuration(duration);
        // Unlike the fade-out, this keeps the final full opacity after the animation ends.
        mShowAnimation.setFillAfter(true);
        view.startAnimation(mShowAnimation);
    }

}
