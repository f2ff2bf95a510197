/*
 * Dispatches the chat's plus menu by the label's string id. Each entry first hides the panel, then
 * opens a chooser, takes a photo, inserts a mention, switches mode, or, for any label it does not
 * know, opens a light app named by that label with the chat's group id.
 */
package com.dornemex.eas.eclite.ui;

import android.content.Intent;
import android.net.Uri;

import com.dornemex.eas.eclite.cache.Cache;
import com.dornemex.eas.eclite.config.StoragePaths;
import com.dornemex.eas.eclite.model.AppInfo;
import com.dornemex.xuntong.lightapp.runtime.LightAppRuntime;
import com.melvenix.android.ui.view.MultiExpressionPopup;
import com.melvenix.client.R;

import java.io.File;

/**
 * The plus menu's entries, keyed by their label's string id.
 */
class MoreMenuItemClickListener implements MultiExpressionPopup.OnMenuItemClickListener {

    final ChatActivity owner;

    MoreMenuItemClickListener(ChatActivity owner) {
        this.owner = owner;
    }

    @Override
    public void onMenuItemClick(int key) {
        // The panel is hidden before any action, so a chooser or camera does not open over it.
        owner.expressionPopup.hide();
        switch (key) {
            // The normal and traceless variants of an entry do the same thing.
            case R.string.multexpression_item_image:
            case R.string.multexpression_item_image_traceless:
                owner.openMultiImageChooser();
                break;
            case R.string.multexpression_item_camera:
            case R.string.multexpression_item_camera_traceless:
                // nanoTime makes the file name unique for each capture.
                String fileName = System.nanoTime() + "-org.xtimg";
                // The name is cached so that the result for request code 2 can find the photo
                // file.
                Cache.setCameraFileName(fileName);
                Intent capture = new Intent("android.media.action.IMAGE_CAPTURE");
                // "output" is the capture intent's output extra, so the camera writes to this file
                // in the image directory.
                capture.putExtra("output", Uri.fromFile(new File(StoragePaths.imageDir, fileName)));
                owner.startActivityForResult(capture, 2);
                break;
            case R.string.multexpression_item_file:
                owner.openMyFile();
                break;
            case R.string.multexpression_item_at:
                // As if typed: the "@" at the cursor opens the picker, whose names take its place.
                owner.inputEdit.getText().insert(Math.max(owner.inputEdit.getSelectionStart(), 0), "@");
                break;
            case R.string.multexpression_item_location:
                owner.openLocationPicker(null);
                break;
            case R.string.multexpression_item_traceless:
            case R.string.multexpression_item_traceless_exit:
                // The mode is switched first, and then the panel is rebuilt with the menu for the
                // new mode.
                owner.toggleTracelessMode();
                if (owner.isTracelessMode) {
                    owner.showTracelessMenu();
                } else {
                    owner.showMoreMenu();
                }
                break;
            case R.string.multexpression_item_important:
                owner.toggleImportantMode();
                break;
            case R.string.multexpression_item_agora:
                owner.showVoiceMeetingMenu();
                break;
            default:
                // The label text becomes the app's name, for example the label of an app-specific
                // entry, and the chat's group id goes along as a parameter.
                AppInfo app = new AppInfo();
                app.setName(owner.getString(key));
                LightAppRuntime.openApp(owner, app, "groupId=" + owner.groupId);
                break;
        }
    }
}
