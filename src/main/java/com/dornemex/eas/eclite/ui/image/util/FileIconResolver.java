/*
 * Maps a file extension to a drawable, ignoring case. Only unknown types have a big variant.
 */
package com.dornemex.eas.eclite.ui.image.util;

import com.melvenix.client.R;

/**
 * The icon of a file type, from its extension with the dot (".pdf").
 */
public class FileIconResolver {

    public static int getFileIconRes(String ext, boolean big) {
        // Null becomes the empty string so it falls to the default icon. The extension must
        // include its dot, since "pdf" without it counts as unknown.
        switch (ext == null ? "" : ext.toLowerCase()) {
            case ".doc":
            case ".docx":
            case ".txt":
                return R.drawable.file_icon_doc;
            case ".xls":
            case ".xlsx":
                return R.drawable.file_icon_xls;
            case ".pdf":
                return R.drawable.file_icon_pdf;
            case ".jpg":
            case ".jpeg":
            case ".png":
            case ".gif":
                return R.drawable.file_icon_img;
            default:
                return big ? R.drawable.file_icon_unknow_big : R.drawable.file_icon_unknow;
        }
    }
}
