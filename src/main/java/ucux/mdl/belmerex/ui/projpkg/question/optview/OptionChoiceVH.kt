package ucux.mdl.belmerex.ui.projpkg.question.optview

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.ViewGroup
import android.widget.TextView

import ucux.entity.sws.question.QuestionChoiceOption
import ucux.mdl.belmerex.R
import ucux.mdl.belmerex.ui.questionlib.vh.createQuestionChoiceOptionInfoView

/**
 * One choice option row: its letter and text, marked when the student chose it (student view) or
 * when it is the right answer (teacher view).
 */
class OptionChoiceVH(ctx: Context, parent: ViewGroup?) : RecyclerView.ViewHolder(createQuestionChoiceOptionInfoView(ctx, parent)) {

    private val sectionTv = itemView.findViewById(R.id.sws_question_item_option_choice_section) as TextView
    private val contentTv = itemView.findViewById(R.id.sws_question_item_option_choice_content) as TextView

    fun bindStudentData(data: QuestionChoiceOption) {
        bind(data, data.isUserSelect)
    }

    fun bindTeacherData(data: QuestionChoiceOption) {
        bind(data, data.IsAnswer)
    }

    private fun bind(data: QuestionChoiceOption, marked: Boolean) {
        sectionTv.text = data.Section
        contentTv.text = data.Name
        sectionTv.isSelected = marked
        itemView.setBackgroundResource(if (marked) R.color.mdl_option_marked else android.R.color.transparent)
    }
}
