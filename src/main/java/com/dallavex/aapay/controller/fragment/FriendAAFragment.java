/*
 * Shows activities from the GET_FRIENDSAA task in a RecyclerView inside a MyNestedScrollView, 20
 * per page. initView loads page 0, and the scroll view's bottom listener loads further pages when
 * no request is pending and each earlier page came back full. Each reply is merged into
 * contentList: running totals under eight are padded with "i" placeholders, totals of eight or
 * more get two trailing "9" rows that replace those of the previous reply, and the id list keeps
 * real ids from repeating while "*" markers always pass. A fresh HomeAAdapterTwo is set on the
 * whole list after each reply, and a touch listener installs a handler that can poll the scroll
 * offset until it stops and store it in scy.
 */
package com.dallavex.aapay.controller.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dallavex.aapay.R;
import com.dallavex.aapay.api.service.ResponseImpl;
import com.dallavex.aapay.api.task.AbstractTaskListener;
import com.dallavex.aapay.api.task.TaskName;
import com.dallavex.aapay.api.task.impl.MineTaskImpl;
import com.dallavex.aapay.controller.adapter.HomeAAdapterTwo;
import com.dallavex.aapay.controller.view.LoadingView;
import com.dallavex.aapay.controller.view.MyNestedScrollView;
import com.dallavex.aapay.controller.view.SpaceItemDecoration;
import com.dallavex.aapay.controller.view.WrappingLinearLayoutManager;
import com.dallavex.aapay.domain.mine.Content;
import com.dallavex.aapay.domain.response.ContentResponse;

import java.util.ArrayList;
import java.util.List;

public class FriendAAFragment extends Fragment{

    private ImageView aa_fragment_tv;
    private RecyclerView lv;
    private MyNestedScrollView home_scrollview,sc;
    private LinearLayoutManager lm;
    private Handler handler;
    private HomeAAdapterTwo adapter;
    private TextView tvTitle;
    private LoadingView loadingView;
    private int scy;

    /**
     * Zero-based index of the last page requested; raised only by the bottom listener.
     */
    private int pager = 0;
    private int lastY = 0;
    private int touchEventId = -9983761;  //touch事件的id
    /**
     * con holds the latest reply's list, extended in place with marker rows; contentList holds
     * every row shown, real and marker.
     */
    private List<Content> con,contentList;
    /**
     * Ids already merged; "*" is stored too but never blocks a row.
     */
    private List<String> id = new ArrayList<>();
    private Boolean isSecond=false;
    private Boolean isFirst =true;
    /**
     * Running count of real items received over all replies, markers excluded; the bottom listener
     * compares it with the number of full pages.
     */
    private int length=0;              // 控制删除哪一部分数据
    /**
     * True while a page request started by the bottom listener is pending.
     */
    private boolean loading = false;

    /**
     * Builds the fragment with the given text stored in its arguments under "info".
     */
    public static FriendAAFragment newInstance(String info){
        Bundle args = new Bundle();
        FriendAAFragment fragment = new FriendAAFragment();
        args.putString("info",info);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.friendaa_fragment_ui,container,false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView();
        initListener();
    }

    private void initListener() {
    }

    private void initRequestData(int page){

        // The page index and the page size 20 go to the task; the 20 matches the full-page check
        // in the bottom listener.
        MineTaskImpl.getInstance().execute(getActivity(), TaskName.MineTaskName.GET_FRIENDSAA, new AbstractTaskListener() {
            @Override
            public void onFinish(Bundle bundle) {
                // Cleared on every reply, success or not, so the bottom listener can request
                // again.
                loading = false;
                int result = bundle.getInt("result");
                if (result == 0) {
                    loadingView.setVisibility(View.GONE);

                    ResponseImpl baseResp = (ResponseImpl) bundle.getSerializable("data");
                    Object object = baseResp.getData();
                    if (object instanceof ContentResponse) {
                        ContentResponse contentResponse = (ContentResponse) object;

                        contentResponse.getNumberOfElements();
                        con = contentResponse.getContent();
                        // s is this reply's item count, 0 for a null list; size is the real total
                        // including this reply.
                        int s = con == null ? 0 : con.size();
                        int size = s+length;

                        // Visible only when the reply brings no content, since the branch below
                        // hides it again.
                        aa_fragment_tv.setVisibility(View.VISIBLE);
                        if (con != null  && size>0) {
                            if (isSecond == true && length<8){
                                for (int i = 0;i<s;i++){
                                    contentList.remove(length+i);
                                    con.add(length+i,con.get(i));
                                    id.add(con.get(i).getId());
                                }
                            }
                            // Updated after the loop above, which indexes from the old count.
                            length=length+s;

                            // There is no one-time flag here, so every reply whose running total
                            // is under eight gets padded. Example: a first reply of 5 items adds 3
                            // "i" rows, giving 8 rows.
                            if (size > 0 && size< 8){
                                for (int i = 0 ;i<8-size;i++){
                                    Content content = new Content();
                                    content.setName("i");
                                    content.setId("*");
                                    content.setJoinEndDate("1452759625000");
                                    content.setCreateDate("1452759625000");
                                    con.add(content);
                                }
                            }

                            // Drops the earlier page's "9" marker rows before new ones may be appended below.
                            for (int i=contentList.size()-1;i>=0;i--){
                                if ("9".equals(contentList.get(i).getName())){
                                    contentList.remove(i);
                                }
                            }

                            // With eight or more real items, two "9" rows are appended after this
                            // reply, so they always end the list.
                            if ( size >= 8){
                                for (int i = 0;i<2;i++){
                                    Content content = new Content();
                                    content.setName("9");
                                    content.setId("*");
                                    content.setJoinEndDate("1452759625000");
                                    content.setCreateDate("1452759625000");
                                    con.add(content);
                                }
                            }

                            for (int i = 0;i<con.size();i++){
                                // Marker rows always pass on their "*" id; a real id seen before
                                // is skipped.
                                if (!id.contains(con.get(i).getId()) || "*".equals(con.get(i).getId() )){
                                    contentList.add(con.get(i));
                                    id.add(con.get(i).getId());
                                }
                            }

                            aa_fragment_tv.setVisibility(View.GONE);

                            // The adapter is rebuilt on the full list after every reply instead of
                            // being notified of changes.
                            adapter = new HomeAAdapterTwo(getActivity(),contentList);
                            lv.setAdapter(adapter);
                        }

                    }

                }else{
                    // On failure only the loading view is hidden; contentList keeps its earlier
                    // rows.
                    loadingView.setVisibility(View.GONE);
                }
            }
        },getActivity(),0,page,20);

    }

