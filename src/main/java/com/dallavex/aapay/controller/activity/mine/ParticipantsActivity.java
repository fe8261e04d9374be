/*
 * Shows the sign-up list passed in the "participants" intent extra through ParticipantsAdapter,
 * together with an "isPromoter" flag that the adapter also receives.
 */
package com.dallavex.aapay.controller.activity.mine;

import android.widget.ListView;

import com.dallavex.aapay.R;
import com.dallavex.aapay.controller.activity.base.BaseActivity;
import com.dallavex.aapay.controller.adapter.ParticipantsAdapter;
import com.dallavex.aapay.domain.mine.TopParticipants;

import java.util.ArrayList;
import java.util.List;

public class ParticipantsActivity extends BaseActivity {

	private ParticipantsAdapter adapter;
	
	private ListView  lv;
	
	private List<TopParticipants> topParticipantsList;
	
	private boolean isPromoter;
	
	@Override
	protected void createActivityImpl()
	{
		setContentView(R.layout.participant_ui);
	}

	@Override
	protected void initView()
	{
		setToolBar("已报名列表");
		lv = (ListView) findViewById(R.id.participant_lv);
		topParticipantsList = new ArrayList<TopParticipants>();
	}

	@Override
	protected void initData()
	{
		// Without the extra, the empty list created in initView is kept, so the adapter gets an
		// empty list rather than null.
		if(getIntent().getExtras().get("participants") != null)
			topParticipantsList = (List<TopParticipants>) getIntent().getExtras().get("participants");
		// Defaults to false when the extra is missing.
		isPromoter = getIntent().getBooleanExtra("isPromoter", false);
		
		adapter = new ParticipantsAdapter(this, topParticipantsList, isPromoter);
		lv.setAdapter(adapter);
	}

}
