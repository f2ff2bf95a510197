package com.welrirex.imagechoose.view.contract;

import com.welrirex.imagechoose.model.bean.FolderInfo;
import com.welrirex.imagechoose.model.bean.ImageInfoItem;

import java.util.List;

/**
 * The single-picture picker's screen, as its presenter drives it.
 */
public interface PictureChooseView {
    void showFolderName(String folderName);

    void dismissFolderPopup();

    void showFolders(List<FolderInfo> list, int currentSelected);

    void showImages(List<ImageInfoItem> list);
}
