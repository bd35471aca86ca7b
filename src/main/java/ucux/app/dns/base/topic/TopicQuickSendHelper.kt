package ucux.app.dns.base.topic

import android.app.Activity
import android.content.Intent
import android.graphics.Rect
import android.view.MotionEvent
import android.view.View
import com.fenrovio.android.util.hideSoftInput
import ucux.entity.content.InfoContent
import ucux.frame.app.toast
import ucux.frame.view.QuickInputLayout

/**
 * Runs the quick input bar under a topic screen: the send button hands the typed content to [next]
 * (as an InfoContent with its images, or as plain text for the comment screens), a touch outside
 * the bar closes the keyboard and the emoji/image panel, and picked images come back through
 * onActivityResult.
 */
class TopicQuickSendHelper(val activity: Activity,
                           private val next: ((InfoContent) -> Unit)?,
                           private val textNext: ((String) -> Unit)?,
                           val isShowAudio: Boolean) {

    constructor(activity: Activity, next: (InfoContent) -> Unit, isShowAudio: Boolean = true)
            : this(activity, next, null, isShowAudio)

    constructor(activity: Activity, next: (String) -> Unit)
            : this(activity, null, next, true)

    private var inputView: QuickInputLayout? = null

    fun attachView(view: QuickInputLayout) {
        inputView = view
        view.setSendClickListener { onSendClick() }
    }

    fun detach() {
        inputView?.setSendClickListener(null)
        inputView = null
    }

    private fun onSendClick() {
        val view = inputView ?: return
        try {
            val text = view.inputEditText.text.toString()
            if (textNext != null) {
                if (text.isBlank()) {
                    toast(activity, "请输入内容")
                    return
                }
                textNext.invoke(text)
            } else if (next != null) {
                val content = view.prepareInfo()
                if (text.isBlank() && content.imageList.isNullOrEmpty()) {
                    toast(activity, "请输入内容")
                    return
                }
                next.invoke(content)
            }
        } catch (e: Exception) {
            e.printStackTrace()
            toast(activity, e.message)
        }
    }

    fun clearContent() {
        inputView?.clearContent()
    }

    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        inputView?.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * A finger put down outside the input bar and outside [appBar] closes the keyboard and the
     * panel; returns true when it did, so the caller cancels the touch for the views below.
     */
    fun dispatchTouchEvent(ev: MotionEvent, appBar: View?): Boolean {
        val view = inputView ?: return false
        if (ev.action != MotionEvent.ACTION_DOWN) return false
        if (isInside(view, ev) || (appBar != null && isInside(appBar, ev))) return false
        val focused = view.inputEditText.isFocused
        if (!focused && !view.isPlugShowing) return false
        view.hidePlugin()
        view.inputEditText.clearFocus()
        activity.hideSoftInput()
        return true
    }

    private fun isInside(v: View, ev: MotionEvent): Boolean {
        val loc = IntArray(2)
        v.getLocationOnScreen(loc)
        val rect = Rect(loc[0], loc[1], loc[0] + v.width, loc[1] + v.height)
        return rect.contains(ev.rawX.toInt(), ev.rawY.toInt())
    }
}
