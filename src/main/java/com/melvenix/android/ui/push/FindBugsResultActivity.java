/*
 * Shows a title and a single-column list of strings passed in the launching intent. The list is
 * either package names under "runningPkgs", or app names joined index by index with versions from
 * "allApps" and "allVersions". onCreate picks the list and title from the extras and hands the
 * list to the inner adapter, which inflates or reuses rows. When both forms are present, the
 * joined list is set last and replaces the first adapter, and only that form gets an item click
 * listener.
 */
package com.melvenix.android.ui.push;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.melvenix.android.ui.MelveNixFragmentActivity;
import com.melvenix.client.R;

import java.util.ArrayList;
import java.util.List;

public class FindBugsResultActivity extends MelveNixFragmentActivity {
    private ListView listView;
    private AppListAdapter adapter;
    List<String> runningPkgs;
    List<String> allApps;
    List<String> allVersions;
    List<String> combinedItems;

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        mTitleBar.setTopLeftClickListener(new FindBugsBackClickListener(this));
        // The right button is hidden, leaving only the back listener set above.
        mTitleBar.setRightBtnStatus(View.INVISIBLE);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.xt_nav_org_activity);
        initActionBar(this);
        listView = (ListView) findViewById(R.id.org_list);
        Intent in = getIntent();

        // This is null when the extra is absent; then no adapter is set from it, and the list
        // stays empty unless the joined form below applies.
        runningPkgs = in.getStringArrayListExtra("runningPkgs");
        if (runningPkgs != null) {
            adapter = new AppListAdapter(getApplicationContext(), runningPkgs);
            String listTitle = in.getStringExtra("listTitle");
            mTitleBar.setTopTitle(listTitle);
            listView.setAdapter(adapter);
        }


        combinedItems = new ArrayList<String>();
        allApps = in.getStringArrayListExtra("allApps");
        allVersions = in.getStringArrayListExtra("allVersions");
        // Both extras are needed, and allVersions must hold at least as many entries as allApps,
        // or get(i) throws IndexOutOfBoundsException.
        if (null != allVersions && null != allApps) {
            for (int i = 0; i < allApps.size(); i++) {
                // Name and version are concatenated without a separator, e.g. "Mail" and "2.1"
                // give "Mail2.1".
                combinedItems.add(allApps.get(i) + allVersions.get(i));
            }
            String listTitle = in.getStringExtra("listTitle");
            mTitleBar.setTopTitle(listTitle);
            // This replaces any adapter set from runningPkgs above, so this list is the one shown.
            adapter = new AppListAdapter(getApplicationContext(), combinedItems);
            listView.setAdapter(adapter);
            listView.setOnItemClickListener(new FindBugsItemClickListener(this));
        }

    }

    private class AppListAdapter extends BaseAdapter {
        private Context mContext;
        private LayoutInflater mInflater;
        private List<String> list;

        public AppListAdapter(Context context, List<String> list) {
            mContext = context;
            mInflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            this.list = list;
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
            // Every row reports id 0, so row ids do not distinguish items.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            // A null convertView means there is no recycled row: the row is inflated and its child
            // views are cached in a ViewHolder tag, so reused rows skip findViewById.
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.xt_nav_org_list_item,
                        null);
                holder = new ViewHolder();
                holder.nameView = (TextView) convertView
                        .findViewById(R.id.org_name);
                // Long names can wrap across lines instead of being cut to one.
                holder.nameView.setSingleLine(false);
                holder.dividingLine = (View) convertView
                        .findViewById(R.id.list_dividing_line);
                holder.countView = (TextView) convertView
                        .findViewById(R.id.org_person_count);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // The count field of the row layout is hidden on every bind, because this list shows
            // names only.
            holder.countView.setVisibility(View.GONE);
            holder.nameView.setText(list.get(position));
            // Only the last row hides its divider. The else branch restores it because a recycled
            // row may have been the last row before.
            if (position == getCount() - 1) {
                holder.dividingLine.setVisibility(View.INVISIBLE);
            } else {
                holder.dividingLine.setVisibility(View.VISIBLE);
            }
            return convertView;
        }

        private class ViewHolder {
            private TextView nameView;
            private View dividingLine;
            private TextView countView;
        }
    }
}
