/*
 * Extension properties that look up the question library layout's views by id on an activity, each
 * through a new findViewById call.
 */
@file:JvmName("ActivitySwsQuestionLibKt")

package kotlinx.android.synthetic.main.activity_sws_question_lib

import android.app.Activity
import android.view.View
import android.widget.RadioGroup
import android.widget.TextView
import ucux.mdl.belmerex.R

// Views of layout activity_sws_question_lib, looked up by id on the activity.

val Activity.navBack: View get() = findViewById(R.id.navBack)
/**
 * Typed as View, like navBack and filterSceneBtn.
 */
val Activity.searchBtn: View get() = findViewById(R.id.searchBtn)
val Activity.filterSceneBtn: View get() = findViewById(R.id.filterSceneBtn)
val Activity.filterSceneText: TextView get() = findViewById(R.id.filterSceneText)
val Activity.tabRG: RadioGroup get() = findViewById(R.id.tabRG)
