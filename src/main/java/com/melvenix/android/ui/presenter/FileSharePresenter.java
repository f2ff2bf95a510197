/*
 * Fetches one list of files for the page and binds it to the page's list view. init picks a
 * request kind and an optional colleague id from the share type, sends the request and keeps its
 * id. A successful reply goes to show, which fills the rows and wires taps to the download page; a
 * failed one shows the server's error as a toast. release cancels by the stored id, so it targets
 * the request only after init has run.
 */
package com.melvenix.android.ui.presenter;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dornemex.eas.eclite.model.ContactPerson;
import com.dornemex.eas.eclite.support.net.HttpClient;
import com.dornemex.eas.eclite.support.net.Listener;
import com.dornemex.eas.eclite.ui.image.util.FileIconResolver;
import com.dornemex.eas.eclite.ui.utils.StringUtils;
import com.galvonex.network.NetworkEngine;
import com.melvenix.android.domain.Attachment2;
import com.melvenix.android.domain.ShareIconInfo;
import com.melvenix.android.request.FileListRequest;
import com.melvenix.android.ui.activity.DownloadAttachmentActivity;
import com.melvenix.android.util.ToastUtils;
import com.melvenix.client.R;

/**
 * Lists the files of a file page: mine uploaded, downloaded or collected, or all a colleague
 * shared; a tap downloads and opens one.
 */
public class FileSharePresenter implements FileShareBase {

    /**
     * TYPE_ALL is the only type that sends a colleague's id, and both TYPE_UPLOAD and TYPE_ALL ask
     * for the upload kind.
     */
    public enum ShareType {
        TYPE_ALL, TYPE_UPLOAD, TYPE_DOWNLOAD, TYPE_COLLECT
    }

    private final Activity activity;
    private final ShareType type;
    private final ContactPerson person;
    /**
     * Id returned by HttpClient.send in init and handed to NetworkEngine in release; it stays 0
     * until init runs.
     */
    private int requestId;

    public FileSharePresenter(Activity activity, ShareType type, ShareIconInfo iconInfo, ContactPerson person) {
        this.activity = activity;
        this.type = type;
        this.person = person;
    }

    @Override
    public void init() {
        // DOWNLOAD maps to "download" and COLLECT to "collect"; UPLOAD and ALL both fall through
        // to "upload".
        String kind = type == ShareType.TYPE_DOWNLOAD ? "download" : type == ShareType.TYPE_COLLECT ? "collect" : "upload";
        // Only TYPE_ALL with a non-null person names a colleague; every other case sends null, so
        // TYPE_UPLOAD with a person still sends null.
        String userId = type == ShareType.TYPE_ALL && person != null ? person.id : null;
        requestId = HttpClient.send(activity, new FileListRequest(kind, userId), new FileListRequest.FileListResponse(),
                new Listener<FileListRequest.FileListResponse>() {
                    @Override
                    public void onDataReceived(FileListRequest.FileListResponse resp) {
                        if (resp.isOk()) {
                            show(resp);
                        } else {
                            ToastUtils.showToast(activity, resp.error);
                        }
                    }
                });
    }

    /**
     * resp is final because the click listener reads resp.files by position, so a tap indexes the
     * same list the adapter shows.
     */
    private void show(final FileListRequest.FileListResponse resp) {
        ListView list = (ListView) activity.findViewById(R.id.file_list);
        // The empty view shows only when no files came back; otherwise GONE hides it without
        // taking space.
        activity.findViewById(R.id.file_empty).setVisibility(resp.files.isEmpty() ? View.VISIBLE : View.GONE);
        list.setAdapter(new ArrayAdapter<Attachment2>(activity, R.layout.more_download_attachments_item, resp.files) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // Reuses a recycled row when the list offers one and inflates the item layout only
                // for new rows.
                View row = convertView != null ? convertView
                        : activity.getLayoutInflater().inflate(R.layout.more_download_attachments_item, parent, false);
                Attachment2 file = getItem(position);
                // The icon comes from the name's last dot onward, dot included: "a.b.pdf" gives
                // ".pdf", and a name with no dot passes "".
                String name = file.getFileName();
                ((TextView) row.findViewById(R.id.name)).setText(name);
                ((TextView) row.findViewById(R.id.size)).setText(StringUtils.formatFileSize(file.getFileSize()));
                ((ImageView) row.findViewById(R.id.attach_icon)).setImageResource(FileIconResolver.getFileIconRes(
                        name.lastIndexOf('.') != -1 ? name.substring(name.lastIndexOf('.')) : "", false));
                return row;
            }
        });
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Opens the download page with the tapped file as the "attachment" extra.
                activity.startActivity(new Intent(activity, DownloadAttachmentActivity.class)
                        .putExtra("attachment", resp.files.get(position)));
            }
        });
    }

    @Override
    public void release() {
        // Cancels the list request that init started, using the id it stored.
        NetworkEngine.getInstance().cancel(requestId);
    }
}
