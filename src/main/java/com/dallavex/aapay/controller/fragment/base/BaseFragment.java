/*
 * A base support fragment that keeps the attached Context in mContext and runs initView and then
 * initData from onViewCreated. Subclasses must supply loadData. The fragment is also its own click
 * listener, with an empty default.
 */
package com.dallavex.aapay.controller.fragment.base;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.View;

/**
 * Base fragment. Once the subclass's view exists, initView gets it and then initData runs.
 */
public abstract class BaseFragment extends Fragment implements View.OnClickListener {

    protected Context mContext;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Set on attach and never cleared, so it still points at the old context after detach.
        mContext = context;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
        initData();
    }

    public void initView(View rootView) {
    }

    public void initData() {
    }

    public abstract void loadData();

    @Override
    public void onClick(View v) {
    }
}
