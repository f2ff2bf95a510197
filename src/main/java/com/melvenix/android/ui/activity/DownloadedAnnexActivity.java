/*
 * Lists downloaded attachments and lets the user open or delete each one. loadDownloadedFiles
 * reads every record from AttachmentDao and skips .mp4 and .amr entries and any whose file
 * AppStorage does not report as downloaded. It fills downloadedFiles, the one list that
 * AnnexListAdapter also binds. The adapter draws each row and offers openFile and deleteFile by
 * position; both rebuild the on-disk path from the record's file id plus the extension of its
 * name. A successful delete hands the id to background tasks, removes the entry and refreshes the
 * list, and onResume reloads the list each time the screen comes back.
 */
package com.melvenix.android.ui.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.melvenix.android.dao.AttachmentDao;
import com.melvenix.android.dao.FileDao;
import com.melvenix.android.domain.Attachment2;
import com.melvenix.android.util.AppStorage;
import com.melvenix.android.util.AsyncTaskRunner;
import com.melvenix.android.util.CameraUtils;
import com.melvenix.android.util.FileOpener;
import com.dornemex.eas.eclite.ui.utils.StringUtils;
import com.melvenix.android.util.ToastUtils;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.client.R;
import com.dornemex.eas.eclite.ui.image.util.FileIconResolver;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 已下载 页面
 * */
public class DownloadedAnnexActivity extends SwipeBackActivity {

    private ListView annexListView;
    private List<Attachment2> downloadedFiles;
    AnnexListAdapter annexAdapter;
    /**
     * Source of all attachment records; loadDownloadedFiles filters its queryAll result.
     */
    AttachmentDao fileDao;
    FileDao downloadedFileDao;
    /**
     * Index of the row whose open/delete panel is expanded in getView; -1 matches no row, so every
     * row shows collapsed with the right arrow until it holds a real index.
     */
    int currentPosition = -1;

    /**
     * Runs on AsyncTaskRunner and returns at once, so the record may still exist when the list is
     * refreshed.
     */
    private void deleteFileRecord(final String id) {
        AsyncTaskRunner.execute(new DeleteFileRecordTask(this, id), new Void[0]);
    }

    /**
     * The first call creates the adapter. Every call hides the empty-state picture; later calls
     * rebind and refresh. setData gets the same list instance as downloadedFiles, so the adapter
     * and openFile/deleteFile read one list.
     */
    private void notifyDataSetChanged() {
        if (annexAdapter == null) {
            findViewById(R.id.containerBody_backPic).setVisibility(View.GONE);
            annexAdapter = new AnnexListAdapter(
                    DownloadedAnnexActivity.this);
            annexAdapter.setData(downloadedFiles);
            annexListView.setAdapter(annexAdapter);
        } else {
            findViewById(R.id.containerBody_backPic).setVisibility(View.GONE);
            annexAdapter.setData(downloadedFiles);
            annexAdapter.notifyDataSetChanged();
        }
    }

    //更新下载文件的信息
    private void updateFileRecord(final String id, final String path) {
        // Also asynchronous; deleteFile passes an empty path to clear the stored location of a
        // file it has just removed.
        AsyncTaskRunner.execute(new UpdateFileRecordTask(this,id,path), new Void[0]);
    }

    class AnnexListAdapter extends BaseAdapter {
        private List<Attachment2> list;

        /**
         * These fields hold the views of whichever row getView bound last and are overwritten on
         * every call, so they are valid only inside getView.
         */
        private TextView sizeView = null;
        private TextView timeView = null;
        private TextView nameView = null;
        private ImageView iconView = null;
        private LinearLayout documentOperationLayout = null;
        private ImageView operateIcon = null;

        private LayoutInflater mInflater;
        private RelativeLayout openOperationLayout;
        private RelativeLayout deleteOperationLayout;

        public AnnexListAdapter(Context context) {
            this.mInflater = LayoutInflater.from(context);
        }

