/*
 * Common entry point for joining a room, with one implementation per join flow chosen by
 * RoomJoinPresenterFactory.
 */
package ucux.app.sns.fblog.room.join

import android.content.Context
import ucux.entity.session.blog.Room
import ucux.lib.NoAlertException

interface BaseRoomJoinPresenter {
    @Throws(NoAlertException::class)
    public fun execJoin(ctx: Context, room: Room)
}
