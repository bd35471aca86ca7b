/*
 * Gives the start, completion, stop and error callbacks empty defaults, so implementers override
 * only what they need.
 */
package ucux.mdl.media.post.screencast

interface ScreenCastLitePlayerListener : ScreenCastPlayerListener {
    override fun onPlayerStart() {}
    override fun onPlayerCompletion() {}
    override fun onPlayerStop() {}
    override fun onPlayerError(what: Int, extra: Int) {}
}
