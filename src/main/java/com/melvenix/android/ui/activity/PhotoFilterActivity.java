package com.melvenix.android.ui.activity;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.melvenix.android.domain.ImageItem;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.client.R;

import java.util.ArrayList;

/**
 * Shows the picture ("sl", an ImageItem list) before it is sent; "完成" returns it.
 */
public class PhotoFilterActivity extends SwipeBackActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_photo_preview);
        initActionBar(this);
        @SuppressWarnings("unchecked")
        final ArrayList<ImageItem> items = (ArrayList<ImageItem>) getIntent().getSerializableExtra("sl");
        if (items != null && !items.isEmpty()) {
            ((ImageView) findViewById(R.id.photo_preview)).setImageBitmap(
                    BitmapFactory.decodeFile(items.get(0).getThumbUrl()));
        }
        mTitleBar.setRightBtnStatus(View.VISIBLE);
        mTitleBar.setRightBtnText(getString(R.string.photo_preview_done));
        mTitleBar.setTopRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(RESULT_OK, new Intent().putExtra("sl", items));
                finish();
            }
        });
    }
}
