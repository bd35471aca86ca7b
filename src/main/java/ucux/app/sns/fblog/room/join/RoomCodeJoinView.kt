package ucux.app.sns.fblog.room.join

/**
 * Joining a circle with an invitation code: the code is asked first.
 */
interface RoomCodeJoinView : RoomPublicJoinView {
    fun showJoinCodeInput(onContinue: (String) -> Unit)
}
