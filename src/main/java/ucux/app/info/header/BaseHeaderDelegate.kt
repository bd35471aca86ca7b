/*
 * Connects one group's info header to clicks and to event-bus updates. A subclass supplies the
 * header view and a presenter. onCreate registers this object on the event bus and has the
 * presenter load the header for gid, and onDestroy unregisters it. Clicks go by view id to
 * handlers, which open a screen and then later hide the matching header row and clear its push
 * messages. Each subscriber drops events for other groups, then has the presenter rebuild one
 * header section inside the activity's runOnSafeUIThread.
 */
package ucux.app.info.header

import android.app.Activity
import android.view.View
import easy.android.anko.runOnSafeUIThread
import org.simple.eventbus.Subscriber
import ucux.app.R
import ucux.app.biz.BasePushMsgBiz
import ucux.app.utils.AppUtil
import ucux.app.utils.PBIntentUtl
import ucux.app.contact.detail.ContactDetailMgr
import ucux.entity.push.msg.AlbumMsg
import ucux.entity.push.msg.GroupFileMsg
import ucux.frame.app.showExceptionMsg
import ucux.frame.app.toast
import ucux.frame.db.DaoMaster
import ucux.frame.manager.uri.UriBiz
import ucux.mgr.cache.AppDataCache

/**
 * info header view delegate
 */
abstract class BaseHeaderDelegate(val ctx: Activity,
                                  val gid: Long) : View.OnClickListener {

    /**
     * Subclasses override these with their own properties, and Kotlin assigns those only after
     * this base constructor has finished, so no base-class initializer may read them; onCreate is
     * the first place that does.
     */
    abstract val mPresenter: InfoHeaderPresenter
    abstract val headerView: LiteInfoHeaderViewImpl

    open fun onCreate() {
        // Registering is what makes the @Subscriber methods below receive events; onDestroy's
        // unregister is its pair.
        AppUtil.registEventBus(this)
        mPresenter.init(gid)
    }

    open fun onDestroy() {
        AppUtil.unregistEventBus(this)
    }

    override fun onClick(v: View?) {
        try {
            // A null view or an id not listed falls through and does nothing.
            when (v?.id) {
                R.id.info_header_failed_msg -> onHeaderFailedMsgClick()
                R.id.info_header_new_comment -> onHeaderNewCommentClick()
                R.id.info_header_card_info -> onHeaderCardInfoClick()
                R.id.info_header_new_album -> onHeaderNewAlbumMsgClick()
                R.id.info_header_new_file -> onHeaderNewFileMsgClick()
            }
        } catch (e: Exception) {
            // Any exception from a handler, such as a failed activity start, is logged and shown
            // to the user instead of escaping the click callback.
            e.printStackTrace()
            e.showExceptionMsg(ctx)
        }
    }

    /**
     * default click listener of failed msg view
     */
    abstract fun onHeaderFailedMsgClick()

    /**
     * default click listener of new comment view
     */
    abstract fun onHeaderNewCommentClick()


    /**
     * default click listener of new file view
     */
    protected open fun onHeaderNewFileMsgClick() {
        val mView = headerView
        // New-file rows exist only on the full InfoHeaderViewImpl, so other header views make this
        // click a no-op.
        if (mView !is InfoHeaderViewImpl) return

        ctx.startActivity(UriBiz.genUxIntent(UriBiz.getGroupFileUri(gid)))

        // Runs 300 ms later on the app handler, after the new screen was asked to start; a failure
        // is only logged, leaving the row visible.
        uiDelay {
            try {
                (mView).hideNewFileMsgView()
                BasePushMsgBiz.setGroupNewFileBasePushMsgSuccess(gid)
            } catch (e: Throwable) {
                e.printStackTrace()
            }
        }
    }

    /**
     * default click listener of new ablum view
     */
    protected open fun onHeaderNewAlbumMsgClick() {
        val mView = headerView
        if (mView !is InfoHeaderViewImpl) return

        PBIntentUtl.runAlbumActivity(ctx, gid)

        uiDelay {
            try {
                (mView).hideNewAlbumMsgView()
                BasePushMsgBiz.setGroupNewAlbumBasePushMsgSuccess(gid)
            } catch (e: Throwable) {
                e.printStackTrace()
            }
        }
    }

    /**
     * default click listener of new callcard view
     */
    protected open fun onHeaderCardInfoClick() {
        val mView = headerView
        if (mView !is InfoHeaderViewImpl) return

        // Loads the full group record as seen by the cached current user; with no record the card
        // row is hidden and a toast is shown instead.
        val gi = DaoMaster.getGroupDao().queryByGidFull(gid, AppDataCache.instance().uid)
        if (gi != null) {
            ContactDetailMgr.runGroupUnknowDetailActy(ctx, gi)
        } else {
            mView.hideHeaderCardInfoView()
            ctx.toast("信息不存在。")
        }
    }

    @Subscriber(tag = "EVENT_NEW_INFO_COMMT")
    private fun onNewCommentEvent(gid: Long?) {
        try {
            // A null gid or another group's gid is ignored, so one shared event tag serves every
            // open header.
            if (gid != null && this.gid == gid) {
                ctx.runOnSafeUIThread {
                    mPresenter.initHeaderCommentView(gid)
                }
            }
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }

    @Subscriber(tag = "EVENT_NEW_ALBUM_MSG")
    private fun onNewAlbumMsgEvent(albumMsg: AlbumMsg) {
        try {
            // Album and file events carry the group in the message's GID and are filtered the same
            // way.
            if (albumMsg.GID == this.gid) {
                ctx.runOnSafeUIThread {
                    mPresenter.initHeaderNewAlbumMsgView(gid)
                }
            }
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }

    @Subscriber(tag = "EVENT_NEW_FILE_MSG")
    private fun onNewFileMsgEvent(fileMsg: GroupFileMsg) {
        try {
            if (fileMsg.GID == this.gid) {
                ctx.runOnSafeUIThread {
                    mPresenter.initHeaderNewFileMsgView(gid)
                }
            }
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }

    @Subscriber(tag = "EVENT_UPDATE_GROUP_SUB_APP")
    private fun onReloadGroupSubApps(gid: Long?) {
        try {
            if (gid != null && gid == this.gid) {
                ctx.runOnSafeUIThread {
                    mPresenter.initHeaderSubAppView(gid)
                }
            }
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }

}
