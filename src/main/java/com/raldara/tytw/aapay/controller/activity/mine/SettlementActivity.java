/*
 * Lets the organizer split an activity's total among chosen participants and submit the split.
 * initData reads activityId and userid from the intent, starts the participant request and wires
 * the listeners. The request callback builds a grid in which tapping a face toggles that person in
 * selectedList. The radio group sets payType: 1 for the first tab and 2 for the second. The button
 * runs judge, which checks the amount, the selection and the pay type. initRequestSettlement then
 * writes each selected person's price and sends a PUT_SETTLEMENT request carrying activityId and a
 * SettlementRequest.
 */
package com.raldara.tytw.aapay.controller.activity.mine;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.raldara.tytw.aapay.R;
import com.raldara.tytw.aapay.api.service.ResponseImpl;
import com.raldara.tytw.aapay.api.task.AbstractTaskListener;
import com.raldara.tytw.aapay.api.task.TaskName;
import com.raldara.tytw.aapay.api.task.impl.MineTaskImpl;
import com.raldara.tytw.aapay.controller.activity.base.BaseActivity;
import com.raldara.tytw.aapay.domain.mine.SettlementPerson;
import com.raldara.tytw.aapay.domain.mine.TopParticipants;
import com.raldara.tytw.aapay.domain.request.SettlementRequest;
import com.raldara.tytw.aapay.domain.response.ParticipantsResponse;
import com.raldara.tytw.aapay.util.ToastHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * 结算
 */
public class SettlementActivity extends BaseActivity {

    private Context mContext;
    private GridView gv;
    private RadioGroup rg;
    private EditText etMoney;
    private TextView tvIntro;
    private Button btnSettlement;
    private RadioButton tab1,tab2;
    private List<TopParticipants> topParticipantsList;
    private String activityId;
    private String userId;
    /**
     * 0 means no pay type has been chosen yet; judge refuses to submit while it is 0.
     */
    private int payType = 0;
    private SettlementAdapter adapter;
    private SettlementRequest request;
    /**
     * Shared by the adapter, which adds and removes people on taps, and by the split methods,
     * which write prices into these same objects before they go into the request.
     */
    private List<SettlementPerson> selectedList;

    @Override
    protected void createActivityImpl() {
        mContext = this;
        setContentView(R.layout.settlement_ui);
    }

    @Override
    protected void initView() {
        setToolBar("结算");
        gv = (GridView) findViewById(R.id.settlement_gv);
        rg = (RadioGroup) findViewById(R.id.settlement_rg);
        tab1 = (RadioButton) findViewById(R.id.settlement_rbtab1);
        tab2 = (RadioButton) findViewById(R.id.settlement_rbtab2);
        etMoney = (EditText) findViewById(R.id.settlement_etmonet);
        btnSettlement = (Button) findViewById(R.id.settlement_btncomplate);
        tvIntro = (TextView) findViewById(R.id.settlement_tvintro);
    }

    @Override
    protected void initData() {
        if(getIntent().getExtras().getString("activityId") != null){
            activityId = getIntent().getExtras().getString("activityId");
        }
        if(getIntent().getExtras().getString("userid") != null){
            userId = getIntent().getExtras().getString("userid");
        }
        topParticipantsList = new ArrayList<TopParticipants>();
        selectedList = new ArrayList<SettlementPerson>();
        initRequestParticipants();
        initListener();
    }

