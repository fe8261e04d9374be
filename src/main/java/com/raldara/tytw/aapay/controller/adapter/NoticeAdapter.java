/*
 * Binds a list of NoticeEntity items into swipeable rows. Each row's HorizontalScrollView holds a
 * content pane set to the screen width and an action area whose width decides how far the row
 * scrolls open. A touch listener snaps the row open or shut when the finger lifts. getView reuses
 * recycled views through a ViewHolder kept in the view's tag, and the entity's type decides
 * whether the row shows an action button or its creation time. The adapter is the click listener
 * for that button: a click reads the row's holder from the button's tag and passes its business
 * object id to agree(), which updates that same row when the request completes.
 */
package com.raldara.tytw.aapay.controller.adapter;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.raldara.tytw.aapay.R;
import com.raldara.tytw.aapay.api.task.AbstractTaskListener;
import com.raldara.tytw.aapay.api.task.TaskName;
import com.raldara.tytw.aapay.api.task.impl.MineTaskImpl;
import com.raldara.tytw.aapay.domain.mine.BusObj;
import com.raldara.tytw.aapay.domain.mine.NoticeEntity;
import com.raldara.tytw.aapay.domain.mine.User;
import com.raldara.tytw.aapay.util.Utils;

import java.util.List;

public class NoticeAdapter extends BaseAdapter implements View.OnClickListener {

    private List<NoticeEntity> list;
    private Context mContext;
    /**
     * Overwritten on every bind, so it holds the last bound row's object. Per-row access goes
     * through ViewHolder.busObj instead.
     */
    private BusObj busObj;
    /**
     * Width in pixels given to each row's notice_ll, so the content pane fills one screen width.
     */
    private int screenWidth;
    /**
     * Holder of the row whose agree button was clicked last. onClick sets it just before agree()
     * reads it.
     */
    private ViewHolder agreeHolder;

    public NoticeAdapter(Context context, List<NoticeEntity> list, int screenWidth) {
        mContext = context;
        this.list = list;
        this.screenWidth = screenWidth;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Static and shared by all rows. It points at the holder of the row most recently created or
     * bound. getHsv() acts on that row, not on the touched or clicked one.
     */
    static ViewHolder holder;

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        // Child views are looked up only for a new row. A recycled convertView carries its holder
        // in its tag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.view_notice_item_layout, null);

            holder.notice_userphoto = (ImageView) convertView.findViewById(R.id.notice_userphoto);
            holder.notice_username = (TextView) convertView.findViewById(R.id.notice_username);
            holder.notice_content = (TextView) convertView.findViewById(R.id.notice_content);
            holder.notice_time = (TextView) convertView.findViewById(R.id.notice_time);
            holder.notice_agree = (TextView) convertView.findViewById(R.id.notice_agree);
            holder.hsv = (HorizontalScrollView) convertView.findViewById(R.id.hsv);
            holder.ll_action = convertView.findViewById(R.id.ll_action);
            holder.notice_delete = (Button) convertView.findViewById(R.id.notice_delete);
            holder.notice_delete.setTag(position);
            holder.notice_ll = (View) convertView.findViewById(R.id.notice_ll);

            ViewGroup.LayoutParams layoutParams = holder.notice_ll.getLayoutParams();
            // Editing the existing LayoutParams before layout makes the content pane exactly one
            // screen wide, so whatever follows it inside the scroll view stays off screen until
            // the row is scrolled.
            layoutParams.width = screenWidth;

            holder.notice_agree.setOnClickListener(this);
            // One listener serves every row, so the holder is stored on the button to let onClick
            // find which row was clicked.
            holder.notice_agree.setTag(holder);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Even rows get the grey background and odd rows the white one. This is set on every bind
        // because a recycled row may land at a position of the other parity.
        if (position % 2 == 0) {
            holder.hsv.setBackground(mContext.getResources().getDrawable(R.mipmap.item_grey_bg));
        } else {
            holder.hsv.setBackground(mContext.getResources().getDrawable(R.mipmap.item_white_bg));
        }

        if (list.size() > 0) {
            NoticeEntity noticeEntity = list.get(position);

            busObj = noticeEntity.getBusObj();
            // Kept on the row's own holder so agree() sends the id of the clicked row, not the id
            // of the last row bound.
            holder.busObj = busObj;
            User user = noticeEntity.getFromUser();

            // Hidden first and shown again only in the default branch, so a recycled row never
            // keeps a stale time next to a button.
            holder.notice_time.setVisibility(View.GONE);

            // Types 1, 2 and 8 show the action button with their own label. Any other type hides
            // the button and shows the formatted creation date instead. Type 8 swaps the button's
            // listener for one that only shows a toast.
            switch (noticeEntity.getType()) {
                case 1: {
                    holder.notice_agree.setText("同意");
                    holder.notice_agree.setVisibility(View.VISIBLE);
                    // Restores the adapter as the listener, since an earlier type 8 bind on this
                    // recycled row may have replaced it.
                    holder.notice_agree.setOnClickListener(this);
                    break;
                }
                case 2:
                    holder.notice_agree.setText("查看");
                    holder.notice_agree.setVisibility(View.VISIBLE);
                    break;

                case 8: {
                    holder.notice_agree.setText("支付");
                    holder.notice_agree.setVisibility(View.VISIBLE);
                    holder.notice_agree.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Toast.makeText(mContext, "zhifu", 0).show();
                        }
                    });
                    break;
                }

