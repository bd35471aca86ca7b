/*
 * Supplies the followed-rooms list, emitting the stored copy first and then the server copy; each
 * server result replaces the stored rows and raises a followed-room update event.
 */
package ucux.app.sns.fblog.room

import rx.Observable
import ucux.app.sns.fblog.FblogEvent
import ucux.entity.session.blog.Room
import ucux.frame.api.FBlogApi
import ucux.frame.db.DaoMaster

/**
 * 圈子业务
 *
 */

object RoomBiz {
    fun followedRoomDiskThenNetworkTask(): Observable<MutableList<Room>> {
        // concat subscribes to the network task only after the disk task completes, so subscribers
        // receive cached rooms before fresh ones.
        return Observable.concat(followedRoomDiskTask(), followedRoomNetworkAndSaveTask())
    }

    fun followedRoomNetworkAndSaveTask() = FBlogApi.getFollowedRoomsAsync()
            .doOnNext {
                diskFollowedRooms(it)
                FblogEvent.notifyFollowedRoomUpdated()
            }

    fun followedRoomDiskTask(): Observable<MutableList<Room>> {
        return Observable.create { subscriber ->
            subscriber.onStart()
            val roomArr = DaoMaster.getRoomDao().queryFollowedRooms()
            subscriber.onNext(roomArr)
            subscriber.onCompleted()
        }
    }

    fun diskFollowedRooms(roomArr: List<Room>?) {
        // Deleting before inserting drops rooms that are no longer followed; a null or empty list
        // leaves no followed rooms stored.
        DaoMaster.getRoomDao().deleteAllFollowedRooms()
        if (roomArr != null && roomArr.isNotEmpty()) {
            DaoMaster.getRoomDao().insertOrReplaceInTx(roomArr)
        }
    }
}
