/*
 * Lists the user's saved withdrawal accounts so one can be picked to withdraw to, and lets the
 * user add or delete accounts. initData and every later refresh go through loadData, which runs
 * the bank-card list task and, on success, builds a new adapter from the returned BankCardContent
 * and hands it to the CommonListView. Tapping a row marks it and opens the extract-money screen
 * with that card. Long-pressing a row opens a bottom popup whose delete button leads to a confirm
 * dialog, then the delete task, then a reload. The fields list, adapter and pop are shared by
 * these callbacks and are replaced on each reload or popup.
 */
package com.raldara.tytw.aapay.controller.activity.mine;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.raldara.tytw.aapay.R;
import com.raldara.tytw.aapay.api.service.ResponseImpl;
import com.raldara.tytw.aapay.api.task.AbstractTaskListener;
import com.raldara.tytw.aapay.api.task.TaskName;
import com.raldara.tytw.aapay.api.task.impl.MineTaskImpl;
import com.raldara.tytw.aapay.controller.UIControl;
import com.raldara.tytw.aapay.controller.activity.base.BaseActivity;
import com.raldara.tytw.aapay.controller.adapter.BaseListAdapter;
import com.raldara.tytw.aapay.controller.adapter.BaseViewHolder;
import com.raldara.tytw.aapay.controller.view.CommonListView;
import com.raldara.tytw.aapay.domain.mine.BankCard;
import com.raldara.tytw.aapay.domain.mine.BankCardContent;
import com.raldara.tytw.aapay.interfaces.ItemClickListener;
import com.raldara.tytw.aapay.util.LogUtil;

import java.util.ArrayList;

/**
 * Title:WalletSelectBankActivity
 * Description: 提现的时候选择银行卡
 */
public class WalletSelectBankActivity extends BaseActivity {
    // ============================= Variables =================================
    //组件对象
    private CommonListView commonListView;
    //列表适配器对象
    private SelectBankItemAdapter adapter;
    //数据集
    private ArrayList<BankCard> list;
    /**
     * Both popup buttons are reassigned each time createPopupWindow inflates a fresh popup layout,
     * so they only refer to the most recent popup.
     */
    private TextView mCancel;
    private TextView mDelete;
    //底部弹出窗口
    private PopupWindow pop;
    //当前选中的项
    private int select = -1;

    // ============================= Lifecycle Methods =========================
    //加载布局
    @Override
    protected void createActivityImpl() {
        setContentView(R.layout.activity_wallet_select_bank);
    }

