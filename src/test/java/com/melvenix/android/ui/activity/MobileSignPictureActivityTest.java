/*
 * Robolectric tests of photo check-in and field check-in forms, plus the usage hint page. photo
 * writes a small real JPEG and taken wraps one in an Attachment, so the forms have files they can
 * upload to the stub server. The photo form uploads its photos on open. It refuses to submit
 * without a remark, photos, or within ten minutes of capture. It returns a SignPicResult and saves
 * picked colleagues on the server as this user's managers. The field form goes through a camera
 * intent and a watermark filter page, then returns the trimmed remark, visit types and uploaded
 * photo.
 */
package com.melvenix.android.ui.activity;

import static com.melvenix.android.ui.activity.CheckinTests.child;
import static com.melvenix.android.ui.activity.CheckinTests.result;
import static com.melvenix.client.TestApp.click;
import static com.melvenix.client.TestApp.type;
import static com.melvenix.client.TestApp.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dornemex.eas.eclite.model.ContactPerson;
import com.melvenix.android.domain.Attachment;
import com.melvenix.android.model.VisitType;
import com.melvenix.client.R;
import com.melvenix.client.TestApp;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class MobileSignPictureActivityTest {

    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = TestApp.startServer();
    }

    /**
     * Creates the parent folders first, then writes a 40 × 30 bitmap as JPEG at quality 90, so the
     * file holds real image data.
     */
    private static File photo(File file) throws Exception {
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file;
    }

    /**
     * The size is read from the written file, so it matches what will be uploaded.
     */
    private static Attachment taken(String name) throws Exception {
        Attachment attachment = new Attachment();
        attachment.path = photo(new File(TestApp.app().getCacheDir(), name)).getAbsolutePath();
        attachment.size = new File(attachment.path).length();
        return attachment;
    }

    @Test
    public void aPhotoCheckInUploadsItsPhotosNeedsRemarkAndManagerAndSavesPickedColleaguesAsManagers() throws Exception {
        CheckinTests.signIn("13800000001", "abc123");
        ArrayList<Attachment> photos = new ArrayList<>(Arrays.asList(taken("a.jpg"), taken("b.jpg")));
        final MobileSignPictureActivity form = TestApp.start(MobileSignPictureActivity.class,
                new Intent(TestApp.app(), MobileSignPictureActivity.class).putExtra("pic_sign_listkey", photos));
        // Both photos must be in mAttachments and the manager row must be visible before the form
        // is used; both happen after loading.
        waitFor(() -> form.mAttachments.size() == 2 && form.findViewById(R.id.tell_layout).getVisibility() == View.VISIBLE);
        // Each attachment already carries a fileId known to the server, so the photos were
        // uploaded on open, before any commit.
        assertNotNull(server.store.find("files", "fileId", form.mAttachments.get(0).fileId));
        assertNotNull(server.store.find("files", "fileId", form.mAttachments.get(1).fileId));
        assertEquals(View.VISIBLE, form.findViewById(R.id.layout_picsign_size).getVisibility());

        // Without a remark the commit is refused with "请你备注位置" and the form stays open.
        click(form, R.id.commit);
        assertEquals("请你备注位置", ShadowToast.getTextOfLatestToast());
        type(form, R.id.et_mobilesign_takepicture, "客户公司前台");

        click(form, R.id.tell_layout);
        // peek leaves the picker's intent queued so TestApp.follow can start it; the intent is
        // kept to deliver the picker's result back.
        Intent pick = shadowOf(form).peekNextStartedActivityForResult().intent;
        final Activity picker = TestApp.follow();
        final ListView people = (ListView) picker.findViewById(R.id.person_list_view);
        waitFor(() -> people.getCount() > 3);
        // Picks the two colleagues by name in that order; only ContactPerson rows are matched, so
        // other rows in the list are skipped.
        for (String name : new String[]{"王小明", "陈静"}) {
            for (int i = 0; i < people.getCount(); i++) {
                Object item = people.getItemAtPosition(i);
                if (item instanceof ContactPerson && name.equals(((ContactPerson) item).name)) {
                    people.performItemClick(null, i, i);
                }
            }
        }
        click(picker, R.id.confirm_btn);
        // Hands the picker's own result intent to the form as RESULT_OK; the form then shows the
        // first picked name in tv_major.
        shadowOf(form).receiveResult(pick, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        assertEquals("王小明", ((TextView) form.findViewById(R.id.tv_major)).getText().toString());

        click(form, R.id.commit);
        assertTrue(form.isFinishing());
        // With a remark and a manager, commit finishes the form and returns a SignPicResult under
        // "pic_forresultkey".
        MobileSignPictureActivity.SignPicResult sent = (MobileSignPictureActivity.SignPicResult)
                shadowOf(form).getResultIntent().getSerializableExtra("pic_forresultkey");
        assertEquals("客户公司前台", sent.mRemark);
        // Manager ids in the result end with a comma, e.g. "open-u5,open-u6,", while the server
        // copy below has none.
        assertEquals("open-u5,open-u6,", sent.mManagerOId);
        assertEquals(2, sent.mAttachmentList.size());
        // Managers are saved on the server in the background, so the wait polls under the store's
        // lock until user u1 has an entry.
        waitFor(() -> {
            synchronized (server.store) {
                return server.store.seed.getAsJsonObject("signManagers").has("u1");
            }
        });
        assertEquals("open-u5,open-u6", server.store.seed.getAsJsonObject("signManagers").get("u1").getAsString());
        // the first picked colleague is listed back as the first manager
        final MobileSignPictureActivity again = TestApp.start(MobileSignPictureActivity.class,
                new Intent(TestApp.app(), MobileSignPictureActivity.class).putExtra("pic_sign_listkey", new ArrayList<>(Arrays.asList(taken("d.jpg")))));
        // A new form opened with another photo lists the saved first manager again.
        waitFor(() -> "王小明".equals(((TextView) again.findViewById(R.id.tv_major)).getText().toString()));
    }

    @Test
    public void photosOlderThanTenMinutesAreRefusedAndAPhotoIsNeeded() throws Exception {
        CheckinTests.signIn("13800000001", "abc123");
        ArrayList<Attachment> photos = new ArrayList<>(Arrays.asList(taken("c.jpg")));
        final MobileSignPictureActivity form = TestApp.start(MobileSignPictureActivity.class,
                new Intent(TestApp.app(), MobileSignPictureActivity.class).putExtra("pic_sign_listkey", photos));
        // a user without managers yet may pick one
        waitFor(() -> form.mAttachments.size() == 1 && form.findViewById(R.id.tell_layout).getVisibility() == View.VISIBLE);
        type(form, R.id.et_mobilesign_takepicture, "仓库");
        // Sets the capture time ten minutes back, so at least ten minutes have passed when commit
        // runs.
        form.lastCaptureTime = System.currentTimeMillis() - 10 * 60 * 1000L;
        click(form, R.id.commit);
        assertEquals("操作超时，请重新拍照", ShadowToast.getTextOfLatestToast());
        // A timed-out commit clears the photos and keeps the form open rather than submitting.
        assertTrue(form.mAttachments.isEmpty());
        assertFalse(form.isFinishing());
        // With no photos left, the next commit is refused with "请至少拍摄一张照片".
        click(form, R.id.commit);
        assertEquals("请至少拍摄一张照片", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aFieldCheckInTakesAMarkedPhotoARemarkAndVisitTypes() throws Exception {
        CheckinTests.signIn("13800000002", "lisi888");
        final MobileSignAddRemarkDialog field = TestApp.start(MobileSignAddRemarkDialog.class,
                new Intent(TestApp.app(), MobileSignAddRemarkDialog.class)
                        .putExtra("mobile_sign_feature_name", "海岸城").putExtra("mobile_sign_address", "深圳市南山区文心五路"));
        click(field, R.id.capture_sign_layout);
        // The form asks for ACTION_IMAGE_CAPTURE with an EXTRA_OUTPUT file URI; the test writes a
        // JPEG to that path where the camera would.
        Intent camera = shadowOf(field).peekNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        photo(new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()));
        // Pops the camera intent from the started queue so that child below picks up the next
        // start, the filter page.
        shadowOf(field).getNextStartedActivityForResult();
        shadowOf(field).receiveResult(camera, Activity.RESULT_OK, new Intent());
        // After the camera result, the form opens PhotoFilterActivity; its watermark begins with
        // the feature name and a space.
        PhotoFilterActivity filter = child(field);
        assertTrue(((TextView) filter.findViewById(R.id.tv_filter_watermark)).getText().toString().startsWith("海岸城 "));
        filter.getTitleBar().getTopRightBtn().performClick();
        result(field, filter);
        waitFor(() -> field.mAttachments.size() == 1);
        // The uploaded file name is "mark_" plus the local name without its first five characters,
        // e.g. a local "abcde_1.jpg" becomes "mark__1.jpg".
        assertEquals("mark_" + new File(field.mAttachments.get(0).path).getName().substring(5),
                server.store.find("files", "fileId", field.mAttachments.get(0).fileId).get("fileName").getAsString());

        ((ListView) field.findViewById(R.id.lv_visit)).performItemClick(null, 0, 0);
        // Leading and trailing spaces are stripped, so "mobile_sign_remark" comes back as "拜访王总".
        type(field, R.id.add_remark_et_remark, "  拜访王总  ");
        click(field, R.id.btn_remark_confirm);
        Intent sent = shadowOf(field).getResultIntent();
        // Confirming returns the remark, the picked visit type (row 0 is "CUSTOMER_VISIT") and the
        // uploaded photo with its fileId.
        assertEquals("拜访王总", sent.getStringExtra("mobile_sign_remark"));
        assertEquals("CUSTOMER_VISIT", ((ArrayList<VisitType>) sent.getSerializableExtra("mobile_sign_visit")).get(0).getType());
        assertNotNull(((ArrayList<Attachment>) sent.getSerializableExtra("mobile_sign_statusment")).get(0).fileId);
    }

    @Test
    public void theHintLeadsToTheSettings() {
        MobileSignUsingHintActivity hint = TestApp.start(MobileSignUsingHintActivity.class);
        hint.getTitleBar().getTopRightBtn().performClick();
        // The hint's top-right button opens the check-in settings screen.
        assertEquals(MobileCheckInSetupActivity.class.getName(), TestApp.nextStarted());
    }
}
