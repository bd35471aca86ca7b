/*
 * Adapts a fblog Topic to the TopicDisplay contract by reading and writing its fields directly, so
 * every setter changes the wrapped Topic itself. The pinned praise and comment JSON that
 * BaseTopicDisplay works on lives in the Topic's TopPraises and TopComments fields. Comment JSON
 * is parsed as Comment entities.
 */
package ucux.model.sns.fblog

import com.fenrovio.integration.converter.toObjectList
import com.fenrovio.util.friendlyString
import com.fenrovio.util.toSuperList
import ucux.bl.R
import ucux.entity.content.BaseContent
import ucux.entity.session.Comment
import ucux.impl.TopicCommentDisplay
import ucux.model.sns.BaseTopicDisplay
import java.util.Date

class FblogTopicDisplay(val data: Topic): BaseTopicDisplay() {

    override var praiseDataJson: String?
        get() = data.TopPraises
        set(value) {data.TopPraises = value}

    override var commentDataJson: String?
        get() = data.TopComments
         set(value) {data.TopComments = value}

    /**
     * Parses the JSON as Comment objects, then converts the list's element type to
     * TopicCommentDisplay.
     */
    override fun parseCommentJson(json: String?) = json.toObjectList(Comment::class.java)?.toSuperList(TopicCommentDisplay::class.java)

    override val key: Long
        get() = data.TopicID

    override val uid: Long
        get() = data.UID

    override val pic: String
        get() = data.UPic

    override val defaultPic: Int
        get() = R.drawable.skin_ph_avatar

    override val name: String
        get() = data.UName

    override val dateString: String
        get() = data.RplDate.friendlyString()

    override var favCnt: Int
        get() = data.PraiseCnt
        set(value) { data.PraiseCnt = value}

    override val cmtCnt: Int
        get() = data.CmtCnt

    /**
     * Only a Hot value of 1 reads as true. Setting false writes 0, so any other stored value is
     * replaced.
     */
    override var isHotArtical: Boolean
        get() = data.Hot == 1
        set(value) {
        if (value)
            data.Hot = 1
        else
            data.Hot = 0
    }

    override var isPraise: Boolean
        get() = data.IsPraise
        set(value) { data.IsPraise = value}

    override val floorNo: Int
        get() = data.FloorNo

    override var isTop: Boolean
        get() = data.IsTop

        set(value) {
            data.IsTop = value
        }

    private var _realContent: BaseContent? = null;

    override val realContentEntity: BaseContent?
        get() {
            // Parsed once and cached. An empty Cont leaves the cache null, so Cont is checked
            // again on the next read. After a successful parse, the cached result is returned
            // without reading Cont again.
            if (!data.Cont.isNullOrEmpty() && _realContent == null) {
                _realContent = BaseContent.toRealContent(data.Cont)
            }
            return _realContent
        }

    override val isAsc: Boolean
        get() = false

    override val date: Date
        get() = data.RplDate

    override val comparatorID: Long
        get() = data.TopicID

    /**
     * True only when FollowerStatus is -2. Setting false writes 1, whatever status was stored
     * before.
     */
    var isGag: Boolean
        get() = data.FollowerStatus == -2
        set(value) {
            if (value) {
                data.FollowerStatus = -2
            } else {
                data.FollowerStatus = 1
            }
        }
}
