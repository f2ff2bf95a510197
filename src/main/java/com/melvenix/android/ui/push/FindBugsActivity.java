/*
 * Shows a two-row menu; a tap collects the matching data at that moment and passes it to
 * FindBugsResultActivity as string-list extras. Position 0 gathers running process names under
 * "runningPkgs"; any other position gathers installed package names and version names under
 * "allApps" and "allVersions", two lists kept in step by index. The tapped row's text goes along
 * as "listTitle".
 */
package com.melvenix.android.ui.push;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.melvenix.android.ui.MelveNixFragmentActivity;
import com.melvenix.client.R;

import java.util.ArrayList;

/**
 * The hidden diagnostics page: lists the running processes, or the installed apps with their
 * versions, in FindBugsResultActivity.
 */
public class FindBugsActivity extends MelveNixFragmentActivity implements AdapterView.OnItemClickListener {

    /**
     * Row order matters: position 0 is taken as the process list in onItemClick, so reordering
     * changes what each row collects.
     */
    private static final String[] ENTRIES = {"运行中的进程", "已安装的应用"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.xt_nav_org_activity);
        initActionBar(this);
        mTitleBar.setTopTitle("FindBugs");
        ListView list = (ListView) findViewById(R.id.org_list);
        list.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, ENTRIES));
        list.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(this, FindBugsResultActivity.class).putExtra("listTitle", ENTRIES[position]);
        if (position == 0) {
            ArrayList<String> pkgs = new ArrayList<String>();
            ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
            // Records each running process's name, which is the process and not necessarily a
            // package.
            for (ActivityManager.RunningAppProcessInfo p : am.getRunningAppProcesses()) {
                pkgs.add(p.processName);
            }
            intent.putStringArrayListExtra("runningPkgs", pkgs);
        } else {
            ArrayList<String> apps = new ArrayList<String>();
            ArrayList<String> versions = new ArrayList<String>();
            // Flags 0 asks for basic package info only.
            for (PackageInfo p : getPackageManager().getInstalledPackages(0)) {
                apps.add(p.packageName);
                // Each version gets a leading space; a null versionName becomes " null" through
                // string concatenation.
                versions.add(" " + p.versionName);
            }
            intent.putStringArrayListExtra("allApps", apps).putStringArrayListExtra("allVersions", versions);
        }
        startActivity(intent);
    }
}
