/*
 * Stands alone as an AppCompat screen without either base frame: it loads mineaa_ui, fills its
 * title row with a fixed title and icons, and a tap on the back icon finishes the activity.
 */
package com.raldara.tytw.aapay.controller.activity.base;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.raldara.tytw.aapay.R;
import com.raldara.tytw.aapay.controller.adapter.HomeAAdapter;

public class MyBaseActivity extends AppCompatActivity {
    private TextView tvParticipate;
    private TextView tvLaunch;
    private ListView lv;
    private HomeAAdapter adapter;
    private ImageView ivBack;
    private TextView tvTitle;
    private ImageView ivRight;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mineaa_ui);
        // setTitle must follow setContentView, since it finds its views in mineaa_ui.
        setTitle();
        initView();
        initData();
        initListener();
    }

    private void initView() {
    }

    private void initData() {

    }

    private void initListener() {
    }

    /**
     * A public no-argument method distinct from Activity's setTitle overloads; the right slot uses
     * the same icon resource as the back slot.
     */
    public void setTitle() {
        ivBack = ((ImageView) findViewById(R.id.title_ivback));
        tvTitle = ((TextView) findViewById(R.id.title_tvtitle));
        ivRight = ((ImageView) findViewById(R.id.title_ivRight));
        ivBack.setImageResource(R.mipmap.icon_back);
        tvTitle.setText("我的AA");
        ivRight.setImageResource(R.mipmap.icon_back);
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

}
