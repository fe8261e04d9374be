/*
 * Fragment that lists the current user's GET_MYPARTAA results, the first page of up to 20
 * ActivityDetailBean items, for the id held in Global.id. onViewCreated stores mContext, sets the
 * row click handler and then sends the request. onFinish binds the returned content to a
 * MineAAdapter built with the "participate" label. Tapping any row starts MineAADetailActivity
 * without extras.
 */
package com.raldara.tytw.aapay.controller.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.raldara.tytw.aapay.R;
import com.raldara.tytw.aapay.api.service.ResponseImpl;
import com.raldara.tytw.aapay.api.task.AbstractTaskListener;
import com.raldara.tytw.aapay.api.task.TaskName;
import com.raldara.tytw.aapay.api.task.impl.MineTaskImpl;
import com.raldara.tytw.aapay.application.Global;
import com.raldara.tytw.aapay.controller.activity.mine.MineAADetailActivity;
import com.raldara.tytw.aapay.controller.adapter.MineAAdapter;
import com.raldara.tytw.aapay.domain.activitybean.ActivityDetailBean;
import com.raldara.tytw.aapay.domain.response.ActivityAAResponse;
import com.raldara.tytw.aapay.util.ToastHelper;

import java.util.ArrayList;
import java.util.List;

public class MineParticipateFragment extends Fragment {

    private Context mContext;
    private ListView lv;
    private MineAAdapter adapter;
    private List<ActivityDetailBean> detailsList;

    /**
     * Stores info in the arguments under "info". The context parameter is not used in the body.
     */
    public static MineParticipateFragment newInstance(Context context, String info) {
        Bundle args = new Bundle();
        MineParticipateFragment fragment = new MineParticipateFragment();
        args.putString("info", info);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.mineaa_fragment_ui, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // mContext must be set before initRequestAA, because the failure branch of the callback
        // shows its toast through it.
        mContext = getActivity();
        initView();
        initListener();
        initRequestAA();
    }

    private void initRequestAA() {
        // Taken from Global.id at request time rather than from the arguments, so that value must
        // be in place before the view is created.
        String userId = Global.id;
        String page = "0";
        String pageSize = "20";
        MineTaskImpl.getInstance().execute(getActivity(), TaskName.MineTaskName.GET_MYPARTAA,
                new AbstractTaskListener() {
                    @Override
                    public void onFinish(Bundle bundle) {
                        // Result 0 selects the success path with the payload under "data". A
                        // missing "result" key also reads as 0.
                        int result = bundle.getInt("result");
                        if (result == 0) {
                            //成功
                            ResponseImpl baseResp = (ResponseImpl) bundle.getSerializable("data");
                            Object object = baseResp.getData();
                            // Other payload types leave lv without any adapter, because initView
                            // sets none.
                            if (object instanceof ActivityAAResponse) {
                                detailsList = ((ActivityAAResponse) object).getContent();
                                // The "participate" label is what sets this adapter apart from the
                                // one in the launch fragment, which passes "launch".
                                adapter = new MineAAdapter(getActivity(), "participate", detailsList);
                                lv.setAdapter(adapter);
                            }
                        } else {
                            ToastHelper.showToast(mContext, "数据返回错误");
                        }
                    }
                }, getActivity(), userId, page, pageSize);
    }

    private void initView() {

        lv = (ListView) getView().findViewById(R.id.myaa_fragmnet_lv);
        detailsList = new ArrayList<>();
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // No extras are added, so MineAADetailActivity is told nothing about the tapped
                // row.
                Intent intent = new Intent(getActivity(), MineAADetailActivity.class);
                startActivity(intent);
            }
        });
    }

    private void initListener() {

    }

}
