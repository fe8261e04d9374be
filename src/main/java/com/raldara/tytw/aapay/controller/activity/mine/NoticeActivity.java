/*
 * Shows the user's notices in a list. initView binds the list, the empty-state text and the screen
 * metrics, and initData starts the GET_NOTICE task and attaches the list listeners. The task
 * callback fills the shared list field. When that list has entries it builds a NoticeAdapter sized
 * by the display width; otherwise it shows the empty-state text. Both listeners only reset the
 * adapter's horizontal scroller, so they do nothing until a non-empty result has created mAdapter.
 */
package com.raldara.tytw.aapay.controller.activity.mine;

import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.raldara.tytw.aapay.R;
import com.raldara.tytw.aapay.api.service.ResponseImpl;
import com.raldara.tytw.aapay.api.task.AbstractTaskListener;
import com.raldara.tytw.aapay.api.task.TaskName;
import com.raldara.tytw.aapay.api.task.impl.MineTaskImpl;
import com.raldara.tytw.aapay.controller.activity.base.BaseActivity;
import com.raldara.tytw.aapay.controller.adapter.NoticeAdapter;
import com.raldara.tytw.aapay.domain.mine.NoticeEntity;
import com.raldara.tytw.aapay.domain.request.PagingList;

public class NoticeActivity extends BaseActivity {

    private ListView listview;

    PagingList<NoticeEntity> list;

    private NoticeAdapter mAdapter;

    private DisplayMetrics dm;

    private TextView notice;

    @Override
    protected void createActivityImpl() {
        setContentView(R.layout.activity_notice);
    }

    @Override
    protected void initView() {

        setToolBar("消息中心");

        listview = (ListView) findViewById(R.id.notice_listview);
        notice = (TextView) findViewById(R.id.notice);

        // The metrics are read once here, and their widthPixels is later handed to NoticeAdapter
        // as the row width.
        dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
    }

    @Override
    protected void initData() {

        getNotices();

        // list is assigned only in the getNotices callback. The listeners below are attached now
        // and read list only when they run.
        if (listview != null) {

            listview.setOnTouchListener(new View.OnTouchListener() {

                @Override
                public boolean onTouch(View v, MotionEvent event) {

                    // The scroll-back call repeats once per loaded notice, and with a null list
                    // nothing runs. Returning false leaves the touch to the ListView's own
                    // handling, so scrolling still works.
                    for (int i = 0; list != null && i < list.getContent().size(); i++) {

                        if (mAdapter != null) {
                            NoticeAdapter.getHsv().smoothScrollTo(0, 0);
                        }
                    }

                    return false;
                }
            });

            listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                    for (int i = 0; list != null && i < list.getContent().size(); i++) {

                        if (mAdapter != null) {
                            // Same reset as the touch listener, run when a row is tapped.
                            NoticeAdapter.getHsv().smoothScrollTo(0, 0);
                        }
                    }

                }
            });

        }

    }

    private void getNotices() {

        // The last three arguments ("", 0, 10) are passed straight to the task. In the returned
        // bundle, result 0 means success and "data" holds a ResponseImpl.
        MineTaskImpl.getInstance().execute(mContext, TaskName.MineTaskName.GET_NOTICE,new AbstractTaskListener() {
            @Override
            public void onFinish(Bundle bundle) {

                int result = bundle.getInt("result");
                if(result==0){
                    ResponseImpl baseResp = (ResponseImpl) bundle.getSerializable("data");
                    Object object = baseResp.getData();
                    // A payload that is not a PagingList is dropped without notice, leaving both
                    // the list view and the empty-state text unchanged.
                    if (object instanceof PagingList) {
                        list = (PagingList<NoticeEntity>) object;

                        if (list.getContent().size() > 0) {

                            mAdapter = new NoticeAdapter(NoticeActivity.this, list.getContent(), dm.widthPixels);
                            listview.setAdapter(mAdapter);
                        } else {
                            // An empty page shows the empty-state text and sets no adapter, so
                            // mAdapter stays null and both listeners skip their scroll.
                            notice.setVisibility(View.VISIBLE);
                        }

                    }
                }else {
                    showErrorMsg(bundle);
                }
            }
        },mContext,"",0,10);
    }



}
