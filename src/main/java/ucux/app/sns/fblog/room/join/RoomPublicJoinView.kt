package ucux.app.sns.fblog.room.join

import ucux.entity.session.blog.Room

/**
 * Joining an open circle: the request runs, then the circle is followed or the request failed.
 */
interface RoomPublicJoinView {
    fun onRoomJoinStart(msg: String)

    fun onRoomJoinSuccess(room: Room)

    fun onRoomJoinFailed(e: Throwable)
}
