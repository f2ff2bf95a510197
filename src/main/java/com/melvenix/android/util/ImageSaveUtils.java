package com.melvenix.android.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;

import com.melvenix.client.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Saves pictures to the app's picture folder and says where, or that it failed.
 */
public class ImageSaveUtils {

    /** A name ending in .png is saved as PNG, any other as JPEG. */
    public static boolean saveBitmap(Context context, Bitmap bitmap, String fileName) {
        File file = new File(context.getExternalFilesDir(Environment.DIRECTORY_PICTURES), fileName);
        try {
            file.getParentFile().mkdirs();
            FileOutputStream out = new FileOutputStream(file);
            try {
                if (!bitmap.compress(fileName.endsWith(".png") ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, 100, out)) {
                    throw new IOException("Bitmap could not be encoded");
                }
            } finally {
                out.close();
            }
        } catch (IOException e) {
            file.delete();
            ToastUtils.showToast(context, R.string.save_failed);
            return false;
        }
        ToastUtils.showToast(context, "图片已保存到" + file.getAbsolutePath());
        return true;
    }
}
