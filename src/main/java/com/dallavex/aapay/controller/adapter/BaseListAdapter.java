/*
 * Abstract RecyclerView adapter that keeps a list of items and always reports one extra row at the
 * end as a footer. Subclasses supply view creation and binding, because this class does not
 * implement them, and they also supply displayImage. The list changes through setList, add,
 * addAll, remove and removeAll, and each one notifies the RecyclerView. The isLoadAll flag is set
 * by loadAll and cleared by removeAll. autoGetImage waits for the view's first layout, stores the
 * measured size in imageWidth and imageHeight, and then calls displayImage, which can read that
 * size.
 */
package com.dallavex.aapay.controller.adapter;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.Toast;

import com.dallavex.aapay.interfaces.ItemClickListener;
import com.dallavex.aapay.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * adapter基础类
 */
public abstract class BaseListAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements ItemClickListener {
    private static final String TAG = "BaseListAdapter";
    public static final int TYPE_ITEM = 0;
    public static final int TYPE_FOOTER = 1;
    private int imageWidth = 0;
    private int imageHeight = 0;
    /**
     * Set by loadAll and reset only by removeAll; this class only exposes it through isLoadAll.
     */
    private boolean isLoadAll = false;
    protected Context mContext;
    /**
     * setList stores the caller's list as given, while the add methods create an empty list first
     * if it is null.
     */
    public List<T> mList;

    public BaseListAdapter(Context context) {
        this.mContext = context;
        this.mList = new ArrayList<>();
    }

    public boolean isLoadAll() {
        return isLoadAll;
    }

    public void loadAll() {
        this.isLoadAll = true;
    }

    public int getCount() {
        return mList.size();
    }

    @Override
    public int getItemCount() {
        // The +1 is the footer row. With 3 items this returns 4: positions 0–2 are items and
        // position 3 is the footer. An empty list still yields one footer row.
        return mList.size() + 1;
    }

    public int getItemViewType(int position) {
        // Only the last position is the footer. With 3 items, position 3 gives 3 + 1 == 4 ==
        // getItemCount(), so it returns TYPE_FOOTER.
        if (position + 1 == getItemCount()) {
            return TYPE_FOOTER;
        } else {
            return TYPE_ITEM;
        }
    }

    public void setList(List<T> pList) {
        this.mList = pList;
        notifyDataSetChanged();
    }

    public List<T> getList() {
        return mList;
    }

    public void add(T data) {
        if (mList == null) {
            mList = new ArrayList<T>();
        }
        if (data != null) {
            mList.add(data);
        }
        // After an append the new item sits at getCount() - 1, so that index is the one notified.
        notifyItemInserted(getCount() - 1);
    }

    public void add(T data, int index) {
        if (mList == null) {
            mList = new ArrayList<T>();
        }
        if (data != null) {
            // index must be between 0 and the list size inclusive, or List.add throws.
            mList.add(index, data);
        }
        notifyItemInserted(index);
    }

    public void addAll(List<T> data) {
        if (mList == null) {
            mList = new ArrayList<T>();
        }
        if (data != null && !data.isEmpty()) {
            mList.addAll(data);
        }
        // A full refresh is used because the new items may span any number of positions.
        notifyDataSetChanged();
    }

    public void remove(int position) {
        // The empty check avoids a remove on an empty list, but position must still be a valid
        // index.
        if (!mList.isEmpty()) {
            mList.remove(position);
            notifyItemRemoved(position);
        }
    }

    /**
     * 内容置为空
     */
    public void removeAll() {
        mList.clear();
        // Clearing the contents also resets the loaded-all flag, so a list filled again starts
        // unfinished.
        isLoadAll = false;
        notifyDataSetChanged();
    }

    public void showMsg(int message) {
        // message is a string resource id, resolved through the context.
        showMsg(mContext.getString(message));
    }

    public void showMsg(String message) {
        // Null or empty messages show no toast.
        if (!TextUtils.isEmpty(message)) {
            Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();
        }
    }

    public boolean isEmpty() {
        return mList == null || mList.isEmpty() ? true : false;
    }

    public void showErrorMsg(Bundle bundle) {
        // Reads the error text from the "message" key of a task result bundle, then toasts and
        // logs it.
        String errorMsg = bundle.getString("message");
        showMsg(errorMsg);
        LogUtil.e(TAG, errorMsg);
    }

    /**
     * 自动获取imageView的宽和高,然后显示图片
     *
     * @param imageView
     * @param obj
     */
    public void autoGetImage(final ImageView imageView, final Object obj) {
        // The view's width and height are zero until it has been laid out, so measuring waits for
        // a global layout pass.
        ViewTreeObserver viewTreeObserver = imageView.getViewTreeObserver();
        viewTreeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The listener removes itself so it runs only once. API 16 and later use the new
                // method name, and older versions use the deprecated one.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    imageView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                } else {
                    imageView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                }
                // The size is stored before displayImage runs, so an implementation can read
                // getImageWidth and getImageHeight inside it.
                setImageWidth(imageView.getWidth());
                setImageHeight(imageView.getHeight());
                displayImage(imageView, obj);
            }
        });
    }

    /**
     * Called from autoGetImage after layout, with the ImageView and the object passed to
     * autoGetImage.
     */
    public abstract void displayImage(ImageView imageView, Object obj);

    /**
     * Default does nothing; subclasses override it to handle long clicks.
     */
    @Override
    public void onItemLongClick(View view, int position) {

    }

    public int getImageWidth() {
        return imageWidth;
    }

    public void setImageWidth(int imageWidth) {
        this.imageWidth = imageWidth;
    }

    public int getImageHeight() {
        return imageHeight;
    }

    public void setImageHeight(int imageHeight) {
        this.imageHeight = imageHeight;
    }

    /**
     * Holder for the trailing footer row reported by getItemViewType as TYPE_FOOTER.
     */
    class FooterViewHolder extends RecyclerView.ViewHolder {
        View footView;

        public FooterViewHolder(View itemView) {
            super(itemView);
            footView = itemView;
        }
    }

}
