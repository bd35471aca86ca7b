package ucux.app.info.header

import ucux.entity.common.SubApp
import ucux.impl.view.LiteHeaderInfo

/**
 * The full header: adds the group's sub-apps, its card and the new album and file notices.
 */
interface InfoHeaderView : LiteInfoHeaderView {

    fun hideHeadSubAppView(gid: Long)

    fun renderHeadSubAppView(datas: List<SubApp>?, gid: Long)

    fun renderHeaderCardInfoView(liteHeaderInfo: LiteHeaderInfo)

    fun hideHeaderCardInfoView()

    fun hideNewAlbumMsgView()

    fun renderNewAlbumMsgView(msg: String)

    fun hideNewFileMsgView()

    fun renderNewFileMsgView(msg: String)
}
