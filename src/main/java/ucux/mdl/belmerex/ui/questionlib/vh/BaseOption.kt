/*
 * Base holder for answer options; each subclass binds one option type T to its view.
 */
package ucux.mdl.belmerex.ui.questionlib.vh

import android.support.v7.widget.RecyclerView
import android.view.View

import ucux.entity.sws.question.QuestionAnswerOption

abstract class BaseOption<T : QuestionAnswerOption>(itemView: View?) : RecyclerView.ViewHolder(itemView) {
    abstract fun bindData(data: T)
}
