/*
 * Lists the calls a presenter makes on the multi-image picker's screen: showing the folder list
 * and the grid of images, refreshing one cell or the selection count, naming the current folder,
 * opening a preview of all or only selected images, launching the camera, and delivering the
 * chosen images with their original flag.
 */
package com.welrirex.imagechoose.view.contract;

import com.welrirex.imagechoose.model.bean.FolderInfo;
import com.welrirex.imagechoose.model.bean.ImageData;
import com.welrirex.imagechoose.model.bean.ImageInfoItem;

import java.util.List;

/**
 * The multi-image picker's screen, as its presenter drives it.
 */
public interface ImageChooseView {
    void showToast(String message);

    void setFolderName(String name);

    void updateImage(int position, ImageInfoItem item);

    void openPreview(int position, List<ImageInfoItem> imageList);

    void openPreviewSelected(int position, List<ImageInfoItem> imageList);

    void dismissFolderPopup();

    void launchCamera();

    void showFolders(List<FolderInfo> folders, int selectIndex);

    void postResult(List<ImageData> imageData, boolean original);

    void showImages(List<ImageInfoItem> images);

    void updateSelectionCount(int selectedCount);
}
