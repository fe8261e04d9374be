/*
 * Shows the user's notices as a paged list whose rows can be swiped to delete, and sends a tapped
 * notice to the screen or server action that its type calls for. initView wires pull-to-refresh
 * and a scroll listener that asks for the next page when scrolling stops on the last row. initData
 * fetches the current page and installs the swipe menu and the click handlers. Each page arrives
 * in getNotices, which appends notices not yet seen to the shared content list (tracked by
 * shownIds) and rebuilds the adapter. The other helpers run MineTaskImpl tasks and act on the
 * returned data only when the bundle's result is 0.
 */
package com.dallavex.aapay.controller.activity.mine;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.dallavex.aapay.R;
import com.dallavex.aapay.api.service.ResponseImpl;
import com.dallavex.aapay.api.task.AbstractTaskListener;
import com.dallavex.aapay.api.task.TaskName;
import com.dallavex.aapay.api.task.impl.MineTaskImpl;
import com.dallavex.aapay.controller.UIControl;
import com.dallavex.aapay.controller.activity.base.BaseActivity;
import com.dallavex.aapay.controller.adapter.NoticeTwoAdapter;
import com.dallavex.aapay.domain.mine.Content;
import com.dallavex.aapay.domain.mine.NoticeEntity;
import com.dallavex.aapay.domain.order.NoticeOrder;
import com.dallavex.aapay.domain.order.Order;
import com.dallavex.aapay.domain.request.PagingList;
import com.dallavex.aapay.domain.response.ActivityDetailsResponse;
import com.dallavex.aapay.tool.Tool;
import com.dallavex.aapay.util.ToastHelper;
import com.dallavex.aapay.util.Utils;

import java.util.ArrayList;
import java.util.List;

public class SimpleActivity extends BaseActivity {

    private SwipeMenuListView mListView;
    private View footerView;
    /**
     * content backs the adapter, so every position handed to the click and menu listeners indexes
     * into it; pageItems holds only the most recently returned page.
     */
    private List<NoticeEntity> content,pageItems;
    private NoticeTwoAdapter mAdapter;
    private PagingList<NoticeEntity> pagingList;
    private SwipeRefreshLayout swipeView;
    /**
     * Becomes true once a page comes back with fewer than 10 notices, which stops the scroll
     * listener from requesting more.
     */
    private Boolean isLast;
    /**
     * A single Order that setOrder overwrites for each order notice before passing it to the pay
     * screen.
     */
    private Order order=new Order();
    private boolean isLastRow = false;
    /**
     * Number of the last page loaded successfully, starting at 0.
     */
    private int pager;
    private ActivityDetailsResponse response;
    /**
     * Ids of the notices already added to content, checked in getNotices to skip repeats.
     */
    private List<Integer> shownIds;
    /**
     * First visible row saved before another page is requested; getNotices restores it with
     * setSelection after rebuilding the adapter.
     */
    private int index;
    private int listSize;
    private String orderGroupId;
    private Long orderId;
    private ImageView simple_iv;
    private int top,position;
    @Override
    protected void createActivityImpl() {
        setContentView(R.layout.activity_simple);
    }

