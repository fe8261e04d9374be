/*
 * Runs the settlement screen for one activity. The user picks participants from a grid, enters a
 * total, and chooses either an even split (payType 1) or a random split (payType 2). initData puts
 * the current user first in selectedList, starts fetching the activity details into response, and
 * binds the grid. Each grid click adds or removes a participant in selectedList, mBean and
 * noticeUserIds together. On submit, judge validates the input and initRequestSettlement
 * recomputes every price, drops the current user from the payers and posts the request; success
 * opens ReceiptActivity with the built Order, and failure puts the current user back at the front.
 */
package com.dallavex.aapay.controller.activity.mine;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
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
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.dallavex.aapay.R;
import com.dallavex.aapay.api.service.ResponseImpl;
import com.dallavex.aapay.api.task.AbstractTaskListener;
import com.dallavex.aapay.api.task.TaskName;
import com.dallavex.aapay.api.task.impl.MineTaskImpl;
import com.dallavex.aapay.controller.activity.ReceiptActivity;
import com.dallavex.aapay.controller.activity.base.BaseActivity;
import com.dallavex.aapay.domain.mine.GroupMemberBean;
import com.dallavex.aapay.domain.mine.SettlementPerson;
import com.dallavex.aapay.domain.mine.TopParticipants;
import com.dallavex.aapay.domain.mine.User;
import com.dallavex.aapay.domain.order.Order;
import com.dallavex.aapay.domain.other.Avatar;
import com.dallavex.aapay.domain.request.RequestReceiptActivityEvent;
import com.dallavex.aapay.domain.request.SettlementRequest;
import com.dallavex.aapay.domain.response.ActivityDetailsResponse;
import com.dallavex.aapay.domain.response.ParticipantsResponse;
import com.dallavex.aapay.util.ImageUtil;
import com.dallavex.aapay.util.ToastHelper;
import com.dallavex.aapay.util.UserUtil;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Random;

/**
 * Prices are written onto the SettlementPerson objects held in selectedList, so every share
 * depends on that list's size at the moment of calculation, and the current user is counted in it.
 */
public class SettlementActivity extends BaseActivity {

