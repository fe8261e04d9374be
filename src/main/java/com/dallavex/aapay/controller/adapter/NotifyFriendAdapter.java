/*
 * Binds group members to a pinned-header list where each row has an avatar, a name and a check
 * box, and reports each check change to the SelectedCallBridge singleton. Rows are grouped into
 * sections described by two parallel lists: titles in mFriendsSections and the starting row of
 * each section in mFriendsPositions. A row shows its section title only when it is the first row
 * of that section. Members whose ids are in noticeUserIds are checked when first bound, and
 * isCheck keeps each row's state by position across view recycling. onScroll passes the first
 * visible row to the list, and getPinnedHeaderState and configurePinnedHeader give the header
 * state and title for a row.
 */
package com.dallavex.aapay.controller.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dallavex.aapay.R;
import com.dallavex.aapay.controller.view.PinnedHeaderListView;
import com.dallavex.aapay.domain.mine.Friend;
import com.dallavex.aapay.domain.mine.GroupMemberBean;
import com.dallavex.aapay.domain.mine.User3rdSimple;
import com.dallavex.aapay.domain.other.Avatar;
import com.dallavex.aapay.interfaces.SelectedCallBridge;
import com.dallavex.aapay.util.ImageUtil;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

public class NotifyFriendAdapter extends BaseAdapter implements PinnedHeaderListView.PinnedHeaderAdapter, AbsListView.OnScrollListener {
    private Context mContext;
    private List<GroupMemberBean> mDatas;
    /**
     * Check state by row position. A row missing from the map shows unchecked. Because it is keyed
     * by position and not by member id, it only stays correct while mDatas keeps its order.
     */
    private HashMap<Integer, Boolean> isCheck ;
    private SelectedCallBridge callBridge;
    private List<String> mFriendsSections ;
    /**
     * First row index of each section, in the same order as mFriendsSections. It must be
     * ascending, because getSectionForPosition binary-searches it.
     */
    private List<Integer> mFriendsPositions ;
    /**
     * Ids of members to pre-check. Each id is removed once its row has been bound, so the list
     * shrinks as rows scroll into view.
     */
    private List<Integer> noticeUserIds;
    /**
     * Row whose pinned header is hidden, or -1 for none. getPinnedHeaderState sets it back to -1
     * whenever it is asked about any other row.
     */
    private int mLocationPosition = -1;
    private List<Friend> mList ;

    public NotifyFriendAdapter(Context mContext, List<GroupMemberBean> data, List<String> mFriendsSections, List<Integer> mFriendsPositions, List<Integer> noticeUserIds) {
        this.mContext = mContext;
        this.mDatas = data;
        this.mFriendsSections = mFriendsSections;
        this.mFriendsPositions = mFriendsPositions;
        this.noticeUserIds = noticeUserIds;
        this.isCheck = new HashMap<>();
    }

    @Override
    public int getCount() {
        return mDatas.size();
    }

