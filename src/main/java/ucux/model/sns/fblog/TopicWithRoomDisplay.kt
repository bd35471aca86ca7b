/*
 * Describes what a room-linked topic row shows: picture, name, date text and parsed content, with
 * date ordering from DateComparator.
 */
package ucux.model.sns.fblog

import ucux.entity.content.BaseContent
import ucux.impl.DateComparator

interface TopicWithRoomDisplay : DateComparator {
    val realEntity: Any?

    /**
     * 封面
     */
    val pic: String

    val defaultPic: Int

    /**
     * 名称
     */
    val name: String
    /**
     * 日期内容
     */
    val dateContent: String

    /**
     *  解析后的内容
     */
    val realContentEntity: BaseContent?

    companion object {
        fun getRoomIdFromRealEntity(data: TopicWithRoomDisplay): Long? {
            // Returns null for any other implementation, since only TopicWithRoomDisplayImpl
            // exposes a typed TopicWithRoom entity.
            return if (data is TopicWithRoomDisplayImpl) data.realEntity.RoomID else null
        }

        fun getTopicIdFromRealEntity(data: TopicWithRoomDisplay): Long? {
            return if (data is TopicWithRoomDisplayImpl) data.realEntity.TopicID else null
        }
    }
}
