/*
 * Fragment that lists content items returned by the GET_FINDAA task. onViewCreated first binds the
 * list view to a HomeAAdapter over an empty list. It then sends the request. When the request
 * finishes, onFinish swaps in a new adapter over the returned content and shows the info text if
 * that content is null or empty. A nonzero result code shows an error toast and leaves the list as
 * it was.
 */
package com.raldara.tytw.aapay.controller.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.raldara.tytw.aapay.R;
import com.raldara.tytw.aapay.api.service.ResponseImpl;
import com.raldara.tytw.aapay.api.task.AbstractTaskListener;
import com.raldara.tytw.aapay.api.task.TaskName;
import com.raldara.tytw.aapay.api.task.impl.MineTaskImpl;
import com.raldara.tytw.aapay.controller.adapter.HomeAAdapter;
import com.raldara.tytw.aapay.domain.mine.Content;
import com.raldara.tytw.aapay.domain.response.ContentResponse;
import com.raldara.tytw.aapay.util.ToastHelper;

import java.util.ArrayList;
import java.util.List;

public class FindAAFragment extends Fragment {
    private ListView lv;
    private HomeAAdapter adapter;
    private TextView tvTitle;
    /**
     * Starts as an empty list so the list view has an adapter before the request returns. The
     * callback replaces it with the response content, which may be null.
     */
    private List<Content> contentList;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.findaa_fragment_ui, container, false);
    }

    /**
     * This runs after onCreateView, so getView() is non-null inside initView. initView must run
     * before initRequestData because the callback writes to lv and tvTitle.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView();
        initListener();
        initRequestData();
    }

    private void initView() {
        tvTitle = (TextView) getView().findViewById(R.id.findaa_tvinfo);
        lv = (ListView) getView().findViewById(R.id.findaa_lv);
        contentList = new ArrayList<>();
        adapter = new HomeAAdapter(getActivity(), contentList);
        lv.setAdapter(adapter);

    }

    /**
     * Builds a fixed list of seven identical placeholder strings.
     */
    private List<String> getData() {
        List<String> list = new ArrayList<>();
        list.add("123");
        list.add("123");
        list.add("123");
        list.add("123");
        list.add("123");
        list.add("123");
        list.add("123");
        return list;
    }
    private void initRequestData() {
        //请求数据
        MineTaskImpl.getInstance().execute(getActivity(), TaskName.MineTaskName.GET_FINDAA,
                new AbstractTaskListener() {
                    @Override
                    public void onFinish(Bundle bundle) {
                        // The task reports its outcome in the bundle, and result 0 means the
                        // response is under "data". Bundle.getInt returns 0 for a missing key, so
                        // a bundle without "result" also takes the success branch.
                        int result = bundle.getInt("result");
                        if (result == 0) {
                            //成功
                            ResponseImpl baseResp = (ResponseImpl) bundle.getSerializable("data");
                            Object object = baseResp.getData();
                            // Payloads of any other type are dropped without a message, leaving
                            // the empty adapter from initView in place.
                            if (object instanceof ContentResponse) {
                                int count = ((ContentResponse) object).getNumberOfElements();
                                //如果返回的数据Content竟然是空 或or null
                                contentList = ((ContentResponse) object).getContent();
                                // The info text is only ever made visible here, never hidden
                                // again. A new adapter is still built over the null or empty list.
                                if (contentList == null || contentList.size() == 0) {
                                    tvTitle.setVisibility(View.VISIBLE);
                                }
                                // A new adapter is needed rather than a change notification,
                                // because contentList now refers to a different list from the one
                                // the old adapter holds.
                                adapter = new HomeAAdapter(getActivity(), contentList);
                                lv.setAdapter(adapter);
                            }
                        } else {
                            ToastHelper.showToast(getActivity(), "联网返回数据错误");
                        }
                    }
                }, getActivity());
    }

    private void initListener() {

    }
}
