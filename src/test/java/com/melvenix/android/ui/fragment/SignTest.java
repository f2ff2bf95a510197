/*
 * Checks the handwritten signature screen. Strokes are counted and cleared, and a save with no
 * strokes is refused with a toast while the screen stays open. A save after a new stroke finishes
 * with RESULT_OK and an image of the pad's width drawn in the pen color from the intent. It also
 * checks that the revision component reports itself unlicensed and keeps the error text.
 */
package com.melvenix.android.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.kinggrid.iapprevision.iAppRevisionView;
import com.melvenix.android.ui.activity.SignActivity;
import com.melvenix.client.R;
import com.melvenix.client.TestApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SignTest {

    /**
     * Each stroke is a down, a move to the midpoint and an up, 10 ms apart on one shared down
     * time; 20,40 to 200,60 moves through 110,50.
     */
    private static void stroke(View pad, float x1, float y1, float x2, float y2) {
        long t = SystemClock.uptimeMillis();
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x1, y1, 0));
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, (x1 + x2) / 2, (y1 + y2) / 2, 0));
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, x2, y2, 0));
    }

    @Test
    public void aSignatureIsWrittenClearedRewrittenAndSavedAsAnImageWhileTheUnlicensedRevisionSaveIsRefused() throws Exception {
        TestApp.startServer();
        SignActivity screen = TestApp.start(SignActivity.class, new Intent()
                .putExtra("extra_url", "http://127.0.0.1/iWebRevision/doc1").putExtra("extra_record_id", "r1")
                .putExtra("extra_field_name", "Consult").putExtra("extra_user_name", "张三")
                .putExtra("extra_pen_color", "#FF1D9EE8").putExtra("extra_pen_width", 8));
        assertEquals("手写签名", ((TextView) screen.findViewById(R.id.tv_title)).getText().toString());
        iAppRevisionView pad = screen.findViewById(R.id.revision_view);
        stroke(pad, 20, 40, 200, 60);
        stroke(pad, 30, 90, 180, 90);
        assertEquals(2, pad.getStrokeCount());
        TestApp.click(screen, R.id.clear);
        assertEquals(0, pad.getStrokeCount());
        // After clearing there are no strokes, so save must show the toast and leave the screen
        // open.
        TestApp.click(screen, R.id.btn_right);
        assertEquals("请先签名", ShadowToast.getTextOfLatestToast());
        assertFalse(screen.isFinishing());

        stroke(pad, 20, 50, 220, 50);
        TestApp.click(screen, R.id.btn_right);
        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        Bitmap saved = BitmapFactory.decodeFile(shadowOf(screen).getResultIntent().getStringExtra("sign_path"));
        assertEquals(pad.getWidth(), saved.getWidth());
        // The stroke from 20,50 to 220,50 crosses x 120 on row 50, so that pixel holds the pen
        // color from the intent, while row 150 was never drawn on and stays fully transparent.
        assertEquals(0xFF1D9EE8, saved.getPixel(120, 50));
        assertEquals(0, saved.getPixel(120, 150));
        // webRevision is a static field, so its state after the save can be read directly from the
        // test.
        assertFalse(SignFragment.webRevision.isLicensed());
        assertEquals("授权无效，无法保存签批", SignFragment.webRevision.getLastError());
    }
}
