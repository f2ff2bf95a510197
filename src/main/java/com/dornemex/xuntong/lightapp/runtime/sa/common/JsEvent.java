package com.dornemex.xuntong.lightapp.runtime.sa.common;

/**
 * Events the page is told of, under the names the page's script hears.
 */
public enum JsEvent {
    NETWORK_AVAILABLE("networkAvailable"),
    NETWORK_DIS_AVAILABLE("networkDisavailable"),
    APPEAR("appear"),
    DISAPPEAR("disappear"),
    KEYBOARD_CHANGE("keyboardChange"),
    TITLE_DOUBLE_CLICK("titleDoubleClick"),
    BACK("back"),
    CLOSE("close"),
    BROADCAST("broadcast"),
    POP_ITEM_CLICK("popItemClick");

    final String jsName;

    JsEvent(String jsName) {
        this.jsName = jsName;
    }
}
