/*
 * Lets the user pick knowledge items from two pager tabs, the user's own and the shared ones, and
 * hands the picked list back to the caller as JSON in the result intent. The activity owns the
 * selected-item list and the selected-knowledge list. Tab fragments and the search overlay read
 * and change these lists through the interaction interfaces it implements, and each change
 * refreshes the count on the confirm button. Knowledge filtering goes through the filter dialog
 * helper, and its result is pushed to every list fragment. When the launching intent sets the
 * download flag, confirming downloads the items first and returns only the ones that succeeded.
 */
package ucux.mdl.belmerex.ui.share.meta.select

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentPagerAdapter
import android.view.View
import android.widget.TextView

import com.fenrovio.integration.converter.toJson
import com.fenrovio.integration.converter.toObjectList

import easy.android.anko.runOnSafeUIThread

import kotlinx.android.synthetic.main.sws_activity_meta_list.*

import ucux.core.mgr.AlertBuilder
import ucux.core.mgr.toLoading
import ucux.core.mgr.toSuccess
import ucux.entity.sws.common.Knowledge
import ucux.frame.activity.base.BaseActivityWithSkin
import ucux.frame.app.toast
import ucux.frame.util.AppUtil
import ucux.mdl.belmerex.R
import ucux.mdl.belmerex.ui.construct.detl.SwsMetaCourseAddItemHelper
import ucux.mdl.belmerex.ui.share.knowledge.dialogfragment.KnowledgeFilterDialogHelper
import ucux.mdl.belmerex.ui.share.knowledge.dialogfragment.KnowledgeFilterDialogInteraction
import ucux.mdl.belmerex.viewmodel.meta.MetaDetlVM

import self.lucio.component.sweetdialog.SweetAlertDialog

