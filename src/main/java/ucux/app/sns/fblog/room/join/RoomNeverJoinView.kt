package ucux.app.sns.fblog.room.join

/**
 * A circle nobody may join: the user is only told so.
 */
interface RoomNeverJoinView {
    fun showToast(msg: String)
}
