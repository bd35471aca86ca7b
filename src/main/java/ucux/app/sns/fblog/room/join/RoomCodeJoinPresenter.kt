/*
 * Joins a room that needs an invitation code. After the function check, the view collects a code,
 * and the request carrying that code reuses the public join subscriber for reporting.
 */
package ucux.app.sns.fblog.room.join

import android.content.Context
import ucux.core.net.base.apiScheduler
import ucux.entity.session.blog.Room
import ucux.frame.api.FBlogApi
import ucux.app.sns.fblog.FblogBiz
import ucux.lib.NoAlertException

open class RoomCodeJoinPresenter(override val view: RoomCodeJoinView)
    : RoomPublicJoinPresenter(view) {

    @Throws(NoAlertException::class)
    override fun execJoin(ctx: Context, room: Room) {

        // If this check throws, the code dialog is never shown.
        FblogBiz.checkRoomFuncControl(ctx, room.gid, true)

        view.showJoinCodeInput {
            execCodeJoinRequest(room, it)
        }
    }

    fun execCodeJoinRequest(room: Room, code: String) {
        val observable = FBlogApi.applyFollowAsync(room.roomID, code)
        observable.apiScheduler().subscribe(createJoinSubscriber())
    }
}
