/*
 * Keeps the list of photos for a check-in. The list starts from the "sl" extra, drops a photo when
 * its row is tapped, and appends copies of photos picked from the gallery. The adapter's names are
 * rebuilt from the list after each change. "完成" returns the list together with the last removed
 * index.
 */
package com.melvenix.android.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.melvenix.android.domain.Attachment;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.util.CameraUtils;
import com.melvenix.android.util.ToastUtils;
import com.melvenix.client.R;

import org.apache.commons.io.FileUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

/**
 * The photos of a check-in ("sl"): a tap takes one out (its index goes back as "mdp"), more come
 * from the gallery; "完成" hands the photos back under "sl".
 */
public class PhotoPickerActivity extends SwipeBackActivity {

    private ArrayList<Attachment> photos;
    private ArrayAdapter<String> names;
    /**
     * -1 means nothing was removed. After several removals it holds only the last index, counted
     * in the list as it stood at that tap.
     */
    private int deleted = -1;

    @SuppressWarnings("unchecked")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_photo_picker);
        initActionBar(this);
        photos = (ArrayList<Attachment>) getIntent().getSerializableExtra("sl");
        if (photos == null) {
            photos = new ArrayList<Attachment>();
        }
        names = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1);
        ListView list = (ListView) findViewById(R.id.lv_picked_photos);
        list.setAdapter(names);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Row positions match list indexes because showNames rebuilds the names in list
                // order after every change.
                photos.remove(position);
                deleted = position;
                showNames();
            }
        });
        findViewById(R.id.btn_pick_gallery).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivityForResult(CameraUtils.getGalleryIntent(PhotoPickerActivity.this), 1);
            }
        });
        showNames();
    }

    private void showNames() {
        // Cleared and refilled in full, so the rows shown always follow the current list.
        names.clear();
        for (Attachment photo : photos) {
            names.add(new File(photo.path).getName() + "  点击移除");
        }
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        mTitleBar.setTopTitle("选择照片");
        mTitleBar.setRightBtnText("完成");
        mTitleBar.setTopRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(RESULT_OK, new Intent().putExtra("sl", photos).putExtra("mdp", deleted));
                finish();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick, or one with no content uri, adds nothing.
        if (resultCode != RESULT_OK || data == null || data.getData() == null) {
            return;
        }
        // The picked content is copied into the cache dir, so the attachment has a local file path
        // and a size like the other photos.
        File copy = new File(getCacheDir(), CameraUtils.newPhotoFileName());
        try (InputStream in = getContentResolver().openInputStream(data.getData())) {
            FileUtils.copyInputStreamToFile(in, copy);
        } catch (IOException e) {
            ToastUtils.showToast(this, "无法读取照片");
            return;
        }
        Attachment photo = new Attachment();
        photo.path = copy.getAbsolutePath();
        photo.fileName = copy.getName();
        photo.size = copy.length();
        photos.add(photo);
        showNames();
    }
}
