/*
 * Sends image loads and cancels through one replaceable engine, which defaults to Glide, after
 * replacing the iconset token in each URL.
 */
package ucux.core.integration.imageloader.v2

import android.view.View
import android.widget.ImageView
import kotlin.jvm.JvmOverloads
import kotlin.jvm.JvmStatic
import ucux.core.R

object ImageLoader {
    val DEFAULT_IMAGE_RES = R.drawable.ph_square_img
    @JvmStatic
    lateinit var loadEngine: ImageLoaderEngine
        private set

    /**
     * The init block runs on first access, so loadEngine is set before any call.
     */
    init {
        init(GlideEngine)
    }

    fun init(engine: ImageLoaderEngine) {
        loadEngine = engine
    }

    fun cancel(view: View) {
        loadEngine.cancel(view)
    }

    @JvmStatic
    @JvmOverloads
    fun load(imageView: ImageView, url: String?, ph: Int = DEFAULT_IMAGE_RES, error: Int = ph) {
        // By default the error image is the same as the placeholder.
        loadEngine.load(imageView, url.replaceIconSet(), ph, error)
    }
}
