/*
 * Shows a group's name and a QR code that encodes a chat link carrying the group id from the
 * intent. The code is drawn pixel by pixel from the encoder's bit matrix into a bitmap.
 */
package com.dornemex.eas.eclite.ui;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.dornemex.eas.eclite.cache.Cache;
import com.dornemex.eas.eclite.model.Group;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.client.R;

/**
 * A group's code ("intent_groupId"): a QR code of the group's link, which opens the chat.
 */
public class GroupQRCodeActivity extends SwipeBackActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_group_qrcode);
        initActionBar(this);
        mTitleBar.setTopTitle(R.string.chat_group_qrcode_title);
        String groupId = getIntent().getStringExtra("intent_groupId");
        // A group that is not cached shows an empty name, but its code is still drawn from the id.
        Group group = Cache.loadGroup(groupId);
        ((TextView) findViewById(R.id.group_name)).setText(group == null ? "" : group.groupName);
        try {
            // Asks the encoder for a 480 by 480 matrix; the bitmap takes the matrix's own width
            // and height.
            BitMatrix matrix = new QRCodeWriter().encode("cloudhub://chat?groupId=" + groupId, BarcodeFormat.QR_CODE, 480, 480);
            // RGB_565 is enough because only opaque black and white are drawn.
            Bitmap code = Bitmap.createBitmap(matrix.getWidth(), matrix.getHeight(), Bitmap.Config.RGB_565);
            for (int x = 0; x < matrix.getWidth(); x++) {
                for (int y = 0; y < matrix.getHeight(); y++) {
                    // Set bits become black modules and clear bits become the white background.
                    code.setPixel(x, y, matrix.get(x, y) ? Color.BLACK : Color.WHITE);
                }
            }
            ((ImageView) findViewById(R.id.group_icon)).setImageBitmap(code);
        } catch (WriterException e) {
            // If encoding fails, the screen closes rather than show no code.
            finish();
        }
    }
}
