/*
 * Turns the string result of a merge into a course id and an ordered list of clip ids and passes
 * them to onMetaMergeSuccess. An empty payload or any exception while parsing becomes
 * onMetaMergeFailed with code -3. Upstream failures keep their code and get a default message when
 * theirs is null or empty. Subclasses implement only the two abstract callbacks.
 */
package ucux.mdl.belmerex.ui.share.meta.mergesort

import com.fenrovio.util.orDefaultIfNullOrEmpty
import org.json.JSONObject
import ucux.frame.app.getFriendlyMessage
import ucux.frame.app.printDebug
import ucux.mdl.belmerex.integration.BelmerexCallback

abstract class MetaMergeSDkCallback : BelmerexCallback<String>(String::class.java) {
    override fun onBelmerexResultSuccess(data: String?) {
        printDebug(" data=$data", "onMergerSortClick")
        try {
            if (data.isNullOrEmpty()) {
                onMetaMergeFailed(-3, "返回json为null")
            } else {
                // For {"localCourseId":"c1","localClipsId":["a","b"]} this yields "c1" and
                // ["a","b"], in array order.
                val result = JSONObject(data)
                val itemIds = result.optJSONArray("localClipsId")
                val metaItemIds = ArrayList<String>().also { thiz ->
                    for (i in 0 until itemIds.length()) thiz.add(itemIds.optString(i))
                }
                onMetaMergeSuccess(result.optString("localCourseId"), metaItemIds)
            }
        } catch (e: Exception) {
            e.printStackTrace()
            onMetaMergeFailed(-3, "处理结果失败：${e.getFriendlyMessage()}")
        }
    }

    override fun onBelmerexResultFailed(code: Int, msg: String?) {
        printDebug(" code=$code msg=$msg", "onMergerSortClick")
        onMetaMergeFailed(code, msg.orDefaultIfNullOrEmpty("合并失败"))
    }

    abstract fun onMetaMergeFailed(code: Int, msg: String)
    abstract fun onMetaMergeSuccess(metaCourseId: String?, metaItemIds: List<String>?)
}
