/*
 * Implements ImageLoaderEngine through Glide's static entry points for loading, cancelling and
 * cache clearing.
 */
package ucux.core.integration.imageloader.v2

import android.content.Context
import android.view.View
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy

object GlideEngine : ImageLoaderEngine {
    override fun cancel(view: View) {
        Glide.clear(view)
    }

    override fun load(imageView: ImageView, url: String?, placeHolder: Int, errorPlaceHolder: Int) {
        // Caches every image variant on disk and shows results without a fade animation.
        Glide.with(imageView.context).load(url).diskCacheStrategy(DiskCacheStrategy.ALL).placeholder(placeHolder)
                .error(errorPlaceHolder).dontAnimate().into(imageView)
    }

    override fun clearMemoryCache(ctx: Context) {
        Glide.get(ctx).clearMemory()
    }

    /**
     * Glide requires disk clearing off the main thread, but memory clearing on it.
     */
    override fun clearDiskCache(ctx: Context) {
        Glide.get(ctx).clearDiskCache()
    }
}
