/*
 * Question holder with a check mark that also lists the question's options in a nested list. The
 * view constructor gives the nested RecyclerView a linear layout manager and this holder's
 * adapter. bindData lets the superclass bind first, then fills the adapter with the options or
 * empties it.
 */
package ucux.mdl.belmerex.ui.questionlib.vh

import android.content.Context
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup

import com.fenrovio.android.adapter.QuickRecycleAdapter

import ucux.entity.sws.question.QuestionAnswerOption
import ucux.mdl.belmerex.R
import ucux.mdl.belmerex.viewmodel.quesion.QuestionVM

class QuestionStemInfoSelectableChoiceVH : QuestionStemInfoSelectableVH {

    constructor(ctx: Context, parentView: ViewGroup?, checkChanged: (QuestionVM) -> Unit) : this(createQuestionStemInfoChoiceView(ctx, parentView), checkChanged) {

    }

    /**
     * The property initializers below run after super and before this body, so optionRecycler and
     * adapter already hold values here.
     */
    constructor(view : View, checkChanged: (QuestionVM) -> Unit): super(view, checkChanged) {
        optionRecycler.layoutManager =  LinearLayoutManager(itemView.context).apply {
            // The nested list recycles its option holders when it is detached from the window.
            this.recycleChildrenOnDetach = true
        }
        optionRecycler.adapter = adapter
    }

    private val adapter: QuickRecycleAdapter<QuestionAnswerOption, QuestionChoiceOptionInfoVH> =
            object : QuickRecycleAdapter<QuestionAnswerOption, QuestionChoiceOptionInfoVH>(itemView.context) {
                override fun onCreateViewHolder(parent: ViewGroup?, viewType: Int): QuestionChoiceOptionInfoVH {
                    return QuestionChoiceOptionInfoVH(mCtx, parent)
                }

                override fun onBindViewHolder(vh: QuestionChoiceOptionInfoVH?, position: Int) {
                    vh?.bindData(getItem(position))
                }
            }

    private val optionRecycler = itemView.findViewById(R.id.sws_question_item_stem_option) as RecyclerView

    override fun bindData(data: QuestionVM) {
        super.bindData(data)
        when(data.questionType) {
            1, 2 -> adapter.replaceAll(data.optionContentList)
            else -> adapter.clear()
        }
    }
}
