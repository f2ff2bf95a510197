/*
 * Drives the file-share screen under Robolectric, against a stub server and signed in as one user.
 * Each block starts the screen with a different intent, waits for its list to get an adapter, and
 * then checks the attachment names and the screen's views. The titleName extra chooses which of
 * the user's lists loads. The person-share extras load a colleague's files instead, titled with
 * that colleague's name.
 */
package com.dornemex.eas.eclite.ui;

import static com.melvenix.client.TestApp.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dornemex.eas.eclite.model.ContactPerson;
import com.melvenix.android.domain.Attachment2;
import com.melvenix.android.ui.activity.DownloadAttachmentActivity;
import com.melvenix.client.R;
import com.melvenix.client.SignIn;
import com.melvenix.client.TestApp;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FileShareTest {

    @Before
    public void setUp() throws Exception {
        TestApp.startServer();
        SignIn.as("13800000001", "abc123");
    }

    /**
     * Starts the screen with the given intent and polls until the list has an adapter, so callers
     * can read rows right away. Callers that need the page's other views reach them through the
     * list's parent.
     */
    private static ListView files(Intent intent) throws Exception {
        FileShareActivity page = TestApp.start(FileShareActivity.class, intent);
        final ListView list = page.findViewById(R.id.file_list);
        waitFor(() -> list.getAdapter() != null);
        return list;
    }

    /**
     * Joins each row's file name with single spaces and trims the trailing one. Two rows give
     * "季度报告.pdf 产品演示.mp4", and an empty list gives "".
     */
    private static String names(ListView list) {
        StringBuilder names = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            names.append(((Attachment2) list.getAdapter().getItem(i)).getFileName()).append(' ');
        }
        return names.toString().trim();
    }

    @Test
    public void myUploadedCollectedAndDownloadedFilesAndAColleaguesAreListed() throws Exception {
        ListView uploaded = files(new Intent().putExtra("titleName", "我上传的"));
        assertEquals("季度报告.pdf 产品演示.mp4", names(uploaded));
        // Clicking the first row must start the download screen, carrying that row's Attachment2
        // under the "attachment" extra with file id f1.
        uploaded.performItemClick(uploaded.getAdapter().getView(0, null, uploaded), 0, 0);
        Intent open = shadowOf(TestApp.app()).getNextStartedActivity();
        assertEquals(DownloadAttachmentActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("f1", ((Attachment2) open.getParcelableExtra("attachment")).getFileId());

        assertEquals("会议纪要.docx", names(files(new Intent().putExtra("titleName", "我收藏的"))));
        ListView downloaded = files(new Intent().putExtra("titleName", "我下载的"));
        assertEquals(0, downloaded.getAdapter().getCount());
        // An empty list alone is not enough: the empty-state view beside the list must also be
        // visible.
        assertEquals(View.VISIBLE, ((View) downloaded.getParent()).findViewById(R.id.file_empty).getVisibility());

        ContactPerson lisi = new ContactPerson();
        lisi.id = "u2";
        lisi.name = "李四";
        // Setting the share flag, the colleague and that colleague's user id switches the screen
        // from the user's own lists to the colleague's shared files.
        ListView shared = files(new Intent().putExtra("filepersonshareiconkey", true)
                .putExtra("filepersondevoteuserid", lisi).putExtra("extra_wbuserid_key", "u2"));
        assertEquals("会议纪要.docx", names(shared));
        View page = (View) shared.getParent();
        assertEquals("李四", ((TextView) page.findViewById(R.id.tv_title)).getText().toString());
        // On a colleague's files the title shows their name and the right button is hidden,
        // INVISIBLE rather than GONE.
        assertEquals(View.INVISIBLE, page.findViewById(R.id.btn_right).getVisibility());
    }
}
