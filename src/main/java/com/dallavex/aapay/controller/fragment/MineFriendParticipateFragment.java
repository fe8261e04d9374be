/*
 * Lists the AA activities taken part in by the user id in the arguments bundle, 20 rows per page,
 * adding rows as the user scrolls. onViewCreated sets up the views, then requests page "0" through
 * MineTaskImpl. The callback appends rows to detailsList, rebuilds the adapter and returns to the
 * saved row. The scroll listener asks for the page after page once the list end is reached while
 * idle, no request is running and the row count is a multiple of 20.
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
import com.dallavex.aapay.controller.activity.mine.MineAADetailActivity;
import com.dallavex.aapay.controller.adapter.MineFriendFragmentAdapter;
import com.dallavex.aapay.domain.activitybean.ActivityDetailBean;
import com.dallavex.aapay.domain.response.ActivityAAResponse;
import com.dallavex.aapay.util.ToastHelper;

import java.util.ArrayList;
import java.util.List;

public class MineFriendParticipateFragment extends Fragment {

    private Context mContext;
    private ListView lv;
    private List<ActivityDetailBean> details;
    private MineFriendFragmentAdapter adapter;
    private List<ActivityDetailBean> detailsList;
    private ImageView mine_aa_iv;
    /**
     * Last page that returned rows; the callback moves it forward, while the scroll listener only
     * reads it.
     */
    private String page ="0";
    /**
     * Static, so each newInstance call overwrites it for every instance; requests read the id from
     * the arguments bundle.
     */
    private static String id;//获取到的是userId
    /**
     * First visible row saved before a request and restored after the adapter is rebuilt.
     */
    private int index;
    /**
     * Set for the length of a request, so the scroll listener does not start a second one
     * meanwhile.
     */
    private boolean loading;


    /**
     * Sets the static user id and also keeps it in the arguments bundle.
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
        // page is still "0" here, so the first request is page 0. initView must run before it,
        // because it creates detailsList and binds the views the callback touches.
        initRequestAA(page);
    }

    private void initRequestAA(final String pag) {
        String userId  = getArguments().getString("id");
        String pageSize = "20";
        loading = true;
        //请求后台获取数据
        MineTaskImpl.getInstance().execute(getActivity(), TaskName.MineTaskName.GET_MYPARTAA, new AbstractTaskListener() {
            @Override
            public void onFinish(Bundle bundle) {
                // Bundle.getInt gives 0 when the key is missing, which this code treats as
                // success.
                int result = bundle.getInt("result");
                loading = false;
                if(result ==0){
                    ResponseImpl baseResp = (ResponseImpl) bundle.getSerializable("data");
                    Object object = baseResp.getData();
                    // Visible only while the list holds no rows, and hidden below if this page returns rows.
                    mine_aa_iv.setVisibility(detailsList.isEmpty() ? View.VISIBLE : View.GONE);
                    if(object instanceof ActivityAAResponse){
                        details = ((ActivityAAResponse) object).getContent();

                        if(details!=null&&details.size()>0){
                            for(int i=0;i<details.size();i++){
                                detailsList.add(details.get(i));
                            }
                            mine_aa_iv.setVisibility(View.GONE);//设置控件状态为隐藏
                            // page takes the requested number only when rows arrive. After an
                            // empty or failed page it stays put, so the next scroll asks for the
                            // same number again. For example, with page "1" and 40 rows the scroll
                            // asks for "2"; if "2" returns nothing, page stays "1" and "2" is
                            // asked for again.
                            page = pag;
                        }
                        // The adapter is rebuilt even when the page was empty; setAdapter puts the
                        // list at the top, and setSelection(index) moves it back.
                        adapter = new MineFriendFragmentAdapter(getActivity(),detailsList);
                        lv.setAdapter(adapter);

                        lv.setSelection(index);
                    }



                }else{
                    // A non-zero result only shows this toast; page and the listed rows are left
                    // as they were.
                    ToastHelper.showToast(mContext,"请检查网络");
                }
            }
        }, getActivity(),userId,pag,pageSize);
    }


    private void initView() {
        index = 0;
        lv = (ListView) getView().findViewById(R.id.myaa_fragmnet_lv);

        details = new ArrayList<>();
        detailsList = new ArrayList<>();

        mine_aa_iv = (ImageView)getView().findViewById(R.id.mine_aa_iv);
        //item设置点击事件
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(getActivity(),MineAADetailActivity.class);
                // position indexes detailsList, the same list the adapter was built over.
                intent.putExtra("id", detailsList.get(position).getId());
                startActivity(intent);
            }
        });

        //页面滑动监听
        lv.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

                // Acts only once scrolling has stopped with the last row on screen.
                if (scrollState == SCROLL_STATE_IDLE&&view.getLastVisiblePosition() == view.getCount() - 1){
                    int pager = Integer.valueOf(page);

                    // Example: 20 rows with page "0" request "1"; 25 rows fail the multiple-of-20
                    // test and stop loading.
                    if(!loading&&detailsList.size()%20 ==0){
                        pager++;
                        // nextPage is passed without touching page, which the callback updates
                        // only on success.
                        String nextPage = String.valueOf(pager);
                        index =lv.getFirstVisiblePosition();//index 用于记录lv页面初始位置一start处

                        View v = lv.getChildAt(0);
                        int top = (v== null)?0:v.getTop();

                        initRequestAA(nextPage);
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
