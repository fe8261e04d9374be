/*
 * Binds a list of account records to list rows, one row per record, and reuses recycled rows
 * through a ViewHolder kept as the row's tag. The adapter reads the list it was given on every
 * call, so the rows show whatever that list holds when the list view redraws. getView turns each
 * record's type code into a label and a sign, shows the unsigned amount formatted by
 * Utils.doubleFormat, the date through Tool.getDate and the raw balance.
 */
package com.dallavex.aapay.controller.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dallavex.aapay.R;
import com.dallavex.aapay.domain.mine.AccountRecordDetail;
import com.dallavex.aapay.tool.Tool;
import com.dallavex.aapay.util.Utils;

import java.util.List;

/**
 * 交易明细适配器
 */
public class TradeDetailAdapter extends BaseAdapter
{
    private Context mContext;
    /**
     * The caller's own list is stored, not a copy; after changing it the caller must call
     * notifyDataSetChanged for the rows to update.
     */
    private List<AccountRecordDetail> mList;

    public TradeDetailAdapter(Context con,List<AccountRecordDetail> list)
    {
        mContext = con;
        mList = list;
    }

    @Override
    public int getCount()
    {
        return mList.size();
    }

    @Override
    public Object getItem(int position)
    {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position)
    {
        // The row position serves as the item id, so an item's id changes whenever rows before it
        // are added or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        ViewHolder holder = null;
        // A row is inflated and its child views looked up only when no recycled view is offered;
        // otherwise the holder saved on the recycled view is reused.
        if(convertView == null)
        {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.trade_detail_all_item, null);
            holder.trade_detail_ll = (LinearLayout)convertView.findViewById(R.id.trade_detail_ll);
            holder.name = (TextView)convertView.findViewById(R.id.name);
            holder.date = (TextView)convertView.findViewById(R.id.date);
            holder.num = (TextView)convertView.findViewById(R.id.num);
            holder.type = (TextView)convertView.findViewById(R.id.type);
            holder.notify_trade = (TextView)convertView.findViewById(R.id.notify_trade);
            convertView.setTag(holder);
        }
        else
        {
            holder = (ViewHolder)convertView.getTag();
        }

        if(mList.size() > 0)
        {
            AccountRecordDetail detail = mList.get(position);
            if(detail != null)
            {
                detail.getAccountType();
                Double amount = detail.getAmount();
                Double balance    = detail.getBalance();
                String createDate =detail.getCreateDate();
                detail.getDescription();
                detail.getId();
                Integer type = detail.getType();

                holder.date.setText(Tool.getDate(createDate));
                // Example: an amount of -12.5 gives "-12.5", the leading sign is cut to "12.5",
                // which is formatted and then prefixed with the sign chosen by type below.
                String s = String.valueOf(amount);
                if(s.contains("-"))
                {
                    s = s.substring(1,s.length());
                }else if(s.contains("+"))
                {
                    s = s.substring(1,s.length());
                }
                s = Utils.doubleFormat(Double.valueOf(s));
                // Types 1, 4 and 5 show as income with "+", types 2 and 3 as outgoing with "-";
                // any other code leaves the name and amount text as they were on the reused row.
                if(type==1)
                {
                    holder.name.setText("活动收入");
                    holder.num.setText("+"+s);
                }else if(type==2)
                {
                    holder.name.setText("活动支出");
                    holder.num.setText("-"+s);
                }
                else if(type==3)
                {
                    holder.name.setText("提现");
                    holder.num.setText("-"+s);
                } else if(type==4) {
                    holder.name.setText("充值");
                    holder.num.setText("+"+s);
                }else if(type==5)
                {
                    holder.name.setText("退款");
                    holder.num.setText("+"+s);
                }
                // The balance is concatenated unformatted, so 12.5 shows as "余额:12.5" and a null
                // balance as "余额:null".
                holder.type.setText("余额:"+balance);
            }
        }

        return convertView;
    }

    /**
     * Caches the row's child views so findViewById runs once per inflated row instead of on every
     * bind.
     */
    private class ViewHolder
    {
        LinearLayout trade_detail_ll;
        TextView name;
        TextView date;
        TextView num;
        TextView type;
        TextView notify_trade;
    }
}
