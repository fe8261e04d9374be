/*
 * Binds friends to a sectioned list whose section titles and first-row indexes are held in two
 * parallel lists. getSectionForPosition binary-searches the start indexes, and getView, the
 * pinned-header callbacks and the delete handler all use it to find where a row sits. Each row
 * shows its section title only when it is that section's first row. Tapping the avatar opens the
 * friend's detail screen, tapping the row opens the receipt/payment screen, and a confirmed long
 * press sends a delete request, removes the row at once and shifts the later section starts. As
 * the list's scroll listener, the adapter passes the first visible row to PinnedHeaderListView so
 * the floating header can be redrawn.
 */
package com.dallavex.aapay.controller.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dallavex.aapay.R;
import com.dallavex.aapay.api.task.AbstractTaskListener;
import com.dallavex.aapay.api.task.TaskName;
import com.dallavex.aapay.api.task.impl.MineTaskImpl;
import com.dallavex.aapay.controller.activity.ReceiptAndPayActivity;
import com.dallavex.aapay.controller.activity.mine.MineSigleFriendDetailActivity;
import com.dallavex.aapay.controller.view.PinnedHeaderListView;
import com.dallavex.aapay.domain.mine.GroupMemberBean;
import com.dallavex.aapay.domain.mine.User3rdSimple;
import com.dallavex.aapay.domain.other.Avatar;
import com.dallavex.aapay.util.ImageUtil;
import com.dallavex.aapay.util.ToastHelper;

import java.util.Arrays;
import java.util.List;

