/*
 * Replaces the {iconset} token in image URLs with the skin's iconset string, which is read once
 * from skin resources and cached until resetIconSet clears it.
 */
package ucux.core.integration.imageloader.v2

import android.content.Context
import ucux.core.R
import ucux.lib.LibApp
import ucux.lib.util.SkinUtil

object ImageUrlInterceptor {

    const val ICONSET_PLACEHOLDER_KEY = "{iconset}"
    private val DEFAULT_ICONSET_VALUE = "110001"
    private var mIconSet: String? = null

    private fun getMIconSet(): String? {
        if (mIconSet == null) {
            val iconset = SkinUtil.getText(LibApp.instance() as Context, R.string.skin_config_iconset)
            // If the skin value is missing or empty, the built-in default is used.
            if (iconset == null || iconset.isEmpty()) {
                mIconSet = DEFAULT_ICONSET_VALUE
            } else {
                mIconSet = iconset.toString()
            }
        }
        return mIconSet
    }

    fun resetIconSet() {
        mIconSet = null
    }

    fun replaceIconSet(url: String?): String? {
        // A null URL stays null, and every occurrence of the token is replaced.
        return url?.replace(ICONSET_PLACEHOLDER_KEY, getMIconSet() ?: "")
    }

}
