/*
 * Lets the user browse images in a three-column grid and switch folders through a popup list shown
 * above the bottom bar. Loading is left to a PictureChoosePresenter, which is created and attached
 * in onCreate. onCreateView builds the views and popup first and then calls loadData, and the
 * presenter answers through showFolders, showImages, showFolderName and dismissFolderPopup. Taps
 * on images and folder rows, grid scrolling and the back button go to listener classes that
 * receive this fragment, and each lifecycle callback is passed on to the presenter after the
 * framework's own handling.
 */
package com.welrirex.imagechoose.view.fragment;

import android.app.ProgressDialog;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welrirex.imagechoose.R;
import com.welrirex.imagechoose.model.bean.FolderInfo;
import com.welrirex.imagechoose.model.bean.ImageInfoItem;
import com.welrirex.imagechoose.presenter.choose.PictureChoosePresenter;
import com.welrirex.imagechoose.presenter.choose.impl.PictureChoosePresenterImpl;
import com.welrirex.imagechoose.view.adapter.FolderAdapter;
import com.welrirex.imagechoose.view.adapter.GridSpacingDecoration;
import com.welrirex.imagechoose.view.adapter.ImageGridAdapter;
import com.welrirex.imagechoose.view.contract.PictureChooseView;
import com.melvenix.android.ui.view.TitleBar;

import java.util.List;
import com.welrirex.imagechoose.util.SystemUtil;
import com.dornemex.eas.eclite.ui.utils.DensityUtils;

public class PictureChooseFragment extends BaseFragment implements View.OnClickListener,PictureChooseView{

    protected TitleBar titleBar;

    private RelativeLayout bottomBar;

   ImageGridAdapter imageAdapter;
    private TextView folderText;
    private TextView previewText;
    private RecyclerView galleryGrid;
    TextView scrollTip;

    private PopupWindow folderPopup;
    private ListView folderList;
    private FolderAdapter folderAdapter;

    private ProgressDialog progressDialog;

    /**
     * Created in onCreate, so it exists before onCreateView calls loadData.
     */
    PictureChoosePresenter presenter;

    public static BaseFragment newInstance(){
        BaseFragment fragment = new PictureChooseFragment();

        return fragment;
    }


    private void initFolderPopup(){
        View popupView  =  LayoutInflater.from(getContext()).inflate(R.layout.atto_multi_image_folder_popupwindow, null);
        folderPopup = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // 设置popView的focusable属性为true，这样里面的内容才可以被点击
        folderPopup.setFocusable(true);
        folderPopup.setTouchable(true);
        folderPopup.setOutsideTouchable(true);


        folderPopup.setAnimationStyle(R.style.folder_dialog_bottom);

        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        //设置popview的窗口的宽和高
        folderPopup.setWidth(displayMetrics.widthPixels);
        // setWidth replaces the MATCH_PARENT width with the screen width, and the height is two
        // thirds of the screen; for example, 1280 pixels on a display 1920 pixels tall.
        folderPopup.setHeight(2 * displayMetrics.heightPixels / 3);

        // 此设置一定要，否则无法实现点击和物理返回键的功能
        ColorDrawable colorDrawable = new ColorDrawable(0xfffafafa);
        folderPopup.setBackgroundDrawable(colorDrawable);
        folderPopup.update();

        folderList = (ListView) popupView.findViewById(R.id.folder_list);
        folderAdapter = new FolderAdapter(getContext());
        folderList.setAdapter(folderAdapter);
        folderList.setOnItemClickListener(new FolderItemClickListener(this));

    }
    private void bindListeners() {
        previewText.setOnClickListener(this);
        folderText.setOnClickListener(this);

        // Depends on imageAdapter from initViews, so bindListeners runs after it.
        imageAdapter.setOnImageClickListener(new ImageClickListener(this));

        galleryGrid.addOnScrollListener(new GalleryScrollListener(this));

        titleBar.setTopLeftClickListener(new TitleBackClickListener(this));
    }


