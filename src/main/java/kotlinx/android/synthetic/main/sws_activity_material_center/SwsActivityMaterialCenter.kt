/*
 * Typed accessors for the views of layout sws_activity_material_center, each looked up again with
 * findViewById on the activity whenever it is read.
 */
@file:JvmName("SwsActivityMaterialCenterKt")

package kotlinx.android.synthetic.main.sws_activity_material_center

import android.app.Activity
import android.widget.LinearLayout
import android.widget.TextView
import ucux.mdl.belmerex.R

// Views of layout sws_activity_material_center, looked up by id on the activity.

val Activity.actionLayout: LinearLayout get() = findViewById(R.id.actionLayout)
/**
 * Both title ids are typed TextView here, so the layout must inflate text views under them or the
 * read throws ClassCastException.
 */
val Activity.sws_dialog_title: TextView get() = findViewById(R.id.sws_dialog_title)
val Activity.sws_dialog_title_more: TextView get() = findViewById(R.id.sws_dialog_title_more)
/**
 * The buttons are looked up per read, so code that touches one often can hold the result in a
 * local.
 */
val Activity.delMtlBtn: TextView get() = findViewById(R.id.delMtlBtn)
val Activity.favorMtlBtn: TextView get() = findViewById(R.id.favorMtlBtn)
val Activity.editMtlBtn: TextView get() = findViewById(R.id.editMtlBtn)
val Activity.joinMtlBtn: TextView get() = findViewById(R.id.joinMtlBtn)
val Activity.detailMtlBtn: TextView get() = findViewById(R.id.detailMtlBtn)
