/*
 * Full-screen pager that shows ImageInfoItem entries from a starting position. It lets the user
 * tick items and set an original flag, then reports the outcome as a type 1 PreviewResultEvent on
 * ImageEventBus. All input comes from the arguments read in onCreate. onCreateView then finds the
 * views, sets up the title, fills the pager and binds listeners, in that order. Package-private
 * fields such as imageList, checkBox and original can be reached by the listener objects that
 * receive this fragment. finishWithResult and onBackPressed post the same event, carrying the
 * current list and flag.
 */
package com.welrirex.imagechoose.view.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welrirex.imagechoose.model.bean.ImageInfoItem;
import com.welrirex.imagechoose.model.event.result.PreviewResultEvent;
import com.welrirex.imagechoose.presenter.image.ImagePreviewPresenter;
import com.welrirex.imagechoose.util.ImageEventBus;
import com.welrirex.imagechoose.view.customview.GalleryViewPager;
import com.melvenix.android.ui.view.TitleBar;
import com.welrirex.imagechoose.view.customview.gallery.PreviewPagerAdapter;
import com.welrirex.res.R;

import java.util.ArrayList;
import java.util.List;
import com.dornemex.eas.eclite.ui.utils.StringUtils;

public class ImagePreviewFragment extends BaseFragment implements View.OnClickListener {
    private ImagePreviewPresenter presenter;

    private RelativeLayout bottomBar;
    private TextView originalText;
    private TextView checkText;
    protected TitleBar titleBar;
    CheckBox checkBox;
    PreviewPagerAdapter pagerAdapter;
    TextView sizeText;
    /**
     * Selection limit shown in the send button. It is 9 unless key_max_size is given.
     */
    int maxSize;
    private CheckBox originalCheckBox;
    private boolean hideBottomBar = false;
    private boolean hideTitleBar = false;
    private boolean selectPreview = false;
    /**
     * Index of the page shown first; it must be a valid index into imageList.
     */
    private int mPosition = 0;

    boolean original = false;
    /**
     * Each item's checked flag is the selection state. The whole list, checked or not, is sent
     * back in the result event.
     */
    List<ImageInfoItem> imageList = new ArrayList<>();
    private GalleryViewPager pager;

    public ImagePreviewFragment() {
        maxSize = 9;
    }

    private void bindListeners() {
        titleBar.setTopLeftClickListener(new PreviewTopLeftListener(this));
        titleBar.setTopRightClickListener(new PreviewTopRightListener(this));
        titleBar.getTopRightBtn().setOnLongClickListener(new PreviewTopRightLongListener(this));
        originalText.setOnClickListener(this);
        checkText.setOnClickListener(this);
        checkBox.setOnClickListener(new CheckBoxClickListener(this));
        originalCheckBox.setOnCheckedChangeListener(new OriginalCheckListener(this));
        pager.setOnPageChangeListener(new PageChangeListener(this));
    }

    private void setupPager() {
        // Holds each item's imageInfo in the same order, so pager page i matches imageList entry
        // i.
        List imageData = new ArrayList<>();
        for (ImageInfoItem item : imageList) {
            imageData.add(item.imageInfo);
        }
        pagerAdapter = new PreviewPagerAdapter(getContext(), imageData);
        pagerAdapter.zoomEnabled = false;
        pager.setAdapter(pagerAdapter);
        pager.setCurrentItem(mPosition);
        // Shows a 1-based position. For example, mPosition 0 of 5 images gives 预览(1/5).
        titleBar.setTopTitle("预览" + "(" + (mPosition + 1) + "/" + imageData.size() + ")");
        updateRightButton();

        if (hideBottomBar) {
            bottomBar.setVisibility(View.INVISIBLE);
        }
        // Throws if imageList is empty or mPosition is out of range, because get is called without
        // a check.
        checkBox.setChecked(imageList.get(mPosition).checked);
        updateSizeText();
    }

    /**
     * Recounts checked items on each call. For example, 2 checked with a limit of 9 gives 发送(2/9),
     * and none gives plain 发送.
     */
    final void updateRightButton() {
        int selected = 0;
        for (ImageInfoItem imageInfoItem : imageList) {
            selected = imageInfoItem.checked ? selected + 1 : selected;
        }
        if (selected == 0) {
            titleBar.setRightBtnText("发送");
        } else {
            titleBar.setRightBtnText("发送" + "(" + selected + "/" + maxSize + ")");
        }
    }

    final void updateSizeText() {
        // The sizes are summed in a long across all checked items.
        long sum = 0;
        for (ImageInfoItem item : imageList) {
            sum = item.checked ? sum + item.imageInfo.getSize() : sum;
        }
        // Hidden when nothing is checked or every checked size is 0. Otherwise it shows the total
        // formatted by StringUtils.formatFileSize.
        if (sum > 0) {
            sizeText.setVisibility(View.VISIBLE);
            sizeText.setText("(" + StringUtils.formatFileSize(sum) + ")");
        } else {
            sizeText.setVisibility(View.GONE);
        }
    }

