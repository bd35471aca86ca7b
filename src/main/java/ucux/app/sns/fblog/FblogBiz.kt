/*
 * Gathers local-storage helpers and factory methods for rooms and topics. Room lookups read the
 * room DAO and fall back to the current user's cached recommended rooms. Updates write to the DAO
 * and then post a room-detail event through FblogEvent. Topic storage replaces the whole stored
 * set for one room and top flag at a time. The factories stamp the current user's uid and name
 * from AppDataCache, and setTopicContent serializes content into list-content JSON.
 */
package ucux.app.sns.fblog

import android.content.Context

import com.fenrovio.integration.converter.toJson

import ucux.entity.content.BaseContent
import ucux.entity.content.ContentSupport
import ucux.entity.content.ListContent
import ucux.entity.dao.TopicDao
import ucux.entity.session.blog.Room
import ucux.frame.db.DaoMaster
import ucux.frame.util.AppUtil
import ucux.lib.NoAlertException
import ucux.mgr.cache.AppDataCache
import ucux.mgr.cache.UserCache
import ucux.mgr.db.DBManager
import ucux.model.sns.fblog.Topic

object FblogBiz {

    /**
     * 判断用户是否能访问厅堂
     */
    @Throws(NoAlertException::class)
    fun checkRoomFuncControl(ctx: Context, gid: Long, finishCurrent: Boolean) {
        AppUtil.checkFblogFuncControl(ctx, gid, finishCurrent)
    }

    /**
     * 从本地库获取厅堂信息
     */
    fun queryRoomDB(roomId: Long): Room? {
        // A room missing from the DAO is searched for among the recommended rooms, which come back
        // flagged as recommended; if neither source has it, the result is null.
        var room = DaoMaster.getRoomDao().queryRoom(roomId)
        if (room == null) {
            room = getRecommendRoomsDB()?.firstOrNull { it.roomID == roomId }
        }
        return room
    }

    /**
     * 从本地库获取用户关注的厅堂
     */
    fun queryFollowedRoomsDB(): List<Room>? {
        return DaoMaster.getRoomDao().queryFollowedRooms()
    }

    fun updateRoomDB(room: Room?) {
        DaoMaster.getRoomDao().update(room)
    }

    /**
     * 更新厅堂信息到本地库，并发送更新信息event
     */
    fun updateRoomAndNotifyUIChange(room: Room?) {
        // The database write comes first; when room is null the update call still receives it, but
        // no event is posted.
        updateRoomDB(room)
        room?.let {
            FblogEvent.notifyRoomDetailChanged(it)
        }
    }

    /**
     * 从本地库获取推荐厅堂，并标记为推荐
     *
     */
    fun getRecommendRoomsDB(): List<Room>? {
        // Each returned room is marked recommended in place; when the cache returns null, null is
        // passed through.
        val rs = UserCache.getRecommandRooms(AppDataCache.instance().uid)?.also {
            it.forEach { it.setRecommand(true) }
        }
        return rs
    }

    /**
     * 替换本地库中的主贴（先删除该厅堂原有的同类主贴）
     */
    fun insertOrReplaceTopicsDB(roomId: Long, isTop: Boolean, topics: List<Topic>?) {
        val dao = DBManager.instance().daoSession.topicDao
        // The delete runs before the empty check, so null or an empty list still clears that
        // room's topics for the given top flag; for example, roomId 5 with isTop true removes only
        // room 5's top topics.
        dao.queryBuilder()
                .where(TopicDao.Properties.RoomID.eq(roomId),
                        TopicDao.Properties.IsTop.eq(isTop))
                .buildDelete().forCurrentThread().executeDeleteWithoutDetachingEntities()
        if (topics.isNullOrEmpty()) return
        dao.insertOrReplaceInTx(topics)
    }

    /**
     * 从本地库获取主贴
     */
    fun queryTopicsDB(roomId: Long, isTop: Boolean): List<Topic>? {
        // Topics come back with the newest reply first, ordered by RplDate descending.
        return DBManager.instance().daoSession.topicDao.queryBuilder()
                .where(TopicDao.Properties.RoomID.eq(roomId), TopicDao.Properties.IsTop.eq(isTop))
                .orderDesc(TopicDao.Properties.RplDate).build()
                .forCurrentThread().list()
    }

    //可发送主贴
    @JvmStatic
    fun newTopicInstance(roomId: Long): Topic {
        // The content starts as an empty string; setTopicContent later overwrites it and sets the
        // same content type.
        return Topic().apply {
            setRoomID(roomId)
            setUID(AppDataCache.instance().uid)
            setUName(AppDataCache.instance().user.name)
            setCont("")
            setContType(104)
        }
    }

    //可发送子贴
    @JvmStatic
    fun newSubTopicInstance(roomId: Long, parentTopicId: Long): Topic {
        // A sub-topic differs from a main topic only in having its parent id set.
        return newTopicInstance(roomId).apply { setPID(parentTopicId) }
    }

    //可发送子贴
    @JvmStatic
    fun newSubTopicInstance(parent: Topic): Topic {
        return newSubTopicInstance(parent.roomID, parent.topicID)
    }

    //可发送主贴
    @JvmStatic
    fun newTopicInstance(roomId: Long, content: BaseContent): Topic {
        return newTopicInstance(roomId).apply { setTopicContent(this, content) }
    }

    //可发送子贴
    @JvmStatic
    fun newSubTopicInstance(roomId: Long, parentTopicId: Long, content: BaseContent): Topic {
        return newSubTopicInstance(roomId, parentTopicId).apply { setTopicContent(this, content) }
    }

    @JvmStatic
    fun setTopicContent(topic: Topic, content: BaseContent) {
        // A ListContent is serialized as it is, and any other content is first wrapped in a
        // one-element list, so the stored text can be read back by FblogSupport.getTopicContent,
        // which parses ListContent.
        if (content is ListContent) {
            topic.setCont(content.toJson())
        } else {
            topic.setCont(ContentSupport.newListContent(listOf(content)).toJson())
        }
        topic.setContType(104)
    }
}
