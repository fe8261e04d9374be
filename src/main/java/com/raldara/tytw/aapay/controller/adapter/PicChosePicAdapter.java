/*
 * Shows chosen images in a RecyclerView as fixed-size square cells, with a footer view type after
 * them. Tapping a cell's delete icon or long-pressing a cell both remove that image through the
 * base class's remove. An image with a remote path loads a size-scaled version of that path. An
 * image without one loads its local URI only when the local file exists.
 */
package com.raldara.tytw.aapay.controller.adapter;

import android.content.Context;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.raldara.tytw.aapay.R;
import com.raldara.tytw.aapay.domain.mine.Img;
import com.raldara.tytw.aapay.interfaces.ItemClickListener;
import com.raldara.tytw.aapay.util.ImageUtil;
import com.raldara.tytw.aapay.util.LogUtil;

import java.io.File;

public class PicChosePicAdapter extends BaseListAdapter<Img>{

    public PicChosePicAdapter(Context con){
        super(con);
    }

    /**
     * Reached from the delete icon's click in ItemViewHolder; removes the image at that position.
     */
    @Override
    public void onItemClick(View view, int position) {
        remove(position);
    }

    /**
     * A long press on a cell removes its image as well.
     */
    @Override
    public void onItemLongClick(View view, int position) {
        remove(position);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Positions past the image list hold the footer, and the footer is hidden.
        if(position < mList.size()) {
            Img img = mList.get(position);
            displayImage(((ItemViewHolder)holder).photo, img);
        }else{
            holder.itemView.setVisibility(View.GONE);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        RecyclerView.ViewHolder vh = null;
        // Type 0 builds an image cell sized from image_create_pics_item_length on both sides. Type
        // 1 builds an empty plain View used as the footer. Any other type returns null.
        if (viewType == 0) {
            View itemView = LayoutInflater.from(viewGroup.getContext()).inflate(
                    R.layout.pics_item_ui, null);
            int length = mContext.getResources().getDimensionPixelSize(R.dimen.image_create_pics_item_length);

            itemView.setLayoutParams(new ViewGroup.LayoutParams(length, length));
            vh = new ItemViewHolder(itemView, this);
        } else if (viewType == 1) {
            View itemView = new View(mContext);
            vh = new FooterViewHolder(itemView);
        }

        return vh;
    }

    @Override
    public void displayImage(ImageView mImageView, Object data) {
        Img img = (Img)data;
        // With no remote path, the local URI is loaded only if the local file exists. Otherwise
        // the view is cleared.
        if(TextUtils.isEmpty(img.getPath())){
            File file = new File(img.getLocalPath());
            LogUtil.e("displayImage", img.getLocalPath());
            if(file.exists()){
                Glide.with(mContext)
                        .load(Uri.parse(img.getUri()))
                        .centerCrop()
                        .into(mImageView);
            }else{
                Glide.clear(mImageView);
                mImageView.setImageDrawable(null);
            }
        }else {
            int length = mContext.getResources().getDimensionPixelSize(R.dimen.image_create_pics_item_length);
            // The size string repeats the cell length on both sides, so a 200 px cell asks for
            // "200x200".
            String url = ImageUtil.getScaleImageAddress(img.getPath(), length + "x" + length);
            Glide.with(mContext)
                    .load(url)
                    .placeholder(R.mipmap.default_event_detail_img)
                    .crossFade()
                    .centerCrop()
                    .into(mImageView);
        }
    }

    class ItemViewHolder extends BaseViewHolder implements View.OnLongClickListener{
        ImageView photo, delete;

        public ItemViewHolder(View itemView, ItemClickListener itemClickListener) {
            super(itemView, itemClickListener);

            delete = (ImageView)itemView.findViewById(R.id.delete);
            photo = (ImageView)itemView.findViewById(R.id.pic);

            // Only the delete icon triggers a click, while the long-click listener covers the
            // whole cell.
            delete.setOnClickListener(this);
            itemView.setOnLongClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (mClickListener != null){
                // getLayoutPosition gives the position in the latest layout, which keeps it in
                // line with the list after earlier removals.
                mClickListener.onItemClick(v, getLayoutPosition());
            }
        }

        @Override
        public boolean onLongClick(View v) {
            if (mClickListener != null){
                mClickListener.onItemLongClick(v, getLayoutPosition());
            }
            // Returning true consumes the long press, so no normal click follows it.
            return true;
        }
    }
}
