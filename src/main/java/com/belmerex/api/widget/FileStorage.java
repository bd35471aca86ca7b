/*
 * The constructor creates crop and icon folders under belmerex in external storage, but only when
 * the media is mounted. Each create method then makes an empty file named from its prefix plus the
 * current milliseconds and .jpg.
 */
package com.belmerex.api.widget;

import android.os.Environment;

import java.io.File;
import java.io.IOException;

/**
 * Files for a photo taken with the camera and for its cropped copy, in a folder of the shared
 * storage.
 */
public class FileStorage {
    private File cropIconDir;
    private File iconDir;

    public FileStorage() {
        // When storage is not mounted, both folders stay null, and later every create call returns
        // null.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            File external = Environment.getExternalStorageDirectory();
            String rootPath = external.getPath() + "/belmerex/";
            cropIconDir = new File(rootPath, "crop");
            if (!cropIconDir.exists()) {
                // Also creates the belmerex parent when it is missing.
                cropIconDir.mkdirs();
            }
            iconDir = new File(rootPath, "icon");
            if (!iconDir.exists()) {
                iconDir.mkdirs();
            }
        }
    }

    public File createCropFile() {
        return createFile(cropIconDir, "crop_");
    }

    public File createIconFile() {
        return createFile(iconDir, "icon_");
    }

    private File createFile(File dir, String prefix) {
        if (dir == null) {
            return null;
        }
        // Gives names like crop_<millis>.jpg. Two calls with the same prefix in the same
        // millisecond get the same name, so createNewFile returns false and the existing file is
        // handed back.
        File file = new File(dir, prefix + System.currentTimeMillis() + ".jpg");
        // The File is returned whether or not creation worked; an IOException is only printed.
        try {
            file.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return file;
    }
}
