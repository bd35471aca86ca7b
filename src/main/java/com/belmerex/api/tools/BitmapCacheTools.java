/*
 * Keeps decoded bitmaps by key in one lazily made LruCache, sized and measured in kilobytes, which
 * drops the least recently used images when full.
 */
package com.belmerex.api.tools;

import android.graphics.Bitmap;
import android.util.LruCache;

/**
 * Memory cache of decoded images, an eighth of the VM's memory at most.
 */
public class BitmapCacheTools {
    private static BitmapCacheTools mInstance;
    private final LruCache<String, Bitmap> mMemoryCache;

    public static synchronized BitmapCacheTools getInstance() {
        if (mInstance == null) {
            mInstance = new BitmapCacheTools();
        }
        return mInstance;
    }

    private BitmapCacheTools() {
        // The budget is in KB: with a 256 MB heap, 262144 / 8 = 32768 KB; sizeOf counts in KB too,
        // so a 1000x1000 ARGB_8888 image costs 3906.
        int cacheSize = (int) (Runtime.getRuntime().maxMemory() / 1024 / 8);
        mMemoryCache = new LruCache<String, Bitmap>(cacheSize) {
            @Override
            protected int sizeOf(String key, Bitmap bitmap) {
                return bitmap.getByteCount() / 1024;
            }
        };
    }

    public void addBitmapToMemory(String key, Bitmap bitmap) {
        // An existing entry is kept, not replaced, and the lookup marks it as recently used.
        if (key != null && bitmap != null && getBitmapFromMemCache(key) == null) {
            mMemoryCache.put(key, bitmap);
        }
    }

    public Bitmap getBitmapFromMemCache(String key) {
        if (key == null) {
            return null;
        }
        return mMemoryCache.get(key);
    }
}
