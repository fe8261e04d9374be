/*
 * ListView adapter for a contact list split into sections, with support for a pinned section
 * header. Section titles and the first row of each section come in as two parallel lists, and
 * getSectionForPosition binary-searches the start positions to map a row to its section. Each row
 * shows the section title only on the first row of its section, uses alternating backgrounds, and
 * shows a status label whose text decides what a tap does: send an SMS or send an add-friend
 * request through MineTaskImpl. As a scroll listener, the adapter passes the first visible row to
 * PinnedHeaderListView, which then calls getPinnedHeaderState and configurePinnedHeader.
 */
package com.dallavex.aapay.controller.adapter;

import android.content.Context;
import android.os.Bundle;
import android.telephony.SmsManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dallavex.aapay.R;
import com.dallavex.aapay.api.service.ResponseImpl;
import com.dallavex.aapay.api.task.AbstractTaskListener;
import com.dallavex.aapay.api.task.TaskName;
import com.dallavex.aapay.api.task.impl.MineTaskImpl;
import com.dallavex.aapay.controller.view.PinnedHeaderListView;
import com.dallavex.aapay.domain.mine.Friend;
import com.dallavex.aapay.interfaces.SelectedCallBridge;
import com.dallavex.aapay.util.ToastHelper;

import java.util.Arrays;
import java.util.List;

public class ContactAdapter extends BaseAdapter implements PinnedHeaderListView.PinnedHeaderAdapter, AbsListView.OnScrollListener {


    /**
     * The rows shown; getCount, getItem and getView all index into this list.
     */
    private List<Friend> mDatas;
    private List<Friend> mList;
    private Context mContext;
    /**
     * Parallel to mFriendsPositions: index i holds the title of section i.
     */
    private List<String> mFriendsSections;
    /**
     * First row of each section. Values must be in ascending order for the binary search in
     * getSectionForPosition.
     */
    private List<Integer> mFriendsPositions;
    private SelectedCallBridge callBridge;
    /**
     * -1 means no position is recorded; getPinnedHeaderState returns 0 when asked about this exact
     * position.
     */
    private int mLocationPosition = -1;
    /**
     * The message body sent by the SMS action.
     */
    private String sms_content = "刘学留学流血";
    public ContactAdapter(Context context, List<Friend> datas, List<String> friendsSections, List<Integer> friendsPositions) {
        mContext = context;
        mDatas = datas;
        mFriendsSections = friendsSections;
        mFriendsPositions = friendsPositions;
    }


    @Override
    public int getCount() {
        return mDatas.size();
    }

    @Override
    public Object getItem(int i) {
        return mDatas.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup viewGroup) {
        ViewHolder viewHolder;
        // New rows are inflated and their views cached in the tag; recycled rows reuse the cached
        // holder.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.view_contacts_item,null);
            viewHolder.image = (ImageView)convertView.findViewById(R.id.contacts_image);
            viewHolder.tvName = (TextView)convertView.findViewById(R.id.contacts_name);
            viewHolder.tvPhone = (TextView)convertView.findViewById(R.id.contact_phone);
            viewHolder.tvGroup = (TextView)convertView.findViewById(R.id.contact_friend_item_title);
            viewHolder.contact_status = (TextView)convertView.findViewById(R.id.contact_status);
            viewHolder.contact_ll = (LinearLayout)convertView.findViewById(R.id.contact_ll);
            convertView.setTag(viewHolder);
        }else {
            viewHolder = (ViewHolder)convertView.getTag();
        }
        final int section = getSectionForPosition(position);

