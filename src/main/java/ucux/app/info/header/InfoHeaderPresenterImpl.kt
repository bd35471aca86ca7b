/*
 * Fills the full header's extra sections for a group. Each init method looks up data for the gid
 * and calls either a render or a hide method on the view, so every section ends up either filled
 * or hidden. A null or empty sub-app list hides the pager. The group card shows only when a group
 * record exists and its showHead flag is true, and the album and file strips show the title of a
 * pending push message when one exists.
 */
package ucux.app.info.header

import ucux.app.biz.BasePushMsgBiz
import ucux.app.biz.SubAppBiz
import ucux.frame.db.DaoMaster
import ucux.impl.view.LiteHeaderInfo

/**
 * Overriding view narrows its type to InfoHeaderView, so these methods can call full-view members
 * that the lite presenter's view type lacks.
 */
open class InfoHeaderPresenterImpl(override val view: InfoHeaderView) : LiteInfoHeaderPresenterImpl(view) {

    override fun initHeaderSubAppView(gid: Long) {

        val subApps = SubAppBiz.getGroupSubApps(gid)
        // size <= 0 covers an empty list, so null and empty both take the hide path.
        if (subApps == null || subApps.size <= 0) {
            view.hideHeadSubAppView(gid)
        } else {
            view.renderHeadSubAppView(subApps, gid)
        }
    }

    override fun initHeaderGroupCardInfo(gid: Long) {
        val groups = DaoMaster.getGroupDao().queryByGid(gid)
        if (groups != null && groups.showHead) {
            // Each getter reads the groups object when it is accessed, not when the object is
            // created; the arrow is always shown because a click on the card is handled.
            view.renderHeaderCardInfoView(object : LiteHeaderInfo {
                override val liteHeaderInfoDefImageRes: Int
                    get() = groups.defResId
                override val liteHeaderInfoImage: String
                    get() = groups.head
                override val liteHeaderInfoTitle: String
                    get() = groups.name
                override val liteHeaderInfoDesc: String
                    get() = groups.desc
                override val isShowLiteHeaderInfoArrow: Boolean
                    get() = true
            })

        } else {
            view.hideHeaderCardInfoView()
        }

    }

    override fun initHeaderNewAlbumMsgView(gid: Long) {
        val basePushMsg = BasePushMsgBiz.getGroupNewAlbumBasePushMsg(gid)
        if (basePushMsg == null) {
            view.hideNewAlbumMsgView()
        } else {
            view.renderNewAlbumMsgView(basePushMsg.title)

        }
    }

    override fun initHeaderNewFileMsgView(gid: Long) {
        val basePushMsg = BasePushMsgBiz.getGroupNewFileBasePushMsg(gid)
        if (basePushMsg == null) {
            view.hideNewFileMsgView()
        } else {
            view.renderNewFileMsgView(basePushMsg.title)

        }
    }

}
