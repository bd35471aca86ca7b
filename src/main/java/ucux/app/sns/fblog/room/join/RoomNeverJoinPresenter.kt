package ucux.app.sns.fblog.room.join

import android.content.Context
import ucux.entity.session.blog.Room

/**
 * The circle allows no one to join.
 */
class RoomNeverJoinPresenter(val view: RoomNeverJoinView) : BaseRoomJoinPresenter {
    override fun execJoin(ctx: Context, room: Room) {
        view.showToast("该圈子不允许任何人加入")
    }
}
