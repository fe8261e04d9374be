/*
 * Lists the user's saved bank cards and lets them withdraw to a card, add one, delete one, or
 * withdraw to WeChat instead. loadData runs the card-list task and, on success, replaces the list
 * field and builds a fresh SelectBankItemAdapter, masking card numbers for display. The row-click,
 * long-click and menu handlers all index that shared list by position. A successful delete, or a
 * RESULT_OK return from AddAccountActivity, reloads it. The WeChat row checks for the client,
 * clears any stored WeChat account, and authorizes through ShareSDK; onComplete then forwards the
 * profile and balance to WeChatActivity.
 */
package com.dallavex.aapay.controller.activity.mine;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.PlatformDb;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.friends.Wechat;

import com.dallavex.aapay.R;
import com.dallavex.aapay.api.service.ResponseImpl;
import com.dallavex.aapay.api.task.AbstractTaskListener;
import com.dallavex.aapay.api.task.TaskName;
import com.dallavex.aapay.api.task.impl.MineTaskImpl;
import com.dallavex.aapay.controller.UIControl;
import com.dallavex.aapay.controller.activity.base.BaseActivity;
import com.dallavex.aapay.controller.adapter.BaseListAdapter;
import com.dallavex.aapay.controller.adapter.BaseViewHolder;
import com.dallavex.aapay.controller.view.CommonListView;
import com.dallavex.aapay.domain.mine.BankCard;
import com.dallavex.aapay.domain.mine.BankCardContent;
import com.dallavex.aapay.interfaces.ItemClickListener;
import com.dallavex.aapay.util.LogUtil;
import com.dallavex.aapay.util.ToastHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class WalletSelectBankActivity extends BaseActivity implements PlatformActionListener {
    private CommonListView commonListView;
    private SelectBankItemAdapter adapter;
    private PopupWindow pop;
    /**
     * Row index last tapped in the list view, -1 until a tap; it is only recorded before the
     * adapter redraws.
     */
    private int select = -1;
    private RelativeLayout wallet_select_rela;
    private Platform wechat;
    private String accessToken;
    private ArrayList<String> userList;
    /**
     * Wallet balance from the launching intent, passed on unchanged to the extract-money and
     * WeChat screens.
     */
    private Double balance;
    private HashMap<String, String> userInfo;
    /**
     * Cards from the last successful load; null until the first one succeeds, and replaced, not
     * merged, on each reload.
     */
    private ArrayList<BankCard> list;

    @Override
    protected void createActivityImpl() {
        setContentView(R.layout.activity_wallet_select_bank);
    }

    @Override
    public void initView() {
        setToolBar(R.string.select_bank);
        userList = new ArrayList<String>();
        userInfo = new HashMap<String, String>();
        // The caller must put a Double under "balance": a missing extras bundle throws
        // NullPointerException and another type throws ClassCastException.
        balance = (Double) this.getIntent().getExtras().get("balance");
        commonListView = (CommonListView) findViewById(R.id.commonListView);
        wallet_select_rela = (RelativeLayout) findViewById(R.id.wallet_select_rela);
        wallet_select_rela.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Authorization only starts when the client package is found; otherwise the user
                // gets a toast and nothing else happens.
                if (isWeixinAvilible(mContext)) {
                    wechat = ShareSDK.getPlatform(Wechat.NAME);
                    // Dropping a still-valid stored account means authorize() starts from no saved
                    // login, so the profile returned belongs to whoever authorizes now.
                    if (wechat.isValid()) {
                        wechat.removeAccount();
                    }
                    authorize();
                } else {
                    ToastHelper.showShortToast(mContext, "请下载微信");
                }
            }
        });
        commonListView.getListView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The tapped row is recorded and the list redrawn before the extract screen opens
                // with that card and the balance.
                select = position;
                adapter.notifyDataSetChanged();
                UIControl.Common.startExtractMoneyActivity(mContext, list.get(position), balance);

            }
        });
        commonListView.getListView().setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // The id is read into a final local before the dialog exists, because the button
                // listener runs later and can only capture final values.
                final long card = list.get(position).getId();
                AlertDialog.Builder mDialog = new AlertDialog.Builder(WalletSelectBankActivity.this);
                mDialog.setIcon(R.mipmap.ic_launcher);
                mDialog.setTitle("AA派");
                mDialog.setMessage("确定删除银行卡？");
                mDialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        deleteBankCard(card);
                    }
                });
                mDialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
                mDialog.create().show();
                // Returning true consumes the long press, so the item-click listener does not also
                // fire and open the extract screen.
                return true;
            }
        });
        // Clears any refresh indicator at startup; loading is shown through the base loading view
        // instead.
        commonListView.getSwipeRefreshLayout().setRefreshing(false);
    }

    /**
     * 执行授权,获取userInfo
     */
    private void authorize() {
        if (wechat.isValid()) {
        }
        // The listener must be set before showUser so that onComplete, onError or onCancel on this
        // activity receive the result.
        wechat.setPlatformActionListener(this);
        wechat.SSOSetting(true);
        // A null account asks for the profile of whoever authorizes, which arrives in onComplete
        // as ACTION_USER_INFOR.
        wechat.showUser(null);   //授权并获取用户信息
    }

    //判断手机是否安装微信
    public static boolean isWeixinAvilible(Context context) {
        // Walks every installed package and returns true at the first exact name match; a null
        // list counts as not installed.
        final PackageManager packageManager = context.getPackageManager();// 获取packagemanager
        List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);// 获取所有已安装程序的包信息
        if (pinfo != null) {
            for (int i = 0; i < pinfo.size(); i++) {
                String pn = pinfo.get(i).packageName;
                if (pn.equals("com.tencent.mm")) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Handles a per-card popup's buttons: delete asks for confirmation through createDialog for
     * the card it was built with, cancel closes the popup.
     */
    class PopupWindowBtnListener implements View.OnClickListener {
        private BankCard mBankCard;

        public PopupWindowBtnListener(BankCard mBankCard) {
            this.mBankCard = mBankCard;
        }

        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.delete:
                    createDialog(mBankCard.getId());
                    break;
                case R.id.cancel:
                    pop.dismiss();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * The confirm action sits on the negative-button slot and cancel on the neutral slot;
     * confirming deletes the card and also closes the popup.
     */
    private void createDialog(final long id) {
        AlertDialog alertDialog = new AlertDialog.Builder(mContext)
                .setIcon(R.mipmap.add_art_log)
                .setMessage("是否删银行卡？")
                .setNegativeButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                        deleteBankCard(id);
                        pop.dismiss();
                    }
                })
                .setNeutralButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                    }
                })
                .setCancelable(true)
                .create();
        alertDialog.show();
    }

    /**
     * Runs the delete-card task for the given id. A zero result reloads the first page of 10, so
     * list and adapter positions match the server again; any other result hides the loading view
     * and shows a message.
     */
    private void deleteBankCard(long id) {
        MineTaskImpl.getInstance().execute(this, TaskName.MineTaskName.DELETE_BANK_CARD, new AbstractTaskListener() {
            @Override
            public void onFinish(Bundle bundle) {
                int result = bundle.getInt("result");
                if (result == 0) {
                    loadData(indexSize, 10);
                } else {
                    setLoadingViewGone();
                    showMsg("删除");
                    return;
                }
            }
        }, mContext, id);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 10003 is the request code used when opening AddAccountActivity from the menu, and
        // RESULT_OK there means a card may have been added.
        if (requestCode == 10003
                && resultCode == Activity.RESULT_OK) {
            loadData(indexSize, 10);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.select_bank_menu, menu);
        return true;
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        super.onOptionsItemSelected(item);
        switch (item.getItemId()) {
            case R.id.add:
                Intent intent = new Intent(WalletSelectBankActivity.this, AddAccountActivity.class);
                // The "type" extra depends on the current cards: two or more send 3, exactly one
                // sends that card's own type, and none or an unloaded list sends no extra.
                if (list != null && list.size() > 1) {
                    intent.putExtra("type", 3);
                } else if (list != null && list.size() > 0) {
                    intent.putExtra("type", list.get(0).getType());
                }
                startActivityForResult(intent, 10003);
                break;
        }
        // Returns true for every item, so the selection is always reported as handled, after super
        // has run.
        return true;
    }

    @Override
    public void initData() {
        // The first load uses the inherited indexSize and a page size of 10, the same arguments
        // every reload in this class uses.
        loadData(indexSize, 10);
    }

    /**
     * Binds card rows with masked numbers and a check icon for the chosen row. Taps arrive through
     * onItemClick, because each ItemViewHolder gets this adapter as its click listener.
     */
    class SelectBankItemAdapter extends BaseListAdapter<BankCard> {

        private Activity context;

        public SelectBankItemAdapter(Activity context) {
            super(context);
            this.context = context;

        }

        /**
         * Set by loadAll; once true, positions past the data rows, such as the footer, are hidden
         * instead of bound.
         */
        private boolean isLoadAll = false;
        /**
         * Row view tapped last, kept so its check icon can be hidden when another row is tapped.
         */
        private View lView;
        /**
         * Position whose icon onBindViewHolder shows, -1 for none; binding from this value keeps
         * recycled rows from showing a stale check.
         */
        private int checkedPosition = -1;

        @Override
        public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
            if (position < mList.size()) {
                BankCard mBankCard = mList.get(position);
                // A card with no bank name is shown as a fixed label around its account name
                // instead.
                if (mBankCard.getBankName() == null || "".equals(mBankCard.getBankName())) {
                    ((ItemViewHolder) holder).mBank_name.setText("支付宝(" + mBankCard.getAccountName() + ")");
                } else {
                    ((ItemViewHolder) holder).mBank_name.setText(mBankCard.getBankName());
                }
                ((ItemViewHolder) holder).mBank_card.setText(mBankCard.getCardNumber());
                ((ItemViewHolder) holder).mIcon.setVisibility(position == checkedPosition ? View.VISIBLE : View.GONE);
                // Numbers longer than 12 characters keep the first 4 and last 4, with one star per
                // hidden character. For example, "1234567890123456" (16) becomes "1234" + 8 stars
                // + "3456".
                int mLength = mBankCard.getCardNumber().length();
                String mNumber = mBankCard.getCardNumber();
                if (mLength > 12) {
                    String head = mNumber.substring(0, 4);
                    String tail = mNumber.substring(mLength - 4, mLength);
                    int starCount = mLength - 8;
                    String stars = "";
                    for (int i = 0; i < starCount; i++) {
                        stars += "*";
                    }
                    mNumber = head + stars + tail;
                    ((ItemViewHolder) holder).mBank_card.setText(mNumber);
                } else if (mLength > 6 && mLength <= 12) {
                    String head = mNumber.substring(0, 3);
                    String tail = mNumber.substring(mLength - 3, mLength);
                    int starCount = mLength - 6;
                    String stars = "";
                    for (int i = 0; i < starCount; i++) {
                        stars += "*";
                    }
                    mNumber = head + stars + tail;
                    ((ItemViewHolder) holder).mBank_card.setText(mNumber);
                } else {
                    ((ItemViewHolder) holder).mBank_card.setText("*******");
                }
            } else if (isLoadAll) {
                // Only reached when position is at or past the data count, that is, the footer
                // slot after everything has loaded.
                holder.itemView.setVisibility(View.GONE);
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            ItemViewHolder holder = null;
            FooterViewHolder holder1 = null;
            // TYPE_ITEM is a card row, and TYPE_FOOTER is the footer.
            if (viewType == TYPE_ITEM) {
                // Inflating with a null parent drops the layout's root parameters, so full-width,
                // wrap-height parameters are set by hand.
                View view = LayoutInflater.from(mContext).inflate(R.layout.selectbank_item, null);
                view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                holder = new ItemViewHolder(view, this);
            } else if (viewType == TYPE_FOOTER) {
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.common_listview_footview, null);
                view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                holder1 = new FooterViewHolder(view);
            }

            // Returns the holder built for the requested type; any type other than TYPE_ITEM or
            // TYPE_FOOTER yields null.
            return viewType == TYPE_ITEM ? holder : holder1;
        }

        /**
         * Moves the check icon from the previously tapped row view to this one, and records the
         * view and position so later binds agree. It then opens the extract screen with the card
         * from the adapter's own list.
         */
        @Override
        public void onItemClick(View lView, int position) {
            if (this.lView != null) {
                ((ImageView) this.lView.findViewById(R.id.icon)).setVisibility(View.GONE);
            }
            final BankCard mBankCard = mList.get(position);
            ((ImageView) lView.findViewById(R.id.icon)).setVisibility(View.VISIBLE);
            this.lView = lView;
            checkedPosition = position;
            UIControl.Common.startExtractMoneyActivity(context, mBankCard, balance);
        }

        @Override
        public void displayImage(ImageView imageView, Object imgBean) {
        }

        @Override
        public void loadAll() {
            this.isLoadAll = true;
        }

        /**
         * Row holder: a long press asks to delete the card at its current layout position, and a
         * tap forwards that position to the adapter's onItemClick.
         */
        class ItemViewHolder extends BaseViewHolder {
            TextView mBank_name;
            TextView mBank_card;
            ImageView mIcon;

            public ItemViewHolder(View itemView, ItemClickListener clickListener) {
                super(itemView, clickListener);
                itemView.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View arg0) {
                        LogUtil.d("BaseActivity", "setOnItemLongClickListener");
                        // Indexes the activity's list, which loadData fills together with this
                        // adapter, so layout positions line up with it.
                        final long card = list.get(getLayoutPosition()).getId();
                        AlertDialog.Builder mDialog = new AlertDialog.Builder(WalletSelectBankActivity.this);
                        mDialog.setIcon(R.mipmap.ic_launcher);
                        mDialog.setTitle("AA派");
                        mDialog.setMessage("确定删除银行卡？");
                        mDialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                deleteBankCard(card);
                            }
                        });
                        mDialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        });
                        mDialog.create().show();
                        // Consuming the long press keeps the ordinary click, and with it the
                        // extract screen, from firing as well.
                        return true;
                    }
                });
                mBank_name = (TextView) itemView.findViewById(R.id.bank_name);
                mBank_card = (TextView) itemView.findViewById(R.id.bank_card);
                mIcon = (ImageView) itemView.findViewById(R.id.icon);
                // Registered after the views are found; taps go to onClick below, which needs a
                // non-null mClickListener to do anything.
                itemView.setOnClickListener(this);
            }

            @Override
            public void onClick(View v) {
                if (mClickListener != null) {
                    mClickListener.onItemClick(v, getLayoutPosition());
                }
            }
        }

        class FooterViewHolder extends RecyclerView.ViewHolder {

            public FooterViewHolder(View itemView) {
                super(itemView);
            }
        }
    }

    /**
     * Requests the card list with indexSize and a page size of 10. On success the list field and a
     * brand-new adapter replace the old ones; loadAll and a single page mark it as complete, so
     * the footer stays hidden.
     */
    public void loadData(int indexSize, Object... params) {
        MineTaskImpl.getInstance().execute(this, TaskName.MineTaskName.GET_BANK_CARD_LIST_WITH_MINE, new AbstractTaskListener() {
            @Override
            public void onFinish(Bundle bundle) {
                int result = bundle.getInt("result");

                if (result == 0) {
                    // Stops the refresh indicator as soon as the task reports success, even if the
                    // payload turns out to be of another type.
                    commonListView.getSwipeRefreshLayout().setRefreshing(false);
                    ResponseImpl resp = (ResponseImpl) bundle.getSerializable("data");
                    Object data = resp.getData();
                    if (data instanceof BankCardContent) {
                        BankCardContent mBankCardContent = (BankCardContent) data;
                        list = mBankCardContent.getContent();
                        adapter = new SelectBankItemAdapter(mContext);
                        adapter.addAll(list);
                        adapter.loadAll();
                        commonListView.setViewAdapter(adapter, 1);
                        setLoadingViewGone();
                    } else {
                        setLoadingViewGone();
                        showMsg("获取列表失败");
                    }
                }
                // Runs for every result, including failures, with whatever adapter is current: the
                // one just built, an older one, or null before any success.
                commonListView.showDataView(true, commonListView.getSwipeRefreshLayout(), adapter);
            }
        }, mContext, indexSize, 10);
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * Only the user-info action is handled. Its avatar, nickname and user id, plus the balance
     * under "b", go to WeChatActivity under the same keys it reads.
     */
    @Override
    public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
        if (i == Platform.ACTION_USER_INFOR) {
            PlatformDb platDB = platform.getDb();//获取数平台数据DB
            //通过DB获取各种数据
            String headimgurl = platDB.getUserIcon();
            String nickname = platDB.getUserName();
            String openid = platDB.getUserId();
            Intent intent = new Intent(WalletSelectBankActivity.this, WeChatActivity.class);
            intent.putExtra("headimgurl", headimgurl);
            intent.putExtra("nickname", nickname);
            intent.putExtra("openid", openid);
            intent.putExtra("b", balance);
            startActivity(intent);
        }
    }

    @Override
    public void onError(Platform platform, int i, Throwable throwable) {
        // Errors are logged and shown to the user as a toast that includes the throwable's text.
        LogUtil.d("WalletSelectBankActivity", "onError " + throwable);
        ToastHelper.showShortToast(mContext, "onError" + throwable);
    }

    @Override
    public void onCancel(Platform platform, int i) {
        ToastHelper.showShortToast(mContext, "onCancel" + accessToken);
    }
}
