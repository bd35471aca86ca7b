/*
 * Gives list row holders a shared click action on a user's avatar and name that opens that user's
 * contact detail screen. Subclasses supply uid, gid and the two views. They then call
 * enableDefaultUserLinkClick, or setUserLinkClick with their own handler, to wire both views to
 * the same click. The default handler can check access first, and it shows a notice instead of
 * opening the screen when uid is zero.
 */
package ucux.app.dns.base

import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import ucux.app.App
import ucux.app.biz.ContactsBiz
import ucux.app.utils.AppUtil
import ucux.app.contact.detail.ContactDetailMgr
import ucux.app.contact.detail.DetailType
import ucux.frame.app.showExceptionMsg

abstract class UserLinkHolder(view: View?, var isCheckAuth: Boolean = false) : RecyclerView.ViewHolder(view) {
    /**
     * 用户头像的链接类型
     */
    var linkType: DetailType = DetailType.USER

    abstract val uid: Long
    abstract val gid: Long

    abstract val avatarImage: ImageView?

    abstract val headerName: TextView?

    //false 表示不需要提示权限受限
    protected open fun canSeeDetail(): Boolean =
        ContactsBiz.canSeeUserDetail(uid, gid)


    protected fun enableDefaultUserLinkClick() {
        setUserLinkClick(this::onUserLinkClick)
    }

    protected fun setUserLinkClick(click: (View) -> Unit) {
        // Either view may be null; only the views that exist get the listener.
        avatarImage?.setOnClickListener(click)
        headerName?.setOnClickListener(click)
    }

    private fun onUserLinkClick(view: View?) {
        view?.context?.let { ctx ->
            try {
                if (isCheckAuth && !canSeeDetail()) return@let//无权不可点击
                // A uid of 0 marks a user who has not opened the app (an SMS user), so a toast is
                // shown and no detail screen opens.
                if (uid == 0L) {
                    AppUtil.showTostMsg(view.context,"该用户暂未开通${App.instance().pfConfigs.appLiteName}(短信用户).")
                    return@let
                }

                ContactDetailMgr.runContactDetailActivity(ctx, gid, uid, linkType)
            } catch (e: Exception) {
                e.printStackTrace()
                e.showExceptionMsg(ctx)
            }
        }
    }


}
