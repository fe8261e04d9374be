/*
 * List fragment on BaseListFragment that shows a FunctionFragmentAdapter and builds paged
 * BaseRequest parameters. getInstance stores a type and an EventInfoKey in the arguments.
 * initLoadParams reads them back, turning pull-to-refresh off for any nonzero type, and returns a
 * new BaseRequest. loadData(int, Object) sets the page number on that request before passing it to
 * getListData.
 */
package com.raldara.tytw.aapay.controller.fragment;

import android.os.Bundle;
import android.view.View;

import com.raldara.tytw.aapay.api.task.TaskName;
import com.raldara.tytw.aapay.controller.adapter.FunctionFragmentAdapter;
import com.raldara.tytw.aapay.controller.fragment.base.BaseListFragment;
import com.raldara.tytw.aapay.domain.other.EventInfoKey;
import com.raldara.tytw.aapay.domain.request.BaseRequest;

import java.io.Serializable;

public class FunctionSecondFragment extends BaseListFragment {
    public FunctionSecondFragment fragment;
    private int type;
    private TaskName taskName;

    /**
     * The keys "common_key" and "event_key" must match the ones read back in initLoadParams.
     */
    public static FunctionSecondFragment getInstance(int type, EventInfoKey eventInfoKey) {

        FunctionSecondFragment fragment = new FunctionSecondFragment();
        Bundle mBundle = new Bundle();

        mBundle.putInt("common_key", type);
        mBundle.putSerializable("event_key", eventInfoKey);
        fragment.setArguments(mBundle);

        return fragment;
    }

    @SuppressWarnings("deprecation")
    @Override
    public void initView(View rootView) {
        super.initView(rootView);
        mAdapter = new FunctionFragmentAdapter(mContext);
        mCommonListView.setViewAdapter(mAdapter, 4);
    }

    @SuppressWarnings("deprecation")
    @Override
    public Object initLoadParams() {
        // Defaults to 0 when the argument is absent, which leaves swipe refresh enabled. For
        // example, type 1 disables it.
        type = getArguments().getInt("common_key", 0);

        if (type != 0) {
            mCommonListView.getSwipeRefreshLayout().setEnabled(false);
            mCommonListView.getSwipeRefreshLayout().setFocusable(false);
        }

        Serializable mSerializable = getArguments().getSerializable("event_key");

        if (mSerializable instanceof EventInfoKey) {

            switch (type) {
                case 0:

                    break;
                case 1:

                    break;
            }
        }
        return new BaseRequest();
    }

    @Override
    public void loadData() {
    }

    @Override
    public void loadData(int what, Object object) {

        // object must be a BaseRequest, such as the one initLoadParams returns, or this cast
        // throws ClassCastException. what becomes the page number.
        BaseRequest mParam = (BaseRequest) object;
        mParam.setPage(what);
        getListData(object);
    }

    private void getListData(Object mParam) {


    }

}
