package ucux.mdl.media.post.screencast

/**
 * Playback state of the video sent to a cast device.
 */
interface ScreenCastPlayerListener {
    fun onPlayerStart()

    fun onPlayerCompletion()

    fun onPlayerStop()

    fun onPlayerError(what: Int, extra: Int)
}
