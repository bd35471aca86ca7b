/*
 * Shows the stem part of a question item. The constructor looks up optional type, stem and
 * knowledge text views and a required type container, and bindData fills the text views from a
 * question view model.
 */
package ucux.mdl.belmerex.ui.questionlib.vh

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView

import ucux.entity.sws.question.Question
import ucux.mdl.belmerex.R
import ucux.mdl.belmerex.viewmodel.quesion.QuestionVM

open class QuestionStemInfoVH(view: View) : RecyclerView.ViewHolder(view) {
    /**
     * Looked up with a safe cast, so a layout lacking these views gives null and bindData skips
     * them.
     */
    protected val questionTypeText: TextView? = itemView.findViewById(R.id.sws_question_item_type) as? TextView
    protected val questionStemText: TextView? = itemView.findViewById(R.id.sws_question_item_stem_content) as? TextView
    protected
    val relateKnwlText: TextView? = itemView.findViewById(R.id.sws_question_item_relate_knowledge) as? TextView
    /**
     * Hard cast: the layout must contain this container or construction throws.
     */
    protected val questionTypeContainer: RelativeLayout
            = itemView.findViewById(R.id.sws_question_item_type_container) as RelativeLayout

    constructor(ctx: Context, parent: ViewGroup?): this(createQuestionStemInfoView(ctx, parent))

    open fun bindData(data: QuestionVM) {
        questionTypeText?.apply {
            // data must really be a Question. Codes 1 to 4 map to fixed labels, and any other
            // code, e.g. 0, shows the fallback label.
            text = when((data as Question).questionType) {
                1 -> "选择题"
                2 -> "多选题"
                3 -> "判断题"
                4 -> "填空题"
                else -> "其他"
            }
        }
        questionStemText?.apply { text = data.stem }
        relateKnwlText?.apply { text = "涉及知识点：${data.relateKnowledgeString}" }
    }
}
