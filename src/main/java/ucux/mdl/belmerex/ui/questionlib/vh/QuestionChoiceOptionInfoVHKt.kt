/*
 * Builds the view for QuestionChoiceOptionInfoVH from the same layout and in the same two ways as
 * createChoiceOptionView. Here the parent argument has no default and must be passed, even when it
 * is null.
 */
@file:JvmName("QuestionChoiceOptionInfoVHKt")

package ucux.mdl.belmerex.ui.questionlib.vh

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import ucux.mdl.belmerex.R

fun createQuestionChoiceOptionInfoView(ctx: Context, parentView: ViewGroup?): View {
    return if (parentView != null) {
        val inflater = ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        // With attachToRoot false the parent only supplies layout params, and the view comes back
        // unattached.
        inflater.inflate(R.layout.sws_item_question_anwser_choice_option_info, parentView,false)
    } else {
        val inflater = ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        inflater.inflate(R.layout.sws_item_question_anwser_choice_option_info, null).apply {
            layoutParams  = ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT)
        }
    }
}
