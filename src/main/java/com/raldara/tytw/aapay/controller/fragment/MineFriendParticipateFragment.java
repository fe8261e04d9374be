/*
 * Fragment that asks the GET_MYPARTAA task for the first page of 20 ActivityDetailBean items
 * belonging to the user id in its arguments. onViewCreated keeps the activity as mContext,
 * attaches the row click handler and then sends the request. The callback binds the returned
 * content to a MineFriendFragmentAdapter. A tap opens MineAADetailActivity with the id of the
 * matching item in detailsList.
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
import com.raldara.tytw.aapay.controller.activity.mine.MineAADetailActivity;
import com.raldara.tytw.aapay.controller.adapter.MineFriendFragmentAdapter;
import com.raldara.tytw.aapay.domain.activitybean.ActivityDetailBean;
import com.raldara.tytw.aapay.domain.response.ActivityAAResponse;
import com.raldara.tytw.aapay.util.ToastHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows the AA activities joined by the user whose id was passed to newInstance.
 */
public class MineFriendParticipateFragment extends Fragment {

    private Context mContext;
    private ListView lv;
    private MineFriendFragmentAdapter adapter;
    /**
     * Click positions index into this list, so it must be the list the current adapter shows. The
     * callback replaces it and the adapter together.
     */
    private List<ActivityDetailBean> detailsList;
    /**
     * Static and shared by all instances. Each instance requests the user id kept in its
     * arguments Bundle instead.
     */
    private static String id;

    /**
     * The arguments Bundle gets info under "id", the key initRequestAA reads. The static field is
     * set as well.
     */
    public static MineFriendParticipateFragment newInstance(String info) {
        Bundle args = new Bundle();
        args.putString("id", info);
        MineFriendParticipateFragment fragment = new MineFriendParticipateFragment();
        fragment.setArguments(args);
        id = info;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.mineaa_fragment_ui, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mContext = getActivity();
        initView();
        initListener();
        initRequestAA();
    }

    private void initRequestAA() {
        // Page "0" and size "20" are passed as strings alongside the user id, after the listener
        // and activity.
        String userId = getArguments().getString("id");
        String page = "0";
        String pageSize = "20";
        MineTaskImpl.getInstance().execute(getActivity(), TaskName.MineTaskName.GET_MYPARTAA,
                new AbstractTaskListener() {
                    @Override
                    public void onFinish(Bundle bundle) {
                        // Result 0 marks success with the payload under "data". Other values show
                        // an error toast using mContext.
                        int result = bundle.getInt("result");
                        if (result == 0) {
                            //成功
                            ResponseImpl baseResp = (ResponseImpl) bundle.getSerializable("data");
                            Object object = baseResp.getData();
                            // Other payload types are skipped, and lv then keeps no adapter at
                            // all, because initView never sets one.
                            if (object instanceof ActivityAAResponse) {
                                detailsList = ((ActivityAAResponse) object).getContent();
                                adapter = new MineFriendFragmentAdapter(getActivity(), detailsList);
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
                Intent intent = new Intent(getActivity(), MineAADetailActivity.class);
                // The row position maps directly onto detailsList because that list backs the
                // adapter. With no adapter set, no rows exist to click.
                intent.putExtra("id", detailsList.get(i).getId());
                startActivity(intent);
            }
        });
    }

    private void initListener() {

    }
}
