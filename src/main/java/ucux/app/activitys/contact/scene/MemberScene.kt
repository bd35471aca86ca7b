/*
 * Base settings for a member list. Subclasses decide nav-button visibility, adapter state and
 * click behaviour, while whoever creates the scene fills in title, gid and mTypeId before use.
 */
package ucux.app.activitys.contact.scene

import android.support.v4.app.FragmentActivity
import android.view.View
import android.widget.TextView
import ucux.app.contact.ContactAdapter
import ucux.entity.relation.contact.Member

abstract class MemberScene {
    var title: String = "全部成员"
    var gid = 0L
    var mTypeId = 0L

    abstract fun getSceneType(): Int

    abstract fun renderNavBack(navBack: View)

    abstract fun renderNavMore(navMore: TextView)

    abstract fun onMemberClick(ctx: FragmentActivity, member: Member, view: View)

    abstract fun getAdapterState(): ContactAdapter.AdapterState

    /**
     * Long-press is off and its handler does nothing unless a subclass overrides both.
     */
    open fun getEnableMemberLongClick(): Boolean = false

    open fun onMemberLongClick(ctx: FragmentActivity, member: Member) {

    }
}
