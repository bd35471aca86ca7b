// Stands in for the EaseMob 2.x chat SDK's storage paths: the chat files live in one root folder
// on external storage, images in its "image" folder.
package com.easemob.util;

import android.content.Context;
import android.os.Environment;

import java.io.File;

public class PathUtil {
    private static final PathUtil INSTANCE = new PathUtil();

    public static PathUtil getInstance() {
        return INSTANCE;
    }

    public static String getDirRootPath() {
        return new File(Environment.getExternalStorageDirectory(), "chat").getAbsolutePath();
    }

    public static String getImageDir(Context context) {
        return INSTANCE.getImagePath().getAbsolutePath();
    }

    public File getImagePath() {
        return new File(getDirRootPath(), "image");
    }
}