    private void initListener() {
        rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.settlement_rbtab1) {
                    payType = 1;
                } else if (checkedId == R.id.settlement_rbtab2) {
                    payType = 2;
                }

            }
        });

        btnSettlement.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                judge();
            }
        });

    }

    /**
     * The checks run in order and only the first failure is shown. A non-empty amount that cannot
     * be parsed reaches the split methods, where Double.valueOf throws NumberFormatException. That
     * exception is reported with the same prompt as an empty amount.
     */
    private void judge() {
        String mou = etMoney.getText().toString();
        if(TextUtils.isEmpty(mou)){
            ToastHelper.showToast(SettlementActivity.this, "请输入总金额");
        }else if(selectedList.size() == 0){
            ToastHelper.showToast(SettlementActivity.this, "请选择结算人员");
        }else if(payType == 0){
            ToastHelper.showToast(SettlementActivity.this, "请选择付款方式");
        }else{
            try {
                initRequestSettlement();
            } catch (NumberFormatException e) {
                ToastHelper.showToast(SettlementActivity.this, "请输入总金额");
            }
        }
    }

    /**
     * 为选中的人员随机分配金额
     */
    private void resetLuckData() {
        Double mou = Double.valueOf(etMoney.getText().toString());
        // The total is worked in cents so that whole units can be subtracted exactly; the cast
        // drops any fraction of a cent.
        int price = (int) (mou * 100);
        Random random = new Random();
        for(int i = 0 ; i < selectedList.size() ; i ++){
            int sigle;
            if(i == selectedList.size() - 1){
                sigle = price / 100;
            }else {
                // Each person but the last draws a random number of cents below the remaining
                // total and is charged its whole-unit part. nextInt needs a positive bound, hence
                // the 0 when nothing is left.
                sigle = price > 0 ? random.nextInt(price) / 100 : 0;
            }
            selectedList.get(i).setPrice(sigle);
            // Only whole units are subtracted, so the last person's price / 100 takes every whole
            // unit still left. Example: 10.00 gives 1000 cents; with two people, a draw of 537
            // charges 5 and leaves 500, so the last person is also charged 5.
            price -= sigle * 100;
        }
        tvIntro.setText("发送收款单时随机分配数额");
    }

    private void resetTextIntro(){

    }

    /**
     * 将统一修改金额
     */
    private void resetAAData() {
        Double mou = Double.valueOf(etMoney.getText().toString());
        int amount = (int) (mou * 100);
        int size = selectedList.size();
        // Integer division gives every person the same whole-unit share. For example, 250.00
        // across 3 people gives 25000 / 300 = 83. size is never 0 here because judge rejects an
        // empty selection first.
        int sigleprice = Integer.valueOf(amount) / (size * 100);
        for(int i = 0 ; i < selectedList.size() ; i ++) {
            selectedList.get(i).setPrice(sigleprice);
        }
        tvIntro.setText("向其他"+ selectedList.size() +"人，每人收取"+ sigleprice + "元");
    }

    private void initRequestParticipants() {
        MineTaskImpl.getInstance().execute(mContext, TaskName.MineTaskName.GET_ACTIVITY_LOGS_PARTICIPANTS, new AbstractTaskListener() {
            @Override
            public void onFinish(Bundle bundle) {
                int result = bundle.getInt("result");
                if (result == 0) {
                    ResponseImpl baseResp = (ResponseImpl) bundle.getSerializable("data");
                    ParticipantsResponse response = (ParticipantsResponse)baseResp.getData();
                    // If the response or its content is null, the current list is kept. setView
                    // runs in either case, so the grid is always created. clear() empties the old
                    // list before the field is pointed at the response's list.
                    if(null != response && null != response.getContent()) {
                        topParticipantsList.clear();
                        topParticipantsList = response.getContent();
                    }
                    setView();
                } else {
                    ToastHelper.showToast(mContext, "联网返回数据错误");
                }
            }
        }, mContext, activityId);
    }

    private void setView() {
        adapter = new SettlementAdapter(SettlementActivity.this, topParticipantsList);
        gv.setAdapter(adapter);
    }


    private void initRequestSettlement() {
        // The split runs first so that the payers placed in the request already carry their
        // prices.
        if(payType == 1){
            resetAAData();
        }else if(payType == 2){
            resetLuckData();
        }
        Double allAmount = Double.valueOf(etMoney.getText().toString());
        request = new SettlementRequest();
        request.setPayType(payType);
        request.setPayers(selectedList);
        // The request carries the entered total as typed, not the sum of the split prices.
        request.setPrice(allAmount);
        request.setUserId(userId);
        MineTaskImpl.getInstance().execute(mContext, TaskName.MineTaskName.PUT_SETTLEMENT, new AbstractTaskListener() {
            @Override
            public void onFinish(Bundle bundle) {
                int result = bundle.getInt("result");
                if (result == 0) {
                    ResponseImpl baseResp = (ResponseImpl) bundle.getSerializable("data");
                    baseResp.getData();
                } else {
                    // Every non-zero result shows this same message, and a successful result only
                    // reads the payload and shows nothing.
                    ToastHelper.showToast(mContext, "请在活动结束之后结算");
                }
            }
        }, mContext, activityId,request);
    }

    /**
     * A non-static inner adapter, so getView and its click handlers can read and change the
     * activity's selectedList directly.
     */
    public class SettlementAdapter extends BaseAdapter {

        private Context mContext;
        private List<TopParticipants> mList;

        public SettlementAdapter(Context con, List<TopParticipants> list) {
            this.mContext = con;
            this.mList = list;
        }

        @Override
        public int getCount() {
            return mList.size();
        }

        @Override
        public Object getItem(int position) {
            return mList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                // Rows are recycled, so the checkbox state and the click listener are set again on
                // every bind, not only when a row is inflated.
                convertView = LayoutInflater.from(mContext).inflate(R.layout.gridview_item_pic_ui, null);
                holder.rl = (RelativeLayout) convertView.findViewById(R.id.gridView_rl);
                holder.ivHeader = (ImageView) convertView.findViewById(R.id.gridview_item_pic);
                holder.cbSelected = (CheckBox) convertView.findViewById(R.id.gridview_item_cb);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            TopParticipants participants = mList.get(position);
            // The entry already in selectedList is reused for this participant, so
            // selectedList.remove(person) removes that same object. Otherwise a new one is created.
            final SettlementPerson person = findOrCreatePerson(String.valueOf(participants.getId()));
            person.setId(String.valueOf(participants.getId()));
            person.setName(participants.getName());
            // findOrCreatePerson returns the stored entry for a participant who is already
            // selected, so this check finds that very object.
            boolean selected = selectedList.contains(person);
            holder.cbSelected.setChecked(selected);
            // The checkbox is hidden rather than shown unchecked, so only selected faces carry a
            // visible mark.
            holder.cbSelected.setVisibility(selected ? View.VISIBLE : View.GONE);
            final ViewHolder holder1 = holder;
            holder.rl.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The checkbox state decides which way the toggle goes. selectedList is
                    // updated in step, so the split methods see exactly the checked people.
                    if(holder1.cbSelected.isChecked()){
                        holder1.cbSelected.setVisibility(View.GONE);
                        holder1.cbSelected.setChecked(false);
                        selectedList.remove(person);
                    }else{
                        holder1.cbSelected.setVisibility(View.VISIBLE);
                        holder1.cbSelected.setChecked(true);
                        selectedList.add(person);
                    }
                }
            });
            Log.i("aTAG","SIZE ="+selectedList.size());
            for(int j = 0 ; j < selectedList.size() ; j++){
                Log.i("TAG","ID = "+selectedList.get(j).getId()+"--name ="+selectedList.get(j).getName());
            }
            return convertView;
        }

        /**
         * Matches by id string. When the participant is not in selectedList, a new, unselected
         * SettlementPerson is returned.
         */
        private SettlementPerson findOrCreatePerson(String id) {
            for (SettlementPerson p : selectedList) {
                if (id.equals(p.getId())) {
                    return p;
                }
            }
            return new SettlementPerson();
        }

        private class ViewHolder {
            RelativeLayout rl;
            ImageView ivHeader;
            CheckBox cbSelected;
        }
    }
}
