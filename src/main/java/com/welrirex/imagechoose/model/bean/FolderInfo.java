package com.welrirex.imagechoose.model.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * A folder of device images, newest first; the first folder holds all of them.
 */
public class FolderInfo {

    public final String name;
    public final List<ImageInfoItem> images = new ArrayList<ImageInfoItem>();

    public FolderInfo(String name) {
        this.name = name;
    }
}
