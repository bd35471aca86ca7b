/*
 * Saves bitmaps to files, encodes them to bytes, and loads an image file as compressed bytes.
 * getCorrectedCompressImageData first reads only the image bounds, then decodes at a power-of-two
 * sample size. It applies the EXIF rotation and any scale-down to the limits in one matrix, then
 * encodes with toByteArray, which recycles the bitmap.
 */
package com.fenrovio.android.util

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import android.media.ExifInterface
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileOutputStream

/**
 * Writes the bitmap to [path]; [mkdirs] creates missing parent directories first.
 * Returns false for a null bitmap or a failed compress.
 */
fun Bitmap?.saveToFile(path: String, format: Bitmap.CompressFormat, quality: Int, mkdirs: Boolean): Boolean {
    if (this == null) return false
    val file = File(path)
    // FileOutputStream throws if the parent folder is still missing, whether mkdirs is false or
    // failed.
    if (mkdirs) file.parentFile?.mkdirs()
    // use closes the stream even when compress throws.
    FileOutputStream(file).use {
        val ok = compress(format, quality, it)
        it.flush()
        return ok
    }
}

fun Bitmap.toByteArray(needRecycle: Boolean, format: Bitmap.CompressFormat, quality: Int): ByteArray {
    val out = ByteArrayOutputStream()
    compress(format, quality, out)
    // Recycling comes after compress because a recycled bitmap can no longer be encoded. With
    // needRecycle true, the caller must not touch the bitmap afterwards.
    if (needRecycle) recycle()
    return out.toByteArray()
}

/**
 * Reads the image at [path] scaled down to fit [maxWidth] x [maxHeight], turned upright by its
 * EXIF orientation, and compressed; null when the file can't be decoded.
 */
fun getCorrectedCompressImageData(path: String, maxWidth: Int, maxHeight: Int, quality: Int,
                                  format: Bitmap.CompressFormat): ByteArray? {
    val bounds = BitmapFactory.Options()
    bounds.inJustDecodeBounds = true
    BitmapFactory.decodeFile(path, bounds)
    // A bounds-only decode allocates no pixels. A file that isn't a decodable image leaves the
    // sizes at 0 or below, giving null.
    if (bounds.outWidth <= 0 || bounds.outHeight <= 0) return null

    var sample = 1
    // The sample doubles while halving again would still meet a limit. For 4000x3000 with limits
    // 1000x1000, the sample goes 1 → 2 → 4 and stops because 500 and 375 are both below 1000, so
    // it decodes at about 1000x750.
    while (bounds.outWidth / (sample * 2) >= maxWidth || bounds.outHeight / (sample * 2) >= maxHeight) {
        sample *= 2
    }
    val options = BitmapFactory.Options()
    options.inSampleSize = sample
    var bitmap = BitmapFactory.decodeFile(path, options) ?: return null

    // An EXIF read that fails counts as no rotation.
    val degrees = try {
        when (ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
            ExifInterface.ORIENTATION_ROTATE_90 -> 90f
            ExifInterface.ORIENTATION_ROTATE_180 -> 180f
            ExifInterface.ORIENTATION_ROTATE_270 -> 270f
            else -> 0f
        }
    } catch (e: Exception) {
        0f
    }
    // The scale is at most 1 and fits the decoded size into the limits; the 1000x750 example gives
    // 1. It is measured on the unrotated width and height.
    val scale = Math.min(1f, Math.min(maxWidth.toFloat() / bitmap.width, maxHeight.toFloat() / bitmap.height))
    if (degrees != 0f || scale < 1f) {
        val matrix = Matrix()
        matrix.postScale(scale, scale)
        matrix.postRotate(degrees)
        val turned = Bitmap.createBitmap(bitmap, 0, 0, bitmap.width, bitmap.height, matrix, true)
        // createBitmap can return the same object when nothing changes, and recycling it then
        // would destroy the result.
        if (turned != bitmap) bitmap.recycle()
        bitmap = turned
    }
    return bitmap.toByteArray(true, format, quality)
}
