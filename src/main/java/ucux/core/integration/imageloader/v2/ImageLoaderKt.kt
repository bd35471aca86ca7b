@file:JvmName("ImageLoaderKt")

package ucux.core.integration.imageloader.v2

import android.widget.ImageView

/**
 * Error drawable falls back to the placeholder via ImageLoader.load.
 */
@JvmOverloads
fun ImageView.loadImageUrl(url: String?, placeholder : Int = ImageLoader.DEFAULT_IMAGE_RES) {
    ImageLoader.load(this, url, placeholder)
}

/** Call form of [loadImageUrl] for callers that pass the view as an argument. */
@JvmName("loadImageUrlInto")
@JvmOverloads
fun loadImageUrl(imageView: ImageView, url: String?, placeholder: Int = ImageLoader.DEFAULT_IMAGE_RES) = imageView.loadImageUrl(url, placeholder)
