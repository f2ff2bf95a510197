/*
 * Hosts the image picker's fragments and turns their results into this activity's result. onCreate
 * registers on ImageEventBus and puts the fragment chosen by the "mode" extra into the container.
 * The fragments then post result events on the bus, and each @Subscribe handler maps its event to
 * a list of paths, wraps them as ImageItems and finishes. The registration is dropped in
 * onDestroy, so events reach this activity only while it lives.
 */
package com.melvenix.android.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.melvenix.android.domain.ImageItem;
import com.melvenix.android.ui.KDBaseFragmentActivity;
import com.melvenix.client.R;
import com.squareup.otto.Subscribe;
import com.welrirex.imagechoose.model.bean.ImageData;
import com.welrirex.imagechoose.model.event.entity.ImageEvent;
import com.welrirex.imagechoose.model.event.result.CameraResultEvent;
import com.welrirex.imagechoose.model.event.result.EditResultEvent;
import com.welrirex.imagechoose.model.event.result.SelectResultEvent;
import com.welrirex.imagechoose.util.ImageEventBus;
import com.welrirex.imagechoose.view.fragment.BaseFragment;
import com.welrirex.imagechoose.view.fragment.CameraFragment;
import com.welrirex.imagechoose.view.fragment.ImageChooseFragment;
import com.welrirex.imagechoose.view.fragment.ImageEditFragment;
import com.welrirex.imagechoose.view.fragment.ImageRotateFragment;
import com.welrirex.imagechoose.view.fragment.PictureChooseFragment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Host of the image picker's screens. The extra "mode" picks the first one: "picture" (one
 * picture), "camera" (a photo), "rotate" (the image "url"), "edit" (the images "key_image_list"),
 * else the multi-image picker (up to "max", 9). Its result: "result", the chosen ImageItems,
 * and "result_original".
 */
public class MultiImageChooseActivity extends KDBaseFragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.atto_act_image_choose);
        ImageEventBus.getInstance().register(this);
        // On recreation the fragment manager restores the fragment already in the container, so
        // adding another one here would stack two.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.fragment_container, first()).commit();
        }
    }

    private Fragment first() {
        // String.valueOf turns a missing extra into the text "null", which falls to the default
        // case instead of failing in the switch.
        String mode = String.valueOf(getIntent().getStringExtra("mode"));
        switch (mode) {
            case "picture":
                return PictureChooseFragment.newInstance();
            case "camera":
                return CameraFragment.newInstance();
            case "rotate":
                return ImageRotateFragment.newInstance(getIntent().getStringExtra("url"));
            case "edit":
                Fragment edit = new ImageEditFragment();
                // The edit fragment receives every extra of the intent as its arguments, its image
                // list included.
                edit.setArguments(getIntent().getExtras());
                return edit;
            default:
                // Without a "max" extra the picker allows 9 images.
                return ImageChooseFragment.newInstanceWithMaxSize(getIntent().getIntExtra("max", 9));
        }
    }

    /**
     * Every path becomes an ImageItem; only the multi-image picker passes its own original flag,
     * and the other results pass false.
     */
    private void finishWith(List<String> paths, boolean original) {
        ArrayList<ImageItem> items = new ArrayList<ImageItem>();
        for (String path : paths) {
            items.add(new ImageItem(path));
        }
        setResult(RESULT_OK, new Intent().putExtra("result", items).putExtra("result_original", original));
        finish();
    }

    private static List<String> paths(List<ImageData> images) {
        List<String> paths = new ArrayList<String>();
        for (ImageData image : images) {
            paths.add(image.getPath());
        }
        return paths;
    }

    @Subscribe
    public void onSelected(SelectResultEvent event) {
        finishWith(paths(event.getSelectedImages()), event.isOriginal());
    }

    @Subscribe
    public void onPhoto(CameraResultEvent event) {
        // Type 1 marks a taken photo; any other type closes the screen with no result set, which
        // the caller sees as cancelled.
        if (event.getType() == 1) {
            finishWith(Collections.singletonList(event.getFilePath()), false);
        } else {
            finish();
        }
    }

    @Subscribe
    public void onEdited(EditResultEvent event) {
        if (event.getType() == 1) {
            finishWith(paths(event.getEditedImages()), false);
        } else {
            finish();
        }
    }

    @Subscribe
    public void onRotated(ImageEvent event) {
        // Only type 1 returns the rotated image's url; any other type leaves the screen open.
        if (event.getType() == 1) {
            finishWith(Collections.singletonList(event.getUrl()), false);
        }
    }

    @Override
    public void onBackPressed() {
        Fragment top = getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        // The fragment in the container gets the back press first. When it returns true it has
        // handled the press and the activity stays; otherwise the activity's usual back handling
        // runs.
        if (!(top instanceof BaseFragment && ((BaseFragment) top).onBackPressed())) {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ImageEventBus.getInstance().unregister(this);
    }
}
