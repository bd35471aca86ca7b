/*
 * Typed accessors for the views of layout fragment_homework_dialog_feedback. Each property is a
 * getter, so every read runs findViewById again on the fragment's current root view and caches
 * nothing.
 */
@file:JvmName("FragmentHomeworkDialogFeedbackKt")

package kotlinx.android.synthetic.main.fragment_homework_dialog_feedback

import android.support.v4.app.Fragment
import android.support.v7.widget.RecyclerView
import android.widget.CheckBox
import android.view.View
import android.widget.EditText
import android.widget.ProgressBar
import android.widget.TextView
import ucux.app.R

// Views of layout fragment_homework_dialog_feedback, looked up by id on the fragment's view.

val Fragment.layoutContent: View get() = view!!.findViewById(R.id.layoutContent)
/**
 * Like every property here, view!! throws NullPointerException while the fragment has no view,
 * that is before onCreateView returns or after onDestroyView.
 */
val Fragment.progressBar: ProgressBar get() = view!!.findViewById(R.id.progressBar)
val Fragment.cbFistItem: CheckBox get() = view!!.findViewById(R.id.cbFistItem)
val Fragment.recycler: RecyclerView get() = view!!.findViewById(R.id.recycler)
val Fragment.edtContent: EditText get() = view!!.findViewById(R.id.edtContent)
val Fragment.cancel: TextView get() = view!!.findViewById(R.id.cancel)
val Fragment.submit: TextView get() = view!!.findViewById(R.id.submit)
