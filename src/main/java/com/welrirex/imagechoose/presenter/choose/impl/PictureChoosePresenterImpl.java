/*
 * Feeds the single-picture picker's view. onCreate stores the context and attachView stores the
 * view, and both must come before loadData. loadData queries the device's folders and shows the
 * first. Showing a folder passes the view the folder list with its index, the folder's name and
 * its images, then closes the folder popup. The other lifecycle hooks do nothing.
 */
package com.welrirex.imagechoose.presenter.choose.impl;

import android.content.Context;

import com.welrirex.imagechoose.model.bean.FolderInfo;
import com.welrirex.imagechoose.presenter.choose.PictureChoosePresenter;
import com.welrirex.imagechoose.util.ImageFileUtil;
import com.welrirex.imagechoose.view.contract.PictureChooseView;

import java.util.List;

public class PictureChoosePresenterImpl implements PictureChoosePresenter {

    private Context context;
    private PictureChooseView view;
    private List<FolderInfo> folders;

    @Override
    public void onCreate(Context context) {
        this.context = context;
    }

    @Override
    public void attachView(PictureChooseView view) {
        this.view = view;
    }

    @Override
    public void loadData() {
        folders = ImageFileUtil.queryFolders(context);
        selectFolder(0);
    }

    @Override
    public void selectFolder(int index) {
        // index must lie within the folders that loadData read, or get throws.
        view.showFolders(folders, index);
        view.showFolderName(folders.get(index).name);
        view.showImages(folders.get(index).images);
        view.dismissFolderPopup();
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onStop() {
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onDestroy() {
    }

    @Override
    public void onDestroyView() {
    }
}
