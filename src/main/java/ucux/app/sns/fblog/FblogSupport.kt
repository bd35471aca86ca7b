package ucux.app.sns.fblog

import com.fenrovio.integration.converter.toObject

import kotlin.jvm.JvmStatic

import ucux.app.managers.UnreadHelper
import ucux.entity.content.BaseContent
import ucux.entity.content.InfoContent
import ucux.entity.content.ListContent
import ucux.model.sns.fblog.Topic

@Suppress("unused")
object FblogSupport {

    @JvmStatic
    fun getTopicContent(topic: Topic): BaseContent? {
        // Parses Cont as a ListContent, matching the format written by FblogBiz.setTopicContent.
        return topic.cont.toObject(ListContent::class.java)
    }

    @JvmStatic
    fun getTopicDesc(topic: Topic): String {
        // Returns an empty string when parsing fails or the content has no desc, so callers never
        // get null.
        return getTopicContent(topic)?.desc ?: ""
    }

    @JvmStatic
    @Deprecated("内容结构已改变")
    @JvmStatic
    fun getTopicInfoContent(topic: Topic): InfoContent? {
        // Reads the older InfoContent format; topics saved as ListContent may not parse into it
        // and can give null.
        val cont = topic.Cont
        return when {
            (cont == null) -> null
            else -> {
                val infoContent = cont.toObject(InfoContent::class.java)
                when {
                    (null != infoContent) -> infoContent
                    else -> null
                }
            }
        }
    }

    fun clearFblogSessionUnreadCount(roomId: Long) {
        UnreadHelper.instance().clearFblogMainTopicNotify(roomId)
    }
}
