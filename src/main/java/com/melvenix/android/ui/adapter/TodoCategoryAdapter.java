package com.melvenix.android.ui.adapter;

import android.content.Context;
import android.database.ContentObserver;
import android.database.DataSetObserver;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.melvenix.android.dao.NoticeDao;
import com.melvenix.android.domain.TodoCategory;
import com.melvenix.client.R;

import java.util.List;

/**
 * The to-do centre's categories (all, then those of the to-dos kept), kept in step with the
 * to-dos on the device while its grid shows them; the selected one is marked.
 */
public class TodoCategoryAdapter extends BaseAdapter {

    private final Context context;
    private final List<TodoCategory> items;
    private String selected;
    /**
     * The Handler on the main looper makes onChange, and so the reload and redraw, run on the main
     * thread.
     */
    private final ContentObserver observer = new ContentObserver(new Handler(Looper.getMainLooper())) {
        @Override
        public void onChange(boolean selfChange) {
            reload();
        }
    };

    public TodoCategoryAdapter(Context context, List<TodoCategory> items) {
        this.context = context;
        this.items = items;
        // Filling at construction lets getCount answer before any observer is registered.
        reload();
    }

    private void reload() {
        items.clear();
        items.addAll(NoticeDao.categories(context));
        notifyDataSetChanged();
    }

    @Override
    public void registerDataSetObserver(DataSetObserver o) {
        super.registerDataSetObserver(o);
        // Passing false leaves out changes notified on URIs below NoticeDao.URI.
        context.getContentResolver().registerContentObserver(NoticeDao.URI, false, observer);
        // Reloading here picks up changes made while nothing was listening.
        reload();
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver o) {
        super.unregisterDataSetObserver(o);
        context.getContentResolver().unregisterContentObserver(observer);
    }

    public void setSelectedCategory(String category) {
        selected = category;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView view = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
        TodoCategory item = items.get(position);
        view.setGravity(Gravity.CENTER);
        view.setPadding(8, 24, 8, 24);
        view.setText(item.getAppName());
        // Compared with equals, so with no selection (null) no row is marked; every item's app
        // category must be non-null.
        view.setTextColor(context.getResources().getColor(item.getAppCategory().equals(selected)
                ? R.color.guide_fc5 : R.color.secondary_fc2));
        return view;
    }
}
