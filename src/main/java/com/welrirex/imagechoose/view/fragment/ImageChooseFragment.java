/*
 * Grid screen for picking up to maxSize images, grouped by folder. The fragment builds the widgets
 * and passes clicks and lifecycle calls to an ImageChoosePresenter, which changes the screen back
 * through the ImageChooseView methods such as showImages, showFolders, updateImage and
 * updateSelectionCount. A folder popup drawn above the bottom bar switches folders. Preview adds
 * ImagePreviewFragment on the back stack, and a camera capture is handed to the presenter through
 * addCameraImage. The final choice leaves as a SelectResultEvent on ImageEventBus. The presenter
 * is created in onCreate and must exist before onCreateView calls loadData.
 */
package com.welrirex.imagechoose.view.fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.welrirex.imagechoose.model.bean.FolderInfo;
import com.welrirex.imagechoose.model.bean.ImageData;
import com.welrirex.imagechoose.model.bean.ImageInfoItem;
import com.welrirex.imagechoose.model.event.result.SelectResultEvent;
import com.welrirex.imagechoose.presenter.image.ImageChoosePresenter;
import com.welrirex.imagechoose.presenter.image.impl.ImageChoosePresenterImpl;
import com.welrirex.imagechoose.util.ImageEventBus;
import com.welrirex.imagechoose.util.ImageFileUtil;
import com.welrirex.imagechoose.util.SystemUtil;
import com.welrirex.imagechoose.view.adapter.FolderAdapter;
import com.welrirex.imagechoose.view.adapter.GalleryAdapter;
import com.welrirex.imagechoose.view.adapter.GridSpacingDecoration;
import com.welrirex.imagechoose.view.contract.ImageChooseView;
import com.melvenix.android.ui.view.TitleBar;
import com.welrirex.res.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import com.dornemex.eas.eclite.ui.utils.DensityUtils;

public class ImageChooseFragment extends BaseFragment implements View.OnClickListener, ImageChooseView {
    private RecyclerView galleryGrid;
    private RelativeLayout bottomBar;
    private TextView folderView;
    private TextView previewText;
    private ListView folderList;
    private PopupWindow folderPopup;
    private ProgressDialog progressDialog;
    TextView scrollTip;
    /**
     * Selection limit, 9 unless the arguments say otherwise. It is shown in the send button and
     * passed to the preview as key_max_size.
     */
    private int maxSize;
    /**
     * Target file of a pending camera capture. It is kept in the saved-state bundle so the result
     * in onActivityResult can still find it after recreation.
     */
    private File photoFile;

    protected TitleBar titleBar;

    private FolderAdapter folderAdapter;
    GalleryAdapter galleryAdapter;
    ImageChoosePresenter presenter;

