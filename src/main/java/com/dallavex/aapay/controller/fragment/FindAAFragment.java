/*
 * Shows activities from the GET_FINDAA task in a RecyclerView inside a MyNestedScrollView, 20 per
 * page. onViewCreated builds the views, then requests page 0, and the scroll view's bottom
 * listener requests further pages only while no request is pending and every earlier page came
 * back full. Each reply is merged into contentList: a short first total is padded to eight rows
 * with "i" placeholders that later items overwrite, totals of eight or more end with two "9" rows
 * that replace the previous reply's, and the id list stops real ids from repeating while "*"
 * markers always pass. A new HomeAAdapterTwo is set on the whole list after each reply. A contacts
 * phone cursor is opened with the view and closed in onDestroyView.
 */
package com.dallavex.aapay.controller.fragment;

import android.content.ContentResolver;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.ContactsContract;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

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

public class FindAAFragment extends Fragment{

    private ImageView tvTitle;
    private RecyclerView lv;
    private MyNestedScrollView sc;
    /**
     * Contacts phone cursor opened in initView and closed in onDestroyView.
     */
    private Cursor phoneCursor;
    /**
     * Every row the list shows: loaded activities plus "i" placeholder rows and "9" marker rows,
     * both kinds with id "*".
     */
    private List<Content> contentList;
    /**
     * The content list from the latest reply; it is extended in place with marker rows before
     * being merged.
     */
    private List<Content> con;
    private ContentResolver resolver;
    private LinearLayoutManager lm;
    private Handler handler;
    private HomeAAdapterTwo adapter;
    private int scy;
    private int lastY = 0;

    /**
     * Zero-based index of the last page requested; it is raised only by the bottom listener.
     */
    private int pager;
    private int touchEventId = -9983761;  //touch事件的id
    private ImageView loader;
    private LoadingView loadingView;
    /**
     * Ids already merged into contentList, used to skip repeats; "*" is stored here too but never
     * blocks a row.
     */
    private List<String> id = new ArrayList<>();
    /**
     * isFirst lets the "i" padding happen only once; isSecond then marks that placeholders exist
     * and may be overwritten by later items.
     */
    private Boolean isSecond=false;
    private Boolean isFirst =true;
    /**
     * Running count of real activities received over all replies, marker rows excluded.
     */
    private int length=0;
    /**
     * True while a page request started by the bottom listener is pending.
     */
    private boolean loading = false;



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.findaa_fragment_ui,container,false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView();
        initListener();
        // The request must follow initView because its callback uses loadingView, tvTitle, lv and
        // contentList, which are set there.
        initRequestData(0);

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (phoneCursor != null) {
            // Setting the field to null afterwards leaves no closed cursor referenced if the view
            // is rebuilt.
            phoneCursor.close();
            phoneCursor = null;
        }
    }

    private void initListener() {

    }

    private void initView() {
        loadingView = (LoadingView) getView().findViewById(R.id.findaa_loading_view);
        pager = 0;

        contentList = new ArrayList<Content>();
        sc = (MyNestedScrollView)getView().findViewById(R.id.findaa_scroll);
        tvTitle = (ImageView) getView().findViewById(R.id.findaa_tvinfo);
        lv = (RecyclerView)getView().findViewById(R.id.findaa_lv);
        resolver = getActivity().getContentResolver();
        phoneCursor = resolver.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,null,null,null,null);

        sc.smoothScrollTo(0,20);
        lv.setFocusable(false); //切换到Tab时不自动获得焦点
        lv.addItemDecoration(new SpaceItemDecoration(10));
        lm = (LinearLayoutManager) lv.getLayoutManager();
        lv.setLayoutManager(new WrappingLinearLayoutManager(getActivity()) );
        // With nested scrolling off the RecyclerView does not pass scrolls to the surrounding
        // scroll view, which moves the whole list instead.
        lv.setNestedScrollingEnabled(false);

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
                    // is requested; had it returned 15, no further page would be asked for.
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

    private void initRequestData(int page){

        // The page index and the page size 20 go to the task; the 20 must match the bottom
        // listener's full-page check.
        MineTaskImpl.getInstance().execute(getActivity(), TaskName.MineTaskName.GET_FINDAA, new AbstractTaskListener() {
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
                        int s = con != null ? con.size() : 0;
                        int size = s+length;

                        // The image stays visible only when this reply brings no content, since
                        // the branch below hides it again.
                        tvTitle.setVisibility(View.VISIBLE);
                        if (con != null && size> 0) {
                            // While fewer than eight real rows exist, placeholders sit at
                            // positions length to 7 and new items overwrite them in order.
                            // Example: 5 real rows plus 3 placeholders, then a reply of 3 fills
                            // positions 5, 6 and 7.
                            if (isSecond==true && length<8){
                                for (int i = 0;i<s;i++){
                                    // The bounds and "*"/"i" checks let only placeholder rows be
                                    // overwritten; recording the id makes the merge loop below
                                    // skip these items.
                                    if (length+i < contentList.size() && "*".equals(contentList.get(length+i).getId()) && "i".equals(contentList.get(length+i).getName())){
                                        contentList.set(length+i,con.get(i));
                                        id.add(con.get(i).getId());
                                    }
                                }
                            }
                            // Updated after the overwrite loop, which indexes from the old count.
                            length=length+s;

                            tvTitle.setVisibility(View.GONE);
                            // Example: a first reply of 5 items gives size 5, so 3 "i"
                            // placeholders are added and 8 rows show; clearing isFirst stops this
                            // from happening again.
                            if (size > 0 && size< 8 && isFirst==true){
                                for (int i = 0 ; i<8-size;i++){
                                    Content content = new Content();
                                    content.setName("i");
                                    content.setId("*");
                                    content.setJoinEndDate("1452759625000");
                                    content.setCreateDate("1452759625000");
                                    con.add(content);
                                }
                                isFirst =false;
                                isSecond = true;
                            }

                            // Drops the earlier page's "9" marker rows before new ones may be appended below.
                            for (int i=contentList.size()-1;i>=0;i--){
                                if ("9".equals(contentList.get(i).getName())){
                                    contentList.remove(i);
                                }
                            }

                            // Once eight or more real items exist, two "9" rows are appended after
                            // this reply, so they always end the list.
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
                                // Marker rows pass on their "*" id; a real id already present is
                                // skipped, which also keeps items placed by the overwrite loop
                                // from appearing twice.
                                if (!id.contains(con.get(i).getId()) || "*".equals(con.get(i).getId())){
                                    contentList.add(con.get(i));
                                    id.add(con.get(i).getId());

                                }
                            }
                            tvTitle.setVisibility(View.GONE);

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
}
