/*
 * Shows a one-row list on the management page. Tapping that row opens NavOrgActivity with the
 * "NavorgEditModle" extra set to true.
 */
package com.melvenix.android.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.dornemex.eas.eclite.ui.NavOrgActivity;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.client.R;

/**
 * The administrator's org-chart management page: opens the chart in edit mode, with its tools
 * (add members, add a sub-department, department settings).
 */
public class NavOrgManagementActivity extends SwipeBackActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_simple_list);
        initActionBar(this);
        mTitleBar.setTopTitle(R.string.org_management_title);
        ListView list = (ListView) findViewById(R.id.simple_list);
        // The list holds a single row, the members-editing entry, so the click handler below never
        // checks the position.
        list.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1,
                new String[]{getString(R.string.org_edit_members)}));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Each tap starts a new NavOrgActivity; this page stays underneath and is not
                // finished.
                Intent intent = new Intent(NavOrgManagementActivity.this, NavOrgActivity.class);
                intent.putExtra("NavorgEditModle", true);
                startActivity(intent);
            }
        });
    }
}
