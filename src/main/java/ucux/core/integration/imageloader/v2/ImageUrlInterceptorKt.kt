/*
 * Lets nullable URL strings call ImageUrlInterceptor.replaceIconSet as an extension.
 */
@file:JvmName("ImageUrlInterceptorKt")

package ucux.core.integration.imageloader.v2

fun String?.replaceIconSet(): String? {
    return ImageUrlInterceptor.replaceIconSet(this)
}
