/*
 * Lets the user pick several materials for a given subject and grade, then returns them to the
 * caller as one JSON string. newIntent puts the subject and grade ids into extras. onCreate passes
 * those ids to the list fragment. The fragment reports each tick through
 * onMaterialItemSelectChanged, which keeps mSelected current and refreshes the count on the
 * confirm button. On confirm the list is returned as the result, and the caller turns it back into
 * objects with resolveSelectData.
 */
package ucux.mdl.belmerex.ui.material.select

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView

import com.fenrovio.integration.converter.toJson
import com.fenrovio.integration.converter.toObjectList

import ucux.frame.activity.base.BaseActivityWithSkin
import ucux.frame.app.toast
import ucux.frame.util.AppUtil
import ucux.mdl.belmerex.R
import ucux.mdl.belmerex.ui.material.content.SwsMaterialListSearchFilterFragment
import ucux.mdl.belmerex.ui.material.content.SwsMaterialListSelectInteraction
import ucux.mdl.belmerex.viewmodel.common.MaterialVM

/**
 * Picks materials of a grade and subject (several at once) and hands them back, e.g. to add to a
 * lesson-preparation package.
 */
class SwsMaterialSelectMineActivity : BaseActivityWithSkin(), SwsMaterialListSelectInteraction, View.OnClickListener {

    /**
     * The picked materials, in the order they were last selected. The fragment reads this same
     * list through getSelectedMaterialItemList.
     */
    private val mSelected = mutableListOf<MaterialVM>()

    override fun onCreate(savedInstanceState: Bundle?) {
        try {
            super.onCreate(savedInstanceState)
            setContentView(R.layout.sws_activity_material_select_mine)
            applyThemeColorStatusBar()
            findViewById<View>(R.id.navBack).setOnClickListener(this)
            findViewById<TextView>(R.id.navTitle).text = "选择素材"
            findViewById<TextView>(R.id.confirmBtn).setOnClickListener(this)
            // After a recreation the fragment manager has already restored the list fragment, so a
            // new one is only added when none is there. Missing extras reach it as 0L.
            if (supportFragmentManager.findFragmentById(R.id.realContentLayout) == null) {
                val fragment = SwsMaterialListSearchFilterFragment.newInstance(
                        intent.getLongExtra(EXTRA_SUBJECT, 0L), intent.getLongExtra(EXTRA_GRADE, 0L), true)
                supportFragmentManager.beginTransaction().replace(R.id.realContentLayout, fragment).commit()
            }
            // Sets the button's first label, which is 确定(0).
            updateConfirmText()
        } catch (e: Exception) {
            e.printStackTrace()
            AppUtil.onActivityLoadError(this, e)
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.navBack -> finish()
            R.id.confirmBtn -> {
                // An empty selection only shows a toast and leaves the screen open. No result is
                // set.
                if (mSelected.isEmpty()) {
                    toast(this, "请选择素材")
                } else {
                    setResult(Activity.RESULT_OK, Intent().putExtra(EXTRA_DATA, mSelected.toJson()))
                    finish()
                }
            }
        }
    }

    /**
     * Returns mSelected itself rather than a copy, so the fragment sees every later change.
     */
    override fun getSelectedMaterialItemList(): List<MaterialVM>? = mSelected

    override fun onMaterialItemSelectChanged(item: MaterialVM) {
        // The first equal entry is removed before the item is added back. A repeated select
        // therefore moves the item to the end instead of listing it twice, and a deselect only
        // removes it.
        mSelected.remove(item)
        if (item.isSelect) mSelected.add(item)
        updateConfirmText()
    }

    private fun updateConfirmText() {
        // The label shows the current count, so three picks read 确定(3).
        findViewById<TextView>(R.id.confirmBtn).text = "确定(${mSelected.size})"
    }

    companion object {
        private const val EXTRA_SUBJECT = "extra_data1"
        private const val EXTRA_GRADE = "extra_data2"
        private const val EXTRA_DATA = "extra_data"

        @JvmStatic
        fun newIntent(ctx: Context, subjectId: Long, gradeId: Long): Intent =
                Intent(ctx, SwsMaterialSelectMineActivity::class.java)
                        .putExtra(EXTRA_SUBJECT, subjectId)
                        .putExtra(EXTRA_GRADE, gradeId)

        @JvmStatic
        fun resolveSelectData(data: Intent?): List<MaterialVM>? =
                data?.getStringExtra(EXTRA_DATA).toObjectList(MaterialVM::class.java)
    }
}
