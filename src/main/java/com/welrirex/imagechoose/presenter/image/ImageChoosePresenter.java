package com.welrirex.imagechoose.presenter.image;

import android.content.Context;

import com.welrirex.imagechoose.view.contract.ImageChooseView;

/**
 * The multi-image picker's state: the folders, the images shown (the first cell is the camera),
 * the chosen ones up to the limit, and the original flag.
 */
public interface ImageChoosePresenter {
    void onCreate(Context context);

    void attachView(ImageChooseView view);

    void setMaxSize(int maxSize);

    void loadData();

    void selectFolder(int index);

    /** A tap on a cell: the camera cell takes a photo, an image opens the preview. */
    void clickImage(int position);

    /** A tap on an image's check box. */
    void checkImage(int position);

    void previewSelected();

    void addCameraImage(String imagePath);

    void send(boolean original);

    void onStart();

    void onStop();

    void onResume();

    void onPause();

    void onDestroy();

    void onDestroyView();
}