    final void finishWithResult() {
        PreviewResultEvent event = new PreviewResultEvent();
        event.setEventType(1);
        event.setPreviewItems(imageList);
        event.setOriginal(original);
        // The event is posted first, and then this fragment is popped at once to show the screen
        // that added it to the back stack.
        ImageEventBus.getInstance().post(event);
        getFragmentManager().popBackStackImmediate();
    }

    public static ImagePreviewFragment newInstance(Bundle arguments) {
        ImagePreviewFragment fragment = new ImagePreviewFragment();
        // A null bundle leaves the fragment without arguments, so onCreate keeps every default and
        // imageList stays empty.
        if (arguments != null) {
            fragment.setArguments(arguments);
        }
        return fragment;
    }

    private void initViews(View view) {
        titleBar = (TitleBar) view.findViewById(R.id.titlebar);
        pager = (GalleryViewPager) view.findViewById(R.id.gallery);
        originalText = (TextView) view.findViewById(R.id.bottom_original_text);
        checkText = (TextView) view.findViewById(R.id.bottom_check_text);
        bottomBar = (RelativeLayout) view.findViewById(R.id.bottom_bar);
        checkBox = (CheckBox) view.findViewById(R.id.bottom_check);
        originalCheckBox = (CheckBox) view.findViewById(R.id.bottom_original_pic);
        sizeText = (TextView) view.findViewById(R.id.bottom_img_size_tv);
    }

    protected void initTitleBar() {
        titleBar.setLeftBtnIconAndText(R.drawable.selector_nav_btn_back_dark,
                getString(R.string.nav_back));
        titleBar.setRightBtnStatus(View.VISIBLE);
        titleBar.setRightBtnText("发送");
        // hideTitleBar hides only the right button, not the whole title bar.
        if (hideTitleBar)
            titleBar.setRightBtnStatus(View.INVISIBLE);
        titleBar.setRightBtnEnable(true);
    }

    @Override
    public boolean onBackPressed() {
        // Posts the same event as finishWithResult but does not pop the back stack. It returns
        // false from the base class.
        PreviewResultEvent event = new PreviewResultEvent();
        event.setEventType(1);
        event.setPreviewItems(imageList);
        event.setOriginal(original);
        ImageEventBus.getInstance().post(event);
        return super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        if (originalText == v) {
            // Tapping the label flips the original checkbox and copies its new state into
            // original.
            boolean o = originalCheckBox.isChecked();
            originalCheckBox.setChecked(!o);
            original = originalCheckBox.isChecked();
        } else if (checkText == v) {
            // performClick runs the checkbox's own click listener, as if the box itself had been
            // tapped.
            checkBox.performClick();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        presenter = new ImagePreviewPresenter();
        presenter.onCreate(getContext());
        presenter.attachView(new PresenterCallback(this));
        Bundle arguments = getArguments();
        if (arguments != null) {
            // A key_data value of any class other than ArrayList is ignored, which leaves the list
            // empty.
            if (arguments.containsKey("key_data")
                    && arguments.getSerializable("key_data") instanceof ArrayList) {
                imageList.addAll((ArrayList<ImageInfoItem>) arguments.getSerializable("key_data"));
            }
            if (arguments.containsKey("key_position")) {
                mPosition = arguments.getInt("key_position");
            }
            if (arguments.containsKey("key_original")) {
                original = arguments.getBoolean("key_original");
            }
            if (arguments.containsKey("key_hide_bottom_bar")) {
                hideBottomBar = arguments.getBoolean("key_hide_bottom_bar");
            }
            if (arguments.containsKey("key_hide_title_bar")) {
                hideTitleBar = arguments.getBoolean("key_hide_title_bar");
            }
            if (arguments.containsKey("key_select_preview")) {
                selectPreview = arguments.getBoolean("key_select_preview");
            }
            if (arguments.containsKey("key_max_size")) {
                // The key is checked first, so the constructor's 9 stays when the key is absent.
                maxSize = arguments.getInt("key_max_size", 9);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.atto_fag_image_preview, container, false);
        initViews(rootView);
        initTitleBar();
        setupPager();
        bindListeners();

        // Called after the pager and listeners are ready, so anything the presenter does in
        // response finds a built view.
        presenter.loadData();
        return rootView;
    }

    @Override
    public void onDestroy() {
        // This and the lifecycle callbacks below each call the superclass first and then the
        // matching presenter method.
        super.onDestroy();
        presenter.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        presenter.onDestroyView();
    }

    @Override
    public void onPause() {
        super.onPause();
        presenter.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        presenter.onResume();
    }

    @Override
    public void onStart() {
        super.onStart();
        presenter.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
        presenter.onStop();
    }
}
