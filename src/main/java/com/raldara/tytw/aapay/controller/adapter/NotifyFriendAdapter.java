/*
 * Lists group members in sections, showing each section's title above its first row and in a
 * pinned header that PinnedHeaderListView redraws while scrolling. Sections come as two parallel
 * lists: the section titles, and the sorted start position of each section in the member list.
 * getSectionForPosition and getPositionForSection convert between positions and sections. Checkbox
 * state is kept in a set of member ids rather than in the views, so recycled rows show the right
 * state, and every change is reported through SelectedCallBridge.
 */
package com.raldara.tytw.aapay.controller.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.raldara.tytw.aapay.R;
import com.raldara.tytw.aapay.controller.view.PinnedHeaderListView;
import com.raldara.tytw.aapay.domain.mine.Friend;
import com.raldara.tytw.aapay.domain.mine.GroupMemberBean;
import com.raldara.tytw.aapay.interfaces.SelectedCallBridge;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class NotifyFriendAdapter extends BaseAdapter implements
		PinnedHeaderListView.PinnedHeaderAdapter, AbsListView.OnScrollListener {

	private List<GroupMemberBean> mDatas;
	/**
	 * Section titles, indexed the same way as mFriendsPositions.
	 */
	private List<String> mFriendsSections;
	/**
	 * First row position of each section. The values must be in ascending order because
	 * getSectionForPosition binary-searches them.
	 */
	private List<Integer> mFriendsPositions;
	private Context mContext;
	private int mLocationPosition = -1;
	private List<Friend> mList;
    private SelectedCallBridge callBridge;
    /**
     * Ids of checked members. The set outlives row recycling and is the source for every checkbox
     * on bind.
     */
    private Set<Integer> mCheckedIds = new HashSet<Integer>();

	public NotifyFriendAdapter(Context context, List<GroupMemberBean> datas, List<String> FriendsSections,
                               List<Integer> FriendsPositions) {
		this.mContext = context;
		this.mDatas = datas;
		this.mFriendsSections = FriendsSections;
		this.mFriendsPositions = FriendsPositions;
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
	public View getView(int position, View convertView, ViewGroup parent) {

		final ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.notify_friend_item_ui, null);
			holder.tvGroup = (TextView) convertView
					.findViewById(R.id.notice_friend_item_title);
			holder.rl = (RelativeLayout) convertView.findViewById(R.id.notify_friend_item_rl);
			holder.ivHeader = (ImageView) convertView
					.findViewById(R.id.notify_friend_item_iv);
			holder.tvName = (TextView) convertView
					.findViewById(R.id.notify_friend_item_tv);
			holder.cbSelect = (CheckBox) convertView.findViewById(R.id.notify_friend_item_cb);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

        int sectionIndex = getSectionForPosition(position);

        // The title row shows only on a section's first position. With starts [0, 3, 7], only
        // positions 0, 3 and 7 show it.
        if (getPositionForSection(sectionIndex) == position) {
            holder.tvGroup.setVisibility(View.VISIBLE);
            holder.tvGroup.setText(mFriendsSections.get(sectionIndex));
        } else {
            holder.tvGroup.setVisibility(View.GONE);
        }

        if (position % 2 == 0) {
            holder.rl.setBackground(mContext.getResources().getDrawable(R.mipmap.item_grey_bg));
        } else {
            holder.rl.setBackground(mContext.getResources().getDrawable(R.mipmap.item_white_bg));
        }

		GroupMemberBean mFriend = mDatas.get(position);
        final Integer id=mFriend.getId();
        final String name=mFriend.getName();
        holder.tvName.setText(name);

        final ViewHolder holder1 = holder;
        // The old listener is detached before setChecked. Otherwise, restoring a recycled row's
        // state would fire the listener for the previous member and wrongly change mCheckedIds and
        // notify the bridge.
        holder.cbSelect.setOnCheckedChangeListener(null);
        holder.cbSelect.setChecked(mCheckedIds.contains(id));
        holder.cbSelect.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Adds or removes the id, then reports the id, name and new state, so the set and
                // the bridge stay in step.
                if (holder1.cbSelect.isChecked()) {
                    mCheckedIds.add(id);
                    callBridge = SelectedCallBridge.getInstance();
                    callBridge.invokeMethod(id,name,true);
                } else if (!holder1.cbSelect.isChecked()) {
                    mCheckedIds.remove(id);
                    callBridge = SelectedCallBridge.getInstance();
                    callBridge.invokeMethod(id,name,false);
                }
            }
        });
		return convertView;

	}

    @Override
    public void onScrollStateChanged(AbsListView absListView, int scrollState) {
        // Passes scroll-state changes on so the list can update its pinned header.
        if(absListView instanceof PinnedHeaderListView){
            ((PinnedHeaderListView) absListView).configureHeaderView(scrollState);
        }
    }

    @Override
    public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

    }

    @Override
    public int getPinnedHeaderState(int i) {
        int position = i;
        // 0: header hidden, 1: header visible, 2: header pushed up by the next section
        if (position < 0 || (mLocationPosition != -1 && mLocationPosition == position)) {
            return 0;
        }
        mLocationPosition = -1;
        int section = getSectionForPosition(position);
        // On a section's last row the result is 2, so the header can be pushed up. With starts [0,
        // 3, 7], position 6 is in section 1, the next section starts at 7, and 6 == 7 - 1. In the
        // last section the next start is -1, so the result stays 1.
        int nextSectionPosition = getPositionForSection(section + 1);
        if (nextSectionPosition != -1
                && position == nextSectionPosition - 1) {
            return 2;
        }
        return 1;
    }

    @Override
    public void configurePinnedHeader(View view, int position, int alpha) {
        int sectionIndex = getSectionForPosition(position);
        // The header text is set only when sections exist. The title comes from the section of the
        // given position.
        if (getSections().length > 0) {
            String title = (String) getSections()[sectionIndex];
            ((TextView) view.findViewById(R.id.friends_list_header_text)
            ).setText(title);
        }
    }

    public Object[] getSections() {
        return mFriendsSections.toArray();
    }

    public int getPositionForSection(int section) {
        // A section out of range gives -1, which getPinnedHeaderState reads as "no next section".
        if (section < 0 || section >= mFriendsSections.size()) {
            return -1;
        }

        return mFriendsPositions.get(section);
    }

    public int getSectionForPosition(int position) {
        // Positions outside the member list belong to no section and give -1.
        if (position < 0 || position >= getCount()) {
            return -1;
        }

        // binarySearch returns the matching index, or -(insertion point) - 1. The expression
        // -index - 2 turns that into the section just before the insertion point. With starts [0,
        // 3, 7] and position 5, the insertion point is 2, the search gives -3, and the result is
        // section 1.
        int index = Arrays.binarySearch(mFriendsPositions.toArray(), position);
        return index >= 0 ? index : -index - 2;
    }

    private class ViewHolder {
        ImageView ivHeader;
        TextView tvName;
        TextView tvGroup;
        CheckBox cbSelect;
        RelativeLayout rl;
    }
}
