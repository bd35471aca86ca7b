/*
 * Shows a choice option's section and content for any answer option, so the adapter needs no type
 * check. Other option types get a blank section and a fixed failure message.
 */
package ucux.mdl.belmerex.ui.questionlib.vh

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import ucux.entity.sws.question.QuestionAnswerOption
import ucux.entity.sws.question.QuestionChoiceOption
import ucux.mdl.belmerex.R

class QuestionChoiceOptionInfoVH : RecyclerView.ViewHolder {

    private val sectionTv = this.itemView.findViewById(R.id.sws_question_item_option_choice_section) as TextView
    private val contentTv = this.itemView.findViewById(R.id.sws_question_item_option_choice_content) as TextView
    constructor(ctx: Context, parentView: ViewGroup?) : this(createQuestionChoiceOptionInfoView(ctx, parentView)) {}
    constructor(itemView: View?) : super(itemView) {}

    fun bindData(data: QuestionAnswerOption) {
        // The smart cast after this check makes Section and Name readable; without it only
        // QuestionAnswerOption members are visible.
        if(data is QuestionChoiceOption) {
            sectionTv.text =  data.Section
            contentTv.text = data.Name
        } else {
            sectionTv.text =  ""
            contentTv.text = "处理失败"
        }
    }
}
