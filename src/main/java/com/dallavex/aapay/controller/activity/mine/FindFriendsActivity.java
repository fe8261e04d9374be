/*
 * Searches users by name on the server and lists the matches, leaving out the signed-in user. A
 * request is sent on every edit of the search box and when the search button is pressed, each time
 * with the trimmed text. A successful reply replaces the list's adapter with a new one over the
 * returned users, and a failure shows a network toast.
 */
package com.dallavex.aapay.controller.activity.mine;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dallavex.aapay.R;
import com.dallavex.aapay.api.service.ResponseImpl;
import com.dallavex.aapay.api.task.AbstractTaskListener;
import com.dallavex.aapay.api.task.TaskName;
import com.dallavex.aapay.api.task.impl.MineTaskImpl;
import com.dallavex.aapay.controller.activity.base.BaseActivity;
import com.dallavex.aapay.controller.adapter.FindFriendAdapter;
import com.dallavex.aapay.domain.mine.User;
import com.dallavex.aapay.domain.response.FindFriendsResponse;
import com.dallavex.aapay.util.ToastHelper;
import com.dallavex.aapay.util.UserUtil;

import java.util.ArrayList;
import java.util.List;

public class FindFriendsActivity extends BaseActivity {

    private FindFriendAdapter adapter;
    private ListView lv;
    /**
     * Starts empty, is replaced by each reply's content, and keeps its old contents when the reply
     * data is of another type.
     */
    private List<User> userList;
    /**
     * Set in createActivityImpl, before any view or request code uses it.
     */
    private Context mContext;
    private String name;
    private EditText mClearEditText;
    private TextView btnSearch;

    @Override
    protected void createActivityImpl() {
        mContext = this;
        setContentView(R.layout.find_friend_ui);
    }

    @Override
    protected void initView() {
        setToolBar("查找好友");
        lv = (ListView) findViewById(R.id.find_friend_lv);
        mClearEditText = (EditText) findViewById(R.id.find_friend_et);
        btnSearch = (TextView) findViewById(R.id.find_friend_btnsearch);
        userList = new ArrayList<>();


        mClearEditText.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Each edit triggers a search, so typing a word sends one request per keystroke.
                requestFriendsList(mClearEditText.getText().toString().trim());
            }
        });
        mClearEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {

            }
        });


    }

    @Override
    protected void initData() {
        // Only the search button is wired here; the text watcher is set in initView.
        initListner();
    }

    private void initListner() {
        btnSearch.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The raw text is stored in the name field, and the trimmed form is what gets
                // searched.
                name = mClearEditText.getText().toString();
                requestFriendsList(name.trim());

            }
        });


    }


    private void requestFriendsList(String name) {
        // The parameter name shadows the field, so the trimmed query is what gets sent, together
        // with the fixed arguments "0" and "20".
        MineTaskImpl.getInstance().execute(mContext, TaskName.MineTaskName.GET_ALL_USERS, new AbstractTaskListener() {

            @Override
            public void onFinish(Bundle bundle) {
                int result = bundle.getInt("result");
                if (result == 0) {
                    ResponseImpl baseResp = (ResponseImpl) bundle.getSerializable("data");
                    Object object = baseResp.getData();
                    if (object instanceof FindFriendsResponse) {
                        FindFriendsResponse findFriendsResponse = (FindFriendsResponse) object;
                        userList = findFriendsResponse.getContent();
                    }
                    // Drops entries whose id matches the signed-in user's; with no current user
                    // the list is kept as it is.
                    User me = UserUtil.getCurrentUser();
                    for (int i = 0; i < userList.size(); i++) {
                        if (me != null) {
                            if (userList.get(i).getId() == me.getId()) {
                                userList.remove(userList.get(i));
                            }
                        }
                    }
                    // A new adapter is built for each reply instead of the old one being updated.
                    adapter = new FindFriendAdapter(FindFriendsActivity.this, userList);
                    lv.setAdapter(adapter);
                } else {
                    // Any non-zero result only shows a network toast and leaves the current list
                    // unchanged.
                    ToastHelper.showToast(mContext, "请检查网络");
                }

            }
        }, mContext, name, "0", "20");
    }


    /**
     * Returns a fixed list of twenty numeric strings, some of them repeated.
     */
    private List<String> getData() {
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
