package ucux.app.activitys.contact.scene

import android.app.Activity
import android.content.Intent
import android.support.v4.app.FragmentActivity
import android.view.View
import android.widget.TextView
import com.fenrovio.integration.converter.toJson
import ucux.app.contact.ContactAdapter
import ucux.entity.relation.contact.Member

/**
 * Single-choice member list (scene type 1): a tapped member is returned to the caller as JSON under
 * "extra_data" with RESULT_OK, and the screen closes.
 */
class SingleSelectMemberScene : MemberScene() {

    override fun getSceneType(): Int = 1

    override fun renderNavBack(navBack: View) {
        navBack.visibility = View.VISIBLE
    }

    override fun renderNavMore(navMore: TextView) {
        navMore.visibility = View.GONE
    }

    override fun getAdapterState(): ContactAdapter.AdapterState = ContactAdapter.AdapterState.Normal

    override fun onMemberClick(ctx: FragmentActivity, member: Member, view: View) {
        ctx.setResult(Activity.RESULT_OK, Intent().putExtra("extra_data", member.toJson()))
        ctx.finish()
    }
}
