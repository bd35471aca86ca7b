package ucux.app.activitys.contact.scene

import android.support.v4.app.FragmentActivity
import android.view.View
import android.widget.TextView
import ucux.app.contact.ContactAdapter
import ucux.entity.relation.contact.Member

/**
 * Multi-choice member list (scene type 2): rows carry check boxes whose changes the adapter posts
 * to the selection; a tap on a row toggles its check box.
 */
class MultiSelectMemberScene : MemberScene() {

    override fun getSceneType(): Int = 2

    override fun renderNavBack(navBack: View) {
        navBack.visibility = View.VISIBLE
    }

    override fun renderNavMore(navMore: TextView) {
        navMore.visibility = View.GONE
    }

    override fun getAdapterState(): ContactAdapter.AdapterState = ContactAdapter.AdapterState.EditButNoGroup

    override fun onMemberClick(ctx: FragmentActivity, member: Member, view: View) {
        val holder = view.tag as ContactAdapter.ViewHolder
        holder.mCheckBox.performClick()
    }
}
