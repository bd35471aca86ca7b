/*
 * Sends a follow request that needs administrator approval and reports its start, success or
 * failure to the view. Success calls onRoomJoinRequestSuccess rather than onRoomJoinSuccess, so
 * the room is not reported as followed and no follow-success event is raised.
 */
package ucux.app.sns.fblog.room.join

import android.content.Context
import ucux.core.net.base.apiScheduler
import ucux.entity.session.blog.Room
import ucux.frame.api.FBlogApi
import ucux.frame.api.base.ApiSubscriber
import ucux.lib.UxException

class RoomAdmPermitJoinPresenter(val view: RoomAdmPermitJoinView) : BaseRoomJoinPresenter {
    override fun execJoin(ctx: Context, room: Room) {
        val observable = FBlogApi.applyFollowAsync(room.roomID)
        observable.apiScheduler().subscribe(object : ApiSubscriber<Room>() {
            override fun onError(e: Throwable?) {
                super.onError(e)
                // A null error is replaced with a generic exception, so the view always receives a
                // Throwable.
                view.onRoomJoinFailed(e ?: UxException("发送请求失败"))
            }

            override fun onNext(result: Room) {
                super.onNext(result)
                result?.let {
                    view.onRoomJoinRequestSuccess("成功发送请求，等待管理员审核。")


                }
            }

            override fun onStart() {
                super.onStart()
                view.onRoomJoinStart("正在发送请求，请稍后...")
            }
        })
    }

}
