/*
 * Previews the first photo of "sl" with the watermark text it would get, then on "完成" returns the
 * photos. In watermark mode each photo is decoded, turned by its rotate degree, stamped with the
 * text and saved as a JPEG in the cache dir. The resulting Attachments go back under the same "sl"
 * key that brought the ImageItems in; otherwise the ImageItems go back unchanged.
 */
package com.melvenix.android.ui.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.melvenix.android.domain.Attachment;
import com.melvenix.android.domain.ImageItem;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.client.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

/**
 * Shows the photos ("sl", ImageItems) before they are used. For a check-in ("fromwhere" is
 * "waterMark") they are marked with the place ("waterMark_location") and the time, upright, and go
 * back as attachments under "sl"; otherwise they go back as they came.
 */
public class PhotoFilterActivity extends SwipeBackActivity {

    private ArrayList<ImageItem> photos;
    private String waterMark;
    private boolean marking;

    @SuppressWarnings("unchecked")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_photo_filter);
        initActionBar(this);
        photos = (ArrayList<ImageItem>) getIntent().getSerializableExtra("sl");
        String place = getIntent().getStringExtra("waterMark_location");
        marking = "waterMark".equals(getIntent().getStringExtra("fromwhere"));
        // The text is built once when the screen opens, so every photo carries the same time. A
        // place "Office" gives "Office " followed by the yyyy-MM-dd HH:mm time, no place gives
        // only the time, and outside watermark mode the text is empty.
        waterMark = !marking ? "" : (place == null ? "" : place + " ") + DateFormat.format("yyyy-MM-dd HH:mm", System.currentTimeMillis());
        ((ImageView) findViewById(R.id.iv_filter_photo)).setImageBitmap(BitmapFactory.decodeFile(photos.get(0).getOriginalUrl()));
        ((TextView) findViewById(R.id.tv_filter_watermark)).setText(waterMark);
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        mTitleBar.setTopTitle("照片");
        mTitleBar.setRightBtnText("完成");
        mTitleBar.setTopRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!marking) {
                    setResult(RESULT_OK, new Intent().putExtra("sl", photos));
                    finish();
                    return;
                }
                ArrayList<Attachment> marked = new ArrayList<Attachment>();
                for (ImageItem photo : photos) {
                    marked.add(mark(photo));
                }
                setResult(RESULT_OK, new Intent().putExtra("sl", marked));
                finish();
            }
        });
    }

    /**
     * Falls back to the original file when the photo cannot be decoded or the marked copy cannot
     * be written, so each photo still yields an attachment.
     */
    private Attachment mark(ImageItem photo) {
        Attachment attachment = new Attachment();
        attachment.path = photo.getOriginalUrl();
        Bitmap source = BitmapFactory.decodeFile(photo.getOriginalUrl());
        if (source != null) {
            Matrix turn = new Matrix();
            turn.postRotate(photo.getRotateDegree());
            Bitmap rotated = Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), turn, true);
            // createBitmap can hand back the source itself when nothing changes, so the source is
            // recycled only when a new bitmap was made.
            if (rotated != source) {
                source.recycle();
            }
            // Drawing needs a mutable bitmap, so a mutable ARGB_8888 copy is made and the rotated
            // one is freed.
            Bitmap upright = rotated.copy(Bitmap.Config.ARGB_8888, true);
            rotated.recycle();
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setColor(Color.WHITE);
            // The text scales with the width: a photo 1200 pixels wide gets 50-pixel text, set 40
            // pixels in from the left edge and 40 above the bottom.
            paint.setTextSize(upright.getWidth() / 24f);
            paint.setShadowLayer(2, 1, 1, Color.BLACK);
            new Canvas(upright).drawText(waterMark, upright.getWidth() / 30f, upright.getHeight() - upright.getWidth() / 30f, paint);
            // The copy is named after the original file, so marking the same photo again
            // overwrites its earlier copy.
            File out = new File(getCacheDir(), "mark_" + new File(photo.getOriginalUrl()).getName());
            try (FileOutputStream stream = new FileOutputStream(out)) {
                if (!upright.compress(Bitmap.CompressFormat.JPEG, 85, stream)) {
                    throw new IOException("Photo could not be encoded");
                }
                attachment.path = out.getAbsolutePath();
            } catch (IOException e) {
                attachment.path = photo.getOriginalUrl();
            }
            upright.recycle();
        }
        // Name and size come from whichever file the path ended on, marked or original.
        attachment.fileName = new File(attachment.path).getName();
        attachment.size = new File(attachment.path).length();
        return attachment;
    }
}
