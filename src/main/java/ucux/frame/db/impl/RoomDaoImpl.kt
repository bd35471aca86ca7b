/*
 * Implements the room queries with greenDAO query builders on the RoomID and IsFollowed columns.
 */
package ucux.frame.db.impl

import ucux.entity.dao.RoomDao
import ucux.entity.session.blog.Room
import ucux.frame.db.dao.RoomDao as FrameRoomDao

internal class RoomDaoImpl : FrameRoomDao() {

    /**
     * limit(1) with firstOrNull gives null when no room matches.
     */
    override fun queryRoom(roomId: Long): Room? =
            dao.queryBuilder().where(RoomDao.Properties.RoomID.eq(roomId)).limit(1).list().firstOrNull()

    override fun queryFollowedRooms(): MutableList<Room> =
            dao.queryBuilder().where(RoomDao.Properties.IsFollowed.eq(true)).list()

    override fun deleteAllFollowedRooms() {
        dao.queryBuilder().where(RoomDao.Properties.IsFollowed.eq(true)).buildDelete()
                .executeDeleteWithoutDetachingEntities()
        // Needed after the bulk delete, which leaves the deleted rooms in greenDAO's entity cache.
        dao.detachAll()
    }
}