	private GridView gv;
	private Context mContext;
	private SettlementAdapter adapter;
	private Order order = new Order();
	/**
	 * Participants shown in the grid, taken from the "participants" extra; setView hands this same
	 * list object to the adapter.
	 */
	private List<TopParticipants> topParticipantsList;
	/**
	 * Per-head amount from resetAAData: the total divided by selectedList's size, left unrounded.
	 * It becomes null when the amount text fails to parse.
	 */
	private Double sigleprice;
	private RadioGroup rg;
	/**
	 * 1 means even split, 2 means random split. It starts at 2 to match tab2, which initView
	 * checks.
	 */
	private int payType = 2;
	private RadioButton tab1, tab2;
	/**
	 * Formats with two decimals and US symbols, so the decimal separator is always '.', which
	 * Double.valueOf needs when the formatted strings are parsed back.
	 */
	private DecimalFormat df;
	/**
	 * People whose prices are computed. initData puts the current user at index 0, and that user
	 * is counted in every split.
	 */
	private List<SettlementPerson> selectedList;
	private EditText etMoney;
	private Button btnSettlement;
	private User currentUser;
	private SettlementRequest request;
	/**
	 * mBean and noticeUserIds are kept in step with selectedList by the grid's click handler.
	 */
	private List<GroupMemberBean> mBean = new ArrayList<GroupMemberBean>();
	private String activityId;
	private ActivityDetailsResponse response;
	private RequestReceiptActivityEvent bean = new RequestReceiptActivityEvent();
	private ArrayList<Integer> noticeUserIds = new ArrayList<Integer>();
	private String userId;
	/**
	 * Entry for the current user. findOrCreatePerson compares against it by reference, and
	 * initRequestSettlement removes it and re-adds it.
	 */
	private SettlementPerson currentP;
	private TextView tvIntro;
	private View view;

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
		view = View.inflate(this, R.layout.settlement_ui, null);
		df = new DecimalFormat("######0.00", DecimalFormatSymbols.getInstance(Locale.US));
		// Checks the random-split tab so the UI matches payType's starting value of 2.
		tab2.setChecked(true);
		etMoney = (EditText) findViewById(R.id.settlement_etmonet);
		btnSettlement = (Button) findViewById(R.id.settlement_btncomplate);
		tvIntro = (TextView) findViewById(R.id.settlement_tvintro);
		etMoney.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// Only even-split mode recalculates on typing; the random mode's intro text is
				// fixed.
				if (payType == 1) {
					if (etMoney.getText().toString() != null
							&& !"".equals(etMoney.getText().toString())) {
						// Double.valueOf inside resetAAData throws NumberFormatException for text
						// such as "."; clearing sigleprice makes the intro fall back to zeros.
						try {
							resetAAData();
						} catch (NumberFormatException e) {
							sigleprice = null;
						}
					}
					if (sigleprice != null && !"".equals(sigleprice)) {
						// Example: a total of 30 with three entries in selectedList reads "other 2
						// people, 10.0 each". Because sigleprice is unrounded, a total of 10 shows
						// 3.3333333333333335.
						tvIntro.setText("向其他" + (selectedList.size() - 1)
								+ "人，每人收取" + String.valueOf(sigleprice) + "元");
					} else {
						tvIntro.setText("向其他" + 0 + "人，每人收取" + 0 + "元");
					}
				}
			}
		});
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void initData() {
		topParticipantsList = new ArrayList<TopParticipants>();
		selectedList = new ArrayList<SettlementPerson>();
		currentUser = UserUtil.getCurrentUser();
		currentP = new SettlementPerson();
		currentP.setName(currentUser.getName());
		currentP.setId(String.valueOf(currentUser.getId()));
		selectedList.add(currentP);
		if (getIntent().getExtras().getString("activityId") != null) {
			activityId = getIntent().getExtras().getString("activityId");
		}
		initRequestData(activityId);
		if (getIntent().getExtras().getString("userid") != null) {
			userId = getIntent().getExtras().getString("userid");
		}
		if ((List<TopParticipants>) getIntent().getExtras().get("participants") != null) {
			topParticipantsList = (List<TopParticipants>) getIntent().getExtras().get("participants");
		}
		setView();
		initListener();
	}

	private void initListener() {
		rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				if (checkedId == R.id.settlement_rbtab1) {
					payType = 1;
					// Uses the sigleprice left by the last text change; it is not recomputed here.
					if (etMoney.getText().toString() != null
							&& sigleprice != null && !"".equals(sigleprice)) {
						tvIntro.setText("向其他"
								+ (selectedList.size() - 1) + "人，每人收取"
								+ String.valueOf(sigleprice) + "元");
					} else {
						tvIntro.setText("向其他" + 0 + "人，每人收取" + 0 + "元");
					}
					// Both tabs move focus to the amount field and force the soft keyboard open,
					// so the total can be typed straight away.
					etMoney.setFocusable(true);
					etMoney.setFocusableInTouchMode(true);
					etMoney.requestFocus();
					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.showSoftInput(etMoney, InputMethodManager.SHOW_FORCED);
				} else if (checkedId == R.id.settlement_rbtab2) {
					payType = 2;
					tvIntro.setText("发送收款单时随机分配数额");
					etMoney.setFocusable(true);
					etMoney.setFocusableInTouchMode(true);
					etMoney.requestFocus();
					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.showSoftInput(etMoney, InputMethodManager.SHOW_FORCED);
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
	 * The checks run in order and the first failure shows a toast and stops. Fewer than two
	 * selected entries means the current user alone, with nobody else to charge.
	 */
	private void judge() {
		String amountText = etMoney.getText().toString();
		if (TextUtils.isEmpty(amountText)) {
			ToastHelper.showToast(this, "请输入总金额");
		} else if (selectedList.size() < 2) {
			ToastHelper.showToast(this, "请选择结算人员");
		} else if (payType == 0) {
			ToastHelper.showToast(this, "请选择付款方式");
		} else {
			// Non-numeric text such as "." makes Double.valueOf throw during the recalculation; it
			// is reported here the same way as an empty total.
			try {
				initRequestSettlement();
			} catch (NumberFormatException e) {
				ToastHelper.showToast(this, "请输入总金额");
			}
		}

	}

	// 80% of the total is split evenly; the remaining 20% is handed out randomly
	private void resetLuckData() {
		// Works in cents. For 10.00 among 3 people: total becomes 1000, single is 800/300≈2.6667,
		// baseShare floors that to 2.66, and price is the leftover 1000−798=202 cents.
		if (etMoney.getText().toString() != null
				&& !"".equals(etMoney.getText().toString())) {
			Double total = Double.valueOf(etMoney.getText().toString());
			int size = selectedList.size();
			total = total * 100;
			double single = total * 0.8 / (size * 100);
			double baseShare = Math.floor((single * 100)) / 100;
			int price = (int) Math.round(total - baseShare * 100 * size);
			double d;
			Random random = new Random();
			// Everyone except the last entry draws a random 0..price cents from the leftover pool,
			// and the last entry takes whatever remains, so the shares add up to the total.
			// Continuing the example, draws of 50 and 100 leave 52, giving 3.16, 3.66 and 3.18.
			for (int i = 0; i < selectedList.size(); i++) {
				if (i == (selectedList.size() - 1)) {
					d = (double) Math.round(price) / 100;
					selectedList.get(i).setPrice(Double.valueOf(df.format(d + baseShare)));
				} else {
					d = (double) Math.round(random.nextInt(price + 1)) / 100;
					selectedList.get(i).setPrice(Double.valueOf(df.format(d + baseShare)));
				}
				// Subtracting each drawn amount keeps price equal to the pool still undistributed;
				// after the last entry it reaches 0.
				price = (int) (price - Math.round(d * 100));
			}
		}
	}
	
	private void resetTextIntro(){
		
	}

	/**
	 * Every entry except the last gets total/size rounded to cents, and the last gets total minus
	 * what was already assigned, so the rounding remainder lands on the last entry. For 10.00
	 * among 3 this gives 3.33, 3.33, then 10−6.66=3.34.
	 */
	private void resetAAData() {
		Double assigned = 0.0;
		if (etMoney.getText().toString() != null
				&& !"".equals(etMoney.getText().toString())) {
			Double total = Double.valueOf(etMoney.getText().toString());
			Double amount = 0.0;
			amount = total * 100;
			int size = selectedList.size();
			// Stored unrounded in the field so the intro text in the watcher and the tab listener
			// can read it.
			sigleprice = amount / (size * 100);
			double share;
			for (int i = 0; i < selectedList.size(); i++) {
				share = (double) Math.round(sigleprice * 100) / 100;
				if (i == (selectedList.size() - 1)) {
					selectedList.get(i).setPrice(Double.valueOf(df.format(total
							- assigned)));
				} else {
					selectedList.get(i).setPrice(Double.valueOf(df.format(share)));
					assigned = assigned + share;
				}
			}
		}
	}

	/**
	 * On success it replaces topParticipantsList with the response content: clear() empties the
	 * list object given to the adapter, then the field is pointed at the response's list.
	 */
	private void initRequestParticipants() {
		MineTaskImpl.getInstance().execute(mContext,
				TaskName.MineTaskName.GET_ACTIVITY_LOGS_PARTICIPANTS,
				new AbstractTaskListener() {

					@Override
					public void onFinish(Bundle bundle) {
						int result = bundle.getInt("result");
						if (result == 0) {
							@SuppressWarnings("unchecked")
							ResponseImpl<ParticipantsResponse> baseResp = (ResponseImpl<ParticipantsResponse>) bundle
									.getSerializable("data");
							ParticipantsResponse response = baseResp.getData();
							if (response != null
									&& response.getContent() != null) {
								topParticipantsList.clear();
								topParticipantsList = response.getContent();
							}

						} else {
							ToastHelper.showToast(mContext, "联网返回数据错误");
						}
					}
				}, mContext, activityId);
	}

	private void setView() {
		// The adapter receives the current list object and a copy of payType's value at this
		// moment.
		adapter = new SettlementAdapter(this, topParticipantsList, payType);
		gv.setAdapter(adapter);
	}

	private void initRequestSettlement() {
		UserUtil.getCurrentUser();
		// Prices are recomputed while the current user is still in selectedList, so that user's
		// share is part of the split.
		if (payType == 1) {
			resetAAData();
		} else if (payType == 2) {
			resetLuckData();
		}
		request = new SettlementRequest();
		Double allAmount = Double.valueOf(etMoney.getText().toString());
		order.setItemPrice(allAmount);
		request.setPrice(allAmount);
		request.setPayType(payType);
		order.setSelectedList(selectedList);
		// The current user is removed only after prices are set and the order has the list, so the
		// payers sent are the other participants only.
		selectedList.remove(currentP);
		request.setPayers(selectedList);
		request.setUserId(String.valueOf(currentUser.getId()));
		// response is still null if the detail fetch has not returned or has failed, and the
		// description is then null.
		order.setDesc(response != null ? response.getDescription() : null);
		order.setNoticeUserIds(noticeUserIds);
		order.setBean(mBean);
		order.setFlag(false);
		order.setSettlementFlag(true);
		// The receipt event gets the same total, notice ids and description as the order.
		bean.setPrice(order.getItemPrice());
		bean.setUids(noticeUserIds);
		bean.setComments(response != null ? response.getDescription() : null);
		MineTaskImpl.getInstance().execute(mContext,
				TaskName.MineTaskName.PUT_SETTLEMENT, new AbstractTaskListener() {

					@Override
					public void onFinish(Bundle bundle) {
						int result = bundle.getInt("result");
						// On success the order travels under "common_key" to ReceiptActivity and
						// this screen closes.
						if (result == 0) {
							ToastHelper.showToast(mContext, "发送成功");
							Intent intent = new Intent(SettlementActivity.this,
									ReceiptActivity.class);
							intent.putExtra("common_key", order);
							startActivity(intent);
							finish();
						} else {
							// Re-inserting at index 0 restores the list's starting shape, so a
							// retry computes shares with the current user included again.
							selectedList.add(0, currentP);
							ToastHelper.showToast(mContext, "发送失败");
						}
					}
				}, mContext, activityId, request);
	}

	/**
	 * 
	 * @param bean
	 * @param order
	 *            该方法为发送收款单方法
	 */
	public void send(RequestReceiptActivityEvent bean, final Order order) {
		// Posts the receipt event. On success it shows a toast, closes this screen and any current
		// MineFriendActivity instance, then opens ReceiptActivity with request code 1212. Nothing
		// is done when the result is non-zero.
		MineTaskImpl.getInstance().execute(this,
				TaskName.MineTaskName.RECEIPT, new AbstractTaskListener() {

					@Override
					public void onFinish(Bundle bundle) {
						int result = bundle.getInt("result");
						if (result == 0) {
							Toast.makeText(mContext, "已发送收款单给好友", Toast.LENGTH_SHORT)
									.show();
							SettlementActivity.this.finish();

							if (MineFriendActivity.getInstance() != null) {
								MineFriendActivity.getInstance().finish();
							}
							Intent intent = new Intent(SettlementActivity.this,
									ReceiptActivity.class);
							intent.putExtra("common_key", order);
							startActivityForResult(intent, 1212);
						}

					}
				}, mContext, bean);
	}

	private void initRequestData() {
		// Same fetch as the overload below, but it reads activityId from the field.
		setLoadingViewVisible();
		MineTaskImpl.getInstance().execute(mContext,
				TaskName.MineTaskName.GET_ACTIVITY_DETAIL,
				new AbstractTaskListener() {
					@Override
					public void onFinish(Bundle bundle) {
						int result = bundle.getInt("result");
						if (result == 0) {
							setLoadingViewGone();
							@SuppressWarnings("unchecked")
							ResponseImpl<ActivityDetailsResponse> baseResp = (ResponseImpl<ActivityDetailsResponse>) bundle
									.getSerializable("data");
							response = baseResp.getData();
						} else {
							setLoadingViewGone();
						}
					}
				}, mContext, activityId);
	}

	/**
	 * The activity id is passed in explicitly.
	 */
	private void initRequestData(String activityId) {
		// The loading view is hidden in both result branches, so it does not stay up after a
		// failed fetch. The parameter shadows the field of the same name.
		setLoadingViewVisible();
		MineTaskImpl.getInstance().execute(mContext,
				TaskName.MineTaskName.GET_ACTIVITY_DETAIL,
				new AbstractTaskListener() {
					@Override
					public void onFinish(Bundle bundle) {
						int result = bundle.getInt("result");
						if (result == 0) {
							setLoadingViewGone();
							@SuppressWarnings("unchecked")
							ResponseImpl<ActivityDetailsResponse> baseResp = (ResponseImpl<ActivityDetailsResponse>) bundle
									.getSerializable("data");
							response = baseResp.getData();
						} else {
							setLoadingViewGone();
						}
					}
				}, mContext, activityId);
	}

	/**
	 * Grid adapter whose count and items come straight from the list given to its constructor;
	 * selection state lives in the outer activity's lists.
	 */
	public class SettlementAdapter extends BaseAdapter {
		private Context mContext;
		private List<TopParticipants> mList;
		private int payType;

		public SettlementAdapter(Context con, List<TopParticipants> list,
				int payType) {
			mContext = con;
			mList = list;
			this.payType = payType;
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
			// The position doubles as the item id.
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			final ViewHolder holder;
			// View holder pattern: children are looked up only when a cell is first inflated, and
			// recycled cells get them back from the tag.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.gridview_item_pic_ui, null);
				holder.rl = (RelativeLayout) convertView
						.findViewById(R.id.gridView_rl);
				holder.ivHeader = (ImageView) convertView
						.findViewById(R.id.gridview_item_pic);
				holder.cbSelected = (CheckBox) convertView
						.findViewById(R.id.gridview_item_cb);
				holder.tvName = (TextView) convertView
						.findViewById(R.id.sellect_name);
				holder.tvMoney = (TextView) convertView
						.findViewById(R.id.sellect_money);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			TopParticipants participants = mList.get(position);

			if (participants != null) {
				Avatar avatar = participants.getAvatar();
				// The avatar is loaded only for a non-empty path, and the launcher icon is shown
				// if loading fails.
				if (avatar != null && avatar.getPath() != null
						&& !avatar.getPath().equals("")) {
					Drawable error = getResources().getDrawable(
							R.drawable.ic_launcher);
					String url = ImageUtil.getImageAddress(avatar.getPath());
					Glide.with(mContext).load(url).centerCrop()
							.error(error).into(holder.ivHeader);
				}

				if (participants.getName() != null) {
					String name = participants.getName();
					// Names over four characters are cut to the first three plus "...", e.g.
					// "Alexander" becomes "Ale..."; a name of exactly four characters is shown
					// whole.
					if (name.length() > 4) {
						String newName = name.substring(0, 3) + "...";
						holder.tvName.setText(newName);
					} else {
						holder.tvName.setText(participants.getName());
					}
				} else {
					holder.ivHeader
							.setImageResource(R.mipmap.default_user_photo);
				}
			}

			// The entries already in selectedList and mBean are reused for this participant, so a
			// tick made in an earlier binding can be taken back.
			final SettlementPerson person = findOrCreatePerson(String.valueOf(participants.getId()));

			final GroupMemberBean gBean = findOrCreateBean(String.valueOf(participants.getId()));
			person.setId(String.valueOf(participants.getId()));
			person.setName(participants.getName());
			gBean.setId(String.valueOf(participants.getId()));
			gBean.setName(participants.getName());
			gBean.setAvatar(participants.getAvatar());
			final Integer id = participants.getId();
			// The checkbox's checked state and visibility are recomputed from selectedList on
			// every bind, so a recycled cell shows this participant's state, not the previous
			// one's.
			boolean selected = selectedList.contains(person);
			holder.cbSelected.setChecked(selected);
			holder.cbSelected.setVisibility(selected ? View.VISIBLE : View.GONE);
			holder.rl.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The click toggles the participant in all three lists at once, based on the
					// checkbox's current state.
					if (holder.cbSelected.isChecked()) {
						holder.cbSelected.setVisibility(View.GONE);
						holder.cbSelected.setChecked(false);
						selectedList.remove(person);
						mBean.remove(gBean);
						// id is declared Integer, so List.remove(Object) is chosen: the matching
						// value is removed, not the element at index id.
						noticeUserIds.remove(id);
					} else {
						holder.cbSelected.setVisibility(View.VISIBLE);
						holder.cbSelected.setChecked(true);
						selectedList.add(person);
						mBean.add(gBean);
						noticeUserIds.add(id);
					}

				}
			});

			// Logs the selection size and each entry every time a cell is bound.
			Log.i("aTAG", "SIZE =" + selectedList.size());
			for (int i = 0; i < selectedList.size(); i++) {
				Log.i("TAG", "ID = " + selectedList.get(i).getId() + "--name ="
						+ selectedList.get(i).getName());
			}

			return convertView;
		}

		/**
		 * Returns the existing selectedList entry with the same id, skipping currentP by reference
		 * so the current user's own entry is never bound to a grid cell. With no match, a fresh
		 * object is returned.
		 */
		private SettlementPerson findOrCreatePerson(String id) {
			for (SettlementPerson p : selectedList) {
				if (p != currentP && id.equals(p.getId())) {
					return p;
				}
			}
			return new SettlementPerson();
		}

		/**
		 * Same lookup over mBean, without the current-user exclusion; a fresh bean is returned
		 * when none matches.
		 */
		private GroupMemberBean findOrCreateBean(String id) {
			for (GroupMemberBean b : mBean) {
				if (id.equals(b.getId())) {
					return b;
				}
			}
			return new GroupMemberBean();
		}

		private class ViewHolder {
			RelativeLayout rl;// gridview中的item布局
			ImageView ivHeader;// 好友的头像
			CheckBox cbSelected;// 被选中的好友
			TextView tvName;// 好友的名字
			TextView tvMoney;// 好友分摊的金额
		}
	}

}
