/*
 * Downloads one attachment and opens it. onCreate wires the views, reads the intent and derives
 * fileName and the screen style. It then starts either a URL download, when outsideUrl is
 * non-null, or a download keyed by the attachment's file id. Both write to a temporary path in
 * AppStorage.ATTACHMENT_DIR, and their progress and completion callbacks update the screen through
 * runOnUiThread. On completion, openDownloadedFile hands .mp4 attachments to PlayVideoActivity
 * after a delay and opens anything else with FileOpener, setting filePath as the result. Back
 * presses and both back buttons go through stopDownload, which asks for confirmation before
 * cancelling by downloadId.
 */
package com.melvenix.android.ui.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.dao.AttachmentDao;
import com.melvenix.android.dao.FileDao;
import com.melvenix.android.domain.Attachment2;
import com.melvenix.android.network.DownTask;
import com.melvenix.android.network.DownloadCompletionListener;
import com.melvenix.android.network.DownloadProgressListener;
import com.melvenix.android.network.DownloadRequest;
import com.melvenix.android.network.DownloadTask;
import com.melvenix.android.network.NetworkManager;
import com.melvenix.android.request.DownloadRequestFactory;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.util.AppStorage;
import com.melvenix.android.util.AsyncTaskResult;
import com.melvenix.android.util.AsyncTaskRunner;
import com.melvenix.android.util.AsyncTaskTask;
import com.melvenix.android.util.FileOpener;
import com.melvenix.android.util.NetworkUtils;
import com.dornemex.eas.eclite.ui.utils.StringUtils;
import com.melvenix.android.util.ToastUtils;
import com.melvenix.client.R;
import com.dornemex.eas.eclite.ui.image.util.FileIconResolver;

import java.io.File;

/**
 *	下载附件。outsideUrl 不为空时按外链地址下载，否则按附件信息下载。
 */

public class DownloadAttachmentActivity extends SwipeBackActivity {

	AlertDialog alertDialog;
	ProgressBar progressBar;    //进度条部分
	TextView progressText;
	LinearLayout downloadLayout;
	/**
	 * 外链下载地址
	 */
	String outsideUrl;
	AttachmentDao attachmentDao;						//附件表
	FileDao fileDao;
	Attachment2 attachment;
	
	String comeFrom;
	String timelineId;
	String fileName = "";
	/**
	 * Stays "" for URL downloads; openDownloadedFile then falls back to tempFilePath.
	 */
	String localFileName = "";  //本地缓存文件名
	
	//相关变量
	String tempFilePath;  //临时文件的名字
	NetworkManager downloadManager;
	/**
	 * Id returned by the downloader for the current request; stopDownload cancels by it.
	 */
	int downloadId;
	private DownloadRequest downloadRequest;
	private Context mContext;
	

	@Override
	public void initTitleBar() {
		mTitleBar.setRightBtnIcon(R.drawable.selector_common_btn_file);
		mTitleBar.setRightBtnStatus(View.INVISIBLE);
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_download_attachment);
		initActionBar(this);
		mContext = this;
		this.downloadManager = NetworkManager.getInstance();
		this.attachmentDao = new AttachmentDao("");
    	this.fileDao = new FileDao("");
    	// Order matters: initViews fills the view fields, readIntentExtras sets attachment and
    	// outsideUrl, and setupTitleAndIcon sets fileName, which both download methods read.
    	initViews();
    	readIntentExtras();
    	setupListeners();
    	setupTitleAndIcon();
    	
