package com.welrirex.imagechoose.view.fragment;

import android.support.v4.view.ViewPager;

/**
 * A new page shows its number in the title and its check state.
 */
class PageChangeListener extends ViewPager.SimpleOnPageChangeListener {

    private final ImagePreviewFragment owner;

    PageChangeListener(ImagePreviewFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onPageSelected(int position) {
        owner.pagerAdapter.currentPosition = position;
        owner.titleBar.setTopTitle("预览" + "(" + (position + 1) + "/" + owner.imageList.size() + ")");
        owner.checkBox.setChecked(owner.imageList.get(position).checked);
    }
}
