/*
 * Stands in for option types this screen cannot show. It displays an upgrade message, and a tap
 * opens the unrecognized-action alert.
 */
package ucux.mdl.belmerex.ui.projpkg.question.optview

import android.content.Context
import android.util.AttributeSet
import android.widget.TextView

import ucux.core.mgr.AlertBuilder
import ucux.entity.sws.question.QuestionAnswerOption
import ucux.frame.app.toast

class OptionUnsupportView constructor(context: Context?, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : TextView(context, attrs, defStyleAttr), OptionView {

    init {
        text = "当前版本过低，请升级到最新版本"
        setOnClickListener {
            AlertBuilder.showUnrecognizedActionAlert(context!!)
        }
    }

    /**
     * Returns null after the toast, so this view never supplies answer content.
     */
    override fun getSelectOptionContent(): MutableList<QuestionAnswerOption>? {
        context.toast("当前版本过低，请升级到最新版本")
        return null
    }
}
