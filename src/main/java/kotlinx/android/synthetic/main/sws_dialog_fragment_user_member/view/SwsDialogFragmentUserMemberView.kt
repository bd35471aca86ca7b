@file:JvmName("SwsDialogFragmentUserMemberViewKt")

package kotlinx.android.synthetic.main.sws_dialog_fragment_user_member.view

import android.support.v7.widget.RecyclerView
import android.view.View
import ucux.mdl.common.widget.MultiStateView
import ucux.mdl.belmerex.R

// Views of layout sws_dialog_fragment_user_member, looked up by id under the given view.

val View.closeBtn: View get() = findViewById(R.id.closeBtn)
val View.multiStateView: MultiStateView get() = findViewById(R.id.multiStateView)
val View.recyclerView: RecyclerView get() = findViewById(R.id.recyclerView)
