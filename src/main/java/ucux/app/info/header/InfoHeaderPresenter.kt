package ucux.app.info.header

/**
 * Fills the header rows of a group's message list; init runs every step for the group.
 */
interface InfoHeaderPresenter {

    fun init(gid: Long)

    fun initHeaderCommentView(gid: Long)

    fun initHeaderDraftViews(gid: Long)

    fun initHeaderNewAlbumMsgView(gid: Long)

    fun initHeaderNewFileMsgView(gid: Long)

    fun initHeaderSubAppView(gid: Long)

    fun initHeaderGroupCardInfo(gid: Long)
}
