/*
 * Shows chosen pictures as square cells in a RecyclerView. Tapping a cell opens a full-width popup
 * ViewPager at that index, and long-pressing a cell removes the picture. Pictures that exist only
 * on the device are loaded from their URI, and each URI is recorded into list and actionList when
 * its cell is displayed; the pager pages come from actionList. Server pictures are loaded as
 * scaled copies of the cell size and are never added to the pager.
 */
package com.dallavex.aapay.controller.adapter;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.bumptech.glide.Glide;
import com.dallavex.aapay.R;
import com.dallavex.aapay.domain.mine.Img;
import com.dallavex.aapay.interfaces.ItemClickListener;
import com.dallavex.aapay.util.ImageUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class PicChosePicAdapter extends BaseListAdapter<Img> {
    /**
     * URIs shown as pager pages, in the order they were first displayed.
     */
    private List<String> actionList = new ArrayList<>();
    /**
     * The same URIs as actionList. displayImage checks it to skip duplicates, and onItemLongClick
     * rebuilds actionList from it.
     */
    private List<String> list = new ArrayList<>();
    public PicChosePicAdapter(Context context) {
        super(context);
    }

    @Override
    public void onItemClick(View view, int position) {
        View contentView = LayoutInflater.from(mContext).inflate(R.layout.popupwindow, null);
        final PopupWindow popupWindow = new PopupWindow(contentView,
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setTouchable(true);
        popupWindow.setFocusable(true);
        // Setting a background, being focusable and being outside-touchable together let a tap
        // outside the popup dismiss it. The interceptor returns false, so touches are handled
        // normally.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setOutsideTouchable(true);
        popupWindow.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                return false;
            }
        });
        ViewPager popup_viewpager = (ViewPager) contentView.findViewById(R.id.popup_viewpager);
        // The pager reads actionList each time it needs a count or a page, and each page is a new
        // ImageView loaded by Glide.
        popup_viewpager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return actionList.size();
            }
            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                ImageView view = new ImageView(mContext);
                Glide.with(mContext).load(actionList.get(position)).centerCrop().into(view);
                // Detaches the view from any parent before adding it, because an Android view can
                // belong to only one parent.
                ViewParent vp = view.getParent();
                if (vp != null) {
                    ViewGroup parent = (ViewGroup) vp;
                    parent.removeView(view);
                }
                container.addView(view);
                return view;
            }
        });
        // ViewPager moves an index past the last page back to the last page, and with no pages it
        // does nothing.
        popup_viewpager.setCurrentItem(position);
        popupWindow.showAtLocation(view, Gravity.CENTER, 0, 0);
    }

    @Override
    public void onItemLongClick(View view, int position) {
        // The picture is removed from the adapter at its index and from list by its URI. actionList is
        // then rebuilt from list so the pager matches the grid.
        String uri = mList.get(position).getUri();
        // The URI is read first because remove(position) drops the entry it comes from. For a
        // server picture the URI is not in list, so list.remove changes nothing.
        remove(position);
        list.remove(uri);
        actionList.clear();
        actionList.addAll(list);
    }
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Positions past the pictures belong to the footer slot. They are hidden rather than
        // bound.
        if (position < mList.size()) {
            Img obj = mList.get(position);
            displayImage(((ItemViewHolder) holder).photo, obj);
        } else {
            holder.itemView.setVisibility(View.GONE);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        // 0: picture item, 1: footer
        if (viewType == TYPE_ITEM) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.pics_item_ui, null);
            // Inflating with a null parent drops the layout's own size, so each cell is made
            // square with the side taken from the dimension resource.
            int width = mContext.getResources().getDimensionPixelSize(R.dimen.image_create_pics_item_length);
            v.setLayoutParams(new ViewGroup.LayoutParams(width, width));
            holder = new ItemViewHolder(v, this);
        } else if (viewType == TYPE_FOOTER) {
            // The footer is an empty View with nothing to bind.
            View v = new View(mContext);
            holder = new FooterViewHolder(v);
        }
        return holder;
    }

    @Override
    public void displayImage(ImageView view, Object obj) {
        Img img = (Img) obj;
        // An empty path marks a picture that is only on the device. It is loaded from its URI, but
        // only if the local file still exists; otherwise the cell is cleared.
        if(TextUtils.isEmpty(img.getPath())){
            File file = new File(img.getLocalPath());
            // A local file deleted after it was chosen is not loaded. The cell is cleared and no
            // URI is recorded.
            if(file.exists()) {
                Glide.with(mContext).load(Uri.parse(img.getUri())).centerCrop().into(view);
                // Each URI is recorded only once, so binding the same cell again while scrolling
                // does not add duplicate pager pages.
                if (!list.contains(img.getUri())) {
                    actionList.add(img.getUri());
                    list.add(img.getUri());
                }
            }else{
                Glide.clear(view);
                view.setImageDrawable(null);
            }
        }else {
            int width = mContext.getResources().getDimensionPixelSize(R.dimen.image_create_pics_item_length);
            // Requests a server copy scaled to the cell. With a 200-pixel dimension the size
            // string is "200x200". The launcher icon is shown while the image loads.
            String url = ImageUtil.getScaleImageAddress(img.getPath(), width + "x" + width);
            Glide.with(mContext)
                    .load(url)
                    .placeholder(R.mipmap.ic_launcher)
                    .crossFade()
                    .centerCrop()
                    .into(view);
        }
    }

    /**
     * Forwards taps and long presses on the photo to the listener, which the adapter passes in as
     * itself. getLayoutPosition gives the cell's current index.
     */
    class ItemViewHolder extends BaseViewHolder implements View.OnLongClickListener {
        ImageView photo;
        ImageView delete;
        public ItemViewHolder(View itemView, ItemClickListener listener) {
            super(itemView, listener);
            delete = (ImageView) itemView.findViewById(R.id.delete);
            photo = (ImageView) itemView.findViewById(R.id.pic);
            photo.setOnClickListener(this);
            photo.setOnLongClickListener(this);
        }

        @Override
        public void onClick(View view) {
            if(mClickListener!=null) {
                mClickListener.onItemClick(view, getLayoutPosition());
            }
        }
        @Override
        public boolean onLongClick(View v) {
            if(mClickListener!=null) {
                mClickListener.onItemLongClick(v, getLayoutPosition());
            }
            // Returning true consumes the long press, so no normal click follows it.
            return true;
        }
    }
}
