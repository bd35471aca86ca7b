package ucux.app.dns.editor

import android.app.Activity
import android.content.Context
import android.support.v7.widget.RecyclerView
import android.content.Intent
import android.support.v4.app.Fragment

import ucux.app.R
import ucux.core.mgr.AlertBuilder
import ucux.frame.app.toast
import ucux.frame.activity.base.BaseReplaceToFragmentActivity2

/**
 * 发布设置 of a class show: the classes to show it in ([GroupsFragment]) and who may see it. "确定"
 * asks for the visibility, then returns the classes as "extra_result_data" and the visibility as
 * "extra_result_data2" (0: everyone, 1: members of the classes; 0 is "all" as in the album's
 * visibility, AlbumDisplay.AlbumVisible).
 */
class EditSettingActivity : BaseReplaceToFragmentActivity2() {

    companion object {
        private val VISIBLE_MENUS = arrayOf("所有人可见", "仅班级成员可见")

        fun newIntent(context: Context): Intent = Intent(context, EditSettingActivity::class.java)
    }

    override fun getContentFragment(): Fragment = GroupsFragment.newInstance(arrayListOf(), true)

    override fun getNavigationTitle(): String = "发布设置"

    override fun getNavigationMoreText(): String = "确定"

    override fun onSkinChanged() {
        applyThemeColorStatusBar()
    }

    override fun onNavMoreClick() {
        super.onNavMoreClick()
        val recycler = findViewById<RecyclerView>(R.id.recycler_groups) ?: return
        val groups = (recycler.adapter as GroupsAdapter).getSelectedGroups()
        if (groups.isEmpty()) {
            toast(this, "请选择班级")
            return
        }
        AlertBuilder.buildActionSheet(this, VISIBLE_MENUS) { _, index ->
            setResult(Activity.RESULT_OK, Intent()
                    .putParcelableArrayListExtra("extra_result_data", groups)
                    .putExtra("extra_result_data2", index))
            finish()
        }.show()
    }
}
