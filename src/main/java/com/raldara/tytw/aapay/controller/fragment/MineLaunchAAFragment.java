/*
 * Fragment that lists the current user's GET_MYLAUNCHAA results, the first page of up to 20
 * ActivityDetailBean items. The user id is read from Global.id. onViewCreated saves mContext,
 * attaches a click handler and then requests. onFinish binds the content to a MineAAdapter created
 * with the "launch" label. A tapped row starts MineAADetailActivity with no extras.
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

public class MineLaunchAAFragment extends Fragment {

    private Context mContext;
    private ListView lv;
    private MineAAdapter adapter;
    private List<ActivityDetailBean> detailsList;

    /**
     * Stores info in the arguments under "info". The context argument is not used.
     */
    public static MineLaunchAAFragment newInstance(Context context, String info) {
        Bundle args = new Bundle();
        MineLaunchAAFragment fragment = new MineLaunchAAFragment();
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
        // mContext is captured here, before the request, so the error toast in the callback has a
        // context.
        mContext = getActivity();
        initView();
        initListener();
        initRequestAA();
    }

    private void initRequestAA() {
        // The user id is read from Global.id when the request is made, so it must be set before
        // this view is created.
        String userId = Global.id;
        String page = "0";
        String pageSize = "20";
        MineTaskImpl.getInstance().execute(getActivity(), TaskName.MineTaskName.GET_MYLAUNCHAA,
                new AbstractTaskListener() {
                    @Override
                    public void onFinish(Bundle bundle) {
                        int result = bundle.getInt("result");
                        // Result 0 means the payload sits under "data". Bundle.getInt also yields
                        // 0 when "result" is missing.
                        if (result == 0) {
                            //成功
                            ResponseImpl baseResp = (ResponseImpl) bundle.getSerializable("data");
                            Object object = baseResp.getData();
                            // Other payload types are ignored, and lv keeps no adapter, since
                            // initView sets none.
                            if (object instanceof ActivityAAResponse) {
                                detailsList = ((ActivityAAResponse) object).getContent();
                                // MineAADapter receives the "launch" label alongside the list, and
                                // the participate fragment passes "participate" to the same
                                // adapter.
                                adapter = new MineAAdapter(getActivity(), "launch", detailsList);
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
                // The intent carries no id, so the detail screen gets nothing about which row was
                // tapped.
                Intent intent = new Intent(getActivity(), MineAADetailActivity.class);
                startActivity(intent);
            }
        });
    }

    private void initListener() {

    }

}
