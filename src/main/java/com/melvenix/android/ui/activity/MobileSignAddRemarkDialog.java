/*
 * Collects a remark, photo attachments and visit types before a field check-in, then returns them
 * all to the caller. Photos taken with launchCamera are written to imageFile and come back as
 * request 1. They are compressed and sent to PhotoFilterActivity with the location text for a
 * watermark (request 5), and the edited list is uploaded. A picker result (request 2) replaces the
 * attachment list only when items were deleted or the count changed. Confirming from the button or
 * the title bar puts the attachments, the trimmed remark and the selected visits into a RESULT_OK
 * intent. imageFile is saved and restored across instance state so a camera result can still be
 * found after recreation.
 */
package com.melvenix.android.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.melvenix.android.domain.Attachment;
import com.melvenix.android.domain.ImageItem;
import com.melvenix.android.model.VisitType;
import com.melvenix.android.image.ImageHelper;
import com.melvenix.android.image.ImageLoadOptions;
import com.melvenix.android.util.CameraUtils;
import com.dornemex.eas.eclite.ui.utils.StringUtils;
import com.melvenix.android.util.ToastUtils;
import com.melvenix.android.network.ApiRequest;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.ui.adapter.PhotoPickerHelper;
import com.melvenix.android.ui.adapter.VisitTypeAdapter;
import com.melvenix.android.ui.view.AttachmentGridHelper;
import com.melvenix.client.R;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class MobileSignAddRemarkDialog extends SwipeBackActivity {
    private TextView addressText;
    private TextView locationText;
    private TextView sizeText;
    TextView tipsText;
    private LinearLayout captureLayout;
    private LinearLayout sizeLayout;
    private EditText remarkEdit;
    private Button confirmButton;
    private AttachmentGridHelper attachmentHelper;
    // 用户在对话框中选择的附件
    ArrayList<Attachment> mAttachments = new ArrayList<>();
    // 用于保存最终的拍照照片相关
    private File imageFile;
    private ListView visitListView;
    List<VisitType> visitTypes;
    VisitTypeAdapter visitAdapter;
    PhotoPickerHelper photoPicker;

    private void uploadAttachments(ArrayList<Attachment> attachments) {
        // Upload goes through ApiRequest with an UploadCallback that is given this activity and
        // the list.
        ApiRequest.getInstance().upload(new UploadCallback(this, attachments, attachments), getApplicationContext());
    }

    /**
     * 启动相机，并显示文字提示
     */
    final void startCaptureWithTip(String tip) {
        // Launches the camera first, then shows the tip as a top-aligned toast.
        launchCamera();
        showTipToast(tip);
    }

    /**
     * 打开水印相机，跳转到照片编辑页面
     */
    private void openPhotoFilter(String photoPath) {
        ArrayList<ImageItem> attachments = new ArrayList<>();
        // The rotation is read from the file so the edit page receives the photo's orientation
        // along with its path.
        int rotateDegree = ImageHelper.getRotateDegree(photoPath);
        ImageItem item = new ImageItem(photoPath);
        item.setThumbUrl(photoPath);
        item.setRotateDegree(rotateDegree);
        attachments.add(item);
        Intent intent = new Intent();
        intent.setClass(MobileSignAddRemarkDialog.this,
                PhotoFilterActivity.class);
        // Sends a one-item list under "sl", the "waterMark" mode and the current location label;
        // request code 5 brings the edited list back.
        intent.putExtra("sl", attachments);
        intent.putExtra("fromwhere", "waterMark");
        intent.putExtra("waterMark_location", locationText.getText().toString());
        startActivityForResult(intent, 5);
    }

    private void showTipToast(String tip) {
        Toast toast = new Toast(getApplicationContext());
        toast.setGravity(Gravity.TOP, 0, 0);
        View view = LayoutInflater.from(getApplicationContext()).inflate(R.layout.fagment_mobile_photo_tip, null);
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        // The tip view is sized to the full screen width so the toast spans the display.
        view.findViewById(R.id.tv_toast_photo_tip).setLayoutParams(new LinearLayout.LayoutParams(dm.widthPixels, LinearLayout.LayoutParams.WRAP_CONTENT));
        ((TextView) view.findViewById(R.id.tv_toast_photo_tip)).setText(tip);
        toast.setView(view);
        toast.setDuration(Toast.LENGTH_LONG);
        toast.setMargin(0f, 0f);
        toast.show();
    }

    /**
     * Adds customer follow-up first and store visit second; the adapter shows them in this order.
     */
    private void loadVisitTypes() {
        visitTypes = new ArrayList<>();
        VisitType look = new VisitType();
        look.setTitle("门店巡访");
        look.setType("LOOK_STORE");
        VisitType cv = new VisitType();
        cv.setTitle("客户跟进");
        cv.setType("CUSTOMER_VISIT");
        visitTypes.add(cv);
        visitTypes.add(look);
    }

    /**
     * 获取界面控件的引用
     */
    private void bindViews() {
        addressText = (TextView) findViewById(R.id.tv_add_remark_address);
        locationText = (TextView) findViewById(R.id.add_remark_tv_location);
        remarkEdit = (EditText) findViewById(R.id.add_remark_et_remark);
        sizeText = (TextView) findViewById(R.id.tv_add_remark_size);
        tipsText = (TextView) findViewById(R.id.tv_add_remark_tips);
        captureLayout = (LinearLayout) findViewById(R.id.capture_sign_layout);
        sizeLayout = (LinearLayout) findViewById(R.id.layout_addremark_size);
        attachmentHelper = new AttachmentGridHelper(captureLayout);
        visitListView = (ListView) findViewById(R.id.lv_visit);
        confirmButton = (Button) findViewById(R.id.btn_remark_confirm);
    }

    /**
     * 绑定事件监听
     */
    private void bindListeners() {
        attachmentHelper.setOnClickListener(new PhotoClickListener(this));
        confirmButton.setOnClickListener(new ConfirmClickListener(this));
        visitListView.setOnItemClickListener(new VisitItemClickListener(this));
    }

    private void fillData() {
        // Missing extras give null, which the labels show as empty text.
        String name = getIntent().getStringExtra("mobile_sign_feature_name");
        String address = getIntent().getStringExtra("mobile_sign_address");

        locationText.setText(name);
        addressText.setText(address);
        photoPicker = new PhotoPickerHelper(getApplicationContext());
        // visitTypes must already be filled, which is why onCreate calls loadVisitTypes before
        // fillData.
        visitAdapter = new VisitTypeAdapter(getApplicationContext(), visitTypes);
        photoPicker.setDefaultResId(R.drawable.login_btn_photo_normal);
        photoPicker.setImageOptions(ImageLoadOptions.DEFAULT_OPTIONS);
        photoPicker.setAttachments(mAttachments);
        // The grid shows four attachments per row.
        attachmentHelper.setColumnCount(4);
        attachmentHelper.setHorizontalSpacing((int) getResources().getDimension(
                R.dimen.common_margin_dz1));
        attachmentHelper.setVerticalSpacing(0);
        attachmentHelper.setAdapter(photoPicker);
        visitListView.setAdapter(visitAdapter);
    }

    final void confirmRemark() {
        returnResult();
    }

    /**
     * 启动相机进行拍摄。照片将保存到imageFile中
     */
    private void launchCamera() {
        // A fresh file name in the app's external pictures directory is used for each shot.
        imageFile = new File(getExternalFilesDir(Environment.DIRECTORY_PICTURES),
                CameraUtils.newPhotoFileName());
        // Request code 1 is handled in onActivityResult by compressing the photo and opening the
        // filter page.
        CameraUtils.takePhoto(MobileSignAddRemarkDialog.this,
                1, imageFile);
    }

    /**
     * 备注与照片返回上一页
     */
    private void returnResult() {

        Intent data = new Intent();
        String remark = remarkEdit.getText().toString().trim();
        // An empty or blank remark is sent as "".
        if (!StringUtils.isNotEmpty(remark)) {
            remark = "";
        }
        data.putExtra("mobile_sign_statusment", mAttachments);
        data.putExtra("mobile_sign_remark", remark);
        data.putExtra("mobile_sign_visit", visitAdapter.getSelectedVisits());
        setResult(Activity.RESULT_OK, data);
        finish();
    }

    /**
     * 更新拍摄照片的大小提示
     */
    final void updateSizeHint() {
        if (mAttachments != null && !mAttachments.isEmpty()) {

            long size = 0;
            for (int i = 0; i < mAttachments.size(); i++) {
                Attachment att = mAttachments.get(i);
                size += att.getSize();
            }
            // The summed size is scaled by 0.6 for display; for example 1,000,000 + 500,000 bytes
            // shows as 900,000 bytes, formatted.
            size = (long) (size * 0.6);

            String sizeText = StringUtils.formatFileSize(size);
            this.sizeText.setText("图片总大小：" + sizeText);
            sizeLayout.setVisibility(View.VISIBLE);
        } else {
            // The size row is hidden when there are no attachments.
            sizeLayout.setVisibility(View.GONE);
        }
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        mTitleBar.setTopTitle("外勤签到");
        mTitleBar.setRightBtnText("确认");
        // The right button gets text and a confirm listener but stays invisible.
        mTitleBar.setRightBtnStatus(View.INVISIBLE);
        mTitleBar.setTitleBgColorAndStyle(R.color.guide_fc5, false, true);
        mTitleBar.setSystemStatusBg(this);
        mTitleBar.setTopRightClickListener(new ConfirmClickListener(this));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        // 用户取消
        if (resultCode != Activity.RESULT_OK) {
            return;
        }

        switch (requestCode) {

            // 选择图片
            case 2: {
                Serializable serializable = data.getSerializableExtra("sl");
                if (serializable != null) {
                    ArrayList attachments = (ArrayList) serializable;
                    int deleteIndex = data.getIntExtra("mdp", -1);
                    // Re-uploads only when the picker reports a deletion or a different count; the
                    // same three items with no deletion change nothing.
                    if (deleteIndex >= 0 || attachments.size() != mAttachments.size()) {
                        // 清空原有的附件
                        mAttachments.clear();
                        uploadAttachments(attachments);
                    }
                }
            }
            break;

            // 使用水印相机进行照片编辑返回
            case 5:
                ArrayList afterAttachmentsList = (ArrayList) data
                        .getSerializableExtra("sl");
                // The filter page's edited list is uploaded without any null check on the extra.
                uploadAttachments(afterAttachmentsList);
                break;

            // 调用相机拍照返回
            case 1: {
                // A null imageFile means the file reference was lost, so the user is asked not to
                // rotate the screen and nothing is opened.
                if (imageFile == null) {
                    ToastUtils.showToast(this, "请禁止旋转屏幕");
                    return;
                }

                // The compressed copy's path, not the original file, is what goes to the filter
                // page.
                String photoFilePath = ImageHelper
                        .compressImage(getApplicationContext(),
                                imageFile.getAbsolutePath());
                openPhotoFilter(photoFilePath);
            }
            break;

            default:
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.add_remark_dialog);
        initActionBar(this);
        loadVisitTypes();
        // 绑定界面控件
        bindViews();
        // 绑定控件显示值
        fillData();
        // 绑定事件监听
        bindListeners();
    }

    @Override
    protected void onDestroy() {
        // The helper is recycled and cleared before the superclass tears down the activity.
        attachmentHelper.recycle();
        attachmentHelper = null;
        super.onDestroy();
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        // The file is restored before super so it is back in place ahead of the pending camera
        // result.
        Serializable savedImageFile = savedInstanceState.getSerializable("mobilecheckinaddremarkimgoutputkey");
        if (savedImageFile != null) {
            this.imageFile = (File) savedImageFile;
        }
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        if (imageFile != null) {
            outState.putSerializable("mobilecheckinaddremarkimgoutputkey", imageFile);
        }
        super.onSaveInstanceState(outState);
    }
}
