package com.welrirex.imagechoose.presenter.choose;

import android.content.Context;

import com.welrirex.imagechoose.view.contract.PictureChooseView;

/**
 * Loads the device's images for the single-picture picker and switches its folders.
 */
public interface PictureChoosePresenter {
    void onCreate(Context context);

    void attachView(PictureChooseView view);

    void loadData();

    void selectFolder(int index);

    void onStart();

    void onStop();

    void onResume();

    void onPause();

    void onDestroy();

    void onDestroyView();
}
