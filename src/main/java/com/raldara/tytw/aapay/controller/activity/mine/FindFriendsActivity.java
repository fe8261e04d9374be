/*
 * Lets the user search for other users by name. Every edit of the search field sends a
 * GET_ALL_USERS request with the trimmed text and the extra arguments "0" and "20", and a
 * successful response replaces the list shown. Results flow from the task listener into userList
 * and then into a newly built FindFriendAdapter set on the ListView. The search button only
 * records the current text in the name field and sends no request.
 */
package com.raldara.tytw.aapay.controller.activity.mine;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.raldara.tytw.aapay.R;
import com.raldara.tytw.aapay.api.service.ResponseImpl;
import com.raldara.tytw.aapay.api.task.AbstractTaskListener;
import com.raldara.tytw.aapay.api.task.TaskName;
import com.raldara.tytw.aapay.api.task.impl.MineTaskImpl;
import com.raldara.tytw.aapay.controller.activity.base.BaseActivity;
import com.raldara.tytw.aapay.controller.adapter.FindFriendAdapter;
import com.raldara.tytw.aapay.domain.mine.User;
import com.raldara.tytw.aapay.domain.response.FindFriendsResponse;
import com.raldara.tytw.aapay.util.ToastHelper;

import java.util.ArrayList;
import java.util.List;

public class FindFriendsActivity extends BaseActivity {
	private EditText mClearEditText;
	private ListView lv;
	private FindFriendAdapter adapter;
	private TextView btnSearch;
	private String name;
	private Context mContext;
	private List<User> userList;
	


	@Override
	protected void createActivityImpl() {
		mContext = this;
		setContentView(R.layout.find_friend_ui);
	}

	@Override
	protected void initView() {
		setToolBar("查找好友");
		lv = (ListView) findViewById(R.id.find_friend_lv);
		mClearEditText =  (EditText) findViewById(R.id.find_friend_et);
		btnSearch = (TextView) findViewById(R.id.find_friend_btnsearch);
		// Starts empty, so the list shows nothing until the first response arrives.
		userList = new ArrayList<User>();
		adapter = new FindFriendAdapter(this, userList);
		lv.setAdapter(adapter);
		mClearEditText.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				// Fires after each change, so typing three characters sends three requests, and
				// clearing the field sends an empty search string.
				requestFriendsList(mClearEditText.getText().toString().trim());
			}
		});
		mClearEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
			}
		});//注册焦点监听
		
	}

	@Override
	protected void initData() {
		initListner();
	}

	private void initListner() {
        btnSearch.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				name=mClearEditText.getText().toString();
			}
		});
	}
	
	
	/**
	 * On result 0, the content of a FindFriendsResponse becomes userList. Any other data type
	 * keeps the previous list, which is still rebound. Other results show an error toast and leave
	 * the list as it was.
	 */
	private void requestFriendsList(String name) {
		MineTaskImpl.getInstance().execute(mContext, TaskName.MineTaskName.GET_ALL_USERS, new AbstractTaskListener() {
			
			@Override
			public void onFinish(Bundle bundle) {
				int result = bundle.getInt("result");
				if (result == 0) {
					ResponseImpl baseResp = (ResponseImpl) bundle.getSerializable("data");
					Object object = baseResp.getData();
					if (object instanceof FindFriendsResponse) {
						FindFriendsResponse findFriendsResponse = (FindFriendsResponse)object;
						userList = findFriendsResponse.getContent();
					}
					// A new adapter is built for each response instead of updating the old one, so
					// setAdapter is what makes the new users appear.
					adapter = new FindFriendAdapter(FindFriendsActivity.this, userList);
					adapter.notifyDataSetChanged();
					lv.setAdapter(adapter);
				} else {
					ToastHelper.showToast(mContext, "数据返回错误");
				}
			}
		}, mContext,  name,"0","20");
	}

	private List<String> getData(){
		List<String> data = new ArrayList<String>();
		data.add("135");
		data.add("138");
		data.add("13");
		data.add("12");
		data.add("135");
		data.add("138");
		data.add("23");
		data.add("42");
		data.add("735");
		data.add("938");
		data.add("53");
		data.add("32");
		data.add("235");
		data.add("138");
		data.add("13");
		data.add("44442");
		data.add("122235");
		data.add("1458");
		data.add("183");
		data.add("102");
		
		return data;		
	
	}
}