    @Override
    public Object getItem(int position) {
        return mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        final ViewHolder holder;
        if (view == null) {
            holder = new ViewHolder();
            view = LayoutInflater.from(mContext).inflate(R.layout.notify_friend_item_ui, null);
            holder.tvGroup = (TextView) view.findViewById(R.id.notice_friend_item_title);
            holder.rl = (RelativeLayout) view.findViewById(R.id.notify_friend_item_rl);
            holder.ivHeader = (ImageView) view.findViewById(R.id.notify_friend_item_iv);
            holder.tvName = (TextView) view.findViewById(R.id.notify_friend_item_tv);
            holder.cbSelect = (CheckBox) view.findViewById(R.id.notify_friend_item_cb);
            holder.lin=(LinearLayout)view.findViewById(R.id.notify_friend_item_lin);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        // The title is shown only on a section's first row. With positions [0, 3, 7], row 3 is in
        // section 1 and starts it, so the title shows. Row 4 is also in section 1 but 3 != 4, so
        // the title is hidden.
        final int section = getSectionForPosition(position);
        int posForSec = getPositionForSection(section);
        if (posForSec == position) {
            holder.tvGroup.setVisibility(View.VISIBLE);
            holder.tvGroup.setText(mFriendsSections.get(section));
        } else {
            holder.tvGroup.setVisibility(View.GONE);
        }

        final GroupMemberBean f = mDatas.get(position);
        final Integer id = Integer.valueOf(f.getId());
        final String name = f.getName();
        final int j = noticeUserIds.size();
        holder.tvName.setText(name);
        // On a match the box is checked, the bridge is told, and the position is recorded. The id
        // is then removed so that binding this row again does not report the member a second time.
        // break leaves the loop at once because the list has just shrunk.
        if(noticeUserIds!=null){
            for(int i=0;i<j;i++){
                if(noticeUserIds.get(i).intValue()==id.intValue()){
                    holder.cbSelect.setChecked(true);
                    callBridge=SelectedCallBridge.getInstance();
                    callBridge.invokeMethod(f, true);
                    isCheck.put(position,true);
                    noticeUserIds.remove(noticeUserIds.get(i));
                    break;
                }
            }
        }
        // isCheck decides the final state. A row never touched is set unchecked, which clears any
        // state a recycled CheckBox still carries from another member.
        if (isCheck!=null&&isCheck.containsKey(position)){
            holder.cbSelect.setChecked(isCheck.get(position));
        }else {
            holder.cbSelect.setChecked(false);
        }
        // The member's own avatar path comes first, then the third-party icon, then the default
        // photo. Glide.clear in the last branch cancels any load still pending on the recycled
        // view, so it cannot later replace the default photo.
        final Avatar avatar=f.getAvatar();
        User3rdSimple user3rd=f.getUser3rd();
        if(avatar != null && avatar.getPath() != null && !avatar.getPath().equals("")) {
            mContext.getResources().getDrawable(R.mipmap.default_user_photo);
            String url=ImageUtil.getImageAddress(avatar.getPath());
            Glide.with(mContext)
                    .load(url)
                    .centerCrop()
                    .into(holder.ivHeader);
        } else if(user3rd!=null&&user3rd.getIcon()!=null){
            Glide.with(mContext)
                    .load(user3rd.getIcon())
                    .centerCrop()
                    .into(holder.ivHeader);
        }
        else {
            Glide.clear(holder.ivHeader);
            holder.ivHeader.setImageResource(R.mipmap.default_user_photo);
        }
        final ViewHolder itemHolder=holder;
        // Listeners are set again on each bind, so they capture this row's member and position. A
        // tap anywhere on the row toggles the box and then reports its new state.
        holder.lin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                itemHolder.cbSelect.toggle();
                if (itemHolder.cbSelect.isChecked()){
                    callBridge=SelectedCallBridge.getInstance();
                    callBridge.invokeMethod(f,true);
                    isCheck.put(position, true);
                } else if(!itemHolder.cbSelect.isChecked()) {
                    callBridge=SelectedCallBridge.getInstance();
                    callBridge.invokeMethod(f,false);
                    isCheck.put(position, false);
                }
            }
        });
        // A CheckBox has already toggled itself before onClick runs, so this handler only reads
        // and reports the new state.
        holder.cbSelect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemHolder.cbSelect.isChecked()){
                    callBridge=SelectedCallBridge.getInstance();
                    callBridge.invokeMethod(f,true);
                    isCheck.put(position, true);
                } else if(!itemHolder.cbSelect.isChecked()) {
                    callBridge=SelectedCallBridge.getInstance();
                    callBridge.invokeMethod(f,false);
                    isCheck.put(position, false);
                }
            }
        });
        return view;
    }

    /**
     * Caches the child views of an inflated row. It is stored with setTag so recycled rows skip
     * findViewById.
     */
    private class ViewHolder {
        TextView tvGroup;
        RelativeLayout rl;
        ImageView ivHeader;
        TextView tvName;
        CheckBox cbSelect;
        LinearLayout lin;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    /**
     * Passes the first visible row to the pinned-header list so it can redraw its header.
     */
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (view instanceof PinnedHeaderListView) {
            ((PinnedHeaderListView) view).configureHeaderView(firstVisibleItem);
        }
    }

    /**
     * Returns 0 to hide the header, 1 to show it and 2 when the next section pushes it up. With
     * positions [0, 3, 7], row 2 is in section 0 and the next section starts at 3; since 2 == 3 -
     * 1 the result is 2. Row 1 gives 1. In the last section getPositionForSection(section + 1) is
     * -1, so the result there is always 1.
     */
    @Override
    public int getPinnedHeaderState(int position) {
        int realPosition = position;
        if (realPosition < 0
                || (mLocationPosition != -1 && mLocationPosition == realPosition)) {
            // header gone
            return 0;
        }
        mLocationPosition = -1;
        int section = getSectionForPosition(realPosition);
        int nextSectionPosition = getPositionForSection(section + 1);
        if (nextSectionPosition != -1
                && realPosition == nextSectionPosition - 1) {
            // header pushed up by the next section
            return 2;
        }
        // header visible
        return 1;
    }

    @Override
    public void configurePinnedHeader(View header, int position, int alpha) {
        int realPosition = position;
        int section = getSectionForPosition(realPosition);
        // Without sections there is no title to show, so the header text is left as it is.
        if (getSections().length > 0) {
            String title = (String) getSections()[section];
            ((TextView) header.findViewById(R.id.friends_list_header_text))
                    .setText(title);
        }
    }

    public Object[] getSections() {
        return mFriendsSections.toArray();
    }

    /**
     * Gives the starting row of a section, or -1 when the index is out of range.
     * getPinnedHeaderState depends on that -1 to mean that no next section exists.
     */
    public int getPositionForSection(int section) {
        if (section < 0 || section >= mFriendsSections.size()) {
            return -1;
        }
        return mFriendsPositions.get(section);
    }

    public int getSectionForPosition(int position) {
        if (position < 0 || position >= getCount()) {
            return -1;
        }
        // For a position that is not a section start, binarySearch returns -(insertion point) - 1,
        // and -index - 2 turns this into insertion point - 1, which is the section that starts
        // before it. With [0, 3, 7] and position 5, the insertion point is 2 and binarySearch
        // returns -3; -(-3) - 2 gives section 1.
        int index = Arrays.binarySearch(mFriendsPositions.toArray(), position);
        return index >= 0 ? index : -index - 2;
    }
}
