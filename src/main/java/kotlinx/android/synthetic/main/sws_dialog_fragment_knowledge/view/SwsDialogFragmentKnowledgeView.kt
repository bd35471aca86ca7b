@file:JvmName("SwsDialogFragmentKnowledgeViewKt")

package kotlinx.android.synthetic.main.sws_dialog_fragment_knowledge.view

import android.support.v7.widget.RecyclerView
import android.view.View
import ucux.mdl.belmerex.R

// Views of layout sws_dialog_fragment_knowledge, looked up by id under the given view.

val View.recyclerView: RecyclerView get() = findViewById(R.id.recyclerView)
