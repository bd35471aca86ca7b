@file:JvmName("ImageLoaderKt")

package ucux.core.integration.imageloader.v2

import android.widget.ImageView

/**
 * Error drawable falls back to the placeholder via ImageLoader.load.
 */
@JvmOverloads
fun ImageView.loadImageUrl(url: String?, ph : Int = ImageLoader.DEFAULT_IMAGE_RES) {
    ImageLoader.load(this, url, ph)
}
