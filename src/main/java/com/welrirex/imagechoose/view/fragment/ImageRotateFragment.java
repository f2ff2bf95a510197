/*
 * Shows one picture from a path passed as an argument and lets the user turn it left or right,
 * delete the file or keep the current turn. The degree is read through
 * ImageFileUtil.readRotateDegree when the view is built and held in currentDegree, while
 * originalDegree keeps the value that back restores. After each turn the image is reloaded with a
 * fresh Glide signature so the new rotation is drawn. Saving posts an ImageEvent carrying the path
 * on ImageEventBus.
 */
package com.welrirex.imagechoose.view.fragment;

import android.os.Bundle;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.welrirex.imagechoose.R;
import com.welrirex.imagechoose.model.event.entity.ImageEvent;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.signature.StringSignature;

import java.io.File;
import com.welrirex.imagechoose.util.ImageEventBus;
import com.welrirex.imagechoose.util.ImageFileUtil;

/**
 * Shows one image and rotates it in 90-degree steps. Each step is written through
 * ImageFileUtil.saveDegree straight away, so the file holds the last shown degree even before save is
 * pressed.
 */
public class ImageRotateFragment extends BaseFragment implements View.OnClickListener{

    private ImageView mImageView;
    private ImageView imgDeleteView;
    private ImageView turnLeftView;
    private ImageView turnRightView;
    private ImageView saveView;

    private String mUrl;
    /**
     * The degree that back restores: first the value read at start, then each value saved since.
     */
    private int originalDegree = 0;
    private int currentDegree = 0;

    public static BaseFragment newInstance(String url){
        BaseFragment fragment = new ImageRotateFragment();
        Bundle bundle = new Bundle();
        bundle.putString("key_image_url", url);
        fragment.setArguments(bundle);
        return fragment;
    }


    private void deleteFile(String url) {
        File picture = new File(url);
        // Only an existing file is deleted.
        if(picture != null && picture.exists()){
            picture.delete();
        }
    }


    private void bindClickListeners() {
        imgDeleteView.setOnClickListener(this);
        turnLeftView.setOnClickListener(this);
        turnRightView.setOnClickListener(this);
        saveView.setOnClickListener(this);

    }

    private void rotateLeft() {
        currentDegree = currentDegree - 90;

        currentDegree = currentDegree % 360;

        // Java's % keeps the sign of the dividend, so 0 - 90 gives -90 % 360 = -90, which this
        // step lifts to 270.
        if (currentDegree < 0) {
            currentDegree = currentDegree + 360;
        }

        ImageFileUtil.saveDegree(mUrl, currentDegree);

        // A new signature built from elapsedRealtime makes Glide treat each load as a new cache
        // key, so the file is decoded again with its new degree instead of being served from
        // cache.
        Glide.with(getContext()).load(mUrl).asBitmap().diskCacheStrategy(DiskCacheStrategy.ALL).dontAnimate().signature(new StringSignature(SystemClock.elapsedRealtime() + "")).into(mImageView);
    }

    private void rotateRight() {
        // For example, 270 + 90 = 360, which % 360 brings back to 0.
        currentDegree = currentDegree + 90;
        currentDegree = currentDegree % 360;

        ImageFileUtil.saveDegree(mUrl, currentDegree);


        Glide.with(getContext()).load(mUrl).asBitmap().diskCacheStrategy(DiskCacheStrategy.ALL).dontAnimate().signature(new StringSignature(SystemClock.elapsedRealtime() + "")).into(mImageView);
    }

    private void initViews(View rootView) {
        mImageView = (ImageView) findView(rootView, R.id.imgPicFilter);

        imgDeleteView = (ImageView) findView(rootView, R.id.img_delete);
        turnLeftView = (ImageView) findView(rootView, R.id.ib_turn_left);
        turnRightView = (ImageView) findView(rootView, R.id.ib_turn_right);
        saveView = (ImageView) findView(rootView, R.id.img_save);
    }

    private void saveRotation() {
        // normalize the degree into the range 0..359 before saving
        if (currentDegree < 0) {
            // Adds enough whole turns to make a negative degree non-negative; for example, -90
            // gives ((90/360)+1)*360 - 90 = 270, and -450 gives 2*360 - 450 = 270.
            currentDegree = ((-currentDegree/360) + 1)*360 + currentDegree;
        } else {
            currentDegree = currentDegree % 360;
        }

        ImageFileUtil.saveDegree(mUrl, currentDegree);
        // From here on, back restores this degree instead of the one read at start.
        originalDegree = currentDegree;

        ImageEvent message = new ImageEvent();
        message.setType(1);
        message.setUrl(mUrl);
        ImageEventBus.getInstance().post(message);
    }

    private void init() {
        // Starts from the degree already stored for the file, so reopening the image keeps an
        // earlier turn.
        currentDegree = ImageFileUtil.readRotateDegree(mUrl);
        originalDegree = currentDegree;

        Glide.get(this.getContext()).getBitmapPool().trimMemory(60);

        // The fresh signature here likewise keeps an earlier cached bitmap from being shown in
        // place of the current file.
        Glide.with(getContext()).load(mUrl).diskCacheStrategy(DiskCacheStrategy.ALL).fitCenter().crossFade().placeholder(R.drawable.no_photo).signature(new StringSignature(SystemClock.elapsedRealtime() + "")).into(mImageView);
    }

    @Override
    public boolean onBackPressed() {
        // Rotation steps have already saved their degrees, so back writes the opening or last saved
        // degree over them.
        ImageFileUtil.saveDegree(mUrl, originalDegree);
        return super.onBackPressed();
    }

    @Override
    public void onClick(View view) {
        // Buttons are told apart by identity against the views kept by initViews.
        if(view == imgDeleteView){
            deleteFile(mUrl);
        } else if (view == turnLeftView) {
            rotateLeft();
        } else if (view == turnRightView) {
            rotateRight();
        } else if (view == saveView) {
            saveRotation();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        // Without the argument, the path is the empty string.
        if(args != null && args.containsKey("key_image_url")){
            this.mUrl = args.getString("key_image_url");
        }else {
            this.mUrl = "";
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.atto_fag_photo_filter, container, false);
        initViews(rootView);
        bindClickListeners();
        init();
        return rootView;
    }


}
