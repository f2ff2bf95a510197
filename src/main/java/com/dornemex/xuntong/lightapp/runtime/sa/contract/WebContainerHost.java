package com.dornemex.xuntong.lightapp.runtime.sa.contract;

/**
 * The screen a web container is built in: its layout and the ids of the container's parts.
 */
public interface WebContainerHost {

    int getLayoutResId(boolean xtShell);

    int getWebViewId(boolean xtShell);

    int getWebLayoutId();

    int getProgressBarId();

    int getProgressBarColor();

    int getBottomOperationLayoutId();

    int getBottomBackImageId();

    int getBottomAheadImageId();

    int getBottomRefreshImageId();
}
