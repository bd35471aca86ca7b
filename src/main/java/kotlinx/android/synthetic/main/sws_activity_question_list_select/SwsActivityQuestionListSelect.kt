/*
 * Typed accessors for the views of layout sws_activity_question_list_select, found by id on the
 * activity on every read.
 */
@file:JvmName("SwsActivityQuestionListSelectKt")

package kotlinx.android.synthetic.main.sws_activity_question_list_select

import android.app.Activity
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import ucux.mdl.belmerex.R

// Views of layout sws_activity_question_list_select, looked up by id on the activity.

val Activity.actionLayout: LinearLayout get() = findViewById(R.id.actionLayout)
val Activity.sws_dialog_title: TextView get() = findViewById(R.id.sws_dialog_title)
val Activity.joinMtlBtn: TextView get() = findViewById(R.id.joinMtlBtn)
/**
 * Typed as plain View here, while the material-center accessor of the same name is a TextView; the
 * import decides which type the caller gets.
 */
val Activity.sws_dialog_title_more: View get() = findViewById(R.id.sws_dialog_title_more)
