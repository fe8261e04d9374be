/*
 * Fragment that lists content returned by the GET_FRIENDSAA task, in a list view that ignores
 * touch. onViewCreated binds an empty HomeAAdapter and then starts the request. onFinish replaces
 * that adapter with one over the returned content and shows aa_fragment_tv when the content is
 * null or empty. A nonzero result code shows an error toast instead.
 */
package com.raldara.tytw.aapay.controller.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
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

public class FriendAAFragment extends Fragment {
    private ListView lv;
    private HomeAAdapter adapter;
    private List<Content> contentList;
    private TextView aa_fragment_tv;
    private TextView tvTitle;

    /**
     * Stores info in the arguments Bundle under "info". Passing it through setArguments lets the
     * framework restore it when it recreates the fragment.
     */
    public static FriendAAFragment newInstance(String info) {
        Bundle args = new Bundle();
        FriendAAFragment fragment = new FriendAAFragment();
        args.putString("info", info);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.friendaa_fragment_ui, container, false);
    }

    /**
     * initView must run before initRequestData, since the callback uses lv and aa_fragment_tv,
     * which initView looks up.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView();
        initListener();
        initRequestData();
    }

    private void initRequestData() {
        MineTaskImpl.getInstance().execute(getActivity(), TaskName.MineTaskName.GET_FRIENDSAA,
                new AbstractTaskListener() {
                    @Override
                    public void onFinish(Bundle bundle) {
                        // Result 0 means success, with the payload under "data". A missing
                        // "result" key also reads as 0 through Bundle.getInt.
                        int result = bundle.getInt("result");
                        if (result == 0) {
                            //成功
                            ResponseImpl baseResp = (ResponseImpl) bundle.getSerializable("data");
                            Object object = baseResp.getData();
                            // Payloads of any other type are ignored, so the empty adapter from
                            // initView stays.
                            if (object instanceof ContentResponse) {
                                int count = ((ContentResponse) object).getNumberOfElements();
                                contentList = ((ContentResponse) object).getContent();
                                // aa_fragment_tv is only ever set visible, never hidden, and the
                                // adapter is rebuilt even over a null list.
                                if (contentList == null || contentList.size() == 0) {
                                    aa_fragment_tv.setVisibility(View.VISIBLE);
                                }
                                // A fresh adapter is built because contentList now points at the
                                // response's list, not the one the previous adapter was given.
                                adapter = new HomeAAdapter(getActivity(), contentList);
                                lv.setAdapter(adapter);
                            }
                        } else {
                            ToastHelper.showToast(getActivity(), "联网返回数据错误");
                        }
                    }
                }, getActivity());
    }

    private void initView() {
        lv = (ListView) getView().findViewById(R.id.friendaa_lv);
        aa_fragment_tv = (TextView) getView().findViewById(R.id.aa_fragment_tv);
        contentList = new ArrayList<>();
        adapter = new HomeAAdapter(getActivity(), contentList);
        lv.setAdapter(adapter);
        // Returning true consumes every touch on the list, so it cannot be dragged or scrolled by
        // the user and rows get no touch-driven clicks.
        lv.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                //消费触摸事件，列表不能拖动
                return true;
            }
        });

    }

    private void initListener() {

    }
}