        // With section starts [0, 3], row 3 maps to section 1, whose start is 3, so the title
        // shows. Row 4 also maps to section 1 but is not its start, so the title is hidden.
        if (getPositionForSection(section) == position) {
            viewHolder.tvGroup.setVisibility(View.VISIBLE);
            viewHolder.tvGroup.setText(mFriendsSections.get(section));
        } else {
            viewHolder.tvGroup.setVisibility(View.GONE);
        }
        // Even rows get the grey background and odd rows the white one.
        if (position % 2 == 0){
            viewHolder.contact_ll.setBackground(mContext.getResources().getDrawable(R.mipmap.item_grey_bg));
        }
        else {
            viewHolder.contact_ll.setBackground(mContext.getResources().getDrawable(R.mipmap.item_white_bg));
        }
        final Friend friend = mDatas.get(position);
        viewHolder.tvName.setText(friend.getName());
        viewHolder.tvPhone.setText(friend.getPhone());
        viewHolder.image.setImageBitmap(friend.getPhoto());
        boolean isFriend = friend.getIsFriend();
        final Integer id = friend.getId();
        // The status comes from friend state. A friend shows as already a friend. Otherwise no id
        // offers an SMS. An id without friendship offers to add the friend.
        if (isFriend) {
            viewHolder.contact_status.setText("已经是好友");
        } else if (!isFriend && id == null) {
            viewHolder.contact_status.setText("发送短信");
            viewHolder.contact_status.setClickable(true);
        }else if (!isFriend && id != null){
            viewHolder.contact_status.setText("加好友");
            viewHolder.contact_status.setClickable(true);
        }
        final ViewHolder holder = viewHolder;
        // The action is chosen from the label's current text, so these strings must match the ones
        // set above exactly.
        viewHolder.contact_status.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String text = holder.contact_status.getText().toString();
                if (TextUtils.equals("发送短信", text)){
                    SmsManager smsManager = SmsManager.getDefault();
                    // divide long sms into several sms
                    if (sms_content.length() > 70) {
                        // divideMessage splits the text into parts that each fit one SMS, and each
                        // part is sent on its own. The null arguments mean no sent or delivery
                        // intents are requested.
                        List<String> contents = smsManager.divideMessage(sms_content);
                        for (String sms : contents) {
                            smsManager.sendTextMessage(friend.getPhone(), null, sms, null, null);
                        }
                    } else {
                        smsManager.sendTextMessage(friend.getPhone(), null, sms_content, null, null);
                    }
                } else if (TextUtils.equals("加好友",text)){
                    // The friend id is converted to a string and sent with an empty reason.
                    requestAddFrient(String.valueOf(id), "", holder.contact_status);
                }
            }
        });

        return convertView;
    }

    private void requestAddFrient(String cid, String byReason, final TextView btnAdd) {

        // Asynchronous request. In the result bundle, "result" 0 means success and "data" holds
        // the response.
        MineTaskImpl.getInstance().execute(mContext, TaskName.MineTaskName.POST_ADD_FRIEND, new AbstractTaskListener() {
            @Override
            public void onFinish(Bundle bundle) {
                int result = bundle.getInt("result");
                if (result == 0) {
                    // request ok
                    ResponseImpl baseResp = (ResponseImpl) bundle.getSerializable("data");
                    baseResp.getData();
                    // The new label matches neither action string, so more taps on this row do
                    // nothing until it is bound again.
                    btnAdd.setText("已发送请求");
                    ToastHelper.showToast(mContext, "成功发送请求");

                }else {
                    // request errors
                    ToastHelper.showToast(mContext, "成功失败");
                }
            }
        }, mContext, cid, byReason);
    }

    private class ViewHolder{
        ImageView image;
        TextView tvName;
        TextView tvPhone;
        TextView tvGroup;
        TextView contact_status;
        LinearLayout contact_ll;
    }
    /**
     * Only scroll position matters for the pinned header, so state changes are ignored.
     */
    @Override
    public void onScrollStateChanged(AbsListView absListView, int scrollState) {

    }

    @Override
    public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Passes the first visible row to the list so it can place the pinned header.
        if (absListView instanceof PinnedHeaderListView) {
            ((PinnedHeaderListView) absListView).configureHeaderView(firstVisibleItem);
        }
    }

    /**
     * return  0 no pinned header
     *         1 pinned header
     *         2 pinned header push view
     */
    @Override
    public int getPinnedHeaderState(int position) {
        // Returns 0 for no header, 1 for a pinned header, or 2 when the next section is about to
        // push it. With section starts [0, 3, 7], row 2 is in section 0 and the next section
        // starts at 3; since 2 == 3 - 1 it returns 2. Row 1 returns 1. In the last section,
        // getPositionForSection returns -1, so the result is 1.
        int realPosition = position;
        if (realPosition < 0||
                (mLocationPosition != -1 && mLocationPosition == realPosition)) {
            return 0;
        }

        // The recorded position applies only to one query and is cleared before the normal
        // calculation.
        mLocationPosition = -1;

        int section = getSectionForPosition(realPosition);

        int nextSectionPosition = getPositionForSection(section + 1);

        if (nextSectionPosition != -1
                && realPosition == nextSectionPosition - 1) {
            return 2;
        }

        return 1;
    }

    @Override
    public void configurePinnedHeader(View header, int position, int alpha) {
        int realPosition = position;
        int section = getSectionForPosition(realPosition);

        // The header text is set only when at least one section exists.
        Object[] sections = getSections();

        if (sections != null && sections.length > 0) {

            String title = (String) getSections()[section];

            ((TextView) header.findViewById(R.id.friends_list_header_text))
                    .setText(title);
        }
    }

    public Object[] getSections() {

        return mFriendsSections.toArray();
    }

    public int getPositionForSection(int section) {
        // A section outside the list returns -1. getPinnedHeaderState treats that as "no next
        // section".
        if (section < 0 || section >= mFriendsSections.size()) {
            return -1;
        }

        return mFriendsPositions.get(section);
    }

    public int getSectionForPosition(int position) {
        if (position < 0 || position >= getCount()) {
            return -1;
        }

        // On an exact match, binarySearch returns the section index. Otherwise it returns
        // -(insertionPoint) - 1, so -index - 2 is insertionPoint - 1, the section that starts
        // before the position. With starts [0, 3, 7] and position 5: the insertion point is 2, so
        // it returns -3, and -(-3) - 2 = 1.
        int index = Arrays.binarySearch(mFriendsPositions.toArray(), position);

        return index >= 0 ? index : -index - 2;
    }
}