        public void setData(List<Attachment2> list) {
            this.list = list;
        }

        /**
         * Path is DOWNLOAD_PATH + fileId + the name's last extension with its case kept, e.g. id
         * "a1" and name "plan.v2.PDF" give DOWNLOAD_PATH + "a1.PDF"; a name with no dot gives no
         * extension.
         */
        public void openFile(int position) {
            StringBuffer path = new StringBuffer(AppStorage.DOWNLOAD_PATH);
            path.append(downloadedFiles.get(position).getFileId());
            if (downloadedFiles.get(position).getFileName() != null && downloadedFiles.get(position).getFileName().lastIndexOf('.') != -1) {
                path.append(downloadedFiles.get(position).getFileName().substring(downloadedFiles.get(position).getFileName().lastIndexOf('.')));
            }
            File file = new File(path.toString());
            FileOpener fileOpener = new FileOpener();
            fileOpener.openFile(downloadedFiles.get(position).getFileName(), file, DownloadedAnnexActivity.this);
        }

        /**
         * Builds the same path as openFile; the record is updated and removed only when
         * File.delete succeeds, so a missing file keeps its entry and shows the failure toast.
         */
        public void deleteFile(int position) {
            StringBuffer path = new StringBuffer(AppStorage.DOWNLOAD_PATH);
            path.append(downloadedFiles.get(position).getFileId());
            if (downloadedFiles.get(position).getFileName() != null && downloadedFiles.get(position).getFileName().lastIndexOf('.') != -1) {
                path.append(downloadedFiles.get(position).getFileName().substring(downloadedFiles.get(position).getFileName().lastIndexOf('.')));
            }
            File file = new File(path.toString());
            boolean deleteResult = false;
            if (file != null && file.exists()) {
                deleteResult = file.delete();
            }
            if (deleteResult) {
                // Both tasks read the file id before remove(position), since removing first would
                // shift the next entry into this position.
                updateFileRecord(downloadedFiles.get(position).getFileId(), "");
                deleteFileRecord(downloadedFiles.get(position).getFileId());
                // The adapter holds this same list instance, so removing here and then calling
                // notifyDataSetChanged is enough to drop the row.
                downloadedFiles.remove(position);
                notifyDataSetChanged();
                ToastUtils.showToast(getBaseContext(), "删除文档成功", Toast.LENGTH_SHORT);
            } else {
                ToastUtils.showToast(getBaseContext(), "删除文档失败", Toast.LENGTH_SHORT);
            }
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Row ids are positions, so ids change whenever an entry is removed above them.
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            // Recycled rows are reused as-is, so every view below is set again on each call to
            // clear the previous row's data.
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.downloaded_annex_item, null);
            }
            documentOperationLayout = (LinearLayout) convertView.findViewById(R.id.document_operation_layout);
            operateIcon = (ImageView) convertView.findViewById(R.id.annex_item_operate_iv);
            iconView = (ImageView) convertView.findViewById(R.id.annex_style_icon);
            openOperationLayout = (RelativeLayout) convertView.findViewById(R.id.open_operation_layout);
            deleteOperationLayout = (RelativeLayout) convertView.findViewById(R.id.delete_operation_layout);

