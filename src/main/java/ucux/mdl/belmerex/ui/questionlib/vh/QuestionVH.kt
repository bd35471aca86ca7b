/*
 * Inflates the question stem layouts, plain and with options, for view holders such as
 * QuestionStemInfoVH. Each function picks one of two paths by whether a parent is given.
 */
package ucux.mdl.belmerex.ui.questionlib.vh

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT

import ucux.mdl.belmerex.R

fun createQuestionStemInfoView(ctx: Context,
                               parent: ViewGroup? = null): View =
        parent?.let {
            // With a parent, inflating against it without attaching gives the root layout params
            // that suit the parent's type, while the caller still decides when to add it.
            ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE).let {
                (it as LayoutInflater)
                        .inflate(R.layout.sws_item_question_stem_info, parent, false)
            }
        } ?: run {
            // With a null root the inflater drops the layout's root params, so match-parent width
            // and wrap-content height are set by hand.
            ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE).let {
                (it as LayoutInflater)
                        .inflate(R.layout.sws_item_question_stem_info, null)
            }.apply { setLayoutParams(ViewGroup.LayoutParams(MATCH_PARENT, WRAP_CONTENT)) }
        }

fun createQuestionStemInfoChoiceView(ctx: Context,
                               parent: ViewGroup? = null): View =
        parent?.let {
            ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE).let {
                (it as LayoutInflater)
                        .inflate(R.layout.sws_item_question_stem_with_option, parent, false)
            }
        } ?: run {
            ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE).let {
                (it as LayoutInflater)
                        .inflate(R.layout.sws_item_question_stem_with_option, null)
            }.apply { setLayoutParams(ViewGroup.LayoutParams(MATCH_PARENT, WRAP_CONTENT)) }
        }
