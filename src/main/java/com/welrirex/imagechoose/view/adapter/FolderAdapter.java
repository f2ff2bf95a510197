/*
 * Builds one popup row for each entry in the folder list: the folder's name, its image count
 * followed by 张, a marker shown only on the row whose position equals the selection index, and a
 * center-cropped Glide cover taken from the folder's first image. setData and setSelection only
 * store their values and do not notify the list, so the caller has to refresh it before the change
 * shows.
 */
package com.welrirex.imagechoose.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.welrirex.imagechoose.R;
import com.welrirex.imagechoose.model.bean.FolderInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The folders of the picker's popup: cover, name and count; the chosen one is marked.
 */
public class FolderAdapter extends BaseAdapter {

    private final Context context;
    private List<FolderInfo> folders = new ArrayList<FolderInfo>();
    /**
     * Position of the marked row. It starts at 0, so the first folder is marked until setSelection
     * is called.
     */
    private int selection;

    public FolderAdapter(Context context) {
        this.context = context;
    }

    public void setSelection(int selection) {
        this.selection = selection;
    }

    /**
     * Keeps the caller's list itself rather than a copy, so later changes to that list appear on
     * the next redraw.
     */
    public void setData(List<FolderInfo> folders) {
        this.folders = folders;
    }

    @Override
    public int getCount() {
        return folders.size();
    }

    @Override
    public FolderInfo getItem(int position) {
        return folders.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused, and only a missing row is inflated. That is why the name,
        // count and marker below are set on every call.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.atto_item_folder, parent, false);
        }
        FolderInfo folder = folders.get(position);
        ((TextView) convertView.findViewById(R.id.folder_name)).setText(folder.name);
        ((TextView) convertView.findViewById(R.id.folder_count)).setText(folder.images.size() + "张");
        convertView.findViewById(R.id.folder_selected).setVisibility(position == selection ? View.VISIBLE : View.INVISIBLE);
        ImageView cover = (ImageView) convertView.findViewById(R.id.folder_cover);
        // A folder with no images loads no cover. When the list comes from queryFolders, the first
        // image is the newest one, because that query sorts by date added, descending.
        if (!folder.images.isEmpty()) {
            Glide.with(context).load(new File(folder.images.get(0).imageInfo.getPath())).centerCrop().into(cover);
        }
        return convertView;
    }
}
