package ucux.core.util

import android.graphics.Bitmap
import com.fenrovio.android.util.getCorrectedCompressImageData
import com.fenrovio.android.util.saveToFile as bitmapSaveToFile
import com.fenrovio.android.util.toByteArray as bitmapToByteArray
import java.io.IOException

@JvmOverloads
@Throws(IOException::class)
fun Bitmap?.saveToFile(path: String, format: Bitmap.CompressFormat = Bitmap.CompressFormat.JPEG,
                       quality: Int = 100): Boolean {
    // The trailing true is a fixed fourth argument to the library call and callers cannot change
    // it.
    return this.bitmapSaveToFile(path, format, quality, true)
}

fun String.getBitmapData(): ByteArray {
    // The image is limited to 1920 by 1920 at JPEG quality 80. A null result becomes an empty
    // array, so callers check size, not null.
    return getCorrectedCompressImageData(
            this,
            1920, 1920,
            80,
            Bitmap.CompressFormat.JPEG
    ) ?: kotlin.ByteArray(0)
}

/**
 * 功能：Bitmap 转 byte[]
 * @receiver 图片
 * @param needRecycle 是否回收
 * @param format 压缩格式，默认JPEG
 * @param quality 压缩的质量例如00-100
 * @return byte[]
 */
@JvmOverloads
fun Bitmap?.toByteArray(needRecycle: Boolean = false, format: Bitmap.CompressFormat = Bitmap.CompressFormat.JPEG, quality: Int = 80): ByteArray? {
    // A null bitmap returns null without calling the library.
    return when {
        this == null -> null
        else -> this.bitmapToByteArray(needRecycle, format, quality)
    }
}

/** Call form of [getBitmapData] for Kotlin callers that pass the path as an argument. */
@JvmName("getBitmapDataOf")
fun getBitmapData(path: String): ByteArray = path.getBitmapData()
