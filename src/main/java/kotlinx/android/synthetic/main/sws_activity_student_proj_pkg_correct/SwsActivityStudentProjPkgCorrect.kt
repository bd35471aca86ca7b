/*
 * Typed accessors for the views of layout sws_activity_student_proj_pkg_correct, each a
 * findViewById on the activity that runs again whenever the property is read.
 */
@file:JvmName("SwsActivityStudentProjPkgCorrectKt")

package kotlinx.android.synthetic.main.sws_activity_student_proj_pkg_correct

import android.app.Activity
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView
import ucux.mdl.common.widget.MultiStateView
import ucux.mdl.belmerex.R

// Views of layout sws_activity_student_proj_pkg_correct, looked up by id on the activity.

val Activity.navBack: View get() = findViewById(R.id.navBack)
val Activity.multiStateView: MultiStateView get() = findViewById(R.id.multiStateView)
/**
 * These text fields are typed TextView, so the layout must inflate text views under these ids.
 */
val Activity.dateText: TextView get() = findViewById(R.id.dateText)
val Activity.correctText: TextView get() = findViewById(R.id.correctText)
val Activity.queCntText: TextView get() = findViewById(R.id.queCntText)
/**
 * The recyclerView here and the one declared on View for dialog layouts are separate lookups, and
 * the receiver type decides which one applies.
 */
val Activity.recyclerView: RecyclerView get() = findViewById(R.id.recyclerView)
