/*
 * Wraps a possibly null Lelink receiver, with its name, in a ScreenCastServiceInfo, and returns
 * null for null.
 */
package ucux.mdl.media.post

import com.hpplay.sdk.source.browse.api.LelinkServiceInfo

import ucux.mdl.media.post.screencast.ScreenCastServiceInfo

fun LelinkServiceInfo?.toScreenCastServiceInfo(): ScreenCastServiceInfo? {
    return if (this == null) return null else ScreenCastServiceInfo(this, this.name)
}
