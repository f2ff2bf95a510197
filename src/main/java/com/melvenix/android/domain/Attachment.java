package com.melvenix.android.domain;

import java.io.Serializable;

/**
 * A file attached to a check-in or message: the local file (path) until uploaded, then also
 * the server's file id and address.
 */
public class Attachment implements Serializable {

    public String fileId;
    public String fileName;
    public String path;
    public String url;
    public long size;

    public long getSize() {
        return size;
    }
}
