/*
 * Fragment that opens the camera on its first creation, points the capture at a new image file and
 * reports the outcome as a CameraResultEvent on ImageEventBus. The target path is saved under
 * "photoFile" in the saved-state bundle, so the result handler can still find the photo after the
 * fragment is recreated. onCreateView only calls the superclass and adds no layout of its own.
 */
package com.welrirex.imagechoose.view.fragment;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.welrirex.imagechoose.model.event.result.CameraResultEvent;
import com.welrirex.imagechoose.util.ImageEventBus;
import com.welrirex.imagechoose.util.ImageFileUtil;
import com.welrirex.imagechoose.util.SystemUtil;

import java.io.File;

public class CameraFragment extends BaseFragment {
    private File photoFile;
    public static BaseFragment newInstance() {
        return new CameraFragment();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // 100 is the request code passed to startActivityForResult in onCreate; other request
            // codes are ignored.
            case 100: {
                // A cancelled or failed capture (result not OK) posts no event at all.
                if (Activity.RESULT_OK == resultCode) {
                    CameraResultEvent event = new CameraResultEvent();
                    // Type 2 means the target file was lost, so no path can be reported. Type 1
                    // carries the absolute path of the photo.
                    if (photoFile == null) {
                        event.setType(2);
                        ImageEventBus.getInstance().post(event);
                    } else {
                        // Asks the media scanner to index the new photo so that later media
                        // queries include it.
                        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                        intent.setData((Uri.fromFile(photoFile)));
                        getContext().sendBroadcast(intent);
                        String imagePath = photoFile.getAbsolutePath();
                        event.setType(1);
                        event.setFilePath(imagePath);
                        ImageEventBus.getInstance().post(event);
                    }
                }
                break;
            }
            default:
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On recreation the camera was already launched, so only the saved path is restored and
        // the camera is not started again.
        if (savedInstanceState != null) {
            String savedPath = savedInstanceState.getString("photoFile");
            if (savedPath != null) {
                photoFile = new File(savedPath);
            }
            return;
        }

        photoFile = ImageFileUtil.createImageFile();
        Intent intent = SystemUtil.createCameraIntent(getContext(), photoFile);
        // If starting the activity throws, the exception is swallowed and no event is ever posted
        // for this fragment.
        try {
            startActivityForResult(intent, 100);
        } catch (Exception e) {
            //do nothing
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (photoFile != null) {
            outState.putString("photoFile", photoFile.getAbsolutePath());
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }
}
