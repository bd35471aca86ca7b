/*
 * Header delegate for topic groups. It builds the full InfoHeaderViewImpl, passing whether the
 * current user manages the group, and a DnsTopicHeaderPresenterImpl over it. It also sets the
 * action-bar title from the group's app record. A comment click opens the topic comment list, then
 * later hides the comment row and marks the pending comments done. Failed-message clicks do
 * nothing.
 */
package ucux.app.info.header

import android.app.Activity
import android.view.View
import android.widget.TextView
import com.fenrovio.util.orDefaultIfNullOrEmpty
import org.simple.eventbus.Subscriber
import ucux.app.biz.ContactsBiz
import ucux.app.v4.activitys.common.UserCommentListActivity
import ucux.bl.R
import ucux.frame.biz.PushMsgBiz
import ucux.frame.db.DaoMaster

/**
 * dns topic header delegate impl
 */
class DnsTopicHeaderDelegate(ctx: Activity,
                             gid: Long) : BaseHeaderDelegate(ctx, gid) {

    /**
     * Must stay declared before mPresenter, which is built from it; if the order were swapped, the
     * presenter would receive a still-null view.
     */
    override val headerView = InfoHeaderViewImpl(ctx, ContactsBiz.isGroupManager(gid), this)
    override val mPresenter = DnsTopicHeaderPresenterImpl(headerView)

    init {
        // action bar nav title
        ctx.findViewById<View>(R.id.navTitle)?.let {
            if (it is TextView) {
                // A missing app record or an empty title falls back to the fixed default label.
                it.text = ((DaoMaster.getAppSdDao().queryAppSdByGid(gid)
                        ?.title.orDefaultIfNullOrEmpty("圈子")))
            }
        }
    }

    /**
     * Left empty because this presenter always hides the failed-message row.
     */
    override fun onHeaderFailedMsgClick() {
    }

    override fun onHeaderNewCommentClick() {
        ctx.run {
            startActivity(UserCommentListActivity.newIntentDnsTopic(gid))
            uiDelay {
                try {
                    headerView.hideHeaderCommentView()
                    PushMsgBiz.setGTopicSendingCommentSuccess(gid)
                } catch (e: Throwable) {
                    e.printStackTrace()
                }
            }
        }
    }

    @Subscriber(tag = "EVENT_GTOPIC_SUBAPP_UNREAD_CHANGED")
    fun onSubAppUnreadChangedEvent(gid: Long?) {
        try {
            // Null or other-group events are ignored; matching ones rebuild the sub-app row's
            // notify flags.
            if (gid != null && gid == this.gid) {
                mPresenter.initHeaderSubAppView(gid)
            }
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }
}
