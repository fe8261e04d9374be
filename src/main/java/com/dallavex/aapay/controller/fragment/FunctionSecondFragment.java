/*
 * List fragment built on BaseListFragment that shows its rows through a FunctionFragmentAdapter.
 * getInstance packs a type code and an EventInfoKey into the arguments, and initLoadParams reads
 * them back, turning off swipe refresh for a nonzero type, and returns a new BaseRequest.
 * loadData(int, Object) stamps that request with the page number before handing it to getListData.
 */
package com.dallavex.aapay.controller.fragment;

import android.os.Bundle;
import android.view.View;

import com.dallavex.aapay.api.task.TaskName;
import com.dallavex.aapay.controller.adapter.FunctionFragmentAdapter;
import com.dallavex.aapay.controller.fragment.base.BaseListFragment;
import com.dallavex.aapay.domain.other.EventInfoKey;
import com.dallavex.aapay.domain.request.BaseRequest;

import java.io.Serializable;

public class FunctionSecondFragment  extends BaseListFragment  {

    private int type;
    private TaskName taskName;

    public FunctionSecondFragment fragment;

    /**
     * The argument keys "common_key" and "event_key" must match the ones initLoadParams reads.
     */
    public static FunctionSecondFragment getInstance(int type, EventInfoKey eventInfoKey) {

        FunctionSecondFragment fragment = new FunctionSecondFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("common_key", type);
        bundle.putSerializable("event_key", eventInfoKey);
        fragment.setArguments(bundle);

        return fragment;
    }


    @Override
    public void initView(View rootView) {
        super.initView(rootView);
        mAdapter = new FunctionFragmentAdapter(mContext);
        mCommonListView.setViewAdapter(mAdapter, 4);

    }


    @Override
    public Object initLoadParams() {
        type = getArguments().getInt("common_key", 0);
        // A nonzero type turns off pull-to-refresh and its focus; type 0 keeps it.
        if (type != 0) {
            mCommonListView.getSwipeRefreshLayout().setEnabled(false);
            mCommonListView.getSwipeRefreshLayout().setFocusable(false);
        }
        Serializable object = getArguments().getSerializable("event_key");
        if (object instanceof EventInfoKey) {
            int type = this.type;
        }


        return new BaseRequest();
    }


    private void getListData(Object mRequestParams) {

    }



    @Override
    public void loadData() {

    }


    @Override
    public void loadData(int currentPage, Object requestParams) {
        // requestParams must be the BaseRequest from initLoadParams or the cast throws; setPage
        // changes that same object, so the page stays set for later calls.
        BaseRequest baseRequest = (BaseRequest) requestParams;
        baseRequest.setPage(currentPage);
        getListData(requestParams);
    }



}
