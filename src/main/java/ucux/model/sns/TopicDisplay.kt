package ucux.model.sns

import ucux.entity.content.BaseContent
import ucux.entity.session.Praise
import ucux.impl.DateComparator
import ucux.impl.IDComparator
import ucux.impl.TopicCommentDisplay

/**
 * A post (circle topic or class-space topic) as the topic lists and detail screens show it.
 */
interface TopicDisplay : DateComparator, IDComparator {
    val key: Long
    val uid: Long
    val pic: String
    val defaultPic: Int
    val name: String
    val dateString: String
    var favCnt: Int
    val cmtCnt: Int
    var isHotArtical: Boolean
    var isPraise: Boolean
    val floorNo: Int
    var isTop: Boolean
    val realContentEntity: BaseContent?

    val top5Praises: MutableList<Praise>?
    val top5Comment: MutableList<TopicCommentDisplay>?
}
