/*
 * Profile-completion screen where the user sets a display name and optionally an avatar. onCreate
 * reads the starting avatar URL and name from intent extras before initViews fills the screen.
 * Submitting the name, from the title bar or the finish button, sends UpdateUserNameRequest; on
 * success the name is saved and the main page is launched. For the avatar, the camera writes into
 * the cache file made by createPhotoFile, while a gallery pick is kept in uri and sent to a crop
 * step. Each result first runs PhotoFileTask through ApiRequest, and uploadAvatar then shows the
 * image and sends AvatarUploadRequest, with AvatarCallBack showing the outcome as a toast.
 */
package com.dornemex.eas.eclite.ui.login;

import com.melvenix.android.util.MainPageLauncher;
import com.melvenix.android.util.UrlUtils;
import com.melvenix.android.image.ImageLoaderUtils;
import android.graphics.BitmapFactory;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ScrollView;

import com.melvenix.android.data.prefs.NetworkInfoHelper;
import com.melvenix.android.network.ApiRequest;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.util.ActivityNavigator;
import com.melvenix.android.util.CameraUtils;
import com.melvenix.android.util.KeyboardUtils;
import com.melvenix.android.util.ViewTextUtils;
import com.melvenix.client.R;
import com.melvenix.android.data.prefs.AppSettings;
import com.dornemex.app.common.prefs.UserSession;
import com.dornemex.eas.eclite.message.api.UpdateUserNameRequest;
import com.dornemex.eas.eclite.message.api.UpdateUserNameResponse;
import com.dornemex.eas.eclite.model.CurrentUser;
import com.dornemex.eas.eclite.support.net.KDException;
import com.dornemex.eas.eclite.support.net.NetRequstHelper;
import com.dornemex.eas.eclite.ui.EContactApplication;
import com.galvonex.network.CallBack;
import com.galvonex.network.NetManager;
import com.galvonex.request.AvatarUploadRequest;

import java.io.File;
import java.io.IOException;
import com.melvenix.android.util.ToastUtils;

public class SetNameAndPhotoActivity extends SwipeBackActivity {

    private EditText nameInput;
    private Button finishButton;
    private View rootView;
    private UserSession session = UserSession.getInstance();
    private String photoUrl;
    private String userName;

    ImageView photoImage;
    /**
     * Cache file the camera writes into; uploaded after a camera or crop result.
     */
    File file;
    /**
     * Gallery selection handed to the crop intent.
     */
    Uri uri = null;

    /**
     * Request codes matched in onActivityResult: gallery, camera, crop.
     */
    private final int requestGallery = 0;
    private final int requestCamera = 1;
    private final int requestCrop = 2;

    final void takePhoto() {
        // The file must exist before the camera is launched. CameraCallback later shows and
        // uploads this same field, so an earlier gallery pick is dropped.
        uri = null;
        createPhotoFile();
        CameraUtils.takePhoto(SetNameAndPhotoActivity.this,
                requestCamera, file);
    }

    /**
     * A null file is ignored.
     */
    final void showLocalPhoto(File imageFile) {
        if (imageFile != null) {
        	BitmapFactory.decodeFile(imageFile.getAbsolutePath());
        }
    }

    /**
     * Nothing happens when CameraUtils returns no gallery intent.
     */
    final void pickFromGallery() {
        Intent intent = CameraUtils.getGalleryIntent(SetNameAndPhotoActivity.this);
        if (intent != null)
            startActivityForResult(intent, requestGallery);
    }