    private void initView() {
        loadingView = (LoadingView) getView().findViewById(R.id.friendaa_loading_view);
        // contentList must exist before the request below, whose callback appends to it.
        contentList = new ArrayList<Content>();
        lv = (RecyclerView)getView().findViewById(R.id.friendaa_lv);

        lv.addItemDecoration(new SpaceItemDecoration(10));
        lv.setLayoutManager(new WrappingLinearLayoutManager(getActivity()) );
        lv.setNestedScrollingEnabled(false);
        lv.setItemAnimator(new DefaultItemAnimator());


        sc = (MyNestedScrollView)getView().findViewById(R.id.home_scrollview);
        sc.smoothScrollTo(0,20);

        lv.setFocusable(false); //切换到Tab时不自动获得焦点
        aa_fragment_tv = (ImageView) getView().findViewById(R.id.aa_fragment_tv);
        lm = (LinearLayoutManager) lv.getLayoutManager();
        // Issued after loadingView, contentList, lv and aa_fragment_tv are set, because onFinish
        // uses them.
        initRequestData(0);

        sc.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Each touch replaces the handler; once it gets a touchEventId message it re-posts
                // the check every 5 ms while the scroll offset keeps changing and calls handleStop
                // when two checks see the same offset. Returning false lets the scroll view still
                // handle the touch.
                handler = new Handler()
                {
                    @Override
                    public void handleMessage(Message msg) {
                        super.handleMessage(msg);
                        View scroller = (View) msg.obj;
                        if(msg.what == touchEventId)
                        {
                            if(lastY == scroller.getScrollY())  //停止不动，记录滚动位置
                            {
                                handleStop(scroller);
                            }
                            else
                            {   //如果还在滚动，则继续发送检查消息
                                handler.sendMessageDelayed(handler.obtainMessage(touchEventId, scroller),5);
                                lastY = scroller.getScrollY();
                            }
                        }
                    }
                };
                return false;
            }
        });

        sc.setScrollBottomListener(new MyNestedScrollView.ScrollBottomListener() {
            @Override
            public void scrollBottom() {
                // The next page is requested only when no request is pending and every page so
                // far came back full (20 loaded activities per page, marker rows left out).
                if (!loading && length == (pager + 1) * 20){
                    // Set before the request so further bottom events during the call are ignored;
                    // onFinish clears it.
                    loading = true;
                    // Example: page 0 returned 20 items, so length 20 equals (0+1)*20 and page 1
                    // is requested; a page of 15 would end the paging.
                    pager++;
                    initRequestData(pager);
                }
            }
        });


    }

    /**
     * Precondition: handler exists only after a touch on sc has created it. On finger lift the 5
     * ms stop check starts; returning false leaves the event unconsumed.
     */
    public boolean onTouch(View v, MotionEvent event) {
        if(event.getAction() == MotionEvent.ACTION_UP) { //手指抬起后开始检查滚动是否停止
            handler.sendMessageDelayed(handler.obtainMessage(touchEventId, v), 5);
        }
        return false;
    }

    private void handleStop(Object view)
    {
        // The message object must be the MyNestedScrollView; the offset it stopped at is kept in
        // scy.
        sc = (MyNestedScrollView) view;
        scy = sc.getScrollY();
    }
}
