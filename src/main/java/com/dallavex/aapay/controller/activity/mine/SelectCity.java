/*
 * Lets the user pick a city from an index grouped by pinyin letter. initView shows the saved
 * located city as a tappable row, and initData fetches the full list with GET_CITY. On success the
 * list is stored globally, given to PinyinCityAdapter together with the caller's type, and
 * callBackShowCityName then expands every group and connects the letter side bar to a small popup.
 * When type is 0, tapping the located city returns that city to the caller as RESULT_OK.
 */
package com.dallavex.aapay.controller.activity.mine;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.rey.material.widget.TextView;
import com.dallavex.aapay.Constants;
import com.dallavex.aapay.R;
import com.dallavex.aapay.api.service.ResponseImpl;
import com.dallavex.aapay.api.task.AbstractTaskListener;
import com.dallavex.aapay.api.task.TaskName;
import com.dallavex.aapay.api.task.impl.OtherTaskImpl;
import com.dallavex.aapay.controller.activity.HomeActivity;
import com.dallavex.aapay.controller.activity.base.BaseActivity;
import com.dallavex.aapay.controller.adapter.PinyinCityAdapter;
import com.dallavex.aapay.domain.mine.City;
import com.dallavex.aapay.domain.other.Location;
import com.dallavex.aapay.util.LocationUtil;
import com.dallavex.aapay.util.LogUtil;
import com.dallavex.aapay.util.SharedPreferencesUtil;
import com.raldara.coretool.txl.AssortView;

import java.util.List;

/**
 * 城市选择
 */
public class SelectCity extends
        BaseActivity {
    private ExpandableListView eListView;
    private AssortView assortView;
    private PinyinCityAdapter adapter;
    private TextView mLocation;
    /**
     * This is the caller's mode, read from the "city" int extra and -1 when that extra is absent.
     * It is passed to PinyinCityAdapter, and only 0 lets the located-city row return a result.
     */
    private int type;
    private LinearLayout location_view;

    @Override
    protected void createActivityImpl() {
        type = getIntent().getIntExtra("city", -1);
        setContentView(R.layout.activity_select_city);

    }

    @Override
    protected void initView() {
        setToolBar("选择城市");

        eListView = (ExpandableListView) findViewById(R.id.elist);
        assortView = (AssortView) findViewById(R.id.assort);
        mLocation = (TextView) findViewById(R.id.location);
        location_view = (LinearLayout) findViewById(R.id.location_view);
        String locationStr = SharedPreferencesUtil.getInstance(mContext).getLocation();
        Location tempLocal = LocationUtil.parseLocation(locationStr);
        LogUtil.d("BaseActivity", "tempLocal" + tempLocal);
        // The located-city row is shown only when the saved location parses to a city that is not
        // null, not empty and not the literal text "null".
        if (tempLocal != null && tempLocal.getCity()!=null && !tempLocal.getCity().equals("")&& !tempLocal.getCity().equals("null")) {
            location_view.setVisibility(View.VISIBLE);
            mLocation.setText(tempLocal.getCity());
        }

    }

    @Override
    protected void initData() {
        getCityData();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // This City is built on every click from the located-city text, even when the click lands
        // elsewhere.
        City mCity = new City();
        mCity.setName(mLocation.getText().toString());
        switch (v.getId()) {
            case R.id.location:
                // Only type 0 sends the city back. The Intent names HomeActivity but is only
                // handed to setResult, so it carries the City to the caller and starts nothing.
                switch (type) {
                    case 0:
                        Intent intent = new Intent(this, HomeActivity.class);
                        intent.putExtra("city", mCity);
                        setResult(RESULT_OK, intent);
                        finish();
                        break;
                }
                break;
        }
    }

    private void callBackShowCityName() {
        // Every group is expanded so the whole list is visible under its letter headers.
        int length = adapter.getGroupCount();
        for (int i = 0; i < length; i++) {
            eListView.expandGroup(i);
        }
        assortView
                .setOnTouchAssortListener(new AssortView.OnTouchAssortListener() {
                    // This popup view and its TextView are inflated once, when the listener is
                    // created, and reused for every touch.
                    View layoutView = LayoutInflater.from(SelectCity.this)
                            .inflate(R.layout.alert_dialog_menu_layout, null);
                    TextView text = (TextView) layoutView
                            .findViewById(R.id.content_name);
                    PopupWindow popupWindow;

                    @Override
                    public void onTouchAssortListener(String str) {
                        // indexOfKey gives the group position of the touched letter, or -1 when
                        // the letter is not a key. In that case the list does not scroll.
                        int index = adapter.getAssort().getHashList()
                                .indexOfKey(str);

                        if (index != -1) {
                            eListView.setSelectedGroup(index);
                        }
                        // 增加首字母放大镜功能
                        if (popupWindow != null) {
                            text.setText(str);
                        } else {
                            // The first touch creates an 80 by 80 pixel popup and shows it in the
                            // center of the window. Later touches while it is open only change its
                            // text.
                            popupWindow = new PopupWindow(layoutView, 80, 80,
                                    false);
                            // 显示PopupWindow
                            popupWindow.showAtLocation(
                                    SelectCity.this.getWindow().getDecorView(),
                                    Gravity.CENTER, 0, 0);
                        }
                        text.setText(str);
                    }

                    @Override
                    public void onTouchAssortUP() {
                        if (popupWindow != null) {
                            popupWindow.dismiss();
                        }
                        // Clearing the reference makes the next touch create and show a new popup.
                        popupWindow = null;
                    }
                });
    }

    private void getCityData() {
        setLoadingViewVisible();
        OtherTaskImpl.getInstance().execute(this,
                TaskName.OtherTaskName.GET_CITY, new AbstractTaskListener() {

                    @Override
                    public void onFinish(Bundle bundle) {
                        int result = bundle
                                .getInt("result");
                        if (result == 0) {
                            ResponseImpl baseResp = (ResponseImpl) bundle
                                    .getSerializable("data");
                            Object object = baseResp.getData();
                            if (object instanceof List) {
                                @SuppressWarnings("unchecked")
                                List<City> dictionary = (List<City>) object;
                                // The list is also kept in the global
                                // Constants.CONSTANTS_DATA.CITY.
                                Constants.CONSTANTS_DATA.CITY = dictionary;
                                adapter = new PinyinCityAdapter(SelectCity.this,
                                        dictionary, type);
                                eListView.setAdapter(adapter);
                                // The letter index is set up only after the adapter is attached,
                                // because callBackShowCityName reads the adapter's group count and
                                // its assort data.
                                callBackShowCityName();
                            }
                        } else {
                            setLoadingViewGone();
                            showErrorMsg(bundle);
                        }
                        // This call hides the loading view for every outcome, including a success
                        // whose payload is not a List. The failure branch has already hidden it
                        // and shown the error.
                        setLoadingViewGone();
                    }
                }, this);

    }

}
