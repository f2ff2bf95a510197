/*
 * Preview screen for a just-recorded video: it shows a thumbnail and the size string from the
 * intent, plays the file on a SurfaceView, and lets the user keep, discard or upload it. The
 * MediaPlayer is created and prepared in surfaceCreated and released in surfaceDestroyed or
 * onDestroy, so it exists only while the surface does. The click handlers, the back key and
 * onPause all act on that shared player. While the video plays, PlaybackTimerTask counts the
 * shared count field down once a second on timerHandler, and every pause, completion or stop
 * removes it. Keeping returns the path as the result, while discarding returns RETAKEN through
 * CameraActivity.activity. Screenshot events from EventBus arrive only between onResume and
 * onPause.
 */
package com.melvenix.android.ui.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.ThumbnailUtils;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.TextView;

import com.melvenix.android.data.prefs.NetworkInfoHelper;
import com.melvenix.android.ui.helper.EventBus;
import com.melvenix.android.ui.helper.ScreenshotUploader;
import com.melvenix.android.util.AppStorage;
import com.melvenix.client.R;
import com.dornemex.eas.eclite.support.dialog.DialogUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 已拍摄视频页面
 */
public class CompleteVideoActivity extends Activity implements SurfaceHolder.Callback, EventBus.ScreenshotListener{
	ImageView thumbNailView;
	MediaPlayer mediaPlayer;
	ImageView playImage;					//播放或者暂停图标
	String videoPath;
	/**
	 * Formatted full length from AppStorage.getDurationText, set in surfaceCreated and shown again
	 * whenever playback completes.
	 */
	String durationText = "";
	String videoSize = "";
	private TextView videoSizeText;			//视频大小
	/**
	 * Remaining whole seconds shown by PlaybackTimerTask. It starts at the duration in ms divided
	 * by 1000, so 12,500 ms gives 12, and drops by one each tick.
	 */
	int count = 0;
	private String timeText ="";
	/**
	 * Set when a tap on the video pauses it; the play icon reads it to choose the resume branch.
	 */
	boolean isPaused = false;   	//暂停标识
	Handler timerHandler = new Handler();							//用 于完成视频的进度
	/**
	 * A single Runnable instance, so removeCallbacks(timerTask) cancels any pending tick no matter
	 * which handler posted it.
	 */
	PlaybackTimerTask timerTask = new PlaybackTimerTask();
	AlertDialog exitDialog;											//退出时的提示的Dialog
	AlertDialog confirmDialog;
	//视图SurfaceHolder、Surface
	private ImageButton changeCameraButton;
	private ImageButton lightButton;
	private ImageView rephotographButton;
	private SurfaceHolder mSurfaceHolder;
	private SurfaceView mSurfaceView;
	TextView videoTimeText;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.act_complete_video);
		// Creates AppStorage.VIDEO_DIR and any missing parents when it is absent.
		File file=new File(AppStorage.VIDEO_DIR); 
		if(!file.exists()||!file.isDirectory()){ 
			file.mkdirs();
		} 

		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		// Both extras are read without defaults: the file path to play, and a ready-formatted size
		// string shown unchanged in videoSizeText.
		videoPath = bundle.getString("THE_PATH_OF_VIDEO");
		videoSize = bundle.getString("THE_SIZE_OF_VIDEO");
		initViews();
		loadThumbnail();
		videoSizeText.setText(videoSize);
		mSurfaceHolder = mSurfaceView.getHolder();
        // Registering this callback makes surfaceCreated build the MediaPlayer once the surface
        // exists; until then mediaPlayer is null.
        mSurfaceHolder.addCallback(this);
        mSurfaceHolder.setFixedSize(240, 320);
        mSurfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        
        playImage.setOnClickListener(new OnClickListener() {
        	
			@Override
			public void onClick(View v) {
				// Resuming after a pause does not reset count, so the countdown continues from
				// where it stopped.
				if (isPaused) {  									
					try {
						mediaPlayer.setDataSource(videoPath);
						mediaPlayer.setDisplay(mSurfaceHolder);
						mediaPlayer.prepare();
					} catch (IllegalArgumentException e) {
						e.printStackTrace();
					} catch (IllegalStateException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					}
					mediaPlayer.setOnCompletionListener(new OnCompletionListener() {
							
							@Override
							public void onCompletion(MediaPlayer mp) {
								playImage.setVisibility(View.VISIBLE);
								videoTimeText.setText(durationText);
								// Resetting count to the full length lets the next play count down
								// from the top again.
								count = mediaPlayer.getDuration()/1000;
								timerHandler.removeCallbacks(timerTask);					
							}
						});

					mediaPlayer.start();
						
					isPaused = false;													
					playImage.setVisibility(View.GONE);
					// A zero delay runs the first tick at once; the task then reposts itself every
					// 1000 ms.
					timerHandler.postDelayed(timerTask, 0);
						
				}else{
					mediaPlayer.start();
					playImage.setVisibility(View.GONE);
					timerHandler.postDelayed(timerTask, 0);
				}
			}
		});
        
        mSurfaceView.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Only a playing video reacts: a tap pauses it, shows the play icon and stops the
				// countdown. A tap while stopped or paused is ignored.
				if (mediaPlayer.isPlaying()) {
					playImage.setVisibility(View.VISIBLE);
					mediaPlayer.pause();
					isPaused = true;
					timerHandler.removeCallbacks(timerTask);
				}else {
					return;
				}				
			}
		});
        
        // Shared by the rephotograph button and the back key; the negative button only closes the
        // dialog.
        exitDialog = new AlertDialog.Builder(this)
    	.setTitle("提示")
    	.setMessage("返回将丢弃已拍摄的视频")
    	.setNegativeButton("取消",new DialogInterface.OnClickListener() {
    		@Override
    		public void onClick(DialogInterface dialog, int which) {
    			return;
    		}
    	})
    	.setPositiveButton("确定", new DialogInterface.OnClickListener() {
    		@Override
    		public void onClick(DialogInterface dialog, int which) {
    			Intent intent = new Intent();
  			  	intent.putExtra("VIDEO_RETURN_RESULT", "RETAKEN");
  			  	// The discard result is set on the static CameraActivity.activity rather than on
  			  	// this activity, and both screens then finish.
  			  	CameraActivity.activity.setResult(RESULT_OK, intent);
  			  	CameraActivity.activity.finish();
  			  	finish();
    		}
    	}).create();
        findViewById(R.id.back_btn).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The top back button closes this screen without the discard dialog and without
				// setting a result.
				CompleteVideoActivity.this.finish();
				
			}
		});
        rephotographButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				exitDialog.show();
			}
		});
        findViewById(R.id.video_save).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				final List<Object> list = new ArrayList<Object>();
				list.add(videoPath);
				
				// With auto upload on, the video path is uploaded at once. With it off, the tip
				// dialog appears only if it has not been shown before, and its right button
				// uploads. Otherwise the tap does nothing.
				if (NetworkInfoHelper.isAutoUploadScreenshot()) {
					ScreenshotUploader.getInstance().upload(list, false, true, null);
				} else if (!NetworkInfoHelper.isUploadTipShown()) {
					DialogUtils.createDialog(CompleteVideoActivity.this, null, getString(R.string.setting_auto_upload_screenshot_tip_content),
							getString(R.string.setting_auto_upload_screenshot_tip_btn_left), new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
								}
							}, getString(R.string.setting_auto_upload_screenshot_tip_btn_right), new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									List<Object> uploadList = new ArrayList<Object>();
									uploadList.add(videoPath);
									ScreenshotUploader.getInstance().upload(uploadList, false, true, null);
								}
							}, false, false).show();
				}
			}
		});
        findViewById(R.id.video_use).setOnClickListener(new OnClickListener() {
        	@Override
        	public void onClick(View v) {
          	  	Intent intent = new Intent();
          	  	// Keeping returns the video path under VIDEO_RETURN_RESULT, the same key under
          	  	// which discarding returns RETAKEN.
          	  	intent.putExtra("VIDEO_RETURN_RESULT", videoPath);
				CompleteVideoActivity.this.setResult(RESULT_OK, intent);
				CompleteVideoActivity.this.finish();
          	  	// The camera activity is finished only when it is still set and not already
          	  	// finishing.
          	  	if (CameraActivity.activity != null && !CameraActivity.activity.isFinishing()) {
					CameraActivity.activity.finish();
				}
        	}
		});
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// releaseMediaPlayer skips a null player, so a player already released in surfaceDestroyed
		// is not released a second time.
		releaseMediaPlayer();
	}
	/**
	 * 按下手机硬件返回按钮
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back pauses playback and the countdown before the discard dialog opens; the dialog
		// decides whether the screen closes.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (mediaPlayer.isPlaying()) {
				playImage.setVisibility(View.VISIBLE);
				mediaPlayer.pause();
				timerHandler.removeCallbacks(timerTask);
			}
			exitDialog.show();
		}
		return false;
	}
	@Override
	protected void onPause() {
		super.onPause();
		// The null check is needed because the player exists only between surfaceCreated and
		// surfaceDestroyed.
		if (mediaPlayer != null && mediaPlayer.isPlaying()) {
			playImage.setVisibility(View.VISIBLE);
			mediaPlayer.pause();
			timerHandler.removeCallbacks(timerTask);
		}
		// Pairs with register in onResume, so screenshot callbacks arrive only while this screen
		// is in the foreground.
		EventBus.getInstance().unregister(this);
	}
	@Override
	protected void onResume() {
		super.onResume();
		EventBus.getInstance().register(this);
	}
	/**
	 * 用于完成视频的播放进度
	 */
	class PlaybackTimerTask implements Runnable {
        public void run() {
        	// Formats count as 0:ss and then decrements it, so 12 shows "0:12" and 5 shows "0:05".
        	// At 0 it keeps showing "0:00" until its callbacks are removed.
        	if (count >= 10) {
				timeText = "0:" + count--;
			}else if (count > 0) {
				timeText = "0:0" + count--;
			}else {
				timeText = "0:00";
			}
        	videoTimeText.setText(timeText);
            // Reposting the same field is what makes the tick repeat each second.
            timerHandler.postDelayed(timerTask, 1000);
        }
	}
	
	/**
	 * 拍摄完毕的页面初始化View的代码部分
	 */
	public void initViews() {
		changeCameraButton = (ImageButton)findViewById(R.id.change_camera);
		changeCameraButton.setEnabled(false);
		lightButton = (ImageButton)findViewById(R.id.light_forbitten);
		lightButton.setEnabled(false);
		videoSizeText = (TextView)findViewById(R.id.videoSize);
		videoTimeText = (TextView)findViewById(R.id.videoTime);
		this.mSurfaceView=(SurfaceView)this.findViewById(R.id.surface_play);
		thumbNailView = (ImageView)findViewById(R.id.video_thumbNail);
		thumbNailView.setVisibility(View.VISIBLE);
		playImage = (ImageView)findViewById(R.id.play_video);
		// The play icon starts visible; it is hidden while the video plays and shown again on
		// pause or completion.
		playImage.setVisibility(View.VISIBLE);
		rephotographButton = (ImageView)findViewById(R.id.rephotograph);
	}
	
	/**
	 * 加载视频的缩略图
	 */
	public void loadThumbnail() {
		// MINI_KIND requests a reduced-size frame. createVideoThumbnail returns null when no frame
		// can be read, which leaves the view empty.
		Bitmap bmp = ThumbnailUtils.createVideoThumbnail(videoPath, MediaStore.Video.Thumbnails.MINI_KIND);
		thumbNailView.setScaleType(ScaleType.CENTER_CROP);
		thumbNailView.setImageBitmap(bmp);
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,int height) {
	}

	/**
	 * mediaplayer初始化
	 */
	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		mediaPlayer = new MediaPlayer();
		mediaPlayer.reset();
		mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
		try {
			mediaPlayer.setDataSource(videoPath);
			mediaPlayer.setDisplay(mSurfaceHolder);
			mediaPlayer.prepare();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
			// A setup failure returns before the duration is read, so durationText stays empty and
			// count stays 0.
			return;
		} catch (IllegalStateException e) {
			e.printStackTrace();
			return;
		} catch (IOException e) {
			e.printStackTrace();
			return;
		}
		durationText = AppStorage.getDurationText(mediaPlayer, videoPath);
		videoTimeText.setText(durationText );
		count = mediaPlayer.getDuration()/1000;
		mediaPlayer.setOnCompletionListener(new OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				playImage.setVisibility(View.VISIBLE);
				videoTimeText.setText(durationText);
				count = mediaPlayer.getDuration()/1000;
				timerHandler.removeCallbacks(timerTask);					
			}
		});
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		// Stops playback and the countdown before releasing; surfaceCreated builds a new player if
		// the surface comes back.
		if (mediaPlayer != null) {
			if (mediaPlayer.isPlaying()) {
				mediaPlayer.stop();
				timerHandler.removeCallbacks(timerTask);
			}
		}
		releaseMediaPlayer();
	}
	
	public void releaseMediaPlayer() {
		if (mediaPlayer != null) {
			mediaPlayer.release();
			mediaPlayer = null;
		}
	}

	@Override
	public void screenshot(final String info) {
		// Applies the same upload rule as the save button to the screenshot info passed in through
		// EventBus.
		if (NetworkInfoHelper.isAutoUploadScreenshot()) {
			List<Object> list = new ArrayList<Object>();
			list.add(info);
			ScreenshotUploader.getInstance().upload(list, false, true, null);
		} else if (!NetworkInfoHelper.isUploadTipShown()) {
			DialogUtils.createDialog(this, null, getString(R.string.setting_auto_upload_screenshot_tip_content),
					getString(R.string.setting_auto_upload_screenshot_tip_btn_left), new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
						}
					}, getString(R.string.setting_auto_upload_screenshot_tip_btn_right), new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							List<Object> uploadList = new ArrayList<Object>();
							uploadList.add(info);
							ScreenshotUploader.getInstance().upload(uploadList, false, true, null);
						}
					}, false, false).show();
		}
	}
}
