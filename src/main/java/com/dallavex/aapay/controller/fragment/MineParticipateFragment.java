/*
 * Lists the AA activities the current user takes part in, 20 rows a page, and loads the next page
 * when the list is scrolled to its end. onViewCreated binds the views and requests page "0". The
 * callback appends each non-empty page to detailsList, rebuilds a MineAAdapter in "participate"
 * mode and returns to the saved first row. The scroll listener advances page before each request,
 * and the callback steps it back when the result is non-zero. onScroll keeps top updated with the
 * first visible row's offset.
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
import com.dallavex.aapay.util.UserUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * A simple {@link Fragment} subclass.
 */
public class MineParticipateFragment extends Fragment {
    private Context mContext;
    private ListView lv;
    private List<ActivityDetailBean> details;
    private MineAAdapter adapter;
    private List<ActivityDetailBean> detailsList;
    private ImageView mine_aa_iv;
    /**
     * Number of the page most recently requested; it moves forward before the request it names,
     * not after.
     */
    private String page = "0";
    /**
     * True while a request is running, which keeps the scroll listener from starting another.
     */
    private boolean loading;
    private int position;
    private int top;
    /**
     * First visible row saved before a request, used with setSelection once the new adapter is
     * set.
     */
    private int index;
    /**
     * Callers get an instance of this class with info under "info".
     */
    public static MineParticipateFragment newInstance(Context context, String info) {
        // Requests take the user id from UserUtil.getCurrentUser, not from these arguments.
        Bundle args = new Bundle();
        MineParticipateFragment fragment = new MineParticipateFragment();
        args.putString("info", info);
        fragment.setArguments(args);
        return fragment;
    }


    public MineParticipateFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.mineaa_fragment_ui, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        //获取fragment上下文
        mContext = getActivity();
        // initView runs first, because it creates detailsList and binds the list and image used by
        // the request callback.
        initView();
        initRequestAA(page);

    }


    private void initRequestAA(final String pag) {

        User currentUser = UserUtil.getCurrentUser();

        String userId  = String.valueOf(currentUser.getId());
        String pageSize = "20";
        loading = true;


        //请求后台获取数据
        MineTaskImpl.getInstance().execute(getActivity(), TaskName.MineTaskName.GET_MYPARTAA, new AbstractTaskListener() {
            @Override
            public void onFinish(Bundle bundle) {
                // Bundle.getInt yields 0 when "result" is absent, and 0 is the success case below.
                int result = bundle.getInt("result");
                loading = false;
                // A non-zero result steps the page counter back so the page is requested again.
                if(result != 0){
                    // Example: a failed request for "1" sets page back to "0", so the next scroll
                    // to the end asks for "1" again; rows already listed stay.
                    page = String.valueOf(Integer.valueOf(pag) - 1);
                }
                if(result == 0){
                    ResponseImpl baseResp = (ResponseImpl) bundle.getSerializable("data");

                    Object object = baseResp.getData();

                    if(object instanceof ActivityAAResponse){
                        details = ((ActivityAAResponse) object).getContent();
                        // An empty page shows the image only when no rows are listed. Non-empty
                        // pages leave its visibility as it is, and earlier rows stay.
                        if(details.size()==0){
                            if(detailsList.isEmpty())
                                mine_aa_iv.setVisibility(View.VISIBLE);//设置控件状态为显示
                        }else{
                            for(int i=0;i<details.size();i++){
                                detailsList.add(details.get(i));
                            }
                            // Every non-empty page builds a new adapter over all rows; setAdapter
                            // puts the list at the top, and setSelection(index) returns to the
                            // saved row.
                            adapter = new MineAAdapter(getActivity(),"participate",detailsList);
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

        lv.setSelected(true);
        detailsList = new ArrayList<>();

        //item设置点击事件
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(getActivity(),ActivityAADetailActivity.class);
                // position lines up with detailsList, since the adapter was built over that list.
                intent.putExtra("id", detailsList.get(position).getId());
                startActivity(intent);
            }
        });

        //页面滑动监听
        lv.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

                // Acts only after scrolling has stopped with the last row visible.
                if (scrollState == SCROLL_STATE_IDLE&&view.getLastVisiblePosition() == view.getCount() - 1){
                    int pager = Integer.valueOf(page);

                    // 20 rows with page "0" request "1", 40 rows with page "1" request "2", and 19
                    // rows stop loading.
                    if(!loading && detailsList.size()%20 ==0){
                        pager++;
                        // page is advanced here, before the result is known; the callback steps it
                        // back if the request fails.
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

                // getChildAt(0) is the view of the first visible row and is null while the list
                // shows no rows, which gives 0.
                View v = lv.getChildAt(0);
                top = (v== null)?0:v.getTop();//记录第一个可见item的顶部偏移
            }
        });


    }

    private void initListener() {
    }

}
