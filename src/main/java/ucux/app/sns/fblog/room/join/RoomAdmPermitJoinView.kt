package ucux.app.sns.fblog.room.join

/**
 * Joining a circle whose admins approve members: the request is sent and awaits approval.
 */
interface RoomAdmPermitJoinView {
    fun onRoomJoinStart(msg: String)

    fun onRoomJoinRequestSuccess(msg: String)

    fun onRoomJoinFailed(e: Throwable)
}
