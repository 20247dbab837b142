/*
 * Copies a bundled asset out of the APK into a file, creating the destination folder first.
 */
package com.norvefen.audio.editing.util;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileDownloader {

    /**
     * Copies a bundled asset to dest; false when it cannot be read or written.
     */
    public static boolean copyFromAssets(Context context, String asset, String dest) {
        File file = new File(dest);
        File parent = file.getParentFile();
        if (parent != null) {
            // The result is not checked: if the folder cannot be made, opening the output throws
            // and the method returns false.
            parent.mkdirs();
        }
        try (InputStream in = context.getAssets().open(asset); OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            int n;
            // read returns -1 at the end of the asset, which ends the loop; both streams close
            // before the method returns.
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }
}