    	//如果是外链方式http://......的方式来下载
    	if(outsideUrl != null){
    		downloadFromUrl();
    	}else{
    		downloadFromFileId();
    	}
	}

	/*
	 * 读取intent中的数据
	 */
	public void readIntentExtras() {
		Intent intent = getIntent();
		comeFrom = intent.getStringExtra("comefrom");
		// These two extras default to "" when absent. attachment and outsideUrl stay null when
		// absent, and attachment must be set unless outsideUrl contains a '/'.
		comeFrom = comeFrom != null ? comeFrom : "";
		timelineId = intent.getStringExtra("timeline_id");
		timelineId = timelineId != null ? timelineId : ""; 
		attachment = intent.getParcelableExtra("attachment");
		outsideUrl = intent.getStringExtra("outsideUrl");
	}

	
	/**
	 * 设置标题和文件图标
	 */
	public void setupTitleAndIcon() {
		if (StringUtils.isNotEmpty(outsideUrl) && outsideUrl.lastIndexOf("/") != -1) {

			// The name is the text after the last '/', so "files/docs/report.pdf" gives
			// "report.pdf", and a URL ending in '/' gives "".
			fileName=outsideUrl.substring(outsideUrl.lastIndexOf("/")+1);
		} else {
			fileName = attachment.getFileName();
		}
		mTitleBar.setTopTitle(fileName);
		fileNameText.setText(fileName); 
		progressText.setText("已下载 0%");
		//在屏幕中间打印xxx的字样
		String extname="";
		if (fileName.lastIndexOf('.') != -1) {
			// The extension keeps its dot and is lowercased, so "Report.PDF" gives ".pdf". A name
			// without a dot leaves it empty and gets the unknown-file icon.
			extname=fileName.substring(fileName.lastIndexOf('.')).toLowerCase();
		}
		if (StringUtils.isEmpty(extname)) {
			fileIconView.setImageResource(R.drawable.file_icon_unknow_big);
		} else {
			// An .mp4 name switches to the video look: no title bar, a separate back button, a
			// thin styled progress bar and the video-loading text.
			if(extname.equals(".mp4")){
				mTitleBar.setVisibility(View.GONE);   // 隐藏Title
				backLayout.setVisibility(View.VISIBLE);  //显示返回键
				progressBar.setProgressDrawable(getResources().getDrawable(R.drawable.progressbar_video_style_bg));
				
				ViewGroup.LayoutParams params = progressBar.getLayoutParams();
				// LayoutParams takes raw pixels, so this is 10 px regardless of screen density.
				params.height = 10;
				progressBar.setLayoutParams(params);
				
				int margin = (int)(getResources().getDimension(R.dimen.download_attach_return_margin));
				progressLayout.setPadding(margin, 0, margin, 0);
				
				downloadLayout.setBackgroundColor(getResources().getColor(R.color.download_video_bg));
				fileIconView.setImageResource(R.drawable.status_img_playbg_normal);
				fileNameText.setVisibility(View.INVISIBLE);  // 隐藏fileName文字
				progressText.setTextSize(18);  //进度条文字大小设置
				progressText.setText("视频加载中   0%");
			}else{
				fileIconView.setImageResource(FileIconResolver.getFileIconRes(extname, false)); 
			}
		}	
	}

	/*
	 * 设置各种点击事件
	 */
	public void setupListeners() {
		// The title-bar back and the video back both ask for confirmation instead of closing at
		// once.
		mTitleBar.setTopLeftClickListener(new View.OnClickListener() {
		public void onClick(View v) {

				stopDownload();
			}
		});	
		
	    backVideoButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				stopDownload();
	      }
	    });	 
		
		// 下载失败后点击重新加载
		downloadLayout.setOnClickListener(new View.OnClickListener() {
		      public void onClick(View v) {
		        if (outsideUrl != null) {
		          downloadFromUrl();
		        } else {
		          downloadFromFileId();
		        }
		      }
		    });
	}

	final void downloadAttachmentAsync(final Attachment2 attachment,final String tempFilePath, final String filePath, 
			final String localFileName) {
		 AsyncTaskRunner.execute(new AsyncTaskTask<Void, Integer, Void> () {

			@Override
			public void task(Void[] params) {
			}

			@Override
			public void result(AsyncTaskResult<Void> result) {
				if (result.stat == AsyncTaskResult.Stat.OK) {
					openDownloadedFile();
				} else {
					ToastUtils.showToast(mContext, "下载失败");
				}
			}

			@Override
			public void progress(Integer[] progress) {
				if (progress != null) {
					int prog = progress[0];
					progressBar.setProgress(prog);
				}
			}

			@Override
			public void progressText(String text) {
				if(fileName.lastIndexOf(".mp4") != -1){
					progressText.setText("视频加载中   " + text + "%");
				}else{
					progressText.setText("已下载 " + text + "%");
				}
			}
			protected void onCancel() {}

		  }, new Void[0]);
	}

	/**
	 * 按外链地址下载文件
	 */
	final void downloadFromUrl() {
		// Disabled first so that a tap cannot start a second download; with no network it is
		// re-enabled at once for a retry.
		downloadLayout.setEnabled(false);
		if (!NetworkUtils.isAvailable(this)) {
			progressText.setText("下载失败, 点击任意位置重新加载");
			downloadLayout.setEnabled(true);
			ToastUtils.showToast(this, getString(R.string.no_connection));
			return;
		}
		// a name without an extension is taken for an app package
		if(fileName.lastIndexOf('.') == -1){
			// For example "setup" becomes "setup.apk", and the download then goes to
			// ATTACHMENT_DIR + "setup.apk.tmp".
			fileName=fileName+".apk";
		}
		//临时文件目录
		tempFilePath=AppStorage.ATTACHMENT_DIR + fileName + ".tmp";
		// This download is never renamed; because localFileName stays "", openDownloadedFile opens
		// this .tmp path directly.
		DownloadTask task = DownloadRequestFactory.createUrlTask(outsideUrl, tempFilePath);
		downloadId = this.downloadManager.getDownloader().download(
				task, MelvenixApplication.getContext(),
				new DownloadProgressListener() {

					public void onProgressUpdated(final float progress) {
						runOnUiThread(new Runnable() {

							public void run() {
								progressBar.setProgress((int) progress);
								// The float is shown as is, so 42.5 gives "已下载 42.5%", while the
								// bar takes the truncated 42.
								final String prog = String.valueOf(progress);
								progressText.setText("已下载 " + prog + "%");
							}
						});
					}
				},
				new DownloadCompletionListener() {

					public void onCompleted(final DownTask task) {

						runOnUiThread(new Runnable() {

							public void run() {
								progressBar.setProgress(100);
								progressText.setText("已下载 100%");
								openDownloadedFile();
							}
						});
					}

					// The partial file at the request's save path is deleted first. A network
					// error leaves the screen open for a tap to retry; any other error shows a
					// toast and closes it.
					public void onError(DownTask task, boolean networkError,int nStatus) {
						DownloadRequest downloadRequest = (DownloadRequest) task;
						File file = new File(downloadRequest.getSavePath());
						file.delete();

						if (networkError) {
							runOnUiThread(new Runnable() {

								public void run() {
									progressText.setText("下载失败, 点击任意位置重新加载");
									downloadLayout.setEnabled(true);
								}
							});
						} else {
							runOnUiThread(new Runnable() {

								public void run() {
									ToastUtils.showToast(DownloadAttachmentActivity.this, "附件下载失败");
									DownloadAttachmentActivity.this.finish();
								}
							});
						}
					}

					@Override
					public void onNotChanged() {
						
					}
					@Override
					public void onResumeUnavailable() {
						
					}
				}, null);

	}

	final void downloadFromFileId() {
		
		downloadLayout.setEnabled(false);
		if (!NetworkUtils.isAvailable(this)) {
			progressText.setText("下载失败, 点击任意位置重新加载");
			downloadLayout.setEnabled(true);
			ToastUtils.showToast(this, getString(R.string.no_connection));
			return;
		}
		// 确认要存的localFilename, 用于判断文件是否已经下载过
		if (fileName.lastIndexOf('.') != -1) {
			// The cache name is the file id plus the extension. For fileId "abc", "Clip.MP4" gives
			// "abc.mp4", "Notes.Docx" gives "abc.Docx" with its case kept, and a name without a
			// dot gives just "abc".
			localFileName = attachment.getFileId() + (fileName.toLowerCase().endsWith(".mp4") ? ".mp4" : fileName.substring(fileName.lastIndexOf('.')));
		} else {
			localFileName = attachment.getFileId();
		}
		// Downloads land in localFileName + ".temp" and are renamed to localFileName only on
		// completion.
		tempFilePath=AppStorage.ATTACHMENT_DIR + localFileName + ".temp"; 
		// 已缓存的视频或语音不再下载
		if((attachment.getFileName().toLowerCase().lastIndexOf(".mp4") == -1 ||
				!AppStorage.fileExists(attachment.getFileId() + ".mp4"))
		   &&
		   !AppStorage.fileExists(attachment.getFileId() + ".amr")
		   ){
			// Reached unless a cached copy exists: either an .mp4-named attachment whose
			// fileId.mp4 is present, or any attachment whose fileId.amr is present. In those cases
			// the else branch opens the file straight away.
			downloadRequest = DownloadRequestFactory.createAttachmentRequest(attachment.getUrl(), tempFilePath);
			downloadId = this.downloadManager.getDownloader().download(
					downloadRequest, MelvenixApplication.getContext(),
					new DownloadProgressListener() {
						@Override
						public void onProgressUpdated(final float progress) {
							
							runOnUiThread(new Runnable() {
								
								@Override
								public void run() {
									progressBar.setProgress((int)progress);
									// The percentage is truncated to an int here, so 42.9 shows as
									// 42.
									String prog = String.valueOf((int)progress);

									if(fileName.lastIndexOf(".mp4") != -1){
										progressText.setText("视频加载中   " + prog + "%");
									}else{
										progressText.setText("已下载 " + prog + "%");
									}

								}
							});
						}
					},
					new DownloadCompletionListener() {
						@Override
						public void onCompleted(final DownTask task) {
							runOnUiThread(new Runnable() {
								
								@Override
								public void run() {
									if(fileName.lastIndexOf(".mp4") != -1){
										// Both branches do the same rename, from the .temp path to
										// the cache name, before the file is opened.
										renameFile(tempFilePath, AppStorage.ATTACHMENT_DIR + localFileName);
									}else{
										renameFile(tempFilePath, AppStorage.ATTACHMENT_DIR + localFileName);
									}
									progressBar.setProgress(100);
									progressText.setText("已下载 " + "100%");
									openDownloadedFile();
								
								}
							});
						}
						@Override
						public void onNotChanged() {
							
						}
						@Override
						public void onResumeUnavailable() {
							
						}
						@Override
						public void onError(DownTask task, boolean networkError,int nStatus) {
							// Uses the field downloadRequest, the request started above, to find
							// the partial file to delete.
							File file = new File(downloadRequest.getSavePath());
							file.delete();
							if (networkError) {
								runOnUiThread(new Runnable() {
									
									@Override
									public void run() {
										progressText.setText("下载失败, 点击任意位置重新加载");
										downloadLayout.setEnabled(true);
									}
								});
							} else {
								runOnUiThread(new Runnable() {
									
									@Override
									public void run() {
										ToastUtils.showToast( DownloadAttachmentActivity.this, "附件下载失败");
										// Unlike the URL path, a non-network failure here also
										// returns RESULT_CANCELED with an error extra.
										setResult(RESULT_CANCELED, new Intent().putExtra("error", "附件下载失败"));
										finish();
									}
								});
							}
						}
					}, null);
		}else{
			openDownloadedFile();
		}
	}

	final void openDownloadedFile() {
		// 通过intent将文件名和Uri 告知app识别
		// 打开文件
		//在打开mp4文件部分增加1秒钟的缓冲
		if(attachment != null && attachment.getFileName().toLowerCase().lastIndexOf(".mp4") != -1){
			setResult(RESULT_OK, new Intent().putExtra("filePath", AppStorage.ATTACHMENT_DIR + attachment.getFileId() +".mp4"));
			final Handler handler = new Handler();
			handler.postDelayed(new Runnable() {
				public void run() {
					// PlayVideoActivity gets the cached path as source and the original name as
					// fileName; this activity finishes right after launching it.
					Intent intent = new Intent(DownloadAttachmentActivity.this, PlayVideoActivity.class);
					//名字就固定为fileId，因为是缓存名字
					intent.putExtra("source", AppStorage.ATTACHMENT_DIR + attachment.getFileId() +".mp4");
					intent.putExtra("fileName", attachment.getFileName());
					startActivity(intent);
					DownloadAttachmentActivity.this.finish();
				}
			}, 1000); // 快速的查看视频
		}else{
			FileOpener opener = new FileOpener();
			// A download by file id was renamed from the temporary name to the local one.
			File file = new File(localFileName.length() > 0 ? AppStorage.ATTACHMENT_DIR + localFileName : tempFilePath);
			// The result carries the same path that FileOpener is asked to open.
			setResult(RESULT_OK, new Intent().putExtra("filePath", file.getPath()));
			opener.openFile(fileName, file, this);
			// Dismisses the cancel prompt if stopDownload created one, so it does not stay up
			// after the file opens.
			if(alertDialog != null) {
	    		alertDialog.dismiss();
	    	}
		}

	}

	/**
	 * Moves oldPath to newPath with File.renameTo; here both paths are in ATTACHMENT_DIR and
	 * differ only by the .temp suffix.
	 */
	final void renameFile(String oldPath, String newPath) {
		File file = new File(oldPath);
		file.renameTo(new File(newPath));
	}

	public void initViews(){
		
		progressLayout = (LinearLayout)findViewById(R.id.progressLayout);
		downloadLayout = (LinearLayout)findViewById(R.id.download_attach_layout);
		backLayout = (RelativeLayout)findViewById(R.id.back_layout);
		fileNameText = (TextView)findViewById(R.id.allName);
		fileIconView = (ImageView)findViewById(R.id.file_icon);
		progressText = (TextView)findViewById(R.id.progresstext);
		progressBar = (ProgressBar)findViewById(R.id.progressbar);
		backVideoButton = (Button)findViewById(R.id.back_video_btn);
	}
	
	/**
	 * 按下硬件的后退键
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		int keyCode = event.getKeyCode();
		int action = event.getAction();
		// Only the first back key-down is handled here: it opens the cancel prompt and is
		// consumed. Key repeats and all other events go to the default handling.
		if (action == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) { 
			stopDownload();
			return true;
		} else {
			return super.dispatchKeyEvent(event);
		}
	}
	
	public void  stopDownload() {
		String msg = "";
		// The prompt names a video or a document using the same ".mp4" test as openDownloadedFile;
		// with no attachment it uses the document text.
		if(attachment != null && attachment.getFileName().toLowerCase().lastIndexOf(".mp4") != -1){
		
			msg = "视频加载还未完成，确定要取消下载吗？";
		}else{
		
			msg = "文档下载还未完成，确定要取消下载吗？";					
		}	
	    alertDialog = new AlertDialog.Builder(DownloadAttachmentActivity.this)
		.setTitle("提示")
		.setMessage(msg)
		
		.setPositiveButton("是", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Yes cancels the running request by downloadId and closes the screen; No only
				// dismisses the dialog.
				downloadManager.getDownloader().cancel(downloadId);
				finish();
			}
		})
		.setNeutralButton("否", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
		}).create();
		alertDialog.show();
	}
	
	/**
	 * True only when PackageManager can parse the archive at fullPathName; a null result or any
	 * exception gives false.
	 */
	public static boolean isValidApk(Context context, String fullPathName) {

		boolean isExist = true;
		try {
			PackageManager pm = context.getPackageManager();
			PackageInfo packageInfo = pm.getPackageArchiveInfo(fullPathName,PackageManager.GET_ACTIVITIES);
			if (packageInfo != null)
				isExist = true;
			else
				isExist = false;
		} catch (Exception ex) {
			isExist = false;
		}
		return isExist;
	}
	
	final void loadCachedFile() {
	
		AsyncTaskRunner.execute(new AsyncTaskTask<Void, Integer, Void> () {

			@Override
			public void task(Void[] params) {

			}

			@Override
			public void result(AsyncTaskResult<Void> result) {
			}

			@Override
			public void progress(Integer[] progress) {
			}

			@Override
			public void progressText(String text) {
			}
			protected void onCancel() {}

			}, new Void[0]);
		}

	
	/**
	 * View fields assigned in initViews, which must run before setupTitleAndIcon and
	 * setupListeners use them.
	 */
	private ImageView fileIconView;
	private TextView fileNameText;
	private RelativeLayout backLayout;
	private Button backVideoButton;
	private LinearLayout progressLayout;
}
