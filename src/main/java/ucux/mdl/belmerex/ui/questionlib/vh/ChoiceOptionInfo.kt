/*
 * Holder for a choice option that shows its section and name. It is built either from a context,
 * which inflates the shared choice option layout, or from a ready view.
 */
package ucux.mdl.belmerex.ui.questionlib.vh

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import ucux.entity.sws.question.QuestionChoiceOption
import ucux.mdl.belmerex.R

class ChoiceOptionInfo : BaseOption<QuestionChoiceOption> {

    private val mSection = this.itemView.findViewById(R.id.sws_question_item_option_choice_section) as TextView
    private val mContent = this.itemView.findViewById(R.id.sws_question_item_option_choice_content) as TextView
    /**
     * Delegates to the view constructor, so the lookups above run once per holder either way.
     */
    constructor(ctx: Context, parentView: ViewGroup?) : this(createChoiceOptionView(ctx, parentView)) {}
    constructor(itemView: View?) : super(itemView) {}

    override fun bindData(data: QuestionChoiceOption) {
        mSection.text =  data.Section
        mContent.text = data.Name
    }
}
