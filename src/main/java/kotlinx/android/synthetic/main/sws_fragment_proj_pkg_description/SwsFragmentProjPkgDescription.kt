/*
 * Typed accessors for the views of layout sws_fragment_proj_pkg_description, looked up in the
 * fragment's root view with findViewById at each read.
 */
@file:JvmName("SwsFragmentProjPkgDescriptionKt")

package kotlinx.android.synthetic.main.sws_fragment_proj_pkg_description

import android.support.v4.app.Fragment
import android.widget.LinearLayout
import android.widget.TextView
import ucux.mdl.belmerex.R

// Views of layout sws_fragment_proj_pkg_description, looked up by id in the fragment's view.

val Fragment.descTitleText: TextView get() = view!!.findViewById(R.id.descTitleText)
/**
 * Every property dereferences view!!, so it throws NullPointerException when read before
 * onCreateView returns or after onDestroyView.
 */
val Fragment.gradeSubjectText: TextView get() = view!!.findViewById(R.id.gradeSubjectText)
val Fragment.chapterText: TextView get() = view!!.findViewById(R.id.chapterText)
/**
 * knwlContainer is a LinearLayout, so children added to it stack in that layout's orientation.
 */
val Fragment.knwlContainer: LinearLayout get() = view!!.findViewById(R.id.knwlContainer)
val Fragment.descText: TextView get() = view!!.findViewById(R.id.descText)
val Fragment.authorDescText: TextView get() = view!!.findViewById(R.id.authorDescText)
