/*
 * Plain contact-list scene (type 0, normal adapter state) that hides the nav-more button, shows
 * the back button and enables long-press, handing the click work to a MemberSceneShare.
 */
package ucux.app.activitys.contact.scene

import android.support.v4.app.FragmentActivity
import android.view.View
import android.widget.TextView
import ucux.app.contact.ContactAdapter
import ucux.entity.relation.contact.Member

class ContactMemberScene : MemberScene() {

    /**
     * Until this is set, member clicks and long-clicks are ignored. On long-click it is passed on
     * so a deletion can be reported back to it.
     */
    var mDependentView : ContactMemberSceneView? = null
    val shareCode = MemberSceneShare()

    override fun renderNavMore(navMore: TextView) {
        navMore.visibility = View.GONE
    }

    override fun renderNavBack(navBack: View) {
        navBack.visibility = View.VISIBLE
    }

    override fun getSceneType(): Int = 0

    override fun getAdapterState(): ContactAdapter.AdapterState = ContactAdapter.AdapterState.Normal

    override fun onMemberClick(ctx: FragmentActivity, member: Member, view: View) {
        mDependentView?.let {
            shareCode.onMemberClick(ctx, member)
        }

    }

    override fun getEnableMemberLongClick(): Boolean {
        return true
    }

    override fun onMemberLongClick(ctx: FragmentActivity, member: Member) {
        mDependentView?.let {
            shareCode.onMemberLongClick(ctx, gid, member,it)
        }

    }


}
