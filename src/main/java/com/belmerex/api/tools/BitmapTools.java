package com.belmerex.api.tools;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.media.MediaMetadataRetriever;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Loading, combining and saving of images.
 */
public class BitmapTools {

    /**
     * The image of a local file, or null when it is missing or not an image.
     */
    public static Bitmap getLocalBitmap(String path) {
        if (path == null) {
            return null;
        }
        return getLocalBitmap(new File(path));
    }

    public static Bitmap getLocalBitmap(File file) {
        if (file == null || !file.isFile()) {
            return null;
        }
        return BitmapFactory.decodeFile(file.getPath());
    }

    /**
     * Decodes a file scaled down by a power of two so that it is still at least width x height;
     * 0 for both loads it at full size.
     */
    public static Bitmap getLocalFileToBitmap(String path, int width, int height) {
        if (path == null || !new File(path).isFile()) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        if (width > 0 && height > 0) {
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, options);
            int sample = 1;
            while (options.outWidth / (sample * 2) >= width && options.outHeight / (sample * 2) >= height) {
                sample *= 2;
            }
            options.inSampleSize = sample;
            options.inJustDecodeBounds = false;
        }
        return BitmapFactory.decodeFile(path, options);
    }

    /**
     * The first frame of a video, or null when it can't be read.
     */
    public static Bitmap getVideoThumbnail_(String videoPath) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(videoPath);
            return retriever.getFrameAtTime(0);
        } catch (RuntimeException e) {
            return null;
        } finally {
            try {
                retriever.release();
            } catch (RuntimeException | IOException ignored) {
            }
        }
    }

    /**
     * Draws the page centred on the background of width x height, scaled to fit with its
     * proportions kept.
     */
    public static Bitmap combinePPTBitmap(int width, int height, Bitmap background, Bitmap page) {
        Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
        canvas.drawBitmap(background, new Rect(0, 0, background.getWidth(), background.getHeight()), new RectF(0, 0, width, height), paint);
        float scale = Math.min((float) width / page.getWidth(), (float) height / page.getHeight());
        float w = page.getWidth() * scale;
        float h = page.getHeight() * scale;
        float left = (width - w) / 2;
        float top = (height - h) / 2;
        canvas.drawBitmap(page, new Rect(0, 0, page.getWidth(), page.getHeight()), new RectF(left, top, left + w, top + h), paint);
        return result;
    }

    /**
     * Writes the image as JPEG at the given quality, making the folder first; true when written.
     */
    public static boolean saveImage(String path, Bitmap bitmap, int quality) {
        if (bitmap == null) {
            return false;
        }
        File file = new File(path);
        File dir = file.getParentFile();
        if (dir != null && !dir.exists()) {
            dir.mkdirs();
        }
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            return bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        } catch (IOException e) {
            e.printStackTrace();
            return false;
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
