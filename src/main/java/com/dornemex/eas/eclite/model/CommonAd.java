package com.dornemex.eas.eclite.model;

import java.io.Serializable;

/**
 * An ad of one of the app's screens: its title, picture and the page it opens.
 */
public class CommonAd implements Serializable {

    public String title;
    public String pictureUrl;
    public String detailUrl;
}
