/*
 * Builds voice message file paths under the voice storage directory and passes stream copies to
 * Commons IO.
 */
package com.dornemex.eas.eclite.message;

import com.dornemex.eas.eclite.config.StoragePaths;

import org.apache.commons.io.IOUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Voice messages' files, named by message id.
 */
public class VoiceFileUtils {

    public static String getVoicePath(String msgId) {
        // Creates the directory and its parents on every call, so the path can be written to at
        // once; the mkdirs result is ignored.
        new File(StoragePaths.voiceDir).mkdirs();
        return new File(StoragePaths.voiceDir, msgId + ".amr").getAbsolutePath();
    }

    public static void copy(InputStream in, OutputStream out) throws IOException {
        // Neither stream is closed here; closing them is left to the caller.
        IOUtils.copy(in, out);
    }
}