                default:
                    holder.notice_agree.setVisibility(View.GONE);
                    holder.notice_time.setVisibility(View.VISIBLE);
                    holder.notice_time.setText(Utils.timeFormatDayDetail(list.get(position).getCreateDate()));
                    break;
            }

            // Falls back to the default photo when the avatar, its path or the path text is
            // missing, because displayImage treats the empty string that way.
            if (user.getAvatar() != null && user.getAvatar().getPath() != null && !user.getAvatar().getPath().equals("")) {
                displayImage(holder.notice_userphoto, user.getAvatar().getPath());
            } else {
                displayImage(holder.notice_userphoto, "");
            }

            holder.notice_username.setText(user.getName());
            holder.notice_content.setText(list.get(position).getContent());
        }

        // A new listener is attached on each bind. It reads the holder from the touched view's
        // tag, so it acts on its own row rather than on the static holder.
        convertView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                boolean b = false;
                switch (event.getAction()) {
                    // Pressing a row scrolls it back to the closed position.
                    case MotionEvent.ACTION_DOWN:
                        ((ViewHolder) v.getTag()).hsv.smoothScrollTo(0, 0);
                        b = true;
                        break;
                    case MotionEvent.ACTION_UP:
                        // Taken from the touched view's tag, so this is the touched row's holder.
                        ViewHolder holder = (ViewHolder) v.getTag();
                        int scrollX = holder.hsv.getScrollX();// 获得水平滚动view滚动的距离
                        int actionW = holder.ll_action.getWidth();
                        // Snaps to whichever end is nearer. With an action width of 200 px, a
                        // release at scrollX 120 is at least 100 and opens the row fully, while a
                        // release at 80 closes it.
                        if (scrollX < actionW / 2) {
                            holder.hsv.smoothScrollTo(0, 0);
                        } else {
                            holder.hsv.smoothScrollTo(actionW, 0);
                        }
                        b = true;
                        break;
                }
                // Only down and up are reported as handled; every other action returns false.
                return b;
            }
        });

        holder.notice_delete.setOnClickListener(this);

        return convertView;
    }

    private class ViewHolder {
        TextView notice_username, notice_content, notice_time, notice_agree, notice_look;
        ImageView notice_userphoto;
        HorizontalScrollView hsv;
        View ll_action, notice_ll;
        Button notice_delete;
        BusObj busObj;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.notice_agree:
                // Must be set before agree() runs, because agree() takes the row from this field.
                agreeHolder = (ViewHolder) v.getTag();
                agree();
                break;

            default:
                break;
        }
    }

    /**
     * Sends PUT_AGREE with the id of the clicked row's business object. A result of 0 marks that
     * row's button as "已同意" and makes it unclickable.
     */
    private void agree() {
        // Copied into a local variable so the callback updates this row even if another agree
        // click replaces agreeHolder before the request finishes.
        final ViewHolder row = agreeHolder;
        MineTaskImpl.getInstance().execute(mContext, TaskName.MineTaskName.PUT_AGREE, new AbstractTaskListener() {
            @Override
            public void onFinish(Bundle data) {
                int result = data.getInt("result");
                if (result == 0) {
                    row.notice_agree.setText("已同意");
                    row.notice_agree.setVisibility(View.VISIBLE);
                    row.notice_agree.setClickable(false);
                }
            }
        }, mContext, row.busObj.getId());
    }

    /**
     * The data is turned into text with toString(), so it must be non-null. An empty result loads
     * the default user photo instead of calling Glide.
     */
    public void displayImage(ImageView mImageView, Object data) {
        String url = data.toString();
        if (!TextUtils.isEmpty(url))
            Glide.with(mContext).load(url).centerCrop().into(mImageView);
        else
            mImageView.setImageResource(R.mipmap.default_user_photo);
    }


    /**
     * Returns the scroll view of the row most recently created or bound. Throws
     * NullPointerException if getView has never run, because holder starts as null.
     */
    public static HorizontalScrollView getHsv(){
        return holder.hsv;
    }
}
