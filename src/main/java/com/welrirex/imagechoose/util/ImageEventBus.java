package com.welrirex.imagechoose.util;

import com.squareup.otto.Bus;

/**
 * The image picker's event bus: its screens post results, the host and presenters subscribe.
 */
public class ImageEventBus extends Bus {

    private static final ImageEventBus INSTANCE = new ImageEventBus();

    public static ImageEventBus getInstance() {
        return INSTANCE;
    }
}