    /**
     * Both listeners index list by the clicked position, so they depend on list having been set by
     * a successful loadData.
     */
    @Override
    public void initView() {
        setToolBar(R.string.select_bank);
        commonListView = (CommonListView) findViewById(R.id.commonListView);
        //设置点击事件
        commonListView.getListView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // The position is stored and the adapter refreshed before the extract-money screen
                // is opened with the card at that position.
                select = position;
                adapter.notifyDataSetChanged();
                UIControl.Common.startExtractMoneyActivity(mContext, list.get(position));
            }
        });
        //设置长按事件
        commonListView.getListView().setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                createPopupWindow(list.get(position));
                // Returning true consumes the long press, so the normal item click does not also
                // fire and open the extract screen.
                return true;
            }
        });
        // The refresh spinner is switched off at start; loadData switches it off again once a list
        // arrives.
        commonListView.getSwipeRefreshLayout().setRefreshing(false);
    }

    /**
     * 创建一个popup window
     *
     * @param mBankCard
     */
    private void createPopupWindow(BankCard mBankCard) {
        //popup弹出界面的点击事件监听类的对象
        PopupWindowBtnListener listener = new PopupWindowBtnListener(mBankCard);
        // The layout is inflated without a parent, so its size comes from the PopupWindow
        // constructor below rather than from the layout's own root params.
        View v = LayoutInflater.from(mContext).inflate(R.layout.edit_popupwindow, null);
        mDelete = (TextView) v.findViewById(R.id.delete);
        mDelete.setOnClickListener(listener);
        mCancel = (TextView) v.findViewById(R.id.cancel);
        mCancel.setOnClickListener(listener);
        // FILL_PARENT is the older name for MATCH_PARENT, so the popup spans the full width and is
        // as tall as its content.
        pop = new PopupWindow(v, ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // A background drawable together with the focusable and outside-touchable flags lets a tap
        // outside the popup, or the back key, close it.
        pop.setBackgroundDrawable(new BitmapDrawable());
        pop.setFocusable(true);
        pop.setOutsideTouchable(true);
        //在界面的底部显示
        pop.showAtLocation(v, Gravity.BOTTOM, 0, 0);
    }

    //删除提示框
    private void createDialog(final long id) {
        // Confirm is wired to the negative button and cancel to the neutral button. Confirm closes
        // the dialog, starts the delete and then closes the current popup, while cancel leaves the
        // popup open so the user can still choose.
        AlertDialog dialog = new AlertDialog.Builder(mContext)
                .setIcon(R.mipmap.add_art_log)
                .setMessage("是否删银行卡？")
                .setNegativeButton("确定", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        deleteBankCard(id);
                        pop.dismiss();
                    }
                })
                .setNeutralButton("取消", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .setCancelable(true)
                .create();
        dialog.show();
    }

    //删除银行卡
    private void deleteBankCard(final long id) {
        // The card id is passed as the task parameter. A result of 0 reloads the list from the
        // inherited indexSize with a page size of 10, so the deleted card disappears. Any other
        // result only hides the loading view and shows a message.
        MineTaskImpl.getInstance().execute(this, TaskName.MineTaskName.DELETE_BANK_CARD, new AbstractTaskListener() {
            @Override
            public void onFinish(Bundle bundle) {
                int result = bundle.getInt("result");
                if (result == 0) {
                    loadData(indexSize, 10);
                } else {
                    setLoadingViewGone();
                    showMsg("删除");
                }
            }
        }, mContext, id);
    }


    //监听返回的结果
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //创建完银行卡后自动刷新界面
        if (requestCode == 10003 && resultCode == RESULT_OK) {
            loadData(indexSize, 10);
        }
    }

    //加载菜单
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.select_bank_menu, menu);
        return true;
    }

    //创建menu的点击事件
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The superclass handler runs first, but this method always reports the item as handled.
        super.onOptionsItemSelected(item);
        switch (item.getItemId()) {
            case R.id.add:
                UIControl.Common.startForResultAddAccountActivity(mContext, 10003);
                break;
        }
        return true;
    }

    //初始化数据
    @Override
    public void initData() {
        // The first page is requested using the indexSize inherited from BaseActivity and a page
        // size of 10.
        loadData(indexSize, 10);
    }

    //加载列表页面
    public void loadData(final int indexSize, final Object... params) {
        // The task receives indexSize and a literal 10 as its parameters. The listener runs when
        // the task finishes, and its Bundle carries an int "result" and a serializable "data".
        MineTaskImpl.getInstance().execute(this, TaskName.MineTaskName.GET_BANK_CARD_LIST_WITH_MINE, new AbstractTaskListener() {
            @Override
            public void onFinish(Bundle bundle) {
                int result = bundle.getInt("result");
                if (result == 0) {
                    //加载就设置为false
                    commonListView.getSwipeRefreshLayout().setRefreshing(false);
                    // The payload is a ResponseImpl whose getData is checked by type, so a
                    // response of another type is reported as a failure instead of causing a cast
                    // error.
                    ResponseImpl baseResp = (ResponseImpl) bundle.getSerializable("data");
                    Object object = baseResp.getData();
                    if (object instanceof BankCardContent) {
                        BankCardContent mBankCardContent = (BankCardContent) object;
                        list = mBankCardContent.getContent();
                        // A fresh adapter replaces the old one on every successful load, so its
                        // checkedPosition starts again at -1 and no row shows the check icon after
                        // a reload.
                        adapter = new SelectBankItemAdapter(mContext);
                        adapter.addAll(list);
                        //设置可以加载所有内容
                        adapter.loadAll();
                        commonListView.setViewAdapter(adapter, 1);
                        setLoadingViewGone();
                    } else {
                        setLoadingViewGone();
                        showMsg("获取列表失败");
                    }
                }
                // This runs after every finish, including a non-zero result, using whichever
                // adapter is currently held.
                commonListView.showDataView(true, commonListView.getSwipeRefreshLayout(), adapter);
            }
        }, mContext, indexSize, 10);
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * Binds BankCard rows with masked numbers, keeps track of the last tapped row to show its
     * check icon, and receives row clicks through ItemClickListener, since it passes itself to
     * each ItemViewHolder.
     */
    class SelectBankItemAdapter extends BaseListAdapter<BankCard> {
        //是否已加载全部
        private boolean isLoadAll = false;
        /**
         * The hosting Activity, used to start the extract-money screen from onItemClick.
         */
        private Activity context;
        /**
         * The row view tapped last, kept so that its icon can be hidden directly when another row
         * is tapped.
         */
        private View lView;
        //当前显示选中图标的位置
        private int checkedPosition = -1;


        public SelectBankItemAdapter(Activity context) {
            super(context);
            this.context = context;
        }


        @Override
        public void loadAll() {
            isLoadAll = true;
        }

        @Override
        public void displayImage(ImageView paramImageView, Object paramObject) {

        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // Positions at or beyond mList.size() belong to the footer, which is hidden only once
            // loadAll has been called.
            if (position < mList.size()) {
                //显示item
                BankCard mBankCard = mList.get(position);
                //如果当前银行为空，有可能是支付宝.显示为支付宝账户
                if (mBankCard.getBankName() == null || "".equals(mBankCard.getBankName())) {
                    ((ItemViewHolder) holder).mBank_name.setText("支付宝" + "(" + mBankCard.getAccountName() + ")");
                }
                //其他情况为银行卡，显示银行名称
                else {
                    ((ItemViewHolder) holder).mBank_name.setText(mBankCard.getBankName());
                }
                ((ItemViewHolder) holder).mBank_card.setText(mBankCard.getCardNumber());
                ((ItemViewHolder) holder).mIcon.setVisibility(position == checkedPosition ? View.VISIBLE : View.GONE);

                // The masked value overwrites the plain number set just above. For more than 12
                // digits the first 4 and last 4 are kept, so a 16-digit number becomes 4 digits, 8
                // asterisks and 4 digits. The masked text keeps the length of the original number.
                int mLength = mBankCard.getCardNumber().length();
                String mNumber = mBankCard.getCardNumber();
                String mNumber1 = "";
                if (mLength > 12) {
                    String s1 = mNumber.substring(0, 4);
                    String s2 = mNumber.substring(mLength - 4, mLength);
                    String s0 = "";
                    for (int i = 0; i < mLength - 8; i++) {
                        s0 += "*";
                    }
                    mNumber1 = s1 + s0 + s2;
                    ((ItemViewHolder) holder).mBank_card.setText(mNumber1);
                }
                else if (mLength > 6 && mLength <= 12) {
                    // For 7 to 12 digits the first 3 and last 3 are kept, so a 10-digit number
                    // becomes 3 digits, 4 asterisks and 3 digits. Six digits or fewer are shown as
                    // a fixed seven asterisks, which hides their real length.
                    String s1 = mNumber.substring(0, 3);
                    String s2 = mNumber.substring(mLength - 3, mLength);
                    String s0 = "";
                    for (int i = 0; i < mLength - 6; i++) {
                        s0 += "*";
                    }
                    mNumber1 = s1 + s0 + s2;
                    ((ItemViewHolder) holder).mBank_card.setText(mNumber1);
                } else {
                    ((ItemViewHolder) holder).mBank_card.setText("*******");
                }
            } else {
                if (isLoadAll) {
                    holder.itemView.setVisibility(View.GONE);
                }
            }
        }


        /**
         * View type 0 is a card row and type 1 is the footer. The type values come from
         * BaseListAdapter.
         */
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            RecyclerView.ViewHolder holder = null;
            //加载当前的列表布局
            if (viewType == 0) {
                View view = LayoutInflater.from(mContext).inflate(R.layout.selectbank_item, null);
                view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                holder = new ItemViewHolder(view, this);
            } else if (viewType == 1) {
                //加载底部的页面
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.common_listview_footview, null);
                view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                holder = new FooterViewHolder(view);
            }
            return holder;
        }

        //显示选中图标并进入提现页面
        @Override
        public void onItemClick(View view, int position) {
            // The icon on the previous row is hidden directly and shown on the tapped row. Storing
            // checkedPosition before notifyDataSetChanged makes the rebind keep the icon on this
            // row and clear it elsewhere, after which the extract screen opens with the tapped
            // card.
            if (lView != null) {
                ImageView mImg = (ImageView) lView.findViewById(R.id.icon);
                mImg.setVisibility(View.GONE);
            }
            BankCard mBankCard = mList.get(position);
            ImageView mIcon = (ImageView) view.findViewById(R.id.icon);
            mIcon.setVisibility(View.VISIBLE);
            lView = view;
            checkedPosition = position;
            notifyDataSetChanged();
            UIControl.Common.startExtractMoneyActivity(context, mBankCard);
        }

        //底部的view holder
        class FooterViewHolder extends RecyclerView.ViewHolder {

            public FooterViewHolder(View itemView) {
                super(itemView);
            }
        }

        //列表项的view holder
        class ItemViewHolder extends BaseViewHolder {
            TextView mBank_name;
            TextView mBank_card;
            ImageView mIcon;

            /**
             * A long press opens the delete popup for the card at the holder's current layout
             * position. A normal click is routed to the ItemClickListener handed to
             * BaseViewHolder, which here is the adapter.
             */
            public ItemViewHolder(View itemView, ItemClickListener clickListener) {
                super(itemView, clickListener);
                itemView.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        LogUtil.d("BaseActivity", "setOnItemLongClickListener");
                        createPopupWindow(mList.get(getLayoutPosition()));
                        return true;
                    }
                });
                mBank_name = (TextView) itemView.findViewById(R.id.bank_name);
                mBank_card = (TextView) itemView.findViewById(R.id.bank_card);
                mIcon = (ImageView) itemView.findViewById(R.id.icon);
                itemView.setOnClickListener(this);
            }


            @Override
            public void onClick(View view) {
                // Without a registered listener the click is ignored.
                if (null != mClickListener) {
                    // 回调onItemClick方法，多态
                    mClickListener.onItemClick(view, getLayoutPosition());
                }
            }
        }
    }

    //popup窗口的点击事件(内部类)
    class PopupWindowBtnListener implements View.OnClickListener {


        /**
         * The card is captured when the popup is created, so delete always targets the row that
         * was long-pressed, even if the list changes later.
         */
        private BankCard mBankCard;

        public PopupWindowBtnListener(BankCard BankCard) {
            this.mBankCard = BankCard;
        }

        @Override
        public void onClick(View v) {
            // Delete only opens the confirm dialog and leaves the popup showing until the dialog
            // is confirmed. Cancel closes the popup straight away.
            switch (v.getId()) {
                case R.id.delete:
                    //弹出删除确认框
                    createDialog(mBankCard.getId());
                    break;
                case R.id.cancel:
                    pop.dismiss();
                    break;
            }
        }
    }
}
