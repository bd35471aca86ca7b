/*
 * A lazily created, process-wide LRU cache of decoded bitmaps keyed by file path. Sizes are
 * counted in bytes, and the least recently used bitmaps are evicted once the total passes an
 * eighth of the heap limit.
 */
package ucux.app.hxchat;

import android.graphics.Bitmap;
import android.support.v4.util.LruCache;

/**
 * 聊天图片的内存缓存：按路径存放已解码的缩略图，总大小不超过可用内存的八分之一。
 */
public class ImageCache {

    private static ImageCache sInstance;

    private final LruCache<String, Bitmap> cache;

    private ImageCache() {
        // For example, a 256 MB heap limit gives a 32 MB cache, counted in the bytes from sizeOf.
        int maxSize = (int) (Runtime.getRuntime().maxMemory() / 8);
        cache = new LruCache<String, Bitmap>(maxSize) {
            @Override
            protected int sizeOf(String key, Bitmap value) {
                // Bytes held by the bitmap's pixel rows.
                return value.getRowBytes() * value.getHeight();
            }
        };
    }

    public static synchronized ImageCache getInstance() {
        if (sInstance == null)
            sInstance = new ImageCache();
        return sInstance;
    }

    /** Null keys and bitmaps are not kept. */
    public Bitmap put(String key, Bitmap value) {
        if (key == null || value == null)
            return null;
        // Returns the bitmap this key held before, or null.
        return cache.put(key, value);
    }

    public Bitmap get(String key) {
        return key == null ? null : cache.get(key);
    }
}
