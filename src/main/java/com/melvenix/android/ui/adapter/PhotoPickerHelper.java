/*
 * Shows a list of attachments as cropped thumbnails, then one extra add cell, so the count is
 * always one more than the number of attachments. Each photo loads from its local file when that
 * file exists; otherwise it loads from its URL, either sized or converted. The add cell shows the
 * default picture. While deletable, a long press on a photo removes it from the attachments list
 * the adapter holds and redraws.
 */
package com.melvenix.android.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.melvenix.android.domain.Attachment;
import com.melvenix.android.image.ImageLoadOptions;
import com.melvenix.android.util.UrlUtils;

import java.io.File;

import java.util.ArrayList;
import java.util.List;

/**
 * The photos of a check-in as thumbnails, then a cell to add more. While deletable, a long press
 * on a photo takes it out.
 */
public class PhotoPickerHelper extends BaseAdapter {

    private final Context context;
    /**
     * Held by reference from setAttachments, so a removal by long press also changes the caller's
     * list.
     */
    private List<Attachment> attachments = new ArrayList<Attachment>();
    private int defaultResId;
    private int thumbnailSize;
    private boolean deletable = true;

    public PhotoPickerHelper(Context context) {
        this.context = context;
    }

    /** The picture of the add cell. */
    public void setDefaultResId(int resId) {
        defaultResId = resId;
    }

    /** The thumbnail size (ImageLoadOptions), 0 for the pictures as they are. */
    public void setImageOptions(int size) {
        thumbnailSize = size;
    }

    public void setAttachments(List<Attachment> attachments) {
        this.attachments = attachments;
        notifyDataSetChanged();
    }

    public void setDeletable(boolean deletable) {
        this.deletable = deletable;
    }

    @Override
    public int getCount() {
        return attachments.size() + 1;
    }

    @Override
    public Attachment getItem(int position) {
        // Position attachments.size() is the add cell; for example, with 3 photos, position 3
        // returns null.
        return position < attachments.size() ? attachments.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A new ImageView is made on every call; convertView is not reused.
        ImageView view = new ImageView(context);
        view.setScaleType(ImageView.ScaleType.CENTER_CROP);
        final Attachment photo = getItem(position);
        if (photo == null) {
            view.setImageResource(defaultResId);
            view.setContentDescription("添加照片");
            return view;
        }
        // Example: a path to a file that exists is used as it is. With no such file and
        // thumbnailSize 200, the sized URL of photo.url is used; with thumbnailSize 0, the
        // converted URL is used.
        String url = photo.path != null && new File(photo.path).exists() ? photo.path
                : thumbnailSize > 0 ? ImageLoadOptions.getSizedUrl(photo.url, thumbnailSize) : UrlUtils.convertPhotoUrl(photo.url);
        ImageLoadOptions.load(context, url, view, defaultResId);
        view.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (deletable) {
                    attachments.remove(photo);
                    notifyDataSetChanged();
                }
                // Returning deletable consumes the long press only when a photo was removed.
                return deletable;
            }
        });
        return view;
    }
}
