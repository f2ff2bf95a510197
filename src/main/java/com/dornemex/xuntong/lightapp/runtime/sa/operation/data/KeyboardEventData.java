package com.dornemex.xuntong.lightapp.runtime.sa.operation.data;

/**
 * The keyboard's state as the page gets it: visible 1 or 0, its height, the screen's and the web
 * view's sizes, in pixels.
 */
public class KeyboardEventData {

    public int visible;
    public int height;
    public int screenWidth;
    public int screenHeight;
    public int webViewWidth;
    public int webViewHeight;
}