class MetaSelectListActivity : BaseActivityWithSkin(), View.OnClickListener,
    OnMetaSelectFragmentInteraction, KnowledgeFilterDialogInteraction, MetaSelectListSearchFragmentInteraction {


    companion object {
        /**
         * KEY_DATA carries the preselected items into the activity and also carries the result
         * back out, so resolveData can parse either intent.
         */
        private const val KEY_DATA = "extra_data"
        private const val KEY_DATA1 = "extra_data1"
        private const val KEY_DATA2 = "extra_data2"
        private const val KEY_TYPE = "extra_type"


        @JvmStatic
        fun newIntent(
            ctx: Context,
            popGradeId: Long,
            subjectId: Long,
            selected: List<MetaDetlVM>? = null,
            shouldDownload: Boolean = false
        ): Intent {
            val intent = Intent(ctx, MetaSelectListActivity::class.java)
            // An empty or null selection writes no extra, and resolveData then yields an empty
            // list.
            if (!selected.isNullOrEmpty()) {
                intent.putExtra(KEY_DATA, selected.toJson())
            }
            intent.putExtra(KEY_DATA1, popGradeId)
            intent.putExtra(KEY_DATA2, subjectId)
            intent.putExtra(KEY_TYPE, shouldDownload)
            return intent
        }

        /**
         * 微课页添加知识元：parentId、objDetlKey 为年级、科目(0为不限)，isCreateAction 时选中的知识元先下载到本地
         */
        @JvmStatic
        fun newIntent(context: Context, parentId: Long, objDetlKey: Long, isCreateAction: Boolean): Intent =
                newIntent(context, parentId, objDetlKey, null, isCreateAction)

        /**
         * Parses the JSON extra into a list of items, or returns a new empty mutable list when the
         * extra is absent.
         */
        fun resolveData(intent: Intent) =
            intent.getStringExtra(KEY_DATA)?.toObjectList(MetaDetlVM::class.java) ?: mutableListOf()

    }

    private val _FRAGMENT_SEARCH_TAG = "search_fragment"

    /**
     * Each lazy extra is read once, on first access; missing extras fall back to 0 or false.
     */
    private val popGradeId by lazy {
        intent.getLongExtra(KEY_DATA1, 0L)
    }


    private val subjectId by lazy {
        intent.getLongExtra(KEY_DATA2, 0L)
    }


    private val shouldDownload by lazy {
        intent.getBooleanExtra(KEY_TYPE, false)
    }

    override fun isKnowledgeSelectCanEmpty() = true


    /**
     * Created on the first filter click; the dialog's result comes back through
     * onKnowledgeDataSelected.
     */
    private val filterHelper by lazy {
        KnowledgeFilterDialogHelper(this)
    }


    // 当前Activity 选择的知识元件 （所有Fragment统一使用）
    private val mSelectMetaList = mutableListOf<MetaDetlVM>()

    // 当前Activity 选择知识点列表（所有Fragment统一使用）
    private val mSelectKnowledges = mutableListOf<Knowledge>()


    /**
     * Supplies this activity as the context for the interaction interfaces it implements.
     */
    override fun getCtx(): Context = this


    /**
     * Assigned in initViews before the first updateActionButtonText call, which depends on it.
     */
    private lateinit var mActionButton: TextView

    /**
     * Any exception during setup, including in setContentView, is handed to
     * AppUtil.onActivityLoadError instead of crashing the activity.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        try {
            super.onCreate(savedInstanceState)
            setContentView(R.layout.sws_activity_meta_list)
            applyThemeColorStatusBar()

            initViews()
        } catch (e: Exception) {
            e.printStackTrace()
            AppUtil.onActivityLoadError(this, e)
        }
    }


    /**
     * The preselected items are loaded before the pager is built, so fragments reading
     * getSelectMetaList already see them.
     */
    private fun initViews() {
        // 取出已选择的元件数据
        mSelectMetaList.addAll(resolveData(intent))


        navBack.setOnClickListener(this)

        // 设置标题
        (findViewById<View>(R.id.navTitle) as TextView).text = "选择知识元"

        // 内容视图
        contentPager.adapter = object : FragmentPagerAdapter(supportFragmentManager) {

            // The Boolean follows the page: false for page 0 (titled as the user's own items) and
            // true for page 1 (titled as shared).
            override fun getItem(position: Int): Fragment {
                return if (position == 0) {
                    MetaSelectListFragment.newInstance(false)
                } else {
                    MetaSelectListFragment.newInstance(true)
                }
            }

            override fun getCount(): Int {
                return 2
            }

            override fun getPageTitle(position: Int): CharSequence {
                return if (position == 0) {
                    "我的知识元"
                } else {
                    "共享的知识元件"
                }
            }
        }
        // The tab labels come from getPageTitle.
        tabLayout.setupWithViewPager(contentPager)

        // 底部确认按钮
        mActionButton = findViewById<View>(R.id.actionBtn) as TextView
        mActionButton.setOnClickListener(this)

        // 工具按钮
        sws_bar_search.setOnClickListener(this)
        sws_bar_filter.setOnClickListener(this)

        // Sets the button state for any items that were preselected.
        updateActionButtonText()
    }


    /**
     * Errors from any handler are printed and shown to the user rather than thrown.
     */
    override fun onClick(v: View?) {
        try {
            when (v?.id) {
                R.id.navBack -> {
                    finish()
                }

                // 搜索
                R.id.sws_bar_search -> {
                    showSearchFragment()
                }

                // 知识点筛选
                R.id.sws_bar_filter -> {
                    // Passes the current knowledge list so the dialog opens with the existing
                    // filter.
                    filterHelper.startRequest(subjectId, popGradeId, mSelectKnowledges, false)
                }

                R.id.actionBtn -> {
                    onConfirmClick()
                }
            }
        } catch (e: Throwable) {
            e.printStackTrace()
            AppUtil.showExceptionMsg(this, e)
        }
    }


    /**
     * Returns null if no fragment has the tag or if it has a different type.
     */
    private fun findSearchFragment() = supportFragmentManager
        .findFragmentByTag(_FRAGMENT_SEARCH_TAG) as? MetaSelectListSearchFragment


    /**
     * There are three cases. If the overlay does not exist, it is created and added, then shown in
     * a back-stack entry. If it exists but is hidden, it is re-added if detached and then shown in
     * a back-stack entry. If it is already visible, nothing is committed. Afterwards the overlay
     * is told whether the second tab is selected: tab 1 gives setIsOpen(true).
     */
    override fun showSearchFragment() {
        val tag = _FRAGMENT_SEARCH_TAG
        val args = null

        val fm = supportFragmentManager
        val f = fm.findFragmentByTag(tag)
        if (f == null || f !is MetaSelectListSearchFragment) {
            val ts = fm.beginTransaction()
            val searchFragment =
                Fragment.instantiate(this, MetaSelectListSearchFragment::class.java.name, args)
            // add fragment
            ts.add(android.R.id.content, searchFragment, tag).commitNow()
            val ts2 = fm.beginTransaction().show(searchFragment)
            ts2.addToBackStack(tag)
            ts2.commit()
        } else if (f.isHidden) {
            var ts = fm.beginTransaction()
            if (!f.isAdded) {
                ts.add(android.R.id.content, f, tag).commitNow()
                ts = fm.beginTransaction()
            }
            ts.show(f)
            ts.addToBackStack(tag)
            ts.commit()
        }
        findSearchFragment()?.setIsOpen(tabLayout.selectedTabPosition != 0)
    }


    override fun hideSearchFragment() {
        // Popping inclusively up to the tagged entry reverses the show, so the overlay becomes
        // hidden rather than removed.
        supportFragmentManager.popBackStack(_FRAGMENT_SEARCH_TAG, FragmentManager.POP_BACK_STACK_INCLUSIVE)
    }


    private fun onConfirmClick() {
        // The button is already disabled when the list is empty; this check still covers any click
        // that gets through.
        if (mSelectMetaList.isEmpty()) {
            ctx.toast("请先选择知识元。")
        } else {
            if (shouldDownload) {
                AlertBuilder.buildAlert(
                    this,
                    "知识元需要下载到本地才能继续操作，是否继续",
                    confirm = Pair("继续") { dialog: SweetAlertDialog ->
                        startDownloadMetaList(dialog, mSelectMetaList.toList())
                    },
                    cancel = Pair("取消") { dialog: SweetAlertDialog ->
                        if (dialog.isShowing) {
                            dialog.dismiss()
                        }
                    },
                    dismissable = true
                )
            } else {
                // Without the download flag, the selection is returned as it is.
                setDataResult(mSelectMetaList)
            }
        }
    }


    /**
     * One dialog is reused throughout: it turns from the confirm prompt into a loading state and
     * then into a success or warning state.
     */
    private fun startDownloadMetaList(
        alert: SweetAlertDialog,
        list: List<MetaDetlVM>
    ) {
        SwsMetaCourseAddItemHelper(object : SwsMetaCourseAddItemHelper.MetaDetalDownloadCallback {
            override fun onMetaItemDownloadStart() {
                alert.toLoading("准备下载，请稍后...")
            }

            override fun onMetaItemDownloadProcess(item: MetaDetlVM, process: Int, isSuccess: Boolean) {
                // Only the percentage is shown; the item and its success flag are not used here.
                alert.contentText = "下载中，${process}%"
            }


            override fun onMetaItemDownloadResult(
                total: List<MetaDetlVM>,
                successList: List<MetaDetlVM>,
                failed: List<MetaDetlVM>
            ) {
                try {
                    // 下载完成后的后续处理
                    if (failed.isEmpty() && total.size == successList.size) {
                        alert.toSuccess(
                            "下载结束：所有知识元均下载成功",
                            confirm = Pair("继续") { dialog: SweetAlertDialog ->
                                if (dialog.isShowing) {
                                    dialog.dismiss()
                                }
                                setDataResult(successList)
                            })
                    } else {
                        alert.changeAlertType(SweetAlertDialog.WARNING_TYPE)
                        alert.contentText =
                            "下载结束:下载成功${successList.size}个，下载失败${failed.size},是否继续？"
                        // Back and outside touches cannot close the warning, so the user must pick
                        // a button.
                        alert.setCancelable(false)
                        alert.setCanceledOnTouchOutside(false)
                        // With partial success, Continue returns only the succeeded items, and
                        // Cancel dismisses the dialog while keeping the screen and the selection.
                        if (successList.isNotEmpty()) {

                            alert.setConfirmText("继续")
                            alert.setConfirmClickListener {
                                setDataResult(successList)
                            }


                            alert.setCancelText("取消")
                            alert.setCancelClickListener {
                                if (it != null && it.isShowing) {
                                    it.dismiss()
                                }
                            }

                        } else {
                            // With nothing downloaded, a single OK button closes the dialog and
                            // nothing is returned.
                            alert.setConfirmText("确定")
                            alert.setConfirmClickListener {
                                if (it != null && it.isShowing) {
                                    it.dismiss()
                                }
                            }

                            alert.showCancelButton(false)
                        }
                    }
                } catch (e: Throwable) {
                    e.printStackTrace()
                    AppUtil.showExceptionMsg(this@MetaSelectListActivity, e)
                }
            }

        }, list).start()
    }


    /**
     * Stores the list under KEY_DATA with RESULT_OK and closes the activity, so the caller can
     * read it with resolveData.
     */
    fun setDataResult(list: List<MetaDetlVM>) {
        val it = Intent()
        it.putExtra(KEY_DATA, list.toJson())
        setResult(Activity.RESULT_OK, it)
        finish()
    }


    /**
     * An empty selection disables the button; for example, 3 items make it enabled with the text
     * "确定(3)". Errors are only printed.
     */
    private fun updateActionButtonText() {
        try {
            runOnSafeUIThread {
                if (mSelectMetaList.isEmpty()) {
                    mActionButton.text = "确定"
                    mActionButton.isEnabled = false
                } else {
                    mActionButton.text = "确定(${mSelectMetaList.size})"
                    mActionButton.isEnabled = true
                }
            }
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }


    override fun onMetaDataSelect(data: MetaDetlVM) {
        // Adds without a duplicate check, then refreshes the count.
        mSelectMetaList.add(data)
        updateActionButtonText()
    }

    override fun onMetaDataUnSelect(data: MetaDetlVM) {
        // Removes the first element equal to data, if there is one.
        mSelectMetaList.remove(data)
        updateActionButtonText()
    }


    /**
     * Returns the shared mutable list itself, so callers see later changes and their own changes
     * affect the result.
     */
    override fun getSelectMetaList() = mSelectMetaList


    override fun onKnowledgeDataSelected(list: List<Knowledge>?) {
        // The list is cleared first, so a null or empty result removes the knowledge filter.
        mSelectKnowledges.clear()
        if (!list.isNullOrEmpty()) {
            mSelectKnowledges.addAll(list!!)
        }
        // 通知内容视图刷新数据
        supportFragmentManager.fragments?.forEach {
            if (it is MetaSelectListFragment) {
                it.setSelectKnowledges(mSelectKnowledges)
            }
        }
    }


    override fun getSelectKnowledges() = mSelectKnowledges


    /**
     * Makes each attached list fragment refresh its selection marks from the shared list; errors
     * are only printed.
     */
    override fun refreshContentAdapterDataListSelectState() {
        try {
            supportFragmentManager.fragments?.forEach {
                if (it is MetaSelectListFragment) {
                    it.updateAdapterDataSelectState()
                }
            }
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }
}
