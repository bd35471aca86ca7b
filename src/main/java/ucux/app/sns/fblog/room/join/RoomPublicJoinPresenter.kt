/*
 * Joins an open room directly. After the function check passes, a follow request is sent, and its
 * subscriber forwards start, success and failure to the view. createJoinSubscriber is protected so
 * that RoomCodeJoinPresenter can reuse the same reporting for its code-based request.
 */
package ucux.app.sns.fblog.room.join

import android.content.Context
import ucux.app.sns.fblog.FblogBiz
import ucux.core.net.base.apiScheduler
import ucux.entity.session.blog.Room
import ucux.frame.api.FBlogApi
import ucux.frame.api.base.ApiSubscriber
import ucux.lib.NoAlertException
import ucux.lib.UxException

open class RoomPublicJoinPresenter(open val view: RoomPublicJoinView)
    : BaseRoomJoinPresenter {
    @Throws(NoAlertException::class)
    override fun execJoin(ctx: Context, room: Room) {
        // This runs before any request; if it throws, no follow request is sent.
        FblogBiz.checkRoomFuncControl(ctx, room.gid, true)

        val observable = FBlogApi.applyFollowAsync(room.roomID)
        observable.apiScheduler().subscribe(createJoinSubscriber())
    }

    protected fun createJoinSubscriber(): ApiSubscriber<Room> {
        return object : ApiSubscriber<Room>() {
            override fun onNext(result: Room) {
                super.onNext(result)
                result?.let {
                    view.onRoomJoinSuccess(it)
                }
            }

            override fun onStart() {
                super.onStart()
                view.onRoomJoinStart("正在处理，请稍后...")
            }

            override fun onError(e: Throwable?) {
                super.onError(e)
                // A null error becomes a generic exception, so onRoomJoinFailed always receives a
                // Throwable.
                view.onRoomJoinFailed(e ?: UxException("关注失败"))
            }
        }
    }
}
