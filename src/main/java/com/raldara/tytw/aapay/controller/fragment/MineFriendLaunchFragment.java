/*
 * Fragment that lists the ActivityDetailBean items the GET_MYLAUNCHAA task returns for a user id
 * taken from its arguments, requesting page 0 with page size 20. onViewCreated saves the activity
 * as mContext, sets the row click handler and then sends the request. onFinish wraps the returned
 * content in a MineFriendFragmentAdapter. Tapping a row opens MineAADetailActivity with that row's
 * id, read from the same detailsList the adapter shows.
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

public class MineFriendLaunchFragment extends Fragment {

    private Context mContext;
    private ListView lv;
    private MineFriendFragmentAdapter adapter;
    /**
     * Row positions from the click handler index straight into this list, so it must stay the same
     * list the current adapter was built from.
     */
    private List<ActivityDetailBean> detailsList;
    /**
     * Static, so every instance shares it and holds the value from the most recent newInstance
     * call. Each instance reads its own id from the arguments Bundle.
     */
    private static String id;

    /**
     * Puts info in the arguments under "id", which initRequestAA reads back, and also assigns the
     * static field.
     */
    public static MineFriendLaunchFragment newInstance(String info) {
        Bundle args = new Bundle();
        MineFriendLaunchFragment fragment = new MineFriendLaunchFragment();
        args.putString("id", info);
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
        // Page and page size go to the task as strings, here the first page of up to 20 items.
        String userId = getArguments().getString("id");
        String page = "0";
        String pageSize = "20";
        MineTaskImpl.getInstance().execute(getActivity(), TaskName.MineTaskName.GET_MYLAUNCHAA,
                new AbstractTaskListener() {
                    @Override
                    public void onFinish(Bundle bundle) {
                        // Result 0 means the payload is under "data". Any other value shows an
                        // error toast through the mContext saved in onViewCreated.
                        int result = bundle.getInt("result");
                        if (result == 0) {
                            //成功
                            ResponseImpl baseResp = (ResponseImpl) bundle.getSerializable("data");
                            Object object = baseResp.getData();
                            if (object instanceof ActivityAAResponse) {
                                // Until this runs, lv has no adapter and shows no rows, so the
                                // click handler cannot fire on the empty list from initView.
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
                // i is the clicked row's position. It is valid for detailsList because the adapter
                // was built over that same list in onFinish.
                intent.putExtra("id", detailsList.get(i).getId());
                startActivity(intent);
            }
        });
    }

    private void initListener() {

    }
}
