/*
 * Android implementation of the join view callbacks. It shows the invitation-code dialog and keeps
 * a single loading alert, which later switches to a success or error state. When no alert was
 * created, it falls back to toasts.
 */
package ucux.app.sns.fblog.room.join

import android.content.Context
import android.widget.Toast
import self.lucio.component.sweetdialog.SweetAlertDialog
import ucux.app.sns.fblog.FblogEvent
import ucux.app.sns.fblog.FblogUISupport
import ucux.core.app.CoreApp
import ucux.core.mgr.AlertBuilder
import ucux.core.mgr.toError
import ucux.core.mgr.toSuccess
import ucux.entity.session.blog.Room

open class RoomJoinViewImpl(val ctx: Context) : RoomJoinView {
    /**
     * Holds the loading alert from the latest onRoomJoinStart. It stays null until then, and while
     * null the result callbacks show toasts instead.
     */
    var alert: SweetAlertDialog? = null
    override fun showJoinCodeInput(onContinue:(String)->Unit) {
        FblogUISupport.createCodeInputDialog(ctx) { code, d->
            try {
                // An empty code keeps the dialog open without a message. Any length other than 4
                // shows a toast and also keeps the dialog open; for example, "123" is rejected.
                if(code.isEmpty())return@createCodeInputDialog
            if (code.length != 4) {
                showToast("邀请码格式不正确")
                return@createCodeInputDialog
            }

            if(d.isShowing)
                d.dismiss()

            onContinue(code)

        } catch(e: Exception) {
            // Exceptions thrown inside this callback, including from onContinue, go to the app's
            // alert delegate instead of propagating out of the dialog callback.
            CoreApp.instance().funcDelegate.alertException(ctx, e)
        }
        }
    }

    override fun showToast(msg: String) {
        Toast.makeText(ctx, msg, Toast.LENGTH_SHORT).show()
    }

    override fun onRoomJoinStart(msg: String) {
        // Dismisses an earlier alert that is still visible, so only one loading alert is on
        // screen.
        if(alert != null && alert!!.isShowing) {
            alert!!.dismiss()
        }
        alert = AlertBuilder.buildLoadingAlert(ctx, msg, true)
    }

    override fun onRoomJoinSuccess(room: Room) {
        if (alert != null) alert!!.toSuccess("关注成功，您可以在该圈子发言了。") else showToast("关注成功，您可以在该圈子发言了。")
        FblogEvent.notifyRoomFollowSuccess(room)
    }

    override fun onRoomJoinRequestSuccess(msg: String) {
        if (alert != null) alert!!.toSuccess(msg) else showToast(msg)
    }

    override fun onRoomJoinFailed(e: Throwable) {
        val msg = e.message ?: "关注失败"
        if (alert != null) alert!!.toError(msg) else showToast(msg)
    }
}
