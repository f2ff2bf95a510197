/*
 * Handles the result for request code 9 and turns it into an EditResultEvent on ImageEventBus.
 * Edited files come back as a serializable list of paths under save_file_path. Each path becomes
 * an ImageData that carries the rotation read from that file. onCreate copies the key_image_list
 * and key_edit_action arguments into the two lists.
 */
package com.welrirex.imagechoose.view.fragment;

import android.content.Intent;
import android.os.Bundle;

import com.welrirex.imagechoose.model.bean.ImageData;
import com.welrirex.imagechoose.model.event.result.EditResultEvent;
import com.welrirex.imagechoose.util.ImageEventBus;
import com.welrirex.imagechoose.util.ImageFileUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 图片编辑页面
 */
public class ImageEditFragment extends BaseFragment {
    private List<ImageData> imageList = new ArrayList<>();
    private List<Integer> editActions = new ArrayList<>();

    private void handleEditResult(Intent data) {
        EditResultEvent event = new EditResultEvent();
        // Type 1 with the edited images when save_file_path is present. Type 2 with no images
        // otherwise, including null data. The result code is not checked.
        if (data != null && data.hasExtra("save_file_path")) {
            List<String> files = new ArrayList<>();
            // The extra must be an ArrayList of strings, or this cast throws.
            files.addAll((ArrayList<String>) data.getSerializableExtra("save_file_path"));
            event.setType(1);
            List<ImageData> imageList = new ArrayList<>();
            for (String file : files) {
                // The rotation is read from each saved file, so every image in the event carries
                // its own orientation.
                int degree = ImageFileUtil.readRotateDegree(file);
                ImageData image = new ImageData(file);
                image.setRotateDegree(degree);
                imageList.add(image);
            }
            event.setEditedImages(imageList);
        } else {
            event.setType(2);
        }
        ImageEventBus.getInstance().post(event);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // Every result with this request code posts an event, whatever the result code.
            case 9: {
                handleEditResult(data);
                break;
            }
            default:
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fragment must be created with an arguments bundle; a null bundle throws
        // NullPointerException at the check below.
        Bundle arguments = getArguments();
        if (arguments.containsKey("key_image_list")) {
            imageList.addAll((ArrayList<ImageData>) arguments.getSerializable("key_image_list"));
        }
        if (arguments.containsKey("key_edit_action")) {
            editActions.addAll((ArrayList<Integer>) arguments.getSerializable("key_edit_action"));
        }
    }
}
