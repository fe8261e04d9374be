/*
 * Shows account records as rows with alternating backgrounds. Each row gives a label and a signed
 * amount chosen by record type, the formatted creation date, and the balance after the record.
 * Rows are recycled through a ViewHolder kept in the view's tag.
 */
package com.raldara.tytw.aapay.controller.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.raldara.tytw.aapay.R;
import com.raldara.tytw.aapay.domain.mine.AccountRecordDetail;
import com.raldara.tytw.aapay.tool.Tool;

import java.util.List;

public class TradeDetailAdapter extends BaseAdapter {

    private Context mContext;
    private List<AccountRecordDetail> mList;

    public TradeDetailAdapter(Context con, List<AccountRecordDetail> list) {
        mContext = con;
        mList = list;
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

        // Child views are looked up only when a new row is inflated. A recycled row brings its
        // holder in its tag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.trade_detail_all_item, null);

            holder.trade_detail_ll = (LinearLayout) convertView.findViewById(R.id.trade_detail_ll);
            holder.name = (TextView) convertView.findViewById(R.id.name);
            holder.date = (TextView) convertView.findViewById(R.id.date);
            holder.num = (TextView) convertView.findViewById(R.id.num);
            holder.type = (TextView) convertView.findViewById(R.id.type);
            holder.notify_trade = (TextView) convertView.findViewById(R.id.notify_trade);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Even rows are grey and odd rows white. This is set on every bind because recycled rows
        // change position.
        if (position % 2 == 0) {
            holder.trade_detail_ll.setBackground(mContext.getResources().getDrawable(R.mipmap.item_grey_bg));
        } else {
            holder.trade_detail_ll.setBackground(mContext.getResources().getDrawable(R.mipmap.item_white_bg));
        }

        if (mList.size() > 0) {

            AccountRecordDetail detail = mList.get(position);
            // A null entry leaves the recycled row's previous text in place.
            if (detail != null) {
                detail.getAccountType();
                Double amount = detail.getAmount();
                Double balance = detail.getBalance();
                String createDate = detail.getCreateDate();
                detail.getDescription();
                detail.getId();
                Integer type = detail.getType();

                holder.date.setText(Tool.getDate(createDate));
                // 1: income, 2: expense, 3: withdrawal, 4: recharge
                if (type.intValue() == 1) {
                    holder.name.setText("活动收入");
                    // The sign is prepended to Double's text form, so 12.5 shows as "+12.5" and 10
                    // shows as "+10.0".
                    holder.num.setText("+" + amount);
                } else if (type.intValue() == 2) {
                    holder.name.setText("活动支出");
                    holder.num.setText("-" + amount);
                } else if (type.intValue() == 3) {
                    holder.name.setText("提现");
                    holder.num.setText("-" + amount);
                } else if (type.intValue() == 4) {
                    holder.name.setText("充值");
                    holder.num.setText("+" + amount);
                }
                // The balance is shown for every non-null record whatever its type, in the same
                // Double text form.
                holder.type.setText("余额:" + balance);

            }
        }

        return convertView;
    }

    private class ViewHolder {
        TextView name, date, num, type, notify_trade;
        LinearLayout trade_detail_ll;
    }

}
