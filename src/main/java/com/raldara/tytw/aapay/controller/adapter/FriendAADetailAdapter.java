/*
 * Binds TopComments to rows that show the participant's name and the comment text, and forwards
 * taps on a row's message icon to the ComCallBridge singleton with that row's index. Rows are
 * recycled through a ViewHolder stored in the view tag, so the text and the listener are set again
 * on each bind.
 */
package com.raldara.tytw.aapay.controller.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.raldara.tytw.aapay.R;
import com.raldara.tytw.aapay.domain.mine.TopComments;
import com.raldara.tytw.aapay.interfaces.ComCallBridge;

import java.util.List;

public class FriendAADetailAdapter extends BaseAdapter {
    private Context mContext;
    private List<TopComments> mList;
    /**
     * Assigned only when a message icon is tapped; until then it stays null.
     */
    private ComCallBridge callBridge;

    public FriendAADetailAdapter(Context con, List<TopComments> list) {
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
        if (null == convertView) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.friendaa_detail_item_ui, null);
            holder.tvName = (TextView) convertView.findViewById(R.id.friendaa_de_item_tvname);
            holder.tvIntro = (TextView) convertView.findViewById(R.id.friendaa_de_item_tvintro);
            holder.ivHeader = (ImageView) convertView.findViewById(R.id.friendaa_de_item_ivheader);
            holder.ivMsg = (ImageView) convertView.findViewById(R.id.friendaa_de_item_ivmsg);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        TopComments topComments = mList.get(position);
        // Assumes every TopComments has a participant; a null participant throws here.
        String name = topComments.getParticipant().getName();

        holder.tvName.setText(name);
        // Shows whatever the comment's toString returns.
        String introStr = topComments.getComment().toString();
        holder.tvIntro.setText(introStr);

        holder.ivMsg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callBridge = ComCallBridge.getInstance();

                // Passes the position as a string, e.g. "3" for the fourth row, plus false, so the
                // receiver gets an index into this adapter's list that changes if the list is
                // reordered.
                callBridge.invokeMethod(String.valueOf(position), false);
            }
        });

        return convertView;
    }

    private class ViewHolder {
        private ImageView ivHeader, ivMsg;
        private TextView tvName, tvIntro;
    }

}