            timeView = (TextView) convertView.findViewById(R.id.time);
            nameView = (TextView) convertView.findViewById(R.id.name);
            sizeView = (TextView) convertView.findViewById(R.id.size);
            sizeView.setText(StringUtils.formatFileSize(list.get(position).getFileSize()));
            String time = list.get(position).getDownloadTime();
            // A time that StringUtils reports as blank becomes "0", which shows as the start of
            // the epoch.
            if (!StringUtils.isNotBlank(time)) {
                time = "0";
            }
            Date date = new Date(Long.parseLong(time));
            timeView.setText(CameraUtils.formatDate(date));
            String name = list.get(position).getFileName();
            nameView.setText(name);
            // Only the row at currentPosition shows the operation panel and the drop-down icon;
            // all others get the right arrow and a hidden panel.
            if (position == currentPosition) {
                documentOperationLayout.setVisibility(View.VISIBLE);
                operateIcon.setImageResource(R.drawable.login_btn_droplist_normal);
            } else {
                operateIcon.setImageResource(R.drawable.common_tip_arrow_right);
                documentOperationLayout.setVisibility(View.GONE);
            }
            // New listeners are made on every bind because a recycled row may now stand for a
            // different position.
            openOperationLayout.setOnClickListener(new OpenAnnexClickListener(this, position));
            deleteOperationLayout.setOnClickListener(new DeleteAnnexClickListener(this, position));

            String typeString = "";
            // The icon lookup uses the lower-cased extension with its dot, e.g. ".pdf", or an
            // empty string when the name has no dot.
            if (name != null && name.lastIndexOf('.') != -1) {
                typeString = name.substring(name.lastIndexOf('.')).toLowerCase();
            }
            iconView.setImageResource(FileIconResolver.getFileIconRes(typeString, false));
            return convertView;

        }
    }

    private void findViews() {
        annexListView = (ListView) findViewById(R.id.list_annex);
    }

    private void setListeners() {

        annexListView.setFocusable(true);
        annexListView.setOnItemClickListener(new AnnexItemClickListener(this));
    }

    /**
     * Clears and refills downloadedFiles in place rather than replacing it, so the adapter's
     * reference stays valid.
     */
    private void loadDownloadedFiles() {
        if (downloadedFiles != null && downloadedFiles.size() > 0) {
            downloadedFiles.clear();
        }
        String fileTyle = "";
        List<Attachment2> files2 = fileDao.queryAll();
        if (downloadedFiles == null) {
            downloadedFiles = new ArrayList<Attachment2>();
        }
        for (Attachment2 attachment : files2) {
            fileTyle = "";
            if (attachment.getFileName() != null && attachment.getFileName().lastIndexOf(".") != -1) {
                fileTyle = attachment.getFileName().substring(attachment.getFileName().lastIndexOf("."));
                // Audio and video entries are left out of this list, compared case-insensitively,
                // even when their file exists.
                if (fileTyle.toLowerCase().equals(".mp4") || fileTyle.toLowerCase().equals(".amr")) {
                    continue;
                }
            }
            // The name checked is fileId plus the extension with its original case, matching the
            // suffix that openFile and deleteFile append.
            if (AppStorage.isDownloaded(attachment.getFileId() + fileTyle)) {
                downloadedFiles.add(attachment);
            }
        }
        // An empty result shows the empty-state picture and refreshes an existing adapter.
        resetListHeight();
        if (downloadedFiles != null && downloadedFiles.size() > 0) {
            notifyDataSetChanged();
        } else {
            findViewById(R.id.containerBody_backPic).setVisibility(View.VISIBLE);
            if (annexAdapter != null) {
                annexAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Sets the list's height to MATCH_PARENT on every reload.
     */
    private void resetListHeight() {
        ViewGroup.LayoutParams ps = annexListView.getLayoutParams();
        ps.height = ViewGroup.LayoutParams.MATCH_PARENT;
        annexListView.setLayoutParams(ps);
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        getTitleBar().setTopTitle("已下载");
        getTitleBar().setRightBtnStatus(View.INVISIBLE);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_downloaded_annex);
        initActionBar(this);
        fileDao = new AttachmentDao("");
        downloadedFileDao = new FileDao("");
        // findViews must run before loadDownloadedFiles, which reads annexListView.
        findViews();
        loadDownloadedFiles();
        setListeners();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        // Reloading here picks up files added or removed while the screen was away; setListeners
        // installs a fresh item click listener each time.
        loadDownloadedFiles();
        setListeners();
        super.onResume();
    }
}