    /**
     * The limit goes into the arguments bundle under key_max_size so it survives recreation;
     * onCreate reads it back from there.
     */
    public static BaseFragment newInstanceWithMaxSize(int maxSize) {
        BaseFragment fragment = new ImageChooseFragment();
        Bundle args = new Bundle();
        args.putInt("key_max_size", maxSize);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * With no arguments, onCreate falls back to a limit of 9.
     */
    public static BaseFragment newInstance() {
        return new ImageChooseFragment();
    }

    public ImageChooseFragment() {
        maxSize = 9;
    }

    private void initFolderPopup() {
        View popupView = LayoutInflater.from(getContext())
                .inflate(R.layout.atto_multi_image_folder_popupwindow, null);
        folderPopup = new PopupWindow(popupView, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams
                .WRAP_CONTENT);
        folderPopup.setFocusable(true);
        folderPopup.setTouchable(true);
        folderPopup.setOutsideTouchable(true);
        folderPopup.setAnimationStyle(R.style.folder_dialog_bottom);
        DisplayMetrics dm = getResources().getDisplayMetrics();
        folderPopup.setWidth(dm.widthPixels);
        // Height is two thirds of the screen, multiplied before the integer division. For example,
        // a screen 1280 px tall gives 2560 / 3 = 853 px.
        folderPopup.setHeight(dm.heightPixels * 2 / 3);
        ColorDrawable dw = new ColorDrawable(0xfffafafa);
        folderPopup.setBackgroundDrawable(dw);
        folderPopup.update();

        folderList = (ListView) popupView.findViewById(R.id.folder_list);
        folderAdapter = new FolderAdapter(getContext());
        folderList.setAdapter(folderAdapter);
        // The click listener receives this fragment so it can reach the presenter and the popup.
        folderList.setOnItemClickListener(new FolderItemClickListener(this));
    }

    /**
     * Must run after initGallery and initTitleBar. It uses previewText, folderView,
     * galleryAdapter, galleryGrid and titleBar, which are null until those methods have run.
     */
    private void bindListeners() {
        previewText.setOnClickListener(this);
        folderView.setOnClickListener(this);
        galleryAdapter.setImageSelectListener(new ImageSelectListener(this));
        galleryGrid.addOnScrollListener(new GalleryScrollListener(this));
        titleBar.setTopLeftClickListener(new TopLeftClickListener(this));
        titleBar.setTopRightClickListener(new TopRightClickListener(this));
        titleBar.getTopRightBtn().setOnLongClickListener(new TopRightLongClickListener(this));
    }

    private void toggleFolderPopup() {
        // Does nothing if initFolderPopup has not created the popup yet.
        if (folderPopup != null) {
            if (folderPopup.isShowing()) {
                folderPopup.dismiss();
            } else {
                int[] location = new int[2];
                bottomBar.getLocationOnScreen(location);
                // Places the popup so its bottom edge meets the top of the bottom bar. y is the
                // bar's screen top minus the popup height: a bar at y 1700 with an 853 px popup
                // gives y = 847.
                folderPopup.showAtLocation(bottomBar, Gravity.NO_GRAVITY, location[0], location[1] - folderPopup.getHeight());
            }
        }
    }

    private void initGallery(View rootView) {
        galleryGrid = (RecyclerView) rootView.findViewById(R.id.gallery_grid);
        // Three columns. GridSpacingDecoration below is given the same count, so the two must
        // change together.
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 3);
        layoutManager.setOrientation(GridLayoutManager.VERTICAL);
        galleryGrid.setLayoutManager(layoutManager);

        galleryAdapter = new GalleryAdapter(getContext());
        galleryGrid.setAdapter(galleryAdapter);
        // A 4 dp gap is converted to pixels for the current screen density.
        galleryGrid.addItemDecoration(new GridSpacingDecoration(DensityUtils.dip2px(getContext(), 4), 3));

        scrollTip = (TextView) rootView.findViewById(R.id.scroll_tip);
        previewText = (TextView) rootView.findViewById(R.id.preview_text);
        folderView = (TextView) rootView.findViewById(R.id.show_folder);
        bottomBar = (RelativeLayout) rootView.findViewById(R.id.bottom_bar);

        progressDialog = new ProgressDialog(getContext());
        progressDialog.setCanceledOnTouchOutside(false);
    }

    @Override
    public void showToast(String message) {
        Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void setFolderName(String name) {
        folderView.setText(name);
    }

    @Override
    public void updateImage(int position, ImageInfoItem item) {
        // Rebinds a single cell; position must index the adapter's current data list.
        galleryAdapter.updateItem(position, item);
        galleryAdapter.notifyItemChanged(position);
    }

    @Override
    public void openPreview(int position, List<ImageInfoItem> imageList) {
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        Bundle bundle = new Bundle();
        // The list is cast to ArrayList so it can be stored as Serializable. A List of any other
        // class would throw ClassCastException here.
        bundle.putSerializable("key_data", (ArrayList<ImageInfoItem>) imageList);
        bundle.putInt("key_position", position);
        bundle.putBoolean("key_select_preview", false);
        bundle.putInt("key_max_size", maxSize);
        // The preview is added rather than replacing this fragment, so the grid stays underneath.
        // The back-stack entry lets the preview's popBackStackImmediate bring the grid back.
        transaction.add(R.id.fragment_container, ImagePreviewFragment.newInstance(bundle),
                "ImagePreviewFragment");
        transaction.addToBackStack("ImageChooseFragment");
        transaction.commit();
    }

    @Override
    public void openPreviewSelected(int position, List<ImageInfoItem> imageList) {
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        Bundle bundle = new Bundle();
        bundle.putSerializable("key_data", (ArrayList<ImageInfoItem>) imageList);
        bundle.putInt("key_position", position);
        // Same arguments as openPreview, except key_select_preview is set to true.
        bundle.putBoolean("key_select_preview", true);
        bundle.putInt("key_max_size", maxSize);
        transaction.add(R.id.fragment_container, ImagePreviewFragment.newInstance(bundle),
                "ImagePreviewFragment");
        transaction.addToBackStack("ImageChooseFragment");
        transaction.commit();
    }

    /**
     * Send starts disabled. updateSelectionCount enables it once at least one image is selected.
     */
    protected void initTitleBar(View rootView) {
        titleBar = (TitleBar) rootView.findViewById(R.id.titlebar);
        titleBar.setTopTitle("图片");
        titleBar.setLeftBtnIconAndText(R.drawable.selector_nav_btn_back_dark,
                getString(R.string.nav_back));
        titleBar.setRightBtnStatus(View.VISIBLE);
        titleBar.setRightBtnText("发送");
        titleBar.setRightBtnEnable(false);
    }

    @Override
    public void dismissFolderPopup() {
        // Unlike toggleFolderPopup there is no null check, so this expects initFolderPopup to have
        // run.
        folderPopup.dismiss();
    }

    @Override
    public void launchCamera() {
        // A new target file is created for every launch, and request code 39 routes the result to
        // the matching case in onActivityResult.
        photoFile = ImageFileUtil.createImageFile();
        Intent intent = SystemUtil.createCameraIntent(getContext(), photoFile);
        try {
            startActivityForResult(intent, 39);
        } catch (Exception e) {
            //do nothing
        }
    }

    @Override
    public void showFolders(List<FolderInfo> folders, int selectIndex) {
        // The selection is set before the data so that the single notifyDataSetChanged redraws
        // both.
        folderAdapter.setSelection(selectIndex);
        folderAdapter.setData(folders);
        folderAdapter.notifyDataSetChanged();
    }

    @Override
    public void postResult(List<ImageData> imageData, boolean original) {
        SelectResultEvent event = new SelectResultEvent();
        // Event type 0 marks this as a selection result. The original flag is passed through
        // unchanged.
        event.setEventType(0);
        event.setOriginal(original);
        event.setSelectedImages(imageData);
        ImageEventBus.getInstance().post(event);
    }

    @Override
    public void showImages(List<ImageInfoItem> images) {
        galleryAdapter.setData(images);
        galleryAdapter.notifyDataSetChanged();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // For request code 1 a RESULT_OK is forwarded to the host activity with an empty
            // intent.
            case 1: {
                if (Activity.RESULT_OK == resultCode) {
                    Intent intent = new Intent();
                    getActivity().setResult(Activity.RESULT_OK, intent);
                }
                break;
            }
            case 39: {
                if (Activity.RESULT_OK == resultCode) {
                    // A capture whose file reference was lost is dropped, and the presenter never
                    // hears of it.
                    if (photoFile == null) {
                        //do nothing
                    } else {
                        // Registers the photo with the media scanner before passing its absolute
                        // path to the presenter.
                        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                        intent.setData((Uri.fromFile(photoFile)));
                        getContext().sendBroadcast(intent);
                        String imagePath = photoFile.getAbsolutePath();
                        presenter.addCameraImage(imagePath);
                    }
                }
                break;
            }
            default:
        }
    }

