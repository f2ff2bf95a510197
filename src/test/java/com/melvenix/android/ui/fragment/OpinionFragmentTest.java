/*
 * Checks that sending feedback builds an ACTION_SENDTO mail intent. Its body is the typed text
 * followed by a tag of platform and app version.
 */
package com.melvenix.android.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.melvenix.client.R;
import com.melvenix.client.TestApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class OpinionFragmentTest {

    @Test
    public void sendComposesTheFeedbackMailWithTheTextAndTheDevicesTag() {
        // Only the body's start and end are asserted, so the middle of the device tag between the
        // platform and the version is not fixed by this test.
        OpinionFragment opinion = TestApp.start(OpinionFragment.class,
                new Intent(TestApp.app(), OpinionFragment.class).putExtra("VIDEO_OPTIONS", "视频卡顿"));
        TestApp.type(opinion, R.id.txtOpinion, "希望增加夜间模式");
        TestApp.click(opinion, R.id.btn_right);

        Intent mail = shadowOf(TestApp.app()).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:feedback@mail.example", mail.getDataString());
        String text = mail.getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(text, text.startsWith("希望增加夜间模式 #Android,"));
        assertTrue(text, text.endsWith(",版本:1.0.0(v1)#"));
    }
}
