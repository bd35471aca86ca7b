package com.belmerex.api.tools;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Disk cache of downloaded images, one PNG per key (named by the key's MD5) in the SDK's cache
 * folder.
 */
public class MyCacheHelper {
    private static MyCacheHelper mInstance;
    private final File mDir;

    public static synchronized MyCacheHelper getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new MyCacheHelper(context.getApplicationContext());
        }
        return mInstance;
    }

    private MyCacheHelper(Context context) {
        mDir = new File(FileTools.getAppStorageCachePath(context), "images");
        if (!mDir.exists()) {
            mDir.mkdirs();
        }
    }

    private File fileOf(String key) {
        return new File(mDir, FileTools.getMD5(key.getBytes()));
    }

    public Bitmap getBitmap(String key) {
        File file = fileOf(key);
        if (!file.isFile()) {
            return null;
        }
        return BitmapFactory.decodeFile(file.getPath());
    }

    public void putBitmap(String key, Bitmap bitmap) {
        if (bitmap == null) {
            return;
        }
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(fileOf(key));
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
        }
    }
}
