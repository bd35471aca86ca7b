/*
 * newIntent packs the preselected class ids as a long array, along with the multi-choice flag.
 * getContentFragment unpacks them for GroupsFragment, defaulting to an empty list and multi-choice
 * true. On confirm the fragment is looked up among the attached ones instead of being kept in a
 * field.
 */
package ucux.app.dns.editor

import android.content.Context
import android.content.Intent
import android.support.v4.app.Fragment

import ucux.frame.activity.base.BaseReplaceToFragmentActivity2

/**
 * 选择班级: hosts [GroupsFragment] (the classes the user joined); "确定" returns the chosen
 * classes as "extra_result_data".
 */
class GroupsActivity : BaseReplaceToFragmentActivity2() {

    companion object {
        fun newIntent(context: Context, gids: List<Long> = arrayListOf(), multi: Boolean = true): Intent =
                Intent(context, GroupsActivity::class.java)
                        .putExtra("extra_data", gids.toLongArray())
                        .putExtra("extra_data2", multi)
    }

    override fun getContentFragment(): Fragment {
        // With no such extra, as when the activity is started without newIntent, the preselection
        // is an empty list.
        val gids = intent.getLongArrayExtra("extra_data")?.toList() ?: arrayListOf()
        return GroupsFragment.newInstance(gids, intent.getBooleanExtra("extra_data2", true))
    }

    override fun getNavigationTitle(): String = "选择班级"

    override fun getNavigationMoreText(): String = "确定"

    override fun onSkinChanged() {
        applyThemeColorStatusBar()
    }

    override fun onNavMoreClick() {
        // If no GroupsFragment is attached, confirm is simply not called.
        super.onNavMoreClick()
        (supportFragmentManager.fragments.firstOrNull { it is GroupsFragment } as GroupsFragment?)?.confirm()
    }
}