    public void createPhotoFile() {
        // A fresh name under the cache directory; any existing file with that name is deleted and
        // an empty one created. An IOException is only printed, and file stays assigned.
        file = new File(getCacheDir(), CameraUtils.newPhotoFileName());
        if (file.exists())
            file.delete();
        try {
            file.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * A whitespace-only name shows a toast; otherwise the trimmed name is submitted.
     */
    public void onNextClick() {
        if (isEmpty(nameInput)) {
            ToastUtils.showToast(SetNameAndPhotoActivity.this, "请输入用户名");
        } else {
            submitUserName(nameInput.getText().toString().trim());
        }
    }

    protected void initViews() {
        rootView = findViewById(R.id.root_view);
        nameInput = (EditText) findViewById(R.id.inputPassword);
        photoImage = (ImageView) findViewById(R.id.photo);
        finishButton = (Button) findViewById(R.id.finish_person_info_confirm);

        // The avatar loads only when a URL was passed, with the default people image as
        // placeholder; a passed name is prefilled with the cursor at its end.
        if (!TextUtils.isEmpty(photoUrl))
            ImageLoaderUtils.loadImage(this, UrlUtils.convertPhotoUrl(photoUrl), photoImage, R.drawable.common_img_people, false);
        if (!TextUtils.isEmpty(userName)) {
            nameInput.setText(userName);
            ViewTextUtils.moveCursorToEnd(nameInput);
        }
    }

    public void submitUserName(final String userName) {
        // The request carries the NetworkInfoHelper token and secret, the current user's open_eid
        // and a fixed appId.
        UpdateUserNameRequest req = new UpdateUserNameRequest();
        req.appId = "10201";
        req.token = NetworkInfoHelper.getToken();
        req.tokenSecret = NetworkInfoHelper.getTokenSecret();
        req.userName = userName;
        req.eid = CurrentUser.get().open_eid;

        NetRequstHelper.request(SetNameAndPhotoActivity.this, req,
                new UpdateUserNameResponse(), new NetRequstHelper.OnNetRequstCallback<UpdateUserNameResponse>() {

                    @Override
                    public void netRequstSuccess(UpdateUserNameResponse response) {
						// The name is saved as login_user_name only after the server accepts it.
						// netRequstFail only shows a toast.
						AppSettings.getInstance()
								.putString("login_user_name", userName);
                        MainPageLauncher.getInstance().launch(SetNameAndPhotoActivity.this, false);
                    }

                    @Override
                    public void netRequstFail() {
                        ToastUtils.showToast(SetNameAndPhotoActivity.this,
                                "提交用户名失败");
                    }

                    // Server errors and failures show the same toast; the name is then not stored.
                    @Override
                    public void netRequstError(KDException e) {
                        ToastUtils.showToast(SetNameAndPhotoActivity.this,
                                "提交用户名失败");
                    }
                });
    }

    protected boolean isEmpty(EditText text) {
        String content = text.getText().toString().trim();
        return content == null || content.length() <= 0;
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        mTitleBar.setTopTitle("完善个人信息");
        // The right button is hidden, yet it is still wired to onNextClick.
        mTitleBar.setRightBtnStatus(View.GONE);
        mTitleBar.setRightBtnText("下一步");
        mTitleBar.setTopRightClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onNextClick();
            }
        });
    }

    public void uploadAvatar(File imgFile) {
        // The local image is shown at once, before the upload result; AvatarCallBack reports the
        // result only by toast.
        ImageLoaderUtils.loadImage(this, imgFile.getAbsolutePath(),
                photoImage, R.drawable.common_img_people, true);
        AvatarUploadRequest task = new AvatarUploadRequest(
                new AvatarCallBack());
        task.setParams(NetworkInfoHelper.getToken(),
                NetworkInfoHelper.getTokenSecret(), "10201",
                CurrentUser.get().open_eid, imgFile.getAbsolutePath());
        NetManager.getInstance().send(task);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent intent) {
        // Cancelled or failed results are dropped without touching uri or file.
        if (resultCode != RESULT_OK)
            return;
        if (requestCode == requestGallery) {
            if (resultCode == RESULT_OK) {
                uri = intent.getData();
                // The picked uri is stored before PhotoFileTask runs, because GalleryCallback
                // crops from that field.
                ApiRequest.execute(new PhotoFileTask(this), new GalleryCallback());
            }
        } else if (requestCode == requestCamera) {
            if (resultCode == RESULT_OK) {
                ApiRequest.execute(new PhotoFileTask(this), new CameraCallback());
            }
        } else if (requestCode == requestCrop) {
            // Only the crop step uploads, and only when file is set.
            if (resultCode == RESULT_OK && file != null) {
                uploadAvatar(file);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_setting_photoname);
        initActionBar(this);
        // Read before initViews, which uses both values.
        photoUrl = getIntent().getStringExtra("BUNDLE_AVATAR_URL");
        userName = getIntent().getStringExtra("BUNDLE_USERNAME");
        initViews();
        bindListeners();
    }

    @Override
    protected void onResume() {
        super.onResume();
        EContactApplication.onActivityResumed();
    }

    /**
     * Ignores the task's result and works on the file field.
     */
    class CameraCallback implements ApiRequest.ExecuteCallback<Object> {
        @Override
        public void callback(Object arg) {
            showLocalPhoto(file);
            uploadAvatar(file);
        }
    }

    class GalleryCallback implements ApiRequest.ExecuteCallback<Object> {
        @Override
        public void callback(Object arg) {
            // Sends the picked image to cropping; the crop result returns under requestCrop.
            startActivityForResult(
                    CameraUtils.getCropIntent(SetNameAndPhotoActivity.this,
                            uri), requestCrop);
        }
    }

    class AvatarCallBack implements CallBack {

        @Override
        public void handleResult(Object object) {
            ToastUtils.showToast(SetNameAndPhotoActivity.this, "保存成功");
        }

        @Override
        public void handleError(Object object) {
            ToastUtils.showToast(SetNameAndPhotoActivity.this, "保存失败");
        }

    }

    protected void bindListeners() {
        // Tapping outside the inputs hides the keyboard; tapping the photo opens the avatar source
        // dialog.
        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                KeyboardUtils.hideSoftInput(SetNameAndPhotoActivity.this);
            }
        });
        photoImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 选择头像
                CameraDialog.show(SetNameAndPhotoActivity.this,
                        CameraDialog.AVATAR, null);
            }
        });
        finishButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onNextClick();
            }
        });
    }
}
