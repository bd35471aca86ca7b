/*
 * Picks the join presenter for a room. A privacy value of 2 always uses the public flow. Otherwise
 * the follow policy selects the never, code or admin-approval flow, and an unrecognised policy
 * gets a presenter that only shows a toast.
 */
package ucux.app.sns.fblog.room.join

import android.content.Context
import android.widget.Toast
import ucux.entity.session.blog.Room
import ucux.enums.RoomFollowPolicyType

object RoomJoinPresenterFactory {
    @JvmStatic
    public fun create(room: Room, view: RoomJoinView): BaseRoomJoinPresenter {
        // The view is cast to the subtype that the chosen presenter needs. A view that lacks that
        // interface throws ClassCastException.
        if (room.privacy == 2) {
            return RoomPublicJoinPresenter(view as RoomPublicJoinView)
        } else {
            var policy = room.followPolicy
            if (policy == RoomFollowPolicyType.NeverAllowed.value) {
                return RoomNeverJoinPresenter(view as RoomNeverJoinView)
            } else if (policy == RoomFollowPolicyType.ByInvCode.value) {
                return RoomCodeJoinPresenter(view as RoomCodeJoinView)
            } else if (policy == RoomFollowPolicyType.ByAdmPermit.value) {
                return RoomAdmPermitJoinPresenter(view as RoomAdmPermitJoinView)
            } else {
                return object : BaseRoomJoinPresenter {
                    override fun execJoin(ctx: Context, room: Room) {
                        Toast.makeText(ctx, "无法识别的加入行为", Toast.LENGTH_SHORT).show()
                    }
                }
            }
        }
    }
}
