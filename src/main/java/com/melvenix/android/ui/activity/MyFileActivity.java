/*
 * Lists the entries of the "files" folder under the app's internal files directory by name and
 * returns the absolute path of the tapped one as the result.
 */
package com.melvenix.android.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.client.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Picks one of the user's files (those in the app's "files" folder); returns it in "filePath".
 */
public class MyFileActivity extends SwipeBackActivity {

    /**
     * Filled in the same order as the adapter's names, so one list position indexes both.
     */
    private final List<File> files = new ArrayList<File>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_simple_list);
        initActionBar(this);
        String title = getIntent().getStringExtra("titleName");
        // A missing titleName leaves the title blank.
        mTitleBar.setTopTitle(title == null ? "" : title);
        File[] found = new File(getFilesDir(), "files").listFiles();
        List<String> names = new ArrayList<String>();
        // listFiles returns null when the folder is missing or cannot be read; the list then shows
        // empty.
        if (found != null) {
            for (File f : found) {
                files.add(f);
                names.add(f.getName());
            }
        }
        ListView list = (ListView) findViewById(R.id.simple_list);
        list.setAdapter(new ArrayAdapter<String>(this, R.layout.item_dialog_list, names));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                setResult(RESULT_OK, new Intent().putExtra("filePath", files.get(position).getAbsolutePath()));
                finish();
            }
        });
    }
}
