package ucux.app.v4.content

import android.content.Context
import android.graphics.Color
import android.text.Html
import android.text.TextUtils
import android.view.View
import android.widget.TextView
import ucux.impl.IMSessionAdapter

/**
 * 会话行的渲染：背景、未读、标题、标记、时间和描述。
 * descLines 大于0时描述最多显示这么多行；showUnread 为 false 时不显示未读提示（选择会话的列表）。
 */
class MSessionDescDecoration(val ctx: Context, val descLines: Long, val showUnread: Boolean) {

    fun renderBackground(root: View, item: IMSessionAdapter) {
        root.setBackgroundColor(item.sessionBgColor)
    }

    /**
     * 提示级别 1 显示未读数，0 只显示一个红点（免打扰），其他不提示
     */
    fun renderUnread(unreadTxt: TextView, unreadImg: View, item: IMSessionAdapter) {
        unreadTxt.visibility = View.GONE
        unreadImg.visibility = View.GONE
        if (!showUnread || item.sessionUnreadCnt <= 0)
            return
        when (item.sessionBadgeType) {
            1 -> {
                unreadTxt.visibility = View.VISIBLE
                unreadTxt.text = if (item.sessionUnreadCnt > 99) "99+" else item.sessionUnreadCnt.toString()
            }
            0 -> unreadImg.visibility = View.VISIBLE
        }
    }

    fun renderTitle(titleTxt: TextView, item: IMSessionAdapter) {
        titleTxt.text = item.sessionTitle
        val color = parseColor(item.sessionTitleColor)
        if (color != null)
            titleTxt.setTextColor(color)
    }

    fun renderMark(markTxt: TextView, item: IMSessionAdapter) {
        val text = item.sessionMarkText
        if (TextUtils.isEmpty(text)) {
            markTxt.visibility = View.GONE
            return
        }
        markTxt.visibility = View.VISIBLE
        markTxt.text = text
        val color = parseColor(item.sessionMarkBackgroundColor)
        if (color != null)
            markTxt.setBackgroundColor(color)
    }

    fun renderDate(dateTxt: TextView, item: IMSessionAdapter) {
        dateTxt.text = if (item.date == null) "" else item.sessionDateText
    }

    fun renderDesc(descTxt: TextView, item: IMSessionAdapter) {
        if (descLines > 0) {
            descTxt.maxLines = descLines.toInt()
            descTxt.ellipsize = TextUtils.TruncateAt.END
        }
        // a chat's digest is HTML (CommonUtils.getMessageDigest: the group's sender escaped, the red [有人@我])
        descTxt.text = Html.fromHtml(item.sessionDesc ?: "")
    }

    /**
     * 服务端颜色不带#，如"FF0000"；空或无法解析时为null
     */
    private fun parseColor(value: String?): Int? {
        if (TextUtils.isEmpty(value))
            return null
        return try {
            Color.parseColor(if (value!!.startsWith("#")) value else "#" + value)
        } catch (e: Exception) {
            null
        }
    }
}
