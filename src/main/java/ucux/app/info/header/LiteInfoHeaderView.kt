package ucux.app.info.header

/**
 * Header rows for new comments, unsent drafts and the sending state.
 */
interface LiteInfoHeaderView {

    fun hideHeaderCommentView()

    fun renderHeaderCommentView(msg: String, count: Int)

    fun hideFailedMsgView()

    fun renderFailedMsgView(msg: String)

    fun hideHeaderSendStateView()

    fun renderHeaderSendStateView(msg: String)
}
