package com.dornemex.xuntong.lightapp.runtime.container;

/**
 * Hears what the page in the container does.
 */
public interface PageListener {

    void onUrlChanged(String url);

    void onTitleReceived(String title);
}
