/*
 * Builds thumbnail URLs by appending a size suffix; for example, type 320 turns "a.jpg" into
 * "a.jpg@!uxjpg320".
 */
@file:JvmName("ContentSupportKt")

package ucux.entity.content

import com.fenrovio.util.isNullOrEmpty

/**
 * Falls back to thumbImg, unchanged, when lUrl is null or empty; a null receiver gives null.
 */
public fun ImageContent?.getThumbUrl(type: Int): String? {
    return if (this?.lUrl.isNullOrEmpty()) this?.thumbImg else this?.lUrl.getThumbUrl(type)
}

public fun ImageContent?.getThumb320(): String? {
    return getThumbUrl(320)
}

public fun String?.getThumbUrl(type: Int): String? {
    return if (this.isNullOrEmpty()) this else "${this}@!uxjpg${type}"
}
