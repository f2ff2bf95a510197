/*
 * Collects a photo check-in and returns it to the caller as a SignPicResult: photos, a location
 * remark, an attendance type and the chosen managers. Photos from the launching intent, from the
 * camera-then-filter flow and from the picker flow all go through uploadAttachments, which appends
 * to mAttachments for the grid adapter to show. requestSignInfo loads the default managers and
 * records their user ids as a baseline, so submitUserChange sends an update only after an edit.
 * onCreate must create the adapter and views before binding listeners and starting requests,
 * because the callbacks touch both. validateAndSubmit gates the result, including a ten-minute
 * photo age limit.
 */
package com.melvenix.android.ui.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.melvenix.android.data.prefs.NetworkInfoHelper;
import com.melvenix.android.dao.DBOrg;
import com.melvenix.android.domain.Attachment;
import com.melvenix.android.domain.ImageItem;
import com.melvenix.android.image.ImageHelper;
import com.melvenix.android.image.ImageLoadOptions;
import com.melvenix.android.network.ApiRequest;
import com.melvenix.android.network.FileCallback;
import com.melvenix.android.network.NetworkCallback;
import com.melvenix.android.network.NetworkManager;
import com.melvenix.android.network.RequestParams;
import com.melvenix.android.service.request.SessionProvider;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.ui.adapter.PhotoPickerHelper;
import com.melvenix.android.ui.view.AttachmentGridHelper;
import com.melvenix.android.util.CacheAtData;
import com.melvenix.android.util.CameraUtils;
import com.melvenix.android.util.LoadingDialogHelper;
import com.melvenix.android.util.ReplyContactCache;
import com.dornemex.eas.eclite.ui.utils.StringUtils;
import com.melvenix.android.util.ToastUtils;
import com.melvenix.client.R;
import com.dornemex.eas.eclite.message.SignManagerRequest;
import com.dornemex.eas.eclite.message.SignManagerResponse;
import com.dornemex.eas.eclite.message.UpdateSignManagerRequest;
import com.dornemex.eas.eclite.message.api.EmptyResponse;
import com.dornemex.eas.eclite.model.ContactPerson;
import com.dornemex.eas.eclite.model.CurrentUser;
import com.melvenix.android.network.AbsException;
import com.dornemex.eas.eclite.support.net.HttpClient;
import com.dornemex.eas.eclite.support.net.HttpRemoteExceptionErrorManager;
import com.dornemex.eas.eclite.support.net.Response;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public class MobileSignPictureActivity extends SwipeBackActivity {

    private TextView commitButton;

    private RelativeLayout tellLayout;
    RelativeLayout         classLayout;
    private EditText       remarkEdit;
    private LinearLayout   picSizeLayout;
    private LinearLayout   captureSignLayout;
    private LinearLayout   whatLayout;
    TextView               tvType;
    private TextView       majorText;
    private TextView       picSizeText;
    /**
     * Grid that shows the attachment thumbnails and opens the photo picker when tapped; onDestroy
     * recycles it and sets it to null.
     */
    private AttachmentGridHelper captureView;

    PhotoPickerHelper                attachmentAdapter;
    /**
     * Photos uploaded so far. setupAdapter hands it to the grid adapter, it is cleared before a
     * new picker selection or on expiry, and it goes out in SignPicResult.
     */
    ArrayList<Attachment>            mAttachments        = new ArrayList<Attachment>();
    /**
     * Request codes sorted in onActivityResult: PHOTO_PICKER is the filter screen, CAPTURE the
     * camera, CROP_PICK the photo picker and REQUEST_CHOOSE_MANAGER the contact chooser.
     */
    final static int PHOTO_PICKER           = 5;


    final static int REQUEST_CHOOSE_MANAGER = 52;
    final static int CAPTURE                = 1;
    final static int CROP_PICK              = 2;

    /**
     * Camera target made by createOutputFile. It is saved and restored with the instance state, so
     * a CAPTURE result can still find the photo after the activity is recreated.
     */
    private File outputFile;
    /**
     * Millisecond time of the last completed upload refresh. It starts at 0, so until an upload
     * completes, validateAndSubmit treats the photos as expired.
     */
    long lastCaptureTime;
    /**
     * Holds 1 for the first attendance entry and 2 for the second; it starts at 2.
     */
    int inCompany                           = 2;
    /**
     * Manager oids, each followed by a comma, e.g. "a,b,". showManagers rebuilds it, and it is
     * returned as mManagerOId.
     */
    private String managerOIds             = "";
    /**
     * Filled from the server defaults and replaced by the chooser result. It reaches the chooser
     * through ReplyContactCache.
     */
    ArrayList<ContactPerson>         selectedManagers    = new ArrayList<ContactPerson>();

    /**
     * Comma-joined wbUserIds of the server default managers; submitUserChange compares against
     * this baseline.
     */
    private String originalUserIds             = "";

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        mTitleBar.setSystemStatusBg(MobileSignPictureActivity.this);
        mTitleBar.setTitleBgColorAndStyle(R.color.guide_fc5, false, false);
        mTitleBar.setLeftBtnText("取消");
        mTitleBar.setRightBtnText("确认");
        mTitleBar.setTopTitle("拍照签到");
        // The right title button runs the same validation as the commit button.
        mTitleBar.setTopRightClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                validateAndSubmit();

            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Any non-OK result is dropped before the switch, so cancelling the camera, the filter or
        // a chooser changes no state.
        if (resultCode != RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case PHOTO_PICKER:
                // Filter-screen output is appended to the current list without clearing it,
                // whereas CROP_PICK replaces the list.
                ArrayList<Attachment> selectAttachments = (ArrayList<Attachment>) data.getSerializableExtra("sl");
                uploadAttachments(selectAttachments);
                break;
            case CAPTURE:
                // outputFile is null here if the activity was recreated with no saved file.
                // Otherwise a compressed copy goes to the filter screen, whose result comes back
                // as PHOTO_PICKER.
                if (outputFile != null) {
                    String filePath = ImageHelper.compressImage(getApplicationContext(), outputFile.getAbsolutePath());
                    openPhotoFilter(filePath);
                } else {
                    ToastUtils.showToast(this, "请禁止旋转屏幕");
                }
                break;
            case CROP_PICK:
                if (data != null) {
                    Serializable serializable = data.getSerializableExtra("sl");
                    if (serializable != null) {
                        ArrayList<Attachment> selections = (ArrayList<Attachment>) serializable;
                        boolean singlePick = data.getIntExtra("mdp", -1) >= 0;
                        // The list is rebuilt when "mdp" is present (>= 0) or the selection
                        // differs from the current list.
                        if (singlePick || !mAttachments.equals(selections)) {
                            mAttachments.clear();
                            uploadAttachments(selections);
                        }
                    }
                }
                break;
            case REQUEST_CHOOSE_MANAGER:
                if (data != null) {
                    // The chooser hands back its selection through the ReplyContactCache singleton
                    // rather than the intent, and the cache is reset to null once it has been
                    // read.
                    selectedManagers = (ArrayList<ContactPerson>) ReplyContactCache.getInstance().getPersons();
                    showManagers(selectedManagers);
                    ReplyContactCache.getInstance().setPersons(null);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_mobilesign_tackpicture);
        initActionBar(this);

        initAttachments();

        initViews();

        setupAdapter();

        bindListeners();

        fetchSignConfig();
        requestSignInfo();
    }

    @Override
    protected void onDestroy() {
        // captureView is null after this line, so nothing may use it afterwards.
        captureView.recycle();
        captureView = null;
        super.onDestroy();
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        // Brings back the camera target stored by onSaveInstanceState, so a CAPTURE result that
        // arrives after recreation can still locate the photo.
        Serializable serializable = savedInstanceState.getSerializable(MOBILE_SIGN_PIC_IMG_OUTPUT_KEY);
        if (serializable != null) {
            outputFile = (File) serializable;
        }
        super.onRestoreInstanceState(savedInstanceState);
    }

    private static final String MOBILE_SIGN_PIC_IMG_OUTPUT_KEY = "mobilecheckinpicimgoutputkey";

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Only a non-null file is stored. When the key is absent, the restore leaves outputFile
        // unchanged.
        if (outputFile != null) {
            outState.putSerializable(MOBILE_SIGN_PIC_IMG_OUTPUT_KEY, outputFile);
        }
        super.onSaveInstanceState(outState);
    }

    // ---------------------------------------------------------------
    final void showManagers(List<ContactPerson> users) {
        // Rebuilds managerOIds from scratch with a comma after each oid: oids a and b give "a,b,".
        // A null or empty list only clears the shown name and leaves managerOIds as it was.
        if (users != null && !users.isEmpty()) {
            managerOIds = "";
            for (int i = 0; i < users.size(); i++) {
                String oid = users.get(i).oid + ",";
                managerOIds += oid;
            }


            // only the first manager's name is shown
            String name = "";

            if (users.size() > 0) {
                // Appending the full-width comma and then cutting the last character leaves just
                // the first person's name: "X" + "，" becomes "X".
                name += users.get(0).name + "，";
                name = name.substring(0, name.length() - 1);
            }
            if (StringUtils.isEmpty(name)) {
                majorText.setText("");
            } else {
                majorText.setText(name);
            }
        } else {
            majorText.setText("");
        }
    }

    /**
     * Appends the wbUserIds to originalUserIds, joined by commas with no trailing one: u1 and u2
     * give "u1,u2". This matches the string submitUserChange builds, so the two are equal when the
     * managers are unchanged. It appends and does not reset first.
     */
    final void collectUserIds(List<ContactPerson> contactPersons) {
        for (int i = 0; i < contactPersons.size(); i++) {
            String id;
            if (i == contactPersons.size() - 1) {
                id = contactPersons.get(i).wbUserId;
            } else {
                id = contactPersons.get(i).wbUserId + ",";
            }
            originalUserIds += id;
        }
    }

    // ---------------------------------------------------------------
    private void uploadAttachments(final ArrayList<Attachment> selectAttachments) {
        // On success, data[2] is appended to mAttachments. The grid refresh, the lastCaptureTime
        // stamp and the size update happen only once data[0] plus the number of selected
        // attachments reaches data[1]. A null selection counts as 0; with data[0] = 2 and data[1]
        // = 3, one selected attachment gives 3 and triggers the refresh.
        ApiRequest.getInstance().upload(new FileCallback(selectAttachments) {
                                   @Override
                                   public void onSuccess(Object... data) {
                                       mAttachments.addAll((List<Attachment>) data[2]);
                                       int uploadSize = selectAttachments == null ? 0 : selectAttachments.size();
                                       if ((Integer) data[0] + uploadSize >= (int) data[1]) {
                                           lastCaptureTime = System.currentTimeMillis();
                                           attachmentAdapter.notifyDataSetChanged();
                                           updateTotalSize();
                                       }
                                   }
                                   @Override
                                   public void onFailure(Object... data) {
                                       // A failed upload shows the message of the AbsException in
                                       // data[1] and leaves mAttachments as it was.
                                       ToastUtils.showToast(MobileSignPictureActivity.this, ((AbsException) data[1]).error);
                                   }
                               }, getApplicationContext()
        );
    }

    /**
     * Starts the camera into a new file and shows filePath in a toast at the top of the screen;
     * the photo comes back as CAPTURE.
     */
    final void onPhotoTaken(String filePath) {
        createOutputFile();
        showTip(filePath);
    }

    private void openPhotoFilter(String path) {
        // Wraps the one path, together with the rotation ImageHelper reads from it, in an
        // ImageItem list for the filter screen. Its result comes back under PHOTO_PICKER and is
        // uploaded.
        ArrayList<ImageItem> imageItems = new ArrayList<ImageItem>();
        int deg = ImageHelper.getRotateDegree(path);
        ImageItem item = new ImageItem(path);
        item.setThumbUrl(path);
        item.setRotateDegree(deg);
        imageItems.add(item);
        Intent intent = new Intent();
        intent.setClass(this, PhotoFilterActivity.class);
        intent.putExtra("sl", imageItems);
        intent.putExtra("fromwhere", "waterMark");
        startActivityForResult(intent, PHOTO_PICKER);
    }

    private void showTip(String imgPath) {
        Toast toast = new Toast(getApplicationContext());

        toast.setGravity(Gravity.TOP, 0, 0);

        View v = LayoutInflater.from(getApplicationContext()).inflate(R.layout.fagment_mobile_photo_tip, null);
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);

        // The tip text view is widened to the full screen width from the display metrics, so the
        // top toast spans the screen.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(dm.widthPixels, LinearLayout.LayoutParams.WRAP_CONTENT);
        v.findViewById(R.id.tv_toast_photo_tip).setLayoutParams(layoutParams);
        ((TextView) v.findViewById(R.id.tv_toast_photo_tip)).setText(imgPath);
        toast.setView(v);
        toast.setDuration(Toast.LENGTH_LONG);
        toast.setMargin(0, 0);
        toast.show();
    }

    private void initAttachments() {
        // This must run first in onCreate, because it creates attachmentAdapter, which
        // setupAdapter configures and the upload callback refreshes.
        attachmentAdapter = new PhotoPickerHelper(getApplicationContext());
        Bundle bundle = getIntent().getExtras();
        // The initial photos come from the "pic_sign_listkey" extra, so the launching intent must
        // carry extras.
        ArrayList<Attachment> attach = (ArrayList<Attachment>) bundle.getSerializable("pic_sign_listkey");

        mAttachments.clear();
        uploadAttachments(attach);
    }

    private void initViews() {
        commitButton = (TextView) findViewById(R.id.commit);
        remarkEdit = (EditText) findViewById(R.id.et_mobilesign_takepicture);
        captureSignLayout = (LinearLayout) findViewById(R.id.capture_sign_layout);
        picSizeLayout = (LinearLayout) findViewById(R.id.layout_picsign_size);
        // Created here so that setupAdapter and bindListeners can use it afterwards.
        captureView = new AttachmentGridHelper(captureSignLayout);
        whatLayout = (LinearLayout) findViewById(R.id.tv_signpicture_what);
        classLayout = (RelativeLayout) findViewById(R.id.class_layout);
        tellLayout = (RelativeLayout) findViewById(R.id.tell_layout);
        tvType = (TextView) findViewById(R.id.tv_type);
        majorText = (TextView) findViewById(R.id.tv_major);
        picSizeText = (TextView) findViewById(R.id.tv_picsign_size);
    }

    private void bindListeners() {
        classLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showInOutDialog();
            }
        });
        tellLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The current managers go to the chooser through ReplyContactCache rather than the
                // intent, and onActivityResult reads the result back the same way.
                Intent chooseManagerIntent = CacheAtData.prepareSelectUsersForIntent(
                        MobileSignPictureActivity.this,
                        CacheAtData.ChooseUserEnum.default_contact,
                        CacheAtData.ChoosePersonPickerTitle.d_comment);
                ReplyContactCache.getInstance().setPersons(selectedManagers);
                startActivityForResult(chooseManagerIntent, REQUEST_CHOOSE_MANAGER);
            }
        });
        commitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                validateAndSubmit();
            }
        });

        captureView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker gets the current list under "sl" and returns its selection as
                // CROP_PICK, which clears and re-uploads the list.
                Intent intent = new Intent(MobileSignPictureActivity.this, PhotoPickerActivity.class);
                intent.putExtra("sl", mAttachments);
                intent.putExtra("fromwhere", "waterMark");
                startActivityForResult(intent, CROP_PICK);
            }
        });
        whatLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toImgDetailectAcitity();
            }
        });
    }

    private void setupAdapter() {
        attachmentAdapter.setDefaultResId(R.drawable.login_btn_photo_normal);
        attachmentAdapter.setImageOptions(ImageLoadOptions.PHOTO_OPTIONS);
        captureView.setColumnCount(4);
        captureView.setHorizontalSpacing((int) getResources().getDimension(R.dimen.common_margin_dz1));
        captureView.setVerticalSpacing(0);

        captureView.setAdapter(attachmentAdapter);
        // The attachment list is bound only after the adapter is attached to the four-column grid.
        attachmentAdapter.setAttachments(mAttachments);
    }

    private void createOutputFile() {
        // The photo goes into the app-specific pictures directory, and outputFile keeps the path
        // so onActivityResult can compress it.
        outputFile = new File(getExternalFilesDir(Environment.DIRECTORY_PICTURES), CameraUtils.newPhotoFileName());
        CameraUtils.takePhoto(this, CAPTURE, outputFile);
    }

    /**
     * Adds up getSize() of each attachment and shows 70% of the sum. For example, 1000 + 2000 =
     * 3000 shows 2100, and the compound *= truncates the double product back to long. The row is
     * hidden when the list is empty.
     */
    final void updateTotalSize() {
        if (mAttachments == null || mAttachments.isEmpty()) {
            picSizeLayout.setVisibility(View.GONE);
            return;
        }
        long total = 0;
        for (int i = 0; i < mAttachments.size(); i++) {
            total += mAttachments.get(i).getSize();
        }
        total *= 0.7;
        String str = StringUtils.formatFileSize(total);
        picSizeText.setText("图片总大小：" + str);
        picSizeLayout.setVisibility(View.VISIBLE);
    }

    private void requestSignInfo() {
        // The loading dialog opened here is dismissed in both callbacks.
        LoadingDialogHelper.getInstance().show(MobileSignPictureActivity.this, "请稍候", true, true);
        SignManagerRequest request = new SignManagerRequest();
        request.networkId = CurrentUser.get().open_eid;
        request.userId = NetworkInfoHelper.getUserId();
        final SignManagerResponse response = new SignManagerResponse();
        HttpClient.send(request,
                response,
                new HttpRemoteExceptionErrorManager() {

                    @Override
                    protected void httpSuccess(Response netData) {
                        LoadingDialogHelper.getInstance().dismiss();
                        // response.bool decides whether the manager row appears. When it is false,
                        // no managers are loaded and majorText stays empty.
                        if (response.bool) {
                            tellLayout.setVisibility(View.VISIBLE);
                            String id = response.managerId;

                            HashSet<String> nameSet = new HashSet<String>();
                            if (!StringUtils.isBlank(id)) {
                                // managerId holds comma-separated oids. Oids with no local contact
                                // are skipped, and nameSet keeps a repeated oid from being added
                                // twice.
                                String[] ids = id.split(",");
                                for (String oid : ids) {
                                    ContactPerson cp = DBOrg.getPersonByOid(oid);

                                    if (cp != null && !nameSet.contains(oid)) {
                                        nameSet.add(cp.oid);
                                        selectedManagers.add(cp);
                                        managerOIds += oid + ",";
                                    }
                                }
                            }

                            // The baseline is recorded before display so that submitUserChange can
                            // detect edits.
                            collectUserIds(selectedManagers);

                            // showManagers rebuilds managerOIds, which replaces the oids appended
                            // in the loop above.
                            showManagers(selectedManagers);
                        } else {
                            tellLayout.setVisibility(View.GONE);
                        }
                    }

                    @Override
                    protected void errorHappened(int httpCode, AbsException ae) {
                        LoadingDialogHelper.getInstance().dismiss();
                        ToastUtils.showToast(MobileSignPictureActivity.this, ae.getMessage());
                        // A failed lookup shows the error and then closes the whole screen.
                        finish();
                    }
                }
        );
    }

    /**
     * Joins the current managers' wbUserIds in the same format as collectUserIds and compares the
     * result with the baseline. Neither callback acts on the outcome, so submitResult goes on
     * without waiting.
     */
    private void submitUserChange() {
        UpdateSignManagerRequest request = new UpdateSignManagerRequest();
        for (int i = 0; i < selectedManagers.size(); i++) {
            String id;
            if (i == selectedManagers.size() - 1) {
                id = selectedManagers.get(i).wbUserId;
            } else {
                id = selectedManagers.get(i).wbUserId + ",";
            }
            request.userId += id;
        }

        // only report when the managers were changed
        if (originalUserIds.equals(request.userId)) {
            return;
        }
        request.currentUserId = NetworkInfoHelper.getUserId();
        request.eid = CurrentUser.get().open_eid;
        request.openEid = CurrentUser.get().open_eid;
        request.token = NetworkInfoHelper.getToken();
        HttpClient.send(request, new EmptyResponse(), new HttpRemoteExceptionErrorManager() {
            @Override
            protected void httpSuccess(Response netData) {
            }

            @Override
            protected void errorHappened(int httpCode, AbsException ae) {
            }
        }
        );
    }

    final void showInOutDialog() {
        final String[] types = {"内勤", "外勤"};
        // An inCompany of 1 preselects the first entry; any other value, including the default 2,
        // preselects the second.
        int selectedId = inCompany == 1 ? 0 : 1;

        new AlertDialog.Builder(MobileSignPictureActivity.this)
                .setTitle("出勤类型")
                .setSingleChoiceItems(types, selectedId, new DialogInterface.OnClickListener() {

                    public void onClick(final DialogInterface dialog, final int which) {

                        tvType.setText("" + types[which]);

                        // Choosing index 0 stores 1 and index 1 stores 2; this is the value
                        // returned as mInCompany.
                        inCompany = (which == 0 ? 1 : 2);

                        dialog.dismiss();
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {

                    public void onClick(final DialogInterface dialog, final int which) {

                        dialog.dismiss();
                    }
                })
                .create().show();
    }

    /**
     * The checks run in order and stop at the first failure with a toast: at least one photo,
     * photo age, a non-empty remark and a shown manager name. Only then is submitResult called.
     */
    final void validateAndSubmit() {
        if (mAttachments == null || mAttachments.isEmpty()) {
            ToastUtils.showToast(MobileSignPictureActivity.this,"请至少拍摄一张照片");
            return;
        }
        long now = System.currentTimeMillis();
        // photos expire after 10 minutes
        if (now - lastCaptureTime >= 10 * 60 * 1000L) {
            // Emptying the list and turning off deletion in the grid means fresh photos must be
            // taken before the next try.
            mAttachments.clear();
            attachmentAdapter.setDeletable(false);
            attachmentAdapter.notifyDataSetChanged();

            ToastUtils.showToast(this, "操作超时，请重新拍照");
            return;
        }

        String remark = remarkEdit.getText().toString();
        if (StringUtils.isEmpty(remark)) {
            ToastUtils.showToast(MobileSignPictureActivity.this,"请你备注位置");
            return;
        }

        // This reads the shown name rather than selectedManagers, so submitting needs showManagers
        // to have shown someone.
        String major = majorText.getText().toString();
        if (StringUtils.isBlank(major)) {
            ToastUtils.showToast(MobileSignPictureActivity.this,"请选择你的部门负责人");
            return;
        }
        submitResult();
    }

    private void submitResult() {

        // Sent before finishing; it returns at once when the managers are unchanged.
        submitUserChange();

        // managerOIds goes out in its comma-terminated form, e.g. "a,b,".
        SignPicResult result = new SignPicResult(mAttachments, remarkEdit.getText().toString(), inCompany, managerOIds);
        Intent intent = new Intent();
        // The caller reads the result under "pic_forresultkey".
        intent.putExtra("pic_forresultkey", result);
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * Serializable, so the whole result travels as one Intent extra.
     */
    public static class SignPicResult implements Serializable {

        /**
         * A fixed id keeps the serialized form compatible while the fields stay the same.
         */
        private static final long serialVersionUID = 3632897128560691587L;
        public ArrayList<Attachment> mAttachmentList;
        public String mRemark;
        public int mInCompany;
        public String mManagerOId;

        public SignPicResult(ArrayList<Attachment> mAttachmentList, String mRemark, int mInCompany, String mManagerOId) {
            super();
            this.mAttachmentList = mAttachmentList;
            this.mRemark = mRemark;
            this.mInCompany = mInCompany;
            this.mManagerOId = mManagerOId;
        }
    }

    private void fetchSignConfig() {
        RequestParams params = SessionProvider.buildParams();
        // Sends session-built params through the shared dispatcher. Both callbacks are empty, so
        // the outcome has no effect on this screen.
        NetworkManager.getInstance().getDispatcher().send(params, getApplicationContext(), new NetworkCallback() {

                                          @Override
                                          public void onFailure() {

                                          }

                                          @Override
                                          public void onSucceed() {

                                          }
                                      }
        );
    }

    private void toImgDetailectAcitity() {

    }
}
