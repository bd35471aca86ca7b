/*
 * Keeps a topic's pinned praises and pinned comments as JSON strings that subclasses store, and
 * parses each string into a cached mutable list on first read. The add and remove methods get the
 * list through the top5 getters, change it in place, then write the JSON back, so the cache and
 * the string stay in step. Subclasses supply the JSON storage and the comment parser. Each helper
 * here is marked for fastjson to skip.
 */
package ucux.model.sns

import com.alibaba.fastjson.annotation.JSONField
import com.fenrovio.integration.converter.toJson
import com.fenrovio.integration.converter.toJsonOrNull
import com.fenrovio.integration.converter.toObjectList
import com.fenrovio.util.isNullOrEmpty
import ucux.entity.session.Praise
import ucux.impl.TopicCommentDisplay

abstract class BaseTopicDisplay: TopicDisplay {

    /*================================================
    置顶点赞
     ================================================*/

    @get:JSONField(serialize = false, deserialize = false)
    override val top5Praises: MutableList<Praise>?
        get() {
            // Returns null when the JSON is null or empty, or when parsing throws; the exception
            // is swallowed, so callers just see no list. The cache is rebuilt whenever it is null
            // or empty, so a list emptied by removal is read again from the JSON on the next call.
            var v: MutableList<Praise>? = null
            try {
                if (!praiseDataJson.isNullOrEmpty()) {
                    if (_praiseList == null || _praiseList?.isEmpty() == true) _praiseList = praiseDataJson!!.toObjectList(Praise::class.java)
                    v = _praiseList
                }
            } catch (e: Exception) {
            }

            return v
        }


    @JSONField(serialize = false, deserialize = false)
    fun addTopPraises(data: Praise) {

        // Duplicates are judged by UID. With praises for UIDs 7 and 9 stored, adding UID 9 returns
        // with nothing changed, while adding UID 11 appends it and rewrites the JSON with three
        // entries.
        var _TopData: MutableList<Praise> = top5Praises ?: mutableListOf()

        for (item in _TopData) {
            if (item.UID == data.UID) {
                return
            }
        }

        _TopData.add(data)

        _praiseList = _TopData
        praiseDataJson = _TopData.toJsonOrNull()
    }

    @JSONField(serialize = false, deserialize = false)
    fun removeTopPraises(data: Praise) {
        // A null list means nothing could be read, so the stored JSON is cleared before returning.
        var _TopData = top5Praises ?: run {
            praiseDataJson = null
            return
        }

        val itter: MutableIterator<Praise> = _TopData.iterator()

        while (itter.hasNext()) {
            val item = itter.next()
            if (item.UID == data.UID) {
                itter.remove()

                // The iterator removes from the cached list itself, so only the JSON needs
                // rewriting; only the first entry with a matching UID is removed.
                praiseDataJson = _TopData.toJson()

                return
            }
        }
    }


    /*================================================
    置顶评论
     ================================================*/

    @get:JSONField(serialize = false, deserialize = false)
    final override val top5Comment: MutableList<TopicCommentDisplay>?
        get() {
            var v: MutableList<TopicCommentDisplay>? = null
            try {
                if (!commentDataJson.isNullOrEmpty()) {
                    // Uses the same caching as top5Praises, but hands parsing to parseCommentJson
                    // so each subclass picks the concrete comment type.
                    if (_commentList == null || _commentList?.isEmpty() == true) _commentList = parseCommentJson(commentDataJson)
                    v = _commentList
                }
            } catch (e: Exception) {
            }

            return v

        }

    abstract fun parseCommentJson(json: String?): MutableList<TopicCommentDisplay>?

    @JSONField(serialize = false, deserialize = false)
    fun addTopComment(data: TopicCommentDisplay) {

        // Comments are matched by displayUid rather than UID; when a match exists, both the list
        // and commentDataJson are left untouched.
        var TopData = top5Comment ?: mutableListOf()

        for (item in TopData) {
            if (item.displayUid == data.displayUid) {
                return
            }
        }

        TopData.add(data)

        _commentList = TopData
        commentDataJson = TopData.toJsonOrNull()
    }

    @JSONField(serialize = false, deserialize = false)
    fun removeTopComment(data: TopicCommentDisplay) {
        var TopData = top5Comment ?: run {
            commentDataJson = null
            return
        }

        val itter: MutableIterator<TopicCommentDisplay> = TopData.iterator()

        while (itter.hasNext()) {
            val item = itter.next()
            if (item.displayUid == data.displayUid) {
                itter.remove()

                commentDataJson = TopData.toJson()

                return
            }
        }
    }


    abstract var commentDataJson: String?
    abstract var praiseDataJson: String?

    @field:JSONField(serialize = false, deserialize = false)
    private var _commentList: MutableList<TopicCommentDisplay>? = null

    @field:JSONField(serialize = false, deserialize = false)
    private var _praiseList: MutableList<Praise>? = null

}
