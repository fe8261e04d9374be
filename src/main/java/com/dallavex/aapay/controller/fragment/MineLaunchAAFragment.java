/*
 * Lists the AA activities launched by the current user, loading 20 rows a page and adding pages as
 * the list is scrolled to its end. onViewCreated binds the views and requests page "0". The
 * callback either marks the end of data on an empty page, or appends the rows, rebuilds a
 * MineAAdapter in "launch" mode and restores the saved row. Tapping a row opens the detail screen
 * with the row id and an isJoin flag from getFlag, which compares the current time with the row's
 * join end date. page, loading, noMore and index are shared by the scroll listener and the
 * callback.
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
import com.dallavex.aapay.controller.adapter.MineAAdapter;
import com.dallavex.aapay.domain.activitybean.ActivityDetailBean;
import com.dallavex.aapay.domain.mine.User;
import com.dallavex.aapay.domain.response.ActivityAAResponse;
import com.dallavex.aapay.tool.Tool;
import com.dallavex.aapay.util.UserUtil;
import com.dallavex.aapay.util.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * 创建的aa
 */

public class MineLaunchAAFragment extends Fragment {

    private Context mContext;
    private ListView lv;
    private List<ActivityDetailBean> details;
    private MineAAdapter adapter;
    private List<ActivityDetailBean> detailsList;
    private ImageView mine_aa_iv;
    /**
     * Last page that returned rows; stays "0" until the first non-empty page after it.
     */
    private String page = "0";
    /**
     * First visible row recorded before each scroll-triggered request, restored after the adapter
     * is rebuilt.
     */
    private int index;
    /**
     * Set to true on the first empty page; nothing in this class sets it back, so scroll loads
     * stop from then on.
     */
    private boolean noMore;
    /**
     * Guards against a second request while one is running; cleared first thing in the callback.
     */
    private boolean loading;


    public static MineLaunchAAFragment newInstance(Context context, String info) {
        Bundle args = new Bundle();
        MineLaunchAAFragment fragment = new MineLaunchAAFragment();
        // info is stored under "info"; requests take the user id from UserUtil.getCurrentUser
        // instead of the arguments.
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
        mContext = getActivity();

        initView();
        initListener();
        // initView must come first, since it creates detailsList and binds the list and image the
        // callback uses.
        initRequestAA(page);
    }

    private void initRequestAA(final String pag) {
        User user = UserUtil.getCurrentUser();
        String userId  = String.valueOf(user.getId());
        String pageSize = "20";
        loading = true;
         //请求后台获取数据
        MineTaskImpl.getInstance().execute(getActivity(), TaskName.MineTaskName.GET_MYLAUNCHAA, new AbstractTaskListener() {
            @Override
            public void onFinish(Bundle bundle) {
                // Bundle.getInt returns 0 for a missing key, so a bundle without "result" is
                // handled as success.
                int result = bundle.getInt("result");
                loading = false;
                // Any non-zero result only clears loading: no toast, no change to page or to the
                // rows.
                if(result ==0){
                    ResponseImpl baseResp = (ResponseImpl) bundle.getSerializable("data");

                    Object object = baseResp.getData();

                    if(object instanceof ActivityAAResponse){
                        details = ((ActivityAAResponse) object).getContent();
                        // Expects getContent() to be non-null. An empty page stops further loading,
                        // shows the empty image only when no rows are listed, and leaves the adapter
                        // and earlier rows as they are.
                        if(details.size()==0){
                            noMore = true;
                            if(detailsList.isEmpty())
                                mine_aa_iv.setVisibility(View.VISIBLE);//设置控件状态为显示
                        }else{
                            page = pag;
                            mine_aa_iv.setVisibility(View.GONE);//设置控件状态为隐藏
                            for(int i=0;i<details.size();i++){
                                detailsList.add(details.get(i));
                            }
                            // Each non-empty page gets a new adapter over all rows so far; because
                            // setAdapter returns the list to the top, setSelection(index) brings
                            // it back to where the user was.
                            adapter = new MineAAdapter(getActivity(),"launch",detailsList);
                            lv.setAdapter(adapter);

                            lv.setSelection(index);
                        }

                    }

                }
            }
        }, getActivity(),userId,pag,pageSize);
    }


    private void initView() {
        index = 0;
        lv = (ListView) getView().findViewById(R.id.myaa_fragmnet_lv);
        mine_aa_iv = (ImageView)getView().findViewById(R.id.mine_aa_iv);

        detailsList = new ArrayList<>();
        //item设置点击事件
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(getActivity(), ActivityAADetailActivity.class);
                // position matches detailsList because the adapter wraps that same list.
                ActivityDetailBean bean = detailsList.get(position);
                intent.putExtra("id", bean.getId());
                // isJoin is true only when getFlag finds compareTime's result equal to 1.
                boolean flag = getFlag(bean);
                intent.putExtra("isJoin",flag);
                startActivity(intent);
            }
        });


        //页面滑动监听
        lv.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

                // The list end counts as reached only when scrolling has stopped and the last row
                // is visible.
                if (scrollState == SCROLL_STATE_IDLE&&view.getLastVisiblePosition() == view.getCount() - 1){
                    int pager = Integer.valueOf(page);

                    // Loading continues only while the count is a multiple of 20 and no empty page
                    // has come back, for example 20 rows fetch page 1 and 19 rows stop.
                    if(!loading && !noMore && detailsList.size()%20 ==0){
                        pager++;
                        // page is a string, so "0" gives "1" here; page moves on once rows arrive.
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

    /**
     * Returns true only when Tool.compareTime gives 1 for the current time against the join end
     * date. A negative result, 2 and every other value give false.
     */
    private Boolean getFlag(ActivityDetailBean bean) {
        Utils.getCurrentTime();
        Long currentTime = Tool.getCurrentTime();
        Long cuTime = Long.valueOf(bean.getJoinEndDate());
        int time1 = Tool.compareTime(mContext, currentTime, cuTime);
        if (time1<0)
            return false;

        if(time1 == 2)
            return false;
        else if (time1 == 1){
            return true;
        }
        return false;
    }

    private void initListener() {
    }

}
