/*
 * Wraps a TopicWithRoom for display. It maps the room picture, room name and creation date onto
 * TopicWithRoomDisplay, and narrows realEntity to the concrete type that the companion lookups
 * rely on.
 */
package ucux.model.sns.fblog

import com.fenrovio.util.friendlyString
import ucux.bl.R
import ucux.entity.content.BaseContent
import java.util.Date

class TopicWithRoomDisplayImpl : TopicWithRoomDisplay {

    override val realEntity: TopicWithRoom

    constructor(realEntity: TopicWithRoom) {
        this.realEntity = realEntity
    }

    override val pic: String
        get() = realEntity.RoomPic

    override val defaultPic: Int
        get() = R.drawable.placeholder_room

    override val name: String
        get() = realEntity.RoomName

    override val dateContent: String
        get() = realEntity.CDate.friendlyString()

    private var _realContent: BaseContent? = null;

    override val realContentEntity: BaseContent?
        get() {
            if (!realEntity.Cont.isNullOrEmpty() && _realContent == null) {
                // Unlike the fblog topic, this uses tryParseToListContent. The result is cached,
                // but an empty Cont or a null result leaves the cache empty, so parsing is tried
                // again on the next read.
                _realContent = BaseContent.tryParseToListContent(realEntity.Cont)
            }
            return _realContent
        }

    override val isAsc: Boolean
        get() = false

    override val date: Date?
        get() = realEntity.CDate
}
