/*
 * Hosts a material list fragment in selection mode and keeps the user's current picks in a list
 * that the fragment can read back. Each selection change redraws a bottom action bar whose title
 * shows the count and whose buttons depend on the number of picks and on their fields. The bar
 * stores the picks it was drawn for as a view tag, and the click handlers act on that stored list.
 * Delete, favorite and add-to-package actions go through the presenter. The presenter then reports
 * back through the success callbacks at the end of the class, which update the list and the bar.
 */
package ucux.mdl.belmerex.ui.material.select

import android.annotation.SuppressLint
import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.View
import android.widget.TextView

import kotlinx.android.synthetic.main.sws_activity_material_center.*

import self.lucio.component.sweetdialog.SweetAlertDialog

import ucux.core.mgr.AlertBuilder
import ucux.core.mgr.toSuccess
import ucux.frame.activity.base.BaseActivityWithSkin
import ucux.frame.activity.base.BaseViewImpl
import ucux.frame.app.toast
import ucux.frame.util.AppUtil
import ucux.mdl.belmerex.R
import ucux.mdl.belmerex.ui.material.SwsMaterialDetalActivity
import ucux.mdl.belmerex.ui.material.content.SwsMaterialListSearchFilterFragment
import ucux.mdl.belmerex.ui.material.content.SwsMaterialListSelectInteraction
import ucux.mdl.belmerex.ui.prepare.display.SwsPrePkgSelectDialogFragment
import ucux.mdl.belmerex.ui.prepare.display.SwsPrePkgSelectDialogInteraction
import ucux.mdl.belmerex.viewmodel.common.MaterialVM
import ucux.mdl.belmerex.viewmodel.prepkg.PrePkgDetlVM

/**
 * 选择素材中心
 */
