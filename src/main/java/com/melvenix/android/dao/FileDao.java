package com.melvenix.android.dao;

/**
 * The downloaded files: the attachment records under the name the download screens use.
 */
public class FileDao extends AttachmentDao {

    public FileDao(String tag) {
        super(tag);
    }
}
