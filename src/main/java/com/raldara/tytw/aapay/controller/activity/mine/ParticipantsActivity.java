/*
 * Shows the signed-up participants passed in by the caller, in a ListView backed by
 * ParticipantsAdapter; nothing is fetched over the network.
 */
package com.raldara.tytw.aapay.controller.activity.mine;

import android.widget.ListView;

import com.raldara.tytw.aapay.R;
import com.raldara.tytw.aapay.controller.activity.base.BaseActivity;
import com.raldara.tytw.aapay.controller.adapter.ParticipantsAdapter;
import com.raldara.tytw.aapay.domain.mine.TopParticipants;

import java.util.ArrayList;
import java.util.List;

/**
 * 已报名列表
 */
public class ParticipantsActivity extends BaseActivity {

    private ListView lv;
    private ParticipantsAdapter adapter;
    private List<TopParticipants> topParticipantsList;

    @Override
    protected void createActivityImpl() {
        setContentView(R.layout.participant_ui);
    }

    @Override
    protected void initView() {
        setToolBar("已报名列表");
        lv = (ListView) findViewById(R.id.participant_lv);
        topParticipantsList = new ArrayList<TopParticipants>();
    }

    @Override
    protected void initData() {
        // The intent must carry extras. Without a "participants" entry, the empty list created in
        // initView is kept and the adapter shows no rows.
        if(getIntent().getExtras().get("participants") != null){
            topParticipantsList = (List<TopParticipants>) getIntent().getExtras().get("participants");
        }
        adapter = new ParticipantsAdapter(ParticipantsActivity.this, topParticipantsList);
        lv.setAdapter(adapter);
    }
}