class SwsMaterialSelectCenterActivity : BaseActivityWithSkin(),
        SwsMaterialListSelectInteraction, View.OnClickListener,
        SwsMaterialCenterView, SwsPrePkgSelectDialogInteraction {


    /**
     * This one tag is used both to find and to show the package picker, so a second tap can reuse
     * the dialog fragment that already exists.
     */
    private val _DIALOG_FRAGMENT_PREPKG = "dialog_fragment_prepkg"

    /**
     * The presenter is built on first access, which is the first action that needs it.
     */
    private val mPresenter by lazy() {
        SwsMaterialCenterPresenter(this@SwsMaterialSelectCenterActivity)
    }


    /**
     * Holds the same MaterialVM objects that the fragment reports. Order follows the order of
     * selection, and the first entry decides delete or favorite when several are picked.
     */
    private val mSelectedList = mutableListOf<MaterialVM>()

    @SuppressLint("SetTextI18n")
    override fun onCreate(savedInstanceState: Bundle?) {
        // Any exception from inflating or wiring the views goes to AppUtil.onActivityLoadError
        // instead of crashing the activity.
        try {
            super.onCreate(savedInstanceState)
            setContentView(R.layout.sws_activity_material_center)
            applyThemeColorStatusBar()
            initViews()
        } catch (e: Exception) {
            e.printStackTrace()
            AppUtil.onActivityLoadError(this, e)
        }
    }

    @SuppressLint("SetTextI18n")
    private fun initViews() {
        findViewById<View>(R.id.navBack).setOnClickListener(this)
        val navTitle = findViewById<View>(R.id.navTitle) as TextView
        navTitle.text = "素材中心"

        sws_dialog_title_more.setOnClickListener(this)

        delMtlBtn.setOnClickListener(this)
        favorMtlBtn.setOnClickListener(this)
        editMtlBtn.setOnClickListener(this)
        joinMtlBtn.setOnClickListener(this)
        detailMtlBtn.setOnClickListener(this)


        // After recreation the fragment manager restores the fragment, so a new one is added only
        // when the container is empty. This keeps two lists from stacking.
        var fragment: Fragment? = supportFragmentManager.findFragmentById(R.id.realContentLayout)
        if (fragment == null) {
            fragment = SwsMaterialListSearchFilterFragment.newInstance(true)
            supportFragmentManager.beginTransaction()
                    .replace(R.id.realContentLayout, fragment)
                    .commit()
        }
    }

    private fun findContentFragment() =
            supportFragmentManager.findFragmentById(R.id.realContentLayout) as? SwsMaterialListSearchFilterFragment


    /**
     * Returns the live backing list rather than a copy, so the fragment sees later changes.
     */
    override fun getSelectedMaterialItemList(): List<MaterialVM>? {
        return mSelectedList
    }

    /**
     * The caller has already flipped item.isSelect, and this list only mirrors that flag.
     */
    override fun onMaterialItemSelectChanged(item: MaterialVM) {
        if (item.isSelect) {
            mSelectedList.add(item)
        } else {
            mSelectedList.remove(item)
        }
        updateBottomActionLayoutState()
    }

    @SuppressLint("SetTextI18n")
    private fun updateBottomActionLayoutState() {
        // With 0 picks the bar hides. With 1 pick the single overload runs, so edit and detail can
        // show. With 3 picks the title reads "已选3个文件" and the list overload hides edit and detail.
        if (mSelectedList.isEmpty()) {
            actionLayout.visibility = View.GONE
        } else {
            actionLayout.visibility = View.VISIBLE
            sws_dialog_title.text = "已选${mSelectedList.size}个文件"
            if (mSelectedList.size == 1) {
                updateBottomLayoutState(mSelectedList.first())
            } else {
                updateBottomLayoutState(mSelectedList)
            }
        }
    }

    /**
     * A null item hides both buttons, sourceType 1 shows only delete, and any other value shows
     * only favorite. The join button shows in every case.
     */
    private fun updateCommonBottomLayoutState(selected: MaterialVM?) {
        if (selected == null) {
            delMtlBtn.visibility = View.GONE
            favorMtlBtn.visibility = View.GONE
        } else if (selected.sourceType == 1) {
            delMtlBtn.visibility = View.VISIBLE
            favorMtlBtn.visibility = View.GONE
        } else {
            delMtlBtn.visibility = View.GONE
            favorMtlBtn.visibility = View.VISIBLE
        }
        joinMtlBtn.visibility = View.VISIBLE
    }


    private fun updateBottomLayoutState(selected: MaterialVM) {
        // The tag keeps the list that the buttons will act on, even if mSelectedList changes
        // later.
        actionLayout.setTag(R.id.tag_data, listOf(selected))

        // Editing is offered only for a single item whose ResType is 2.
        if (selected.ResType == 2) {
            editMtlBtn.visibility = View.VISIBLE
        } else {
            editMtlBtn.visibility = View.GONE
        }

        updateCommonBottomLayoutState(selected)

        detailMtlBtn.visibility = View.VISIBLE
    }

    private fun updateBottomLayoutState(selecteds: List<MaterialVM>) {
        actionLayout.setTag(R.id.tag_data, selecteds)

        editMtlBtn.visibility = View.GONE

        updateCommonBottomLayoutState(selecteds.firstOrNull())

        detailMtlBtn.visibility = View.GONE
    }

    /**
     * Yields null when the tag is unset or is not a List. The element type is not checked.
     */
    @Suppress("UNCHECKED_CAST")
    private fun getTagData() = actionLayout.getTag(R.id.tag_data) as? List<MaterialVM>?

    private fun getSingleTagData() = getTagData()?.firstOrNull()

    private fun findPrePkgDialogFragment() =
            supportFragmentManager.findFragmentByTag(_DIALOG_FRAGMENT_PREPKG) as? SwsPrePkgSelectDialogFragment?

    override fun onClick(v: View?) {
        try {
            when (v?.id) {
                R.id.navBack -> {
                    finish()
                }

                // Hides the bar but keeps the selection. The next selection change shows it again.
                R.id.sws_dialog_title_more -> {
                    actionLayout.visibility = View.GONE
                }

                R.id.delMtlBtn -> {
                    // The ids are taken before the confirm dialog opens, so confirming acts on the
                    // selection as it was at click time.
                    getTagData()?.also { list ->
                        val ids = list.map { it.ResRefID }
                        AlertBuilder.buildAlert(this, "确定删除选中的素材?", null,
                                "确定" to { dialog: SweetAlertDialog ->
                                    dialog.dismissWithAnimation()
                                    mPresenter.removeMaterials(ids)
                                }, null, false, false, true)
                    }
                }

                R.id.favorMtlBtn -> {
                    getTagData()?.also { list ->
                        val ids = list.map { it.ResRefID }
                        AlertBuilder.buildAlert(this, "确定收藏选中的素材?", null,
                                "确定" to { dialog: SweetAlertDialog ->
                                    dialog.dismissWithAnimation()
                                    mPresenter.addFavorMaterials(ids)
                                }, null, false, false, true)
                    }
                }

                R.id.editMtlBtn -> {
                    (toast(this, "未处理"))
                }

                // A picker that is already visible is left alone. A hidden one that is still held
                // by the manager is shown again, and otherwise a new picker is created.
                R.id.joinMtlBtn -> {
                    val dialogFragment = findPrePkgDialogFragment()
                    if (dialogFragment != null) {
                        if (dialogFragment.isVisible) {
                            // This return leaves onClick at once, so nothing else runs for this
                            // tap.
                            return
                        }
                        dialogFragment.show(supportFragmentManager, _DIALOG_FRAGMENT_PREPKG)
                    } else {
                        SwsPrePkgSelectDialogFragment().also { fragment ->
                            fragment.show(supportFragmentManager, _DIALOG_FRAGMENT_PREPKG)
                        }
                    }
                }

                R.id.detailMtlBtn -> {
                    // The detail button is visible only for a single pick, so the first tagged
                    // item is that pick.
                    getSingleTagData()?.also {
                        startActivity(SwsMaterialDetalActivity.newIntent(this, it.ResRefID))
                    }
                }
            }
        } catch (e: Throwable) {
            // Any throwable from a click action is shown to the user through
            // AppUtil.showExceptionMsg.
            e.printStackTrace()
            AppUtil.showExceptionMsg(this, e)
        }
    }

    /**
     * The package picker calls back here. The tagged list, not mSelectedList, supplies the ids
     * sent to the presenter.
     */
    override fun onPrePkgSelected(data: PrePkgDetlVM) {
        getTagData()?.also { list ->
            val ids = list.map { it.ResRefID }
            mPresenter.addPrePkgItems(data.PrePkgName, data.PrePkgID, ids)
        }
    }

    /**
     * Feedback appears only when baseView is a BaseViewImpl whose uxProgress is non-null;
     * otherwise nothing is shown.
     */
    override fun onMaterialAddToPrePkgSuccess(prePkgName: String) {
        (baseView as? BaseViewImpl)?.uxProgress?.also { uxProgress ->
            uxProgress.toSuccess("添加到备课包'$prePkgName'成功。")
        }
    }

    override fun onMaterialRemoveSuccess(ids: List<Long>) {
        // Rows whose ResRefID is among the removed ids are dropped from the adapter. The selection
        // is then rebuilt from the adapter's remaining selected data and the bar is refreshed.
        findContentFragment()?.also { fragment ->
            fragment.mAdapter.removeAll { ids.contains(it.ResRefID) }
            // Clearing first drops references to removed rows, which would otherwise stay counted
            // in the bar.
            mSelectedList.clear()
            val newList = fragment.mAdapter.dataList
            if (newList.isNotEmpty()) {
                mSelectedList.addAll(newList.filter { it.isSelect })
            }
            updateBottomActionLayoutState()
        }
    }

    /**
     * Only the favorite button hides. The selection, the tag and the rest of the bar stay as they
     * were.
     */
    override fun onMaterialAddFavorSuccess(ids: List<Long>) {
        favorMtlBtn.visibility = View.GONE
    }
}
