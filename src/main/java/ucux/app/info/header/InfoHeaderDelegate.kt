/*
 * Builds the header above one group's message screen, fixed to a single gid. At construction it
 * reads the stored session record and picks a lite view and presenter for a ScienceGroup session,
 * or a full pair otherwise. Header clicks open the draft box or the comment list, then hide the
 * matching header strip after a 300 ms delay on the app handler. Event-bus send events update the
 * send-state strip only when the event's gid matches this header's gid.
 */
package ucux.app.info.header

import android.app.Activity
import org.simple.eventbus.Subscriber
import org.simple.eventbus.ThreadMode
import ucux.app.UXApp
import ucux.app.biz.ContactsBiz
import ucux.app.utils.IntentUtil
import ucux.app.v4.activitys.common.UserCommentListActivity
import ucux.entity.session.sd.Info
import ucux.enums.SDType
import ucux.frame.biz.PushMsgBiz
import ucux.frame.db.DaoMaster

/**
 * 消息界面头部视图,固定为GID

 */
class InfoHeaderDelegate(ctx: Activity, gid: Long) : BaseHeaderDelegate(ctx, gid) {

    override val mPresenter: InfoHeaderPresenter


    override val headerView: LiteInfoHeaderViewImpl

    init {
        val appSd = DaoMaster.getAppSdDao().queryAppSdByGid(gid)
        // A missing session record (null) falls through to the full pair, which also receives the
        // group-manager flag that the view uses to show an add button.
        if (appSd != null && appSd.sdType == SDType.ScienceGroup.value) {
            headerView = LiteInfoHeaderViewImpl(ctx, this)
            mPresenter = LiteInfoHeaderPresenterImpl(headerView)
        } else {
            headerView = InfoHeaderViewImpl(ctx, ContactsBiz.isGroupManager(gid), this)
            // The cast is needed because the field is typed as LiteInfoHeaderViewImpl, while the
            // full presenter takes the InfoHeaderView interface that InfoHeaderViewImpl
            // implements.
            mPresenter = InfoHeaderPresenterImpl(headerView as InfoHeaderView)
        }
    }

    override fun onHeaderFailedMsgClick() {
        IntentUtil.runDraftBoxActivity(ctx, 1)
        // The draft-box screen is launched first, and the failed-message strip is hidden 300 ms
        // later rather than at once.
        UXApp.instance().handler.postDelayed( {
            headerView.hideFailedMsgView()
        }, 300)

    }



    override fun onHeaderNewCommentClick() {
        val intent = UserCommentListActivity.newIntentGid(gid)
        ctx.startActivity(intent)

        UXApp.instance().handler.postDelayed( {
            // Any error from hiding the strip or updating push-message state is printed and
            // swallowed inside the posted runnable, so it never propagates out of the handler.
            try {
                headerView.hideHeaderCommentView()
                PushMsgBiz.setInfoSendingCommentSuccess(gid)
            } catch (e: Throwable) {
                e.printStackTrace()
            }
        }, 300)

    }


    /**
     * This is the only send event whose text is cleared automatically, 1500 ms after it is shown;
     * the failed and sending texts stay until another render replaces them.
     */
    @Subscriber(tag = "INFO_SEND_SUCCESS")
    private fun onInfoSendSuccess(info: Info) {
        try {
            if (info.gid == gid) {
                headerView.renderHeaderSendStateView("消息发送成功")
                UXApp.instance().handler.postDelayed( {
                    headerView.hideHeaderSendStateView()
                }, 1500)
            }
        } catch (e: Throwable) {
            e.printStackTrace()
        }

    }

    /**
     * The failure text joins a fixed prefix with info.sendErrorMsg, so the user sees the server's
     * reason next to the draft-box notice.
     */
    @Subscriber(tag = "INFOSEND__FAILED", mode = ThreadMode.MAIN)
    private fun onInfoSendFailed(info: Info) {
        try {
            if (info.gid == gid) {
                headerView.renderHeaderSendStateView("信息发送失败(已存入草稿箱):" + info.sendErrorMsg)
            }
        } catch (e: Throwable) {
            e.printStackTrace()
        }

    }

    @Subscriber(tag = "INFO_SENDING")
    private fun onInfoSending(info: Info) {
        try {
            if (info.gid == gid) {
                headerView.renderHeaderSendStateView("正在发送信息...")
            }
        } catch (e: Throwable) {
            e.printStackTrace()
        }

    }


}