    @Override
    public void onClick(View v) {
        // Views are compared by identity because both of them share this one click listener.
        if (previewText == v) {
            presenter.previewSelected();
        } else if (folderView == v) {
            toggleFolderPopup();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Order matters: the presenter is created, given a context and attached to this view
        // before setMaxSize, and all of this happens before onCreateView calls loadData.
        presenter = new ImageChoosePresenterImpl();
        presenter.onCreate(getContext());
        presenter.attachView(this);
        // Missing arguments and a missing key both give the default of 9.
        maxSize = getArguments() != null ? getArguments().getInt("key_max_size", 9) : 9;
        presenter.setMaxSize(maxSize);
        // Restores a capture target saved by onSaveInstanceState, so a camera result that arrives
        // after recreation still finds its file.
        if (savedInstanceState != null && savedInstanceState.getString("photoFile") != null) {
            photoFile = new File(savedInstanceState.getString("photoFile"));
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (photoFile != null) {
            outState.putString("photoFile", photoFile.getAbsolutePath());
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.atto_fag_image_choose, container, false);

        // initGallery and initTitleBar create what bindListeners needs. loadData runs once the
        // adapters exist, so data the presenter pushes at once has somewhere to go.
        initGallery(rootView);
        initTitleBar(rootView);
        initFolderPopup();
        presenter.loadData();
        bindListeners();

        return rootView;
    }

    @Override
    public void onDestroy() {
        // This and the lifecycle callbacks below each call the superclass first and then the
        // matching presenter method.
        super.onDestroy();
        presenter.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        presenter.onDestroyView();
    }

    @Override
    public void onPause() {
        super.onPause();
        presenter.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        presenter.onResume();
    }

    @Override
    public void onStart() {
        super.onStart();
        presenter.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
        presenter.onStop();
    }

    @Override
    public void updateSelectionCount(int selectedCount) {
        // No selection resets both labels and disables preview and send. For example, 3 selected
        // out of 9 reads 预览(3) and 发送(3/9).
        if (selectedCount == 0) {
            previewText.setText("预览");
            previewText.setEnabled(false);
            titleBar.setRightBtnEnable(false);
            titleBar.setRightBtnText("发送");
        } else {
            previewText.setText("预览" + "(" + selectedCount + ")");
            // The enabled state is only changed when it differs, so repeated counts do not reset
            // the widgets.
            if (!previewText.isEnabled()) {
                previewText.setEnabled(true);
            }
            if (!titleBar.getTopRightBtn().isEnabled()) {
                titleBar.setRightBtnEnable(true);
            }
            titleBar.setRightBtnText("发送" + "(" + selectedCount + "/" + maxSize + ")");
        }
    }
}