public class MineFriendAdapter extends BaseAdapter implements
        PinnedHeaderListView.PinnedHeaderAdapter, AbsListView.OnScrollListener {
    private LayoutInflater inflater;
    private Context mContext;
    private List<GroupMemberBean> mDatas;

    /**
     * Section titles, index-aligned with mFriendsPositions.
     */
    private List<String> mFriendsSections;
    /**
     * Start row of each section, kept in ascending order because getSectionForPosition
     * binary-searches it.
     */
    private List<Integer> mFriendsPositions;
    private int mLocationPosition = -1;
    private Drawable error;
    private String url;

    /**
     * The three lists are kept by reference; the delete handler changes all of them in place.
     */
    public MineFriendAdapter(Context context, List<GroupMemberBean> datas,
                             List<String> mFriendsSection, List<Integer> friendsPositions) {
        this.mContext = context;
        inflater = LayoutInflater.from(context);
        this.mDatas = datas;
        this.mFriendsSections = mFriendsSection;
        this.mFriendsPositions = friendsPositions;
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
    public View getView(int position, View convertView, final ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.mine_friend_item_ui, null);

            holder.tvGroup = (TextView) convertView
                    .findViewById(R.id.mine_friend_item_title);
            holder.rl = (RelativeLayout) convertView
                    .findViewById(R.id.mine_friend_item_rl);
            holder.tvName = (TextView) convertView
                    .findViewById(R.id.mine_friend_item_tvname);
            holder.ivHeader = (ImageView) convertView
                    .findViewById(R.id.mine_friend_item_ivheader);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Example: starts [0, 3] and row 3 give section 1 starting at 3, so the title is shown;
        // row 4 shares that start and hides it.
        final int section = getSectionForPosition(position);
        int realPos = getPositionForSection(section);

        if (realPos == position) {
            holder.tvGroup.setVisibility(View.VISIBLE);
            holder.tvGroup.setText(mFriendsSections.get(section));
        } else {
            holder.tvGroup.setVisibility(View.GONE);
        }

        if (mDatas != null && mDatas.size() != 0) {
            final GroupMemberBean bean = mDatas.get(position);
            final String id = bean.getId();
            final String name = bean.getName();
            final Avatar avatar = bean.getAvatar();
            final User3rdSimple user3rd = bean.getUser3rd();
            holder.tvName.setText(name);
            // Only the uploaded-image branch sets an error drawable, so a failed load falls back
            // to the default photo there.
            if (avatar != null && avatar.getPath() != null && !avatar.getPath().equals("")) {
                // 显示网络图片
                error = mContext.getResources().getDrawable(R.mipmap.default_user_photo);
                url = ImageUtil.getImageAddress(avatar.getPath());
                    Glide.with(mContext).load(url)
                            .centerCrop().error(error).into(holder.ivHeader);
            } else if (user3rd != null && user3rd.getIcon() != null) {
                Glide.with(mContext).load(user3rd.getIcon())
                        .centerCrop().into(holder.ivHeader);
            } else {
                Glide.clear(holder.ivHeader);
                holder.ivHeader.setImageResource(R.mipmap.default_user_photo);
            }

            // The third-party icon is passed only when present, so the detail screen may get just
            // id and name.
            holder.ivHeader.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mContext, MineSigleFriendDetailActivity.class);
                    intent.putExtra("id", id);
                    intent.putExtra("name", name);
                    if (user3rd != null && user3rd.getIcon() != null) {
                        intent.putExtra("user3rdIcon", user3rd.getIcon());
                    }
                    mContext.startActivity(intent);
                }
            });
            // 点击跳转到 收/付款 界面
            holder.rl.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The avatar is put in even when null, while user3rd is added only when
                    // present.
                    Intent intent = new Intent(mContext, ReceiptAndPayActivity.class);
                    intent.putExtra("avatar", avatar);
                    intent.putExtra("id", id);
                    intent.putExtra("flag", true);
                    if (user3rd != null) {
                        intent.putExtra("user3rd", user3rd);
                    }
                    mContext.startActivity(intent);
                }
            });

            // Always returns true, so a long press never also triggers the row's click.
            holder.rl.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                    builder.setIcon(R.mipmap.ic_launcher);
                    builder.setTitle("AA派");
                    builder.setMessage("是否删除好友？");
                    builder.setPositiveButton("确定",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int whichButton) {
                                    // Uses the position from bind time; the request is sent and
                                    // the row removed at once, without waiting for the server
                                    // result.
                                    GroupMemberBean groupMemberBean = mDatas.get(position);
                                    deleteFriend(Long.valueOf(groupMemberBean.getId()));
                                    mDatas.remove(position);
                                    // Later sections start one row earlier, and an emptied section goes.
                                    for (int i = section + 1; i < mFriendsPositions.size(); i++) {
                                        mFriendsPositions.set(i, mFriendsPositions.get(i) - 1);
                                    }
                                    // A section is empty when its start now equals the next start
                                    // or the row count. Example: starts [0, 3, 4] with 5 rows;
                                    // deleting row 3 shifts them to [0, 3, 3], section 1 starts
                                    // where section 2 does, so it is dropped, leaving [0, 3].
                                    if (getPositionForSection(section) == (section + 1 < mFriendsPositions.size()
                                            ? mFriendsPositions.get(section + 1) : mDatas.size())) {
                                        mFriendsSections.remove(section);
                                        mFriendsPositions.remove(section);
                                    }
                                    notifyDataSetChanged();

                                }
                            });
                    builder.setNegativeButton("取消",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int whichButton) {
                                }
                            });
                    builder.create().show();
                    return true;
                }
            });

        }

        return convertView;
    }

    /**
     * Shows a bottom sheet with delete and cancel; delete sends the request, removes the row at
     * the given position and dismisses.
     */
    private void createPopupWindow(final GroupMemberBean item, final int position) {
        View v = LayoutInflater.from(mContext).inflate(R.layout.delete_popupwindow, null);
        TextView mEdit = (TextView) v.findViewById(R.id.delete);
        final PopupWindow pop = new PopupWindow(v, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                deleteFriend(Long.valueOf(item.getId()));
                mDatas.remove(position);
                notifyDataSetChanged();
                pop.dismiss();
            }
        });
        TextView mCancel = (TextView) v.findViewById(R.id.cancel);
        mCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pop.dismiss();
            }
        });
        // A background drawable together with focusable and outside-touchable lets a touch outside
        // the window dismiss it.
        pop.setBackgroundDrawable(new BitmapDrawable());
        pop.setFocusable(true);
        pop.setOutsideTouchable(true);
        pop.showAtLocation(v, Gravity.BOTTOM, 0, 0);
    }

    /**
     * Any non-zero result shows a network-check toast; a bundle without "result" reads as 0 and
     * shows success.
     */
    private void deleteFriend(long id) {
        MineTaskImpl.getInstance().execute(mContext, TaskName.MineTaskName.DELETE_FRIEND,
                new AbstractTaskListener() {
                    @Override
                    public void onFinish(Bundle bundle) {
                        int result = bundle.getInt("result");
                        if (result == 0) {
                            ToastHelper.showToast(mContext, "删除成功");
                        } else {
                            ToastHelper.showToast(mContext, "请检查网络");
                        }

                    }
                }, mContext, id);
    }


    private class ViewHolder {
        TextView tvGroup;
        RelativeLayout rl;
        TextView tvName;
        ImageView ivHeader;
    }


    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    /**
     * Passes the first visible row so the pinned header matches the top section.
     */
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (view instanceof PinnedHeaderListView) {
            ((PinnedHeaderListView) view).configureHeaderView(firstVisibleItem);
        }
    }

    /**
     * Returns 0 for a negative position, 2 when the position is the last row before the next
     * section starts, and 1 otherwise. Example: starts [0, 3] and position 2 give section 0 with
     * the next start at 3, so 2. In the last section the next start is -1, so 1.
     */
    @Override
    public int getPinnedHeaderState(int position) {
        int realPosition = position;
        if (realPosition < 0
                || (mLocationPosition != -1 && mLocationPosition == realPosition)) {
            // 不显示悬浮标题
            return 0;
        }
        mLocationPosition = -1;

        int section = getSectionForPosition(realPosition);
        int nextSectionPosition = getPositionForSection(section + 1);
        if (nextSectionPosition != -1 && realPosition == nextSectionPosition - 1) {
            // 悬浮标题被下一组顶起
            return 2;
        }

        // 悬浮标题正常显示
        return 1;
    }

    /**
     * Writes the title of the section holding the position into the header's text view; alpha is
     * not used, and nothing changes when there are no sections.
     */
    @Override
    public void configurePinnedHeader(View header, int position, int alpha) {
        int realPosition = position;
        int section = getSectionForPosition(realPosition);

        if (getSections().length > 0) {
            String title = (String) getSections()[section];
            ((TextView) header.findViewById(R.id.friends_list_header_text))
                    .setText(title);
        }
    }

    /**
     * Returns a new array on each call, so callers cannot change the title list through it.
     */
    public Object[] getSections() {
        return mFriendsSections.toArray();
    }

    /**
     * Returns -1 outside the section range; getPinnedHeaderState reads that as "no next section".
     */
    public int getPositionForSection(int section) {
        if (section < 0 || section >= mFriendsSections.size()) {
            return -1;
        }
        return mFriendsPositions.get(section);
    }

    /**
     * Returns -1 for a row outside the list; otherwise the section whose start is at or before the
     * row.
     */
    public int getSectionForPosition(int position) {
        if (position < 0 || position >= getCount()) {
            return -1;
        }
        // Example: starts [0, 3, 7] and row 5 miss with insertion point 2, so index is -3 and the
        // result is 1.
        int index = Arrays.binarySearch(mFriendsPositions.toArray(), position);
        // 未命中时取插入点之前的分组
        return index >= 0 ? index : -index - 2;
    }

}
