/*
 * Binds image items to cells in a RecyclerView grid. A non-null item loads its file through Glide,
 * center-cropped, and shows a check box set from its checked flag when the adapter is checkable. A
 * null item shows the camera drawable and never a check box. Taps on a cell and on its box go to a
 * single listener by the holder's adapter position at tap time, and the listener decides what
 * selecting means. setData and updateItem only change the list, so the caller must notify the
 * adapter.
 */
package com.welrirex.imagechoose.view.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.welrirex.imagechoose.R;
import com.welrirex.imagechoose.model.bean.ImageInfoItem;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The picker's grid of images with their check boxes; a null item is the camera cell.
 */
public class GalleryAdapter extends RecyclerView.Adapter<GalleryAdapter.Holder> {

    /** Taps on a cell and on its check box, by adapter position. */
    public interface OnImageSelectListener {
        void onImageClick(int position);

        void onImageCheck(int position);
    }

    private final Context context;
    /**
     * False hides every check box. The public constructor passes true, and ImageGridAdapter passes
     * false for the single-picture grid.
     */
    private final boolean checkable;
    private List<ImageInfoItem> items = new ArrayList<ImageInfoItem>();
    private OnImageSelectListener listener;

    public GalleryAdapter(Context context) {
        this(context, true);
    }

    protected GalleryAdapter(Context context, boolean checkable) {
        this.context = context;
        this.checkable = checkable;
    }

    /**
     * Keeps the given list itself. Check-box taps look items up in this same list again when they
     * happen.
     */
    public void setData(List<ImageInfoItem> items) {
        this.items = items;
    }

    public void updateItem(int position, ImageInfoItem item) {
        items.set(position, item);
    }

    public ImageInfoItem getItem(int position) {
        return items.get(position);
    }

    public void setImageSelectListener(OnImageSelectListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.atto_item_gallery, parent, false));
    }

    @Override
    public void onBindViewHolder(final Holder holder, int position) {
        ImageInfoItem item = items.get(position);
        // Uses GONE rather than INVISIBLE, so neither the camera cell nor an uncheckable grid
        // reserves space for a box.
        holder.check.setVisibility(checkable && item != null ? View.VISIBLE : View.GONE);
        if (item == null) {
            holder.image.setImageResource(R.drawable.atto_camera);
        } else {
            // Set on every bind because holders are reused across positions, and a stale check
            // state would otherwise remain.
            holder.check.setChecked(item.checked);
            Glide.with(context).load(new File(item.imageInfo.getPath())).centerCrop().into(holder.image);
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // The position is read when the tap happens, not captured at bind time, so it
                    // still matches the right item after the list has shifted.
                    listener.onImageClick(holder.getAdapterPosition());
                }
            }
        });
        holder.check.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onImageCheck(holder.getAdapterPosition());
                }
                // The box toggles itself before onClick runs. Resetting it from the item after the
                // listener runs makes the displayed state follow whatever flag the listener left,
                // so a refused check springs back.
                holder.check.setChecked(items.get(holder.getAdapterPosition()).checked);
            }
        });
    }

    public static class Holder extends RecyclerView.ViewHolder {
        final ImageView image;
        final CheckBox check;

        Holder(View view) {
            super(view);
            image = (ImageView) view.findViewById(R.id.gallery_image);
            check = (CheckBox) view.findViewById(R.id.gallery_check);
        }
    }
}
