/*
 * Backs a single-choice photo grid in a RecyclerView. Cells are built in code as a frame of height
 * itemSize, with the photo filling it and a check icon in the top-end corner. Tapping a cell
 * toggles that photo through select, which clears every other item's flag, rebinds the whole list
 * and reports the outcome to the OnSelectListener.
 */
package cn.udesk.udeskavssdk.photoselect.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import cn.udesk.udeskavssdk.R;
import cn.udesk.udeskavssdk.photoselect.entity.LocalMedia;
import cn.udesk.udeskavssdk.utils.UdeskUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 相册图片网格，单选
 */
public class PhotosAdapter extends RecyclerView.Adapter<PhotosAdapter.PhotoHolder> {

    public interface OnSelectListener {
        /**
         * resultCode is 1 when the tapped photo became selected and 0 when the tap cleared it.
         */
        void onSelect(LocalMedia media, int resultCode);
    }

    public Context context;
    public int itemSize;
    public OnSelectListener listener;
    public List<LocalMedia> data = new ArrayList<>();

    public PhotosAdapter(Context context, int screenWidth, int screenHeight, OnSelectListener listener) {
        this.context = context;
        // Cell size is a quarter of the screen width: a 1080 px wide screen gives 270 px cells.
        this.itemSize = screenWidth / 4;
        this.listener = listener;
    }

    public void setData(List<LocalMedia> list) {
        // A null list becomes an empty one so getItemCount never fails; a non-null list is kept by
        // reference, and select later mutates its items.
        data = list != null ? list : new ArrayList<LocalMedia>();
        notifyDataSetChanged();
    }

    @Override
    public PhotoHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        FrameLayout cell = new FrameLayout(context);
        cell.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, itemSize));
        ImageView image = new ImageView(context);
        image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        cell.addView(image, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        ImageView check = new ImageView(context);
        int margin = UdeskUtil.dip2px(context, 4);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END);
        params.setMargins(margin, margin, margin, margin);
        cell.addView(check, params);
        return new PhotoHolder(cell, image, check);
    }

    @Override
    public void onBindViewHolder(final PhotoHolder holder, int position) {
        try {
            final LocalMedia media = data.get(position);
            // The photo is requested at itemSize by itemSize, the size of the cell.
            UdeskUtil.loadDontAnimateAndResizeImage(context, holder.image, media.getPath(), itemSize, itemSize);
            holder.check.setImageResource(media.isChecked() ? R.drawable.udesk_avs_common_checked : R.drawable.udesk_avs_common);
            // Each bind installs a new click listener bound to this position's item, so a recycled
            // holder acts on the photo it currently shows.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    select(media);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 点击切换选中，只保留一张
     */
    public void select(LocalMedia media) {
        // The new state is read before all flags are cleared; reading it after would always give
        // false and re-select. Example: tapping the already checked photo yields checked=false, so
        // nothing stays selected and the listener gets 0.
        boolean checked = !media.isChecked();
        for (LocalMedia item : data) {
            item.setChecked(false);
        }
        media.setChecked(checked);
        // A full refresh is needed because the previously checked cell, anywhere in the list, must
        // redraw its icon.
        notifyDataSetChanged();
        if (listener != null) {
            listener.onSelect(media, checked ? 1 : 0);
        }
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    public static class PhotoHolder extends RecyclerView.ViewHolder {
        public ImageView image;
        public ImageView check;

        public PhotoHolder(View itemView, ImageView image, ImageView check) {
            super(itemView);
            this.image = image;
            this.check = check;
        }
    }
}
