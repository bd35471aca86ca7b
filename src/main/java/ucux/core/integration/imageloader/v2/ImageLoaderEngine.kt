package ucux.core.integration.imageloader.v2

import android.content.Context
import android.view.View
import android.widget.ImageView

/** The engine ImageLoader hands each call to (GlideEngine by default). */
interface ImageLoaderEngine {
    fun cancel(view: View)

    fun load(imageView: ImageView, url: String?, placeHolder: Int, errorPlaceHolder: Int)

    fun clearMemoryCache(ctx: Context)

    fun clearDiskCache(ctx: Context)
}
