package ucux.mdl.media.post.screencast

/**
 * Result of a device search: the devices found, or the reason the search failed.
 */
interface ScreenCastBrowseListener {
    fun onBrowseResult(results: List<ScreenCastServiceInfo>?)

    fun onBrowseError(msg: String?)
}
