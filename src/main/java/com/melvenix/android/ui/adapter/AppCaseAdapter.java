/*
 * List adapter over a caller-owned list of case models. Each row inflates the case layout once,
 * then reuses it, setting the title and summary text and loading the picture from the model's URL
 * with a default drawable as placeholder.
 */
package com.melvenix.android.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.melvenix.android.domain.AppCaseModel;
import com.melvenix.android.image.ImageLoaderUtils;
import com.melvenix.client.R;

import java.util.List;

/**
 * Rows of the customer cases: picture, title and summary.
 */
public class AppCaseAdapter extends BaseAdapter {

    private final Context context;
    /**
     * Held by reference, not copied; after changing it, the caller must call notifyDataSetChanged
     * for the list to update.
     */
    private final List<AppCaseModel> cases;

    public AppCaseAdapter(Context context, List<AppCaseModel> cases) {
        this.context = context;
        this.cases = cases;
    }

    @Override
    public int getCount() {
        return cases.size();
    }

    @Override
    public AppCaseModel getItem(int position) {
        return cases.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row id is just the position.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Recycled rows are reused, so every field below is set on each bind to overwrite the
        // previous case's values.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_app_case, parent, false);
        }
        AppCaseModel item = cases.get(position);
        ((TextView) convertView.findViewById(R.id.app_case_title)).setText(item.title);
        ((TextView) convertView.findViewById(R.id.app_case_summary)).setText(item.summary);
        // The image is loaded on every bind, so a recycled row swaps its old picture for this
        // case's.
        ImageLoaderUtils.loadImage(context, item.imageUrl, (ImageView) convertView.findViewById(R.id.app_case_image),
                R.drawable.app_img_app_normal, false);
        return convertView;
    }
}
