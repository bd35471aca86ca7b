/*
 * Extension properties that look up the views of the material detail layout on an activity by id,
 * through a fresh findViewById call on each access. Their types come from the declared property
 * types, and the resource ids come from the ucux.mdl.belmerex R class, so they only fit an
 * activity showing that layout.
 */
@file:JvmName("ActivitySwsMaterialDetalKt")

package kotlinx.android.synthetic.main.activity_sws_material_detal

import android.app.Activity
import android.widget.ImageView
import android.widget.TextView
import ucux.mdl.common.widget.MultiStateView
import ucux.mdl.belmerex.R

// Views of layout activity_sws_material_detal, looked up by id on the activity.

val Activity.multiStateView: MultiStateView get() = findViewById(R.id.multiStateView)
/**
 * Read it once into a local value when used repeatedly, since each access searches the view tree
 * again.
 */
val Activity.coverImage: ImageView get() = findViewById(R.id.coverImage)
val Activity.nameText: TextView get() = findViewById(R.id.nameText)
val Activity.dateText: TextView get() = findViewById(R.id.dateText)
val Activity.sizeText: TextView get() = findViewById(R.id.sizeText)
val Activity.formatText: TextView get() = findViewById(R.id.formatText)
val Activity.sourceText: TextView get() = findViewById(R.id.sourceText)
val Activity.gradeText: TextView get() = findViewById(R.id.gradeText)
val Activity.subjectText: TextView get() = findViewById(R.id.subjectText)
val Activity.bookText: TextView get() = findViewById(R.id.bookText)
val Activity.chapterText: TextView get() = findViewById(R.id.chapterText)
val Activity.knowledgeText: TextView get() = findViewById(R.id.knowledgeText)