    @Override
    protected void initView() {
        setToolBar("消息中心");
        isLast = false;//是否是最后一页
        pager = 0;//页码
        index=0;
        content = new ArrayList<NoticeEntity>();
        shownIds=new ArrayList<Integer>();
        mListView = (SwipeMenuListView) findViewById(R.id.listView);
        simple_iv=(ImageView)findViewById(R.id.simple_iv);
        footerView = LayoutInflater.from(this).inflate(
                R.layout.loadmore_footer, null);//加载更多的footer
        swipeView = (SwipeRefreshLayout) findViewById(R.id.swipe);
        swipeView.setColorScheme(android.R.color.holo_blue_dark, android.R.color.holo_blue_light,
                android.R.color.holo_green_light, android.R.color.holo_green_light);
        swipeView.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Resetting pager and index makes the refetch request page 0 and scroll the
                // rebuilt list back to row 0.
                pager = 0;
                index=0;
                initData();
                // shownIds is cleared along with content. Otherwise the id check in getNotices would
                // drop every notice from the reloaded first page.
                content.clear();
                shownIds.clear();
                swipeView.setRefreshing(false);
            }
        });

        /**
         * 滚动事件
         */
        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int scrollState) {

                //scrollState ==0是停止滚动
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && mListView.getLastVisiblePosition() == mListView.getCount() - 1) {
                    // A new page is requested only while the last page loaded was full, using the
                    // page size of 10 used in getNotices. A short last page means nothing more is
                    // fetched. The page counter advances only once the next page has loaded.
                    if (!isLast) {
                        // Saved so that the list does not jump back to the top when getNotices
                        // replaces the adapter.
                        index=mListView.getFirstVisiblePosition();
                        View v = mListView.getChildAt(0);
                        int top = (v == null) ? 0 : v.getTop();
                        // Requests the page after the last loaded one: once page 0 has loaded,
                        // this asks for page 1.
                        getNotices(pager + 1);
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });
    }

    @Override
    protected void initData() {
        // The fetch is asynchronous, so the swipe menu and the listeners below are in place before
        // any rows arrive.
        getNotices(pager);
        // Every row gets the same one-item menu, so the delete item is always at menu index 0.
        SwipeMenuCreator creator = new SwipeMenuCreator() {
            @Override
            public void create(SwipeMenu menu) {
                SwipeMenuItem deleteItem = new SwipeMenuItem(
                        getApplicationContext());
                // set item background
                deleteItem.setBackground(R.mipmap.delete);
                // set item width
                deleteItem.setWidth(dp2px(90));
                menu.addMenuItem(deleteItem);
            }
        };
        mListView.setMenuCreator(creator);
        mListView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public void onMenuItemClick(final int position, SwipeMenu menu, int index) {
                final NoticeEntity item = content.get(position);
                switch (index) {
                    case 0:
                        AlertDialog.Builder builder = new AlertDialog.Builder(SimpleActivity.this);
                        builder.setIcon(R.mipmap.ic_launcher);
                        builder.setTitle("AA派");
                        builder.setMessage("确定删除？");
                        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // delete drops the row from content immediately, without waiting
                                // for the server's reply to the delete request.
                                delete(item,position);
                                mAdapter.notifyDataSetChanged();
                            }
                        });
                        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        });
                        builder.create().show();
                        break;
                }
            }
        });
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // i indexes content directly because the adapter is built on content.
                final NoticeEntity item = content.get(i);
                int type = item.getType();
                // These five types all open the activity detail screen for the activity the notice
                // refers to.
                if (type == 4 || type == 5 || type == 11 || type==15 || type==19) {
                    Long id = item.getBusObj().getActivityId();
                    initRequestData(String.valueOf(id));
                } else if (type == 16) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(SimpleActivity.this);
                    builder.setIcon(R.mipmap.ic_launcher);
                    builder.setTitle("AA派");
                    builder.setMessage("是否退款");
                    builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            refoundAgree(item.getId(), item.getBusObj().getActivityId(), item.getFromUser().getId());
                        }
                    });
                    builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    });
                    builder.create().show();
                } else if (type == 18) {
                    if (item.getBusObj() != null) {
                        orderGroupId=item.getBusObj().getOrderGroupId();
                        orderId=item.getBusObj().getOrderId();
                        getOrder(orderGroupId,orderId);
                    }
                } else if (type == 1) {
                    if (item.getUnread()) {
                        Long id = item.getBusObj().getId();
                        if (id != null) {
                            MineTaskImpl.getInstance().execute(mContext, TaskName.MineTaskName.PUT_AGREE, new AbstractTaskListener() {
                                @Override
                                public void onFinish(Bundle bundle) {
                                    int result = bundle.getInt("result");
                                    if (result == 0) {
                                     read(item.getId());
                                    }

                                }
                            }, mContext, id);
                        }
                    }
                } else if (type == 20) {
                    orderGroupId=item.getBusObj().getOrderGroupId();
                    orderId=item.getBusObj().getOrderId();
                    calcOrder(orderGroupId,orderId);
                }else if(type==21){
                    Long id=item.getBusObj().getActivityId();
                    Intent intent=new Intent(SimpleActivity.this,ReportSuccessActivity.class);
                    intent.putExtra("activityId", id);
                    startActivity(intent);
                }else if(type==22){
                    Long id=item.getBusObj().getActivityId();
                    Intent intent=new Intent(SimpleActivity.this,ReportedActivity.class);
                    intent.putExtra("activityId", id);
                    startActivity(intent);
                }
            }
        });
    }

    //获取activitydetail
    private void initRequestData(final String id) {
        // Both result branches below hide this loading view again.
        setLoadingViewVisible();
        MineTaskImpl.getInstance().execute(mContext, TaskName.MineTaskName.GET_ACTIVITY_DETAIL, new AbstractTaskListener() {
            @Override
            public void onFinish(Bundle bundle) {
                int result = bundle.getInt("result");
                if (result == 0) {
                    setLoadingViewGone();
                    ResponseImpl baseResp = (ResponseImpl) bundle.getSerializable("data");
                    response = (ActivityDetailsResponse) baseResp.getData();
                    Intent intent=new Intent(mContext,ActivityAADetailActivity.class);
                    // isJoin comes from comparing the current time with the activity's join end
                    // date.
                    Boolean flag=getFlag(response);
                    intent.putExtra("id",id);
                    intent.putExtra("isJoin",flag);
                    mContext.startActivity(intent);
                } else {
                    setLoadingViewGone();
                    ToastHelper.showToast(mContext, "请检查网络");
                }
            }
        }, mContext, id);
    }

    /**
     * Returns true only when Tool.compareTime returns 1; a result of 2, or any other value, gives
     * false. joinEndDate is parsed with Long.valueOf, so a non-numeric value throws
     * NumberFormatException.
     */
    private Boolean getFlag(ActivityDetailsResponse content) {
        Utils.getCurrentTime();
        Long curTime= Tool.getCurrentTime();
        Long time=Long.valueOf(content.getJoinEndDate());
        int flag = Tool.compareTime(mContext, curTime, time);
        if(flag==1){
            return true;
        }else if(flag==2){
            return false;
        }
        return false;
    }
    //同意退款
    private void refoundAgree(final int itemId, long id, long participantId) {
        // itemId is the notice id and id is the activity id; on success the notice is marked read,
        // which also refetches the list.
        MineTaskImpl.getInstance().execute(this, TaskName.MineTaskName.REFOUND_AGREE, new AbstractTaskListener() {
            @Override
            public void onFinish(Bundle bundle) {
                int result = bundle.getInt("result");
                if (result == 0) {
                    ToastHelper.showToast(mContext, "退款成功");
                    read(itemId);
                } else {
                    setLoadingViewGone();
                }
            }
        }, mContext, id, participantId);
    }

    //通知已读， id为消息id
    private void read(final int id) {
        // On success, clears the unread flag on the first notice in content whose id matches, then
        // refetches.
        MineTaskImpl.getInstance().execute(SimpleActivity.this, TaskName.MineTaskName.PUT_READ, new AbstractTaskListener() {
            @Override
            public void onFinish(Bundle bundle) {
                int result = bundle.getInt("result");
                if (result == 0) {
                    for(int i=0;i<content.size();i++){
                        if(content.get(i).getId()==id){
                            content.get(i).setUnread(false);
                            break;
                        }
                    }
                  // initData refetches the current page and registers the list listeners again.
                  // Notices already in shownIds are skipped, so the unread flag cleared just above is
                  // what stays on screen.
                  initData();
                } else {
                    setLoadingViewGone();
                }
            }
        }, mContext, id);
    }

    //用户结算
    private void calcOrder(String orderGroupId, Long orderId) {
        // Sends DETAIL2 with the group id and then the order id; only a NoticeOrder payload opens
        // the pay screen, and any other payload is ignored.
        MineTaskImpl.getInstance().execute(SimpleActivity.this, TaskName.MineTaskName.DETAIL2, new AbstractTaskListener() {
            @Override
            public void onFinish(Bundle bundle) {
                int result = bundle.getInt("result");
                if (result == 0) {
                    ResponseImpl baseResp= (ResponseImpl) bundle.getSerializable("data");
                    Object object=baseResp.getData();
                    if(object instanceof NoticeOrder){
                        NoticeOrder noticeOrder=(NoticeOrder)object;
                        setOrder(noticeOrder);
                    }
                } else {
                    setLoadingViewGone();
                }
            }
        }, mContext, orderGroupId, orderId);
    }

    /**
     * Price, id and state come from the notice's current order, while the user lists, total,
     * comments and pay type come from the order group. noticeFlag is set to true before the order
     * is handed to the pay screen.
     */
    private void setOrder(NoticeOrder noticeOrder){
        order.setUserList(noticeOrder.getUserList());
        order.setItemPrice(noticeOrder.getPrice());
        order.setPayedUserList(noticeOrder.getPayedUserList());
        order.setUser(noticeOrder.getUser());
        order.setMyPrice(noticeOrder.getCurrentOrder().getItemPrice());
        order.setNoticeFlag(true);
        order.setTotal(noticeOrder.getTotal());
        order.setId(noticeOrder.getCurrentOrder().getId());
        order.setDesc(noticeOrder.getComments());
        order.setState(noticeOrder.getCurrentOrder().getState());
        order.setPaytype(noticeOrder.getPaytype());
        UIControl.Common.startNoticePayActivity(SimpleActivity.this, order);
    }

    //获取订单详情
    private void getOrder(String orderGroupId, Long orderId) {
        // Handled like calcOrder but with ORDER_DETAIL, and the ids are passed as orderId then
        // orderGroupId, the reverse of calcOrder's order.
        MineTaskImpl.getInstance().execute(SimpleActivity.this, TaskName.MineTaskName.ORDER_DETAIL, new AbstractTaskListener() {
            @Override
            public void onFinish(Bundle bundle) {
                int result = bundle.getInt("result");
                if (result == 0) {
                    ResponseImpl baseResp= (ResponseImpl) bundle.getSerializable("data");
                    Object object=baseResp.getData();
                    if(object instanceof NoticeOrder){
                        NoticeOrder noticeOrder=(NoticeOrder)object;
                        setOrder(noticeOrder);
                    }
                } else {
                    setLoadingViewGone();
                }
            }
        }, mContext, orderId, orderGroupId);
    }

    /**
     * Same comparison as the other overload, applied to a Content: true only when compareTime
     * returns 1.
     */
    private Boolean getFlag(Content content) {
        Long curTime= Tool.getCurrentTime();
        Long time=Long.valueOf(content.getJoinEndDate());
        int flag = Tool.compareTime(mContext, curTime, time);
        if(flag==1){
            return true;
        }else if(flag==2){
            return false;
        }
        return false;
    }

    /**
     * A popup anchored to the bottom of the screen whose delete button does the same as delete():
     * it sends the request, removes the row and refreshes the adapter.
     */
    private void createPopupWindow(final NoticeEntity item, final int position) {
        View v = LayoutInflater.from(mContext).inflate(R.layout.delete_popupwindow, null);
        TextView mEdit = (TextView) v.findViewById(R.id.delete);
        final PopupWindow pop = new PopupWindow(v, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                deleteNotice(item.getId());
                content.remove(position);
                mAdapter.notifyDataSetChanged();
                pop.dismiss();
            }
        });
        TextView mCancel = (TextView) v.findViewById(R.id.cancel);
        mCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pop.dismiss();

            }
        });
        // PopupWindow needs a background drawable for outside touches to dismiss it on older
        // Android versions, so an empty one is set here.
        pop.setBackgroundDrawable(new BitmapDrawable());
        pop.setFocusable(true);
        pop.setOutsideTouchable(true);
        pop.showAtLocation(v, Gravity.BOTTOM, 0, 0);
    }

    //删除
    private void delete(NoticeEntity item, int position){
        deleteNotice(item.getId());
        content.remove(position);
        mAdapter.notifyDataSetChanged();
    }

    //消息删除
    private void deleteNotice(long id) {
        // The callback only shows a toast or hides the loading view; it never changes content.
        MineTaskImpl.getInstance().execute(SimpleActivity.this, TaskName.MineTaskName.DELETE_NOTICE, new AbstractTaskListener() {
            @Override
            public void onFinish(Bundle bundle) {
                int result = bundle.getInt("result");
                if (result == 0) {
                    ToastHelper.showToast(mContext, "删除成功");
                } else {
                    setLoadingViewGone();
                }
            }
        }, mContext, id);
    }

    //分页获取消息列表
    private void getNotices(int page) {
        // Requests that page with 10 notices per page. The scroll listener's multiple-of-10 check
        // depends on this size.
        setLoadingViewVisible();
        // The arguments after mContext are an empty string, the page number and a page size of 10.
        MineTaskImpl.getInstance().execute(mContext, TaskName.MineTaskName.GET_NOTICE, new AbstractTaskListener() {
            @Override
            public void onFinish(Bundle bundle) {
                int result = bundle.getInt("result");
                if (result == 0) {
                    setLoadingViewGone();
                    ResponseImpl baseResp= (ResponseImpl) bundle.getSerializable("data");
                    Object object=baseResp.getData();
                    // Only a PagingList payload is handled; any other payload leaves the list
                    // unchanged.
                    if(object instanceof PagingList){
                        pagingList=(PagingList)object;
                        pageItems=pagingList.getContent();
                        // pager advances only after a successful load, so after a failure the next
                        // scroll asks for the same page again.
                        pager = page;
                        // A page of 10 notices keeps loading enabled, while 7 or 0 notices mark it
                        // as the last page.
                        isLast = pageItems.size() < 10;
                        for(int i=0;i<pageItems.size();i++){
                            // shownIds holds the ids already shown. Notices returned again, from
                            // overlapping pages or a refetch of the same page, are skipped, so
                            // content never holds the same id twice.
                            if(!shownIds.contains(pageItems.get(i).getId())){
                                content.add(pageItems.get(i));
                                shownIds.add(pageItems.get(i).getId());
                            }
                        }
                        // simple_iv serves as the empty-state image and is shown only when no
                        // notices have been collected.
                        if(content.size()>0){
                            simple_iv.setVisibility(View.GONE);
                        }else{
                            simple_iv.setVisibility(View.VISIBLE);
                        }
                        // A fresh adapter resets the scroll position, which is why the saved index
                        // is applied right after.
                        mAdapter = new NoticeTwoAdapter(SimpleActivity.this, content);
                        mListView.setAdapter(mAdapter);
                        mListView.setSelection(index);
                    }
                } else {
                    setLoadingViewGone();
                    showErrorMsg(bundle);
                }
            }
        }, mContext, "",page,10);
    }


    /**
     * Converts with the screen density and truncates the result: 90 dp at density 2.0 gives 180
     * px.
     */
    private int dp2px(int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                getResources().getDisplayMetrics());
    }
}
