/*
 * Drives the attachment screens against the local server: the attachment list of a timeline item,
 * the download screen with its progress text, and the list of downloaded files. setUp signs in and
 * empties AppStorage.ATTACHMENT_DIR, so a copy left by one test cannot skip another test's
 * download or show as already downloaded. Saved files are named from the attachment id plus the
 * extension of its display name. The ".temp" file beside a saved file must be gone once a download
 * ends, fails or is cancelled. Downloads run off the main thread, so the tests poll the progress
 * text, a finishing flag or the started activities with waitFor.
 */
package com.melvenix.android.ui.activity;

import static com.melvenix.client.TestApp.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.melvenix.android.data.prefs.EnvConfig;
import com.melvenix.android.domain.Attachment2;
import com.melvenix.android.util.AppStorage;
import com.melvenix.client.R;
import com.melvenix.client.SignIn;
import com.melvenix.client.TestApp;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class AttachmentDownloadTest {

    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = TestApp.startServer();
        SignIn.as("13800000001", "abc123");
        // listFiles returns null when the directory does not exist yet, as on a first run, so an
        // empty array is used instead.
        File[] kept = new File(AppStorage.ATTACHMENT_DIR).listFiles();
        for (File file : kept == null ? new File[0] : kept) {
            file.delete();
        }
    }

    /**
     * Packs the attachments into the "attachment" parcelable list extra, which is the extra the
     * list screen is started with.
     */
    private static Intent attachments(Attachment2... items) {
        Intent intent = new Intent(TestApp.app(), TimelineMoreAttachmentsActivity.class);
        intent.putParcelableArrayListExtra("attachment", new ArrayList<>(java.util.Arrays.asList(items)));
        return intent;
    }

    private static Attachment2 file(String id, String name, long size) {
        // The download path carries the id as fileId and is relative to the configured server, so
        // changing the server in EnvConfig redirects every attachment.
        return new Attachment2(id, name, size, "/openapi/client/v1/file/download?fileId=" + id);
    }

    private static View row(ListView list, int position) {
        // Builds a fresh row from the adapter instead of reading a laid-out child, so rows can be
        // checked without a layout pass; each call returns a new view that shows the adapter's
        // current state.
        return list.getAdapter().getView(position, null, list);
    }

    @Test
    public void downloadAnAttachmentOpenItThenOpenAndDeleteItAmongTheDownloaded() throws Exception {
        TimelineMoreAttachmentsActivity screen = TestApp.start(TimelineMoreAttachmentsActivity.class,
                attachments(file("f1", "季度报告.pdf", 204800), file("f2", "会议纪要.docx", 4096)));
        ListView list = screen.findViewById(R.id.list_timeline_annex);
        assertEquals("任务文档", ((TextView) screen.findViewById(R.id.tv_title)).getText().toString());
        // 204800 bytes is 200 × 1024, so the first row is expected to read "200K".
        assertEquals("200K", ((TextView) row(list, 0).findViewById(R.id.size)).getText().toString());
        // Clicking the first row launches the download screen for f1; TestApp.follow then starts
        // the activity that was launched.
        list.performItemClick(row(list, 0), 0, 0);

        final DownloadAttachmentActivity download = (DownloadAttachmentActivity) TestApp.follow();
        final TextView progress = download.findViewById(R.id.progresstext);
        waitFor(() -> "已下载 100%".equals(progress.getText().toString()));
        // The saved name is the id f1 plus the extension of the display name, not the display name
        // itself.
        File saved = new File(AppStorage.ATTACHMENT_DIR, "f1.pdf");
        assertEquals(204800, saved.length());
        assertFalse(new File(AppStorage.ATTACHMENT_DIR, "f1.pdf.temp").exists());
        // Once the progress reaches 100%, the document opens itself with ACTION_VIEW and a MIME
        // type taken from its extension.
        Intent open = shadowOf(TestApp.app()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals("application/pdf", open.getType());

        // A new list screen for the same attachment must find the copy on disk and show the
        // downloaded icon.
        screen = TestApp.start(TimelineMoreAttachmentsActivity.class, attachments(file("f1", "季度报告.pdf", 204800)));
        list = screen.findViewById(R.id.list_timeline_annex);
        assertEquals(View.VISIBLE, row(list, 0).findViewById(R.id.downloaded_icon).getVisibility());
        TestApp.click(screen, R.id.btn_right);

        DownloadedAnnexActivity downloaded = (DownloadedAnnexActivity) TestApp.follow();
        ListView annexes = downloaded.findViewById(R.id.list_annex);
        assertEquals(1, annexes.getAdapter().getCount());
        // The click expands the item's operations row; the row is then rebuilt with row() so the
        // expanded state is read back from the adapter.
        annexes.performItemClick(row(annexes, 0), 0, 0);
        View item = row(annexes, 0);
        assertEquals(View.VISIBLE, item.findViewById(R.id.document_operation_layout).getVisibility());
        item.findViewById(R.id.open_operation_layout).performClick();
        assertEquals("application/pdf", shadowOf(TestApp.app()).getNextStartedActivity().getType());
        // Deleting must remove both the file on disk and the list item, which leaves the adapter
        // empty.
        item.findViewById(R.id.delete_operation_layout).performClick();
        assertEquals("删除文档成功", ShadowToast.getTextOfLatestToast());
        assertFalse(saved.exists());
        assertEquals(0, annexes.getAdapter().getCount());
    }

    @Test
    public void anOutsideLinkToADocumentOpensAsThatDocument() throws Exception {
        // With "outsideUrl", the file name comes from the name query parameter, report.pdf, so the
        // file opens as application/pdf.
        DownloadAttachmentActivity download = TestApp.start(DownloadAttachmentActivity.class, new Intent()
                .putExtra("outsideUrl", server.url() + "/openapi/client/v1/file/download?fileId=f1&name=report.pdf"));
        final TextView progress = download.findViewById(R.id.progresstext);
        waitFor(() -> "已下载 100%".equals(progress.getText().toString()));
        assertEquals("application/pdf", shadowOf(TestApp.app()).getNextStartedActivity().getType());
    }

    @Test
    public void aFileTheServerRefusesEndsTheDownloadAndALostConnectionOffersARetry() throws Exception {
        // The server refuses f9, so the screen shows the failure toast and finishes instead of
        // offering a retry.
        final DownloadAttachmentActivity missing = TestApp.start(DownloadAttachmentActivity.class,
                new Intent().putExtra("attachment", file("f9", "不存在.pdf", 10)));
        waitFor(missing::isFinishing);
        assertEquals("附件下载失败", ShadowToast.getTextOfLatestToast());

        // Nothing listens on port 1 of the local host, so the connection fails; the screen stays
        // open, its progress text starts with the failure message, and the temp file is removed.
        EnvConfig.setCustomServer("http://127.0.0.1:1");
        final DownloadAttachmentActivity offline = TestApp.start(DownloadAttachmentActivity.class,
                new Intent().putExtra("attachment", file("f2", "会议纪要.docx", 4096)));
        final TextView progress = offline.findViewById(R.id.progresstext);
        waitFor(() -> progress.getText().toString().startsWith("下载失败"));
        assertFalse(offline.isFinishing());
        assertFalse(new File(AppStorage.ATTACHMENT_DIR, "f2.docx.temp").exists());

        EnvConfig.setCustomServer(server.url());
        // With the real server set again, tapping download_attach_layout retries the same
        // attachment on the same screen.
        TestApp.click(offline, R.id.download_attach_layout);
        waitFor(() -> "已下载 100%".equals(progress.getText().toString()));
        assertTrue(new File(AppStorage.ATTACHMENT_DIR, "f2.docx").exists());
    }

    @Test
    public void aVideoPlaysOnceDownloadedAndAgainFromItsCopy() throws Exception {
        // The first pass downloads v1.mp4; the second pass finds the saved copy. Both passes must
        // start PlayVideoActivity with the saved path in "source".
        for (int i = 0; i < 2; i++) {
            TestApp.start(DownloadAttachmentActivity.class, new Intent().putExtra("attachment", file("v1", "产品演示.mp4", 65536)));
            final Intent[] play = new Intent[1];
            waitFor(() -> {
                // Each poll advances the main looper by 200 ms, so work posted to it with a delay
                // gets to run while the test waits.
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
                return (play[0] = shadowOf(TestApp.app()).getNextStartedActivity()) != null;
            });
            assertEquals(PlayVideoActivity.class.getName(), play[0].getComponent().getClassName());
            // The expected path is the directory string with v1.mp4 appended directly, with no
            // separator added.
            assertEquals(AppStorage.ATTACHMENT_DIR + "v1.mp4", play[0].getStringExtra("source"));
        }
    }

    @Test
    public void upperCaseExtensionsAVideoPlaysItsDownloadAndADocumentShowsAsDownloaded() throws Exception {
        // An upper-case .MP4 must still be treated as a video, and the path it plays must be a
        // file that exists.
        TestApp.start(DownloadAttachmentActivity.class, new Intent().putExtra("attachment", file("v1", "产品演示.MP4", 65536)));
        final Intent[] play = new Intent[1];
        waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            return (play[0] = shadowOf(TestApp.app()).getNextStartedActivity()) != null;
        });
        assertTrue(new File(play[0].getStringExtra("source")).exists());

        final TextView progress = TestApp.start(DownloadAttachmentActivity.class,
                new Intent().putExtra("attachment", file("f1", "季度报告.PDF", 204800))).findViewById(R.id.progresstext);
        waitFor(() -> "已下载 100%".equals(progress.getText().toString()));
        // A .PDF saved in the step above must show as downloaded in the list, so the lookup of the
        // saved copy does not depend on the case of the extension.
        ListView list = TestApp.start(TimelineMoreAttachmentsActivity.class, attachments(file("f1", "季度报告.PDF", 204800)))
                .findViewById(R.id.list_timeline_annex);
        assertEquals(View.VISIBLE, row(list, 0).findViewById(R.id.downloaded_icon).getVisibility());
    }

    @Test
    public void anAttachmentWithoutExtensionIsListed() {
        // A name with no dot must still be listed unchanged.
        ListView list = TestApp.start(TimelineMoreAttachmentsActivity.class, attachments(file("f3", "README", 10)))
                .findViewById(R.id.list_timeline_annex);
        assertEquals("README", ((TextView) row(list, 0).findViewById(R.id.name)).getText().toString());
    }

    @Test
    public void aCancelledDownloadOpensNothingAndLeavesNoFile() throws Exception {
        // A pre-made temp file stands for a partial download, and the cancel path must remove it.
        File temp = new File(AppStorage.ATTACHMENT_DIR, "f1.pdf.temp");
        temp.getParentFile().mkdirs();
        temp.createNewFile();
        DownloadAttachmentActivity download;
        // The start, the cancel and the confirm all happen inside this block, so the download is
        // still waiting for the server when the user confirms.
        synchronized (server.store) {
            // The server answers once the user has cancelled.
            download = TestApp.start(DownloadAttachmentActivity.class, new Intent().putExtra("attachment", file("f1", "季度报告.pdf", 204800)));
            TestApp.click(download, R.id.btn_left);
            // btn_left only asks for confirmation; the cancel happens when the positive button of
            // the activity's alertDialog is pressed.
            download.alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            TestApp.idle();
        }
        assertTrue(download.isFinishing());
        waitFor(() -> !temp.exists());
        assertFalse(new File(AppStorage.ATTACHMENT_DIR, "f1.pdf").exists());
        // A null here means that neither a viewer nor any other activity was started after the
        // cancel.
        assertEquals(null, TestApp.nextStarted());
    }
}
