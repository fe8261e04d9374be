/*
 * Shows the AA activities launched by the user id in the arguments bundle, as a list that grows
 * page by page. onViewCreated binds the list and the empty image, then asks MineTaskImpl for page
 * "0". The callback appends each page's rows to detailsList, rebuilds the adapter over it and
 * scrolls back to index. When scrolling stops on the last row, the next page is requested, but
 * only if no request is running and the row count is a multiple of 20. The page string, the
 * loading flag and index are shared between the scroll listener and the callback.
 */
package com.dallavex.aapay.controller.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.dallavex.aapay.R;
import com.dallavex.aapay.api.service.ResponseImpl;
import com.dallavex.aapay.api.task.AbstractTaskListener;
import com.dallavex.aapay.api.task.TaskName;
import com.dallavex.aapay.api.task.impl.MineTaskImpl;
import com.dallavex.aapay.controller.activity.mine.ActivityAADetailActivity;
import com.dallavex.aapay.controller.adapter.MineFriendFragmentAdapter;
import com.dallavex.aapay.domain.activitybean.ActivityDetailBean;
import com.dallavex.aapay.domain.response.ActivityAAResponse;
import com.dallavex.aapay.util.ToastHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 创建的aa
 */

public class MineFriendLaunchFragment extends Fragment {

    private Context mContext;
    private ListView lv;
    private List<ActivityDetailBean> details;
    private MineFriendFragmentAdapter adapter;
    private List<ActivityDetailBean> detailsList;
    private ImageView mine_aa_iv;
    /**
     * Last page requested, as the string handed to the task; the scroll listener advances it
     * before each request.
     */
    private String page = "0";
    /**
     * Static, so every newInstance call overwrites it for all instances; requests read the id from
     * the arguments bundle instead.
     */
    private static String id;//获取到的是userId
    /**
     * First visible row saved just before a page request, so the list can return there after the
     * adapter is rebuilt.
     */
    private int index = 0;
    /**
     * True from the start of a request until its callback runs; while true, the scroll listener
     * starts no second request.
     */
    private boolean loading = false;

    /**
     * Sets the static user id and also keeps it in the arguments bundle.
     */
    public static MineFriendLaunchFragment newInstance(String info) {
        Bundle args = new Bundle();
        args.putString("id", info);
        MineFriendLaunchFragment fragment = new MineFriendLaunchFragment();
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

        // initView has to run first: it creates detailsList and finds the list and image that the
        // request callback uses.
        initView();
        initListener();
        initRequestAA("0");
    }

    /**
     * Loads one page of 20 items for the user in the arguments. pag is the page number as a
     * string, starting at "0". Each page is appended to detailsList rather than replacing it.
     */
    private void initRequestAA(final String pag) {
        String userId  = getArguments().getString("id");
        String pageSize = "20";
        loading = true;
         //请求后台获取数据
        MineTaskImpl.getInstance().execute(getActivity(), TaskName.MineTaskName.GET_MYLAUNCHAA, new AbstractTaskListener() {
            @Override
            public void onFinish(Bundle bundle) {
                loading = false;
                // Bundle.getInt returns 0 for a missing key, so a bundle without "result" takes
                // the success branch.
                int result = bundle.getInt("result");
                // Only 0 counts as success. On the other branch, a failed request for "2" sets
                // page back to "1", so the next scroll to the end asks for "2" again.
                if(result ==0){
                    ResponseImpl baseResp = (ResponseImpl) bundle.getSerializable("data");
                    Object object = baseResp.getData();
                    // The empty image is shown only while no rows are listed, and hidden when this
                    // page brings at least one item.
                    mine_aa_iv.setVisibility(detailsList.isEmpty() ? View.VISIBLE : View.GONE);//设置控件状态为显示
                    if(object instanceof ActivityAAResponse){

                        // details holds only this response's rows; detailsList is the running
                        // total the adapter shows.
                        details = ((ActivityAAResponse) object).getContent();

                        if(details!=null&&details.size()>0){
                            for(int i=0;i<details.size();i++){
                                detailsList.add(details.get(i));
                            }
                            mine_aa_iv.setVisibility(View.GONE);//设置控件状态为隐藏
                        }
                        // Every successful page builds a new adapter over the whole list, which
                        // puts the list back at the top; setSelection(index) then returns to the
                        // row saved before the request.
                        adapter = new MineFriendFragmentAdapter(getActivity(),detailsList);
                         lv.setAdapter(adapter);
                        //回到加载前记录的位置
                        lv.setSelection(index);
                    }

                }else{
                   // Any non-zero result shows a toast and steps the page back so it is requested
                   // again; rows already loaded stay.
                   page = String.valueOf(Integer.valueOf(pag) - 1);
                   ToastHelper.showToast(mContext,"数据返回错误");
                }
            }
        }, getActivity(),userId,pag,pageSize);
    }


    private void initView() {
        lv = (ListView) getView().findViewById(R.id.myaa_fragmnet_lv);

        details = new ArrayList<>();
        detailsList = new ArrayList<>();

        mine_aa_iv = (ImageView)getView().findViewById(R.id.mine_aa_iv);
      //item设置点击事件
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(getActivity(),ActivityAADetailActivity.class);
                // position indexes detailsList directly, which lines up because the adapter is
                // built over that same list.
                intent.putExtra("id", detailsList.get(position).getId());
                startActivity(intent);
            }
        });

     //页面滑动监听
        lv.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

                // Acts only when scrolling has stopped with the last row visible; getCount() - 1
                // is that row's position.
                if (scrollState == SCROLL_STATE_IDLE&&view.getLastVisiblePosition() == view.getCount() - 1) {
                    int pager = Integer.valueOf(page);

                    // A short page leaves a count that is not a multiple of 20, and then no
                    // further pages are requested. With 20 rows the next request is page 1, with
                    // 40 rows page 2, and 0 rows also pass the test.
                    if(!loading&&detailsList.size()%20==0){
                        pager++;
                        page = String.valueOf(pager);
                     index =lv.getFirstVisiblePosition();//index 用于记录lv页面初始位置一start处

                        View v = lv.getChildAt(0);
                        int top = (v== null)?0:v.getTop();

                        initRequestAA(page);
                    }

                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });
    }


    private void initListener() {
    }

}
