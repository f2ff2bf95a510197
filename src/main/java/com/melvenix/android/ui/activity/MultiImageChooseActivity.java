package com.melvenix.android.ui.activity;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.melvenix.android.domain.ImageItem;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.client.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Picks a picture of the device's gallery; returns it as an ImageItem list in "result", with
 * "result_original" false.
 */
public class MultiImageChooseActivity extends SwipeBackActivity {

    private final List<String> paths = new ArrayList<String>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_simple_list);
        initActionBar(this);
        mTitleBar.setTopTitle(R.string.multexpression_item_image);
        Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{"_data"}, null, null, "date_added desc");
        if (cursor != null) {
            while (cursor.moveToNext()) {
                paths.add(cursor.getString(0));
            }
            cursor.close();
        }
        ListView list = (ListView) findViewById(R.id.simple_list);
        list.setAdapter(new ArrayAdapter<String>(this, R.layout.item_dialog_list, paths));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ArrayList<ImageItem> result = new ArrayList<ImageItem>();
                result.add(new ImageItem(paths.get(position)));
                Intent intent = new Intent();
                intent.putExtra("result", result);
                intent.putExtra("result_original", false);
                setResult(RESULT_OK, intent);
                finish();
            }
        });
    }
}