    private void toggleFolderPopup() {
        // Nothing happens until initFolderPopup has built the popup.
        if(folderPopup == null){
            return;
        }
        if(folderPopup.isShowing()){
            folderPopup.dismiss();
        }else{
            // show the popup right above the bottom bar
            int[] windowPos = new int[2];
            bottomBar.getLocationOnScreen(windowPos);
            // The popup's top is placed its own height above the bar's top, so its bottom edge
            // meets the bar; for example, a bar at y 1800 and a height of 1280 give y 520.
            folderPopup.showAtLocation(bottomBar, Gravity.NO_GRAVITY, windowPos[0], windowPos[1] - folderPopup.getHeight());
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.atto_fag_image_choose, container, false);

        // Views come first, then the title bar and the popup, so imageAdapter and folderAdapter
        // exist before loadData and bindListeners run.
        initViews(rootView);

        initTitleBar(rootView);
        initFolderPopup();
        presenter.loadData();
        bindListeners();
        return rootView;
    }

    private void initViews(View rootView) {
        galleryGrid = (RecyclerView) rootView.findViewById(R.id.gallery_grid);

        // Three spans here match the span count given to GridSpacingDecoration, which spaces cells
        // by 4 dp converted to pixels.
        GridLayoutManager layoutManager = new GridLayoutManager(this.getContext(), 3);
        layoutManager.setOrientation(GridLayoutManager.VERTICAL);
        galleryGrid.setLayoutManager(layoutManager);
        imageAdapter = new ImageGridAdapter(getContext());
        galleryGrid.setAdapter(imageAdapter);
        galleryGrid.addItemDecoration(new GridSpacingDecoration(DensityUtils.dip2px(this.getContext(), 4.0F), 3));
        scrollTip = (TextView) rootView.findViewById(R.id.scroll_tip);

        previewText = (TextView) rootView.findViewById(R.id.preview_text);
        // The preview label starts hidden, and onClick acts only on the folder label.
        previewText.setVisibility(View.GONE);
        folderText = (TextView) rootView.findViewById(R.id.show_folder);
        bottomBar = (RelativeLayout) rootView.findViewById(R.id.bottom_bar);

        progressDialog = new ProgressDialog(getContext());
        progressDialog.setCanceledOnTouchOutside(false);
    }

    @Override
    public void showFolderName(String folderName) {
        folderText.setText(folderName);
    }

    protected void initTitleBar(View rootView){
        titleBar = (TitleBar) rootView.findViewById(R.id.titlebar);
        titleBar.setTopTitle("图片");
        titleBar.setLeftBtnIconAndText(R.drawable.selector_nav_btn_back_dark, getString(R.string.nav_back));
        titleBar.setRightBtnStatus(View.GONE);
    }

    @Override
    public void dismissFolderPopup() {
        // folderPopup is set in onCreateView, ahead of the loadData call.
        folderPopup.dismiss();
    }

    @Override
    public void showFolders(List<FolderInfo> list, int currentSelected) {
        // The selected index is set before the list, and then the adapter is told to redraw.
        folderAdapter.setSelection(currentSelected);
        folderAdapter.setData(list);
        folderAdapter.notifyDataSetChanged();
    }

    @Override
    public void showImages(List<ImageInfoItem> list) {
        imageAdapter.setData(list);
        imageAdapter.notifyDataSetChanged();

    }

    @Override
    public void onClick(View view) {
        if(folderText == view){
            toggleFolderPopup();
        }
    }



    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        presenter= new PictureChoosePresenterImpl();
        // The presenter receives the context before this view is attached to it.
        presenter.onCreate(getContext());
        presenter.attachView(this);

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
    public void onResume() {
        super.onResume();
        presenter.onResume();
    }
    @Override
    public void onPause() {
        super.onPause();
        presenter.onPause();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        presenter.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        presenter.onDestroyView();

    }
}
