/*
 * Shows and hides an attached EmojiPanel, binding the panel's values only the first time it
 * becomes visible. detach drops the reference, so later calls do nothing.
 */
package ucux.app.sns.editor

import android.view.View
import android.widget.EditText
import ucux.frame.widget.emoji.EmojiPanel

class EmojiEditor {

    private var emojiPanel: EmojiPanel? = null

    private var isDataInit = false

    fun attachEmojiView(emojiPanel: EmojiPanel) {
        this.emojiPanel = emojiPanel
    }

    fun setTargetEditText(editText: EditText) {
    }

    fun detach() {
        emojiPanel = null
    }

    fun toggleVisibility() {
        emojiPanel?.run {
            if (visibility == View.GONE) {
                visibility = View.VISIBLE
                if (!isDataInit) {
                    synchronized(isDataInit) {
                        if (!isDataInit) {
                            isDataInit = true
                            bindValues()
                        }
                    }
                }
            } else {
                visibility = View.GONE
            }
        }
    }

    /**
     * Returns false only when an attached panel is already GONE; otherwise it sets GONE if a panel
     * exists and returns true.
     */
    fun hideEmoji(): Boolean = if(emojiPanel == null || emojiPanel?.visibility != View.GONE) {
        emojiPanel?.visibility = View.GONE
        true
    } else false

}
