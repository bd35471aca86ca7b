/*
 * Inflates the choice option info layout for a holder; JvmName fixes the class name that Java
 * callers see for this top-level function.
 */
@file:JvmName("QuestionAnwserOptionKt")

package ucux.mdl.belmerex.ui.questionlib.vh

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import ucux.mdl.belmerex.R

fun createChoiceOptionView(ctx: Context, parentView: ViewGroup? = null): View {
    return if (parentView != null) {
        val inflater = ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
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
