/*
 * Message-center screen that loads one page of notices through MineTaskImpl and lists them with a
 * NoticeAdapter. The screen width measured in initView is passed to the adapter. The touch and
 * item-click listeners are attached only after a non-empty page has filled list and mAdapter; an
 * empty page shows the notice text instead.
 */
package com.dallavex.aapay.controller.activity.mine;

import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.dallavex.aapay.R;
import com.dallavex.aapay.api.service.ResponseImpl;
import com.dallavex.aapay.api.task.AbstractTaskListener;
import com.dallavex.aapay.api.task.TaskName;
import com.dallavex.aapay.api.task.impl.MineTaskImpl;
import com.dallavex.aapay.controller.activity.base.BaseActivity;
import com.dallavex.aapay.controller.adapter.NoticeAdapter;
import com.dallavex.aapay.domain.mine.NoticeEntity;
import com.dallavex.aapay.domain.request.PagingList;

/**
 * 我的通知
 */
public class NoticeActivity extends BaseActivity {
	private ListView listview;
	private NoticeAdapter mAdapter;
	private DisplayMetrics dm;
	private TextView notice;
	PagingList<NoticeEntity>list;

	@Override
	protected void createActivityImpl() {
		setContentView(R.layout.activity_notice);
	}

	@Override
	protected void initView() {
		setToolBar("消息中心");
		listview = (ListView) findViewById(R.id.notice_listview);
		notice = (TextView) findViewById(R.id.notice);

		dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);

	}

	@Override
	protected void initData() {
		getNotices();
	}

	/**
	 * Attached once the task callback has filled list and the adapter.
	 */
	private void setListeners() {
		// Checked again here, so a null or empty list adds no listeners.
		if (list!=null && list.getContent().size()>0){
			listview.setOnTouchListener(new View.OnTouchListener() {

				@Override
				public boolean onTouch(View v, MotionEvent event) {
					// The loop repeats the same call once per notice; each pass scrolls the
					// adapter's horizontal scroll view back to its start.
					for (int i=0;i<list.getContent().size();i++){
						if (mAdapter!=null){
							mAdapter.getHsv().smoothScrollTo(0, 0);
						}
					}
					// Returning false leaves the touch unconsumed, so the ListView still scrolls
					// and delivers item clicks.
					return false;
				}
			});

			listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					for (int i=0;i<list.getContent().size();i++){
						if (mAdapter!=null){
							mAdapter.getHsv().smoothScrollTo(0, 0);
						}
					}
				}
			});
		}

	}


	private void getNotices(){

		MineTaskImpl.getInstance().execute(mContext, TaskName.MineTaskName.GET_NOTICE, new AbstractTaskListener() {
			@Override
			public void onFinish(Bundle data) {
				int result = data.getInt("result");
				if (result == 0) {
					ResponseImpl task = (ResponseImpl) data.getSerializable("data");
					Object o = task.getData();
					if (o instanceof PagingList){
						list = (PagingList<NoticeEntity>) o;
						if (list.getContent().size()>0) {
							// dm must already hold the display metrics filled in initView, since
							// its widthPixels sizes the adapter's rows.
							mAdapter = new NoticeAdapter(NoticeActivity.this, list.getContent(), dm.widthPixels);
							listview.setAdapter(mAdapter);
							setListeners();
						}else {
							notice.setVisibility(View.VISIBLE);
						}
					}

				} else {
					showErrorMsg(data);
				}
			}
		}, mContext,"", 0, 10);
	}

}
