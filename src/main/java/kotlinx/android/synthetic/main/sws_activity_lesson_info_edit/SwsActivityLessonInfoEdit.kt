/*
 * Typed accessors for the views of layout sws_activity_lesson_info_edit, resolved with
 * findViewById on the activity every time a property is read, using ids from ucux.mdl.belmerex.R.
 */
@file:JvmName("SwsActivityLessonInfoEditKt")

package kotlinx.android.synthetic.main.sws_activity_lesson_info_edit

import android.app.Activity
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import ucux.mdl.belmerex.R

// Views of layout sws_activity_lesson_info_edit, looked up by id on the activity.

val Activity.navBack: View get() = findViewById(R.id.navBack)
/**
 * Reading any of these before setContentView has inflated this layout finds no view.
 */
val Activity.sws_cover_image_title: TextView get() = findViewById(R.id.sws_cover_image_title)
val Activity.sws_cover_image: ImageView get() = findViewById(R.id.sws_cover_image)
/**
 * The declared type is not checked against the layout, so a view of another class under this id
 * fails with ClassCastException at the read.
 */
val Activity.nameEdit: EditText get() = findViewById(R.id.nameEdit)
val Activity.chapterLayout: LinearLayout get() = findViewById(R.id.chapterLayout)
val Activity.chapterText: TextView get() = findViewById(R.id.chapterText)
val Activity.descEdit: EditText get() = findViewById(R.id.descEdit)
