/*
 * Lists the attachments passed in the starting Intent and either opens a downloaded copy or sends
 * the user to the download screen. For each bound row, the adapter checks whether a file named by
 * the attachment's id and extension exists in the download folder, and writes 1 or 0 into the row
 * view's tag. onItemClick reads that tag back: 0 opens DownloadAttachmentActivity with the
 * attachment, and any other value opens the local file with FileOpener. initData runs in onCreate
 * and again in every onResume, so the list and title are rebuilt from the same Intent each time.
 */
package com.melvenix.android.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.melvenix.android.dao.AttachmentDao;
import com.melvenix.android.domain.Attachment2;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.util.AppStorage;
import com.melvenix.android.util.FileOpener;
import com.dornemex.eas.eclite.ui.utils.StringUtils;
import com.melvenix.client.R;
import com.dornemex.eas.eclite.ui.image.util.FileIconResolver;

import java.io.File;
import java.util.List;

/**
 * 更多的附件列表
 */
public class TimelineMoreAttachmentsActivity extends SwipeBackActivity implements
        OnItemClickListener {
    // 不同来源，显示不同的标题
    private String comeFrom;

    Context mContext;
    private AttachmentAdapter attachmentAdapter;
    private ListView attachmentListView;
    private List<Attachment2> attachments;
    private String statusId;

    AttachmentDao attachmentDao;

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        getTitleBar().setRightBtnText("已下载");
        getTitleBar().setTopRightClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                startActivity(new Intent(mContext, DownloadedAnnexActivity.class));
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_timeline_more_attachments);
        initActionBar(this);
        mContext = this;
        // Created before initData, because the adapter saves downloaded attachments through it
        // while binding rows.
        attachmentDao = new AttachmentDao("");
        initViews();
        initData();
        setListeners();
    }

    List<Attachment2> attachmentItems;

    public class AttachmentAdapter extends BaseAdapter {

        private LayoutInflater mInflater;

        private List<Attachment2> items;
        private ImageView attachIcon;
        private ImageView downloadedIcon;
        private TextView nameView;
        private TextView sizeView;
        /**
         * Shared by all rows. Only the current bind's value matters, because it is copied into the
         * row tag straight away.
         */
        private int downloadState = 0;

        public AttachmentAdapter(Context context, List<Attachment2> items, String statusId) {
            this.items = items;
            this.mInflater = LayoutInflater.from(context);
        }

        public void setItems(List<Attachment2> items) {
            this.items = items;
        }

        @Override
        public int getCount() {
            return items != null ? items.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            return items != null ? items.get(position) : null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            // A recycled row arrives with the previous item's tag and contents, so the tag is
            // reset below before binding.
            if (convertView == null) {

                convertView = mInflater.inflate(R.layout.more_download_attachments_item, null);
            }
            // Rows whose name is empty or the text "null" are not bound and keep tag 0 from this
            // method.
            convertView.setTag(0);
            if (StringUtils.isNotEmpty(items.get(position).getFileName()) && !items.get(position).getFileName().equals("null")) {
                attachIcon = (ImageView) convertView.findViewById(R.id.attach_icon);
                downloadedIcon = (ImageView) convertView.findViewById(R.id.downloaded_icon);
                nameView = (TextView) convertView.findViewById(R.id.name);
                sizeView = (TextView) convertView.findViewById(R.id.size);
                sizeView.setText(StringUtils.formatFileSize(items.get(position).getFileSize()));
                // The local name is the file id plus the extension. For example, id "a1" with
                // "report.pdf" gives "a1.pdf". A name without '.' gives the file id alone.
                String sFileName = items.get(position).getFileId() + extensionOf(items.get(position).getFileName());
                String str = AppStorage.DOWNLOAD_PATH + sFileName;
                File file = new File(str);
                // A file already in the download folder counts as downloaded, and its attachment
                // is saved through attachmentDao each time the row is bound.
                if (file.exists()) {
                    downloadedIcon.setVisibility(View.VISIBLE);
                    downloadedIcon.setFocusable(false);
                    attachmentDao.save(items.get(position));
                    downloadState = 1;
                } else {
                    downloadedIcon.setVisibility(View.GONE);
                    downloadState = 0;
                }
                convertView.setTag(downloadState);

                String fileName = items.get(position).getFileName();
                nameView.setText(fileName);
                // The extension keeps its dot and is lower-cased for the icon lookup, so
                // "Report.PDF" gives ".pdf".
                String fileType = extensionOf(fileName).toLowerCase();
                attachIcon.setImageResource(FileIconResolver.getFileIconRes(fileType, false));
            }

            return convertView;
        }
    }

    /**
     * Returns the text from the last '.' onward, dot included: "a.tar.gz" gives ".gz" and "readme"
     * gives "". A null name throws NullPointerException.
     */
    private static String extensionOf(String name) {
        int dot = name.lastIndexOf('.');
        return dot >= 0 ? name.substring(dot) : "";
    }

    /**
     * Passes the source marker, the attachment and the timeline id on to the download screen.
     */
    private void openDownloadPage(int position) {
        Intent intent = new Intent();
        intent.putExtra("comefrom", comeFrom);
        intent.putExtra("attachment", attachments.get(position));
        intent.putExtra("timeline_id", statusId);
        intent.setClass(TimelineMoreAttachmentsActivity.this, DownloadAttachmentActivity.class);
        startActivity(intent);
    }

    /**
     * The first call creates and attaches the adapter. Later calls, such as the one from onResume,
     * swap in the list and refresh it.
     */
    private void notifyDataSetChanged() {
        if (attachmentAdapter == null) {
            attachmentAdapter = new AttachmentAdapter(mContext, attachments, statusId);
            attachmentListView.setAdapter(attachmentAdapter);
        } else {
            attachmentAdapter.setItems(attachments);
            attachmentAdapter.notifyDataSetChanged();
        }
    }

    private void initViews() {
        attachmentListView = (ListView) findViewById(R.id.list_timeline_annex);
    }

    private void setListeners() {
        attachmentListView.setOnItemClickListener(this);
    }

    private void initData() {
        Intent intent = getIntent();
        if (intent != null) {
            statusId = intent.getStringExtra("timeline_id");
            attachments = intent.getParcelableArrayListExtra("attachment");

            comeFrom = intent.getStringExtra("comefrom");
            // A missing or empty source extra gives the first title; any non-empty source gives
            // the second.
            if (!StringUtils.isNotEmpty(comeFrom)) {
                getTitleBar().setTopTitle("任务文档");
            } else {
                getTitleBar().setTopTitle("短邮文档");
            }
        }

        notifyDataSetChanged();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // The tag is the Integer set in getView: 1 when the file was found at bind time, otherwise
        // 0. A row whose file name is empty or "null" keeps 0 and leads to the download page.
        int downloadState = (Integer) view.getTag();
        if (downloadState == 0) {
            openDownloadPage(position);
        } else {
            File file;
            // 判断有没有本地路径，如果没有，用Id+后缀的方式找到文件所在的路径。
            if (attachments.get(position).getLocalPath() != null
                    && !attachments.get(position).getLocalPath().equals("")) {
                file = new File(attachments.get(position).getLocalPath());
            } else {
                // 本地保存的文件名字是 ID + 格式
                StringBuffer saveFileName = new StringBuffer(AppStorage.DOWNLOAD_PATH)
                        .append(attachments.get(position).getFileId())
                        .append(extensionOf(attachments.get(position).getFileName()));
                // For example, file id "a1" with the name "plan.docx" and no local path opens
                // DOWNLOAD_PATH + "a1.docx", the same name getView checked.
                file = new File(saveFileName.toString());
            }

            FileOpener fileOpener = new FileOpener();
            fileOpener.openFile(attachments.get(position).getFileName(), file, this);

        }
    }

    @Override
    protected void onResume() {
        // 初始化
        initData();
        // 事件监听
        setListeners();
        // initData and setListeners run before super.onResume. On first start this repeats
        // onCreate's calls. On return from another screen, the rows are bound again, which
        // rechecks which files are now downloaded.
        super.onResume();
    }
}
