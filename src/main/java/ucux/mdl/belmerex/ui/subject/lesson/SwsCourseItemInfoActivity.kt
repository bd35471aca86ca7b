/*
 * Shows one course item, loaded by the ID passed in the intent, and plays its media in a
 * SwsPlayerView. The owner can add, remove and reorder its knowledge elements (MetaDetlVM) and
 * then save them. The presenter loads the detail and calls back renderCourseItemDetl, which copies
 * the metas into mCurrentMetaList. The list fragment, the merge-sort fragment and the save path
 * all read that one mutable list through the interaction interfaces. Any edit enables commitBtn,
 * which also serves as the unsaved-changes flag checked in onBackPressed and is cleared after a
 * successful save. Saving first sends the metas' kpList entries to BelmerexMgr.saveChapter, copies
 * the returned ids back onto the metas, then posts the MetaCourseDetlVM through the presenter.
 */
package ucux.mdl.belmerex.ui.subject.lesson

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.constraint.ConstraintLayout
import android.support.design.widget.TabLayout
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentPagerAdapter
import android.support.v4.app.FragmentTransaction
import android.support.v4.view.ViewPager
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.TextView

import com.fenrovio.integration.converter.toJson
import com.fenrovio.util.isNullOrEmpty
import com.fenrovio.util.orDefault

import org.json.JSONObject

import com.belmerex.api.BelmerexEventHandler
import com.belmerex.api.model.Kplist

import self.lucio.component.sweetdialog.SweetAlertDialog

import ucux.core.mgr.AlertBuilder
import ucux.core.mgr.toError
import ucux.core.mgr.toLoading
import ucux.core.mgr.toSuccess
import ucux.core.net.base.apiScheduler
import ucux.entity.sws.course.SwsCourseItemEditDetl
import ucux.frame.activity.base.BaseActivityWithSkin
import ucux.frame.api.base.ApiSubscriber
import ucux.frame.app.getFriendlyMessage
import ucux.frame.app.toast
import ucux.frame.util.AppUtil
import ucux.mdl.common.widget.MultiStateView
import ucux.mdl.belmerex.R
import ucux.mdl.belmerex.integration.BelmerexMgr
import ucux.mdl.belmerex.ui.share.meta.mergesort.MetaMergeSortFragment
import ucux.mdl.belmerex.ui.share.meta.mergesort.MetaMergeSortFragmentInteraction
import ucux.mdl.belmerex.ui.share.meta.select.MetaSelectListActivity
import ucux.mdl.belmerex.ui.share.player.SwsPlayerView
import ucux.mdl.belmerex.viewmodel.course.SwsCourseItemViewDetlVM
import ucux.mdl.belmerex.viewmodel.meta.MetaCourseDetlVM
import ucux.mdl.belmerex.viewmodel.meta.MetaDetlVM

/**
 * Acts as the presenter's view (the render* callbacks) and as the interaction partner of both the
 * meta-list fragment and the merge-sort fragment. One click listener serves every button it wires.
 */
class SwsCourseItemInfoActivity :
        BaseActivityWithSkin(),
        View.OnClickListener,
        SwsCourseItemInfoView,
        SwsCourseItemInfoMetaListInteraction, MetaMergeSortFragmentInteraction {
    /**
     * Assigned only in initContentViews. The navMore branch of onClick depends on that having run,
     * which holds because the listener is attached in the same place.
     */
    private lateinit var navMore: ImageButton
    /**
     * Editing is allowed only when a detail has been loaded and its IsOwner is true. Before
     * renderCourseItemDetl runs, mData is null, so this returns false.
     */
    override fun isCanEditMeta(): Boolean {
        return mData != null && mData?.IsOwner ?: false
    }
    //是否可以编辑知识元（所属自己的时候有编辑权限）
    private val isCanEdit: Boolean
        get() = isCanEditMeta()




    override fun renderRequestCourseItemDetlLoading() {
        findViewById<MultiStateView>(R.id.multiStateView).showMultiStateLoading()
    }

    /**
     * Tapping the error text retries the same load with the courseItemID read in onCreate.
     */
    override fun renderRequestCourseDetlError(e: Throwable?) {
        findViewById<MultiStateView>(R.id.multiStateView).showMultiStateText("获取数据失败：${e?.getFriendlyMessage()}\n点击重新加载") {
            mPresenter.getCourseItemDetl(courseItemID)
        }
    }

    /**
     * Two lists are kept: mCacheMetaList references the loaded Metas list, while mCurrentMetaList
     * is a separate list that every edit changes. Clearing it first makes a reload replace the
     * items rather than append to them. A null CourseItemEditDetl is treated as a missing item, so
     * the content layout is hidden.
     */
    override fun renderCourseItemDetl(data: SwsCourseItemViewDetlVM?) {
        mData = data
        mCacheMetaList = data?.MetaCourseDetl?.Metas
        mCurrentMetaList.clear()
        data?.MetaCourseDetl?.Metas?.let { mCurrentMetaList.addAll(it) }
        if (data?.CourseItemEditDetl == null) {
            findViewById<MultiStateView>(R.id.multiStateView).showMultiStateText("课时信息不存在～", null)
            findViewById<ConstraintLayout>(R.id.contentLayout).visibility = View.GONE
        } else {
            findViewById<ConstraintLayout>(R.id.contentLayout).visibility = View.VISIBLE
            findViewById<MultiStateView>(R.id.multiStateView).hideMultiState()
            // initContentViews guards itself with isContentViewInit, so a reload does not wire the
            // listeners again, but bindContentViewValues rebuilds the pager and player state every
            // time.
            initContentViews()
            bindContentViewValues(data)
        }
    }

    private val mPresenter by lazy { SwsCourseItemInfoPresenter(this) }

    /**
     * Set inside the playerView lazy initializer, so onPause and onDestroy can tell whether the
     * player exists without forcing it to be created.
     */
    private var isPlayerViewInit = false
    private var isContentViewInit = false

    private val playerView by lazy {
        SwsPlayerView(this@SwsCourseItemInfoActivity).apply {
            layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            isPlayerViewInit = true
        }
    }

    /**
     * Becomes 0 when the extra is absent, and that value is still sent to the presenter.
     */
    private var courseItemID: Long = 0L
    override fun onCreate(savedInstanceState: Bundle?) {

        // Any failure during setup is handed to AppUtil.onActivityLoadError instead of
        // propagating.
        try {
            // Keeps the screen on for as long as this window is shown.
            window.setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
            super.onCreate(savedInstanceState)
            setContentView(R.layout.activity_sws_subject_item_info)
            courseItemID = intent.getLongExtra("extra_data", 0L)
            applyThemeColorStatusBar()
            initCommonView()
            mPresenter.getCourseItemDetl(courseItemID)
        } catch (e: Exception) {
            e.printStackTrace()
            AppUtil.onActivityLoadError(this, e)
        }

    }


    private fun initCommonView() {

        findViewById<View>(R.id.navBack).setOnClickListener(this)
        findViewById<TextView>(R.id.navTitle).apply {
            text = "组课"
        }

    }


    /**
     * newBtn, sortBtn, commitBtn and navMore receive this listener only for owners (see
     * initContentViews), so those branches run only when editing is allowed. An exception from any
     * branch is shown as a message rather than thrown.
     */
    override fun onClick(v: View?) {
        try {
            when (v?.id) {
                R.id.navBack -> {
                    onBackPressed()
                }

                R.id.newBtn -> {
                    onAddMetaClick()
                }
                R.id.navMore -> {
                    // The popup handler returns true to mark the menu click as consumed.
                    AlertBuilder.createPopMenu(this@SwsCourseItemInfoActivity, navMore, R.menu.sws_subject_item_info_more) {
                        onMoreItemClick(it)
                        return@createPopMenu true
                    }.show()
                }
                R.id.sortBtn -> {
                    onSortMetaClick()
                }
                R.id.commitBtn -> {
                    onCommitClick()
                }
            }

        } catch (e: Throwable) {
            e.printStackTrace()
            AppUtil.showExceptionMsg(this@SwsCourseItemInfoActivity, e)
        }

    }

    private fun bindContentViewValues(data: SwsCourseItemViewDetlVM) {
        // A fresh load has no edits yet, so commit starts out disabled.
        findViewById<Button>(R.id.commitBtn).isEnabled = false
        // Expands the first meta so the catalog opens with it shown. An empty list leaves none
        // expanded.
        val meta: MetaDetlVM? = mCurrentMetaList?.let { it.firstOrNull() }
        meta?.isExpand = true
        // The player is inserted at index 0 only if it is not already the first child, because a
        // view can have only one parent and adding it twice would throw.
        val firstView = findViewById<FrameLayout>(R.id.playerViewContainer).getChildAt(0)
        if (firstView == null || firstView != playerView) {
            findViewById<FrameLayout>(R.id.playerViewContainer).addView(playerView, 0)
        }

        playerView.apply {
            showCoverImage(data.CourseItemEditDetl?.Pic)
            setLandscapeParentGroup(findViewById(R.id.landscapeGroup), true)
        }
        resetPlayerSource()
        // A new adapter is created on each bind. Page 0 is the meta catalog and page 1 is the
        // description built from CourseItemEditDetl, which renderCourseItemDetl has already
        // checked to be non-null before calling here.
        findViewById<ViewPager>(R.id.contentPager).adapter = object : FragmentPagerAdapter(supportFragmentManager) {
            val tab1Title: String by lazy {
                mActivity.resources.getString(R.string.sws_subject_item_tab_catalog)
            }
            val tab2Title: String by lazy {
                mActivity.resources.getString(R.string.sws_subject_item_tab_desc)
            }

            override fun getItem(position: Int): Fragment {
                return if (position == 0) {
                    newMetaListFragment()
                } else {
                    newDescFragment(data.CourseItemEditDetl!!)
                }
            }

            override fun getCount(): Int = 2

            override fun getPageTitle(position: Int): CharSequence? = if (position == 0) {
                tab1Title
            } else {
                tab2Title
            }

        }
        // Old tabs are removed before setupWithViewPager rebuilds them from getPageTitle.
        findViewById<TabLayout>(R.id.tabLayout).removeAllTabs()
        findViewById<TabLayout>(R.id.tabLayout).setupWithViewPager(findViewById(R.id.contentPager))
    }

    /**
     * If there is no MetaCourseDetl or its ResKey is empty, there is nothing to play, so the
     * player is paused and its play button hidden. Otherwise ResKey is passed to setSwlId and the
     * start button starts playback.
     */
    private fun resetPlayerSource() {
        val data = mData?.MetaCourseDetl
        if (data == null || data.ResKey.isNullOrEmpty()) {
            playerView.onPause()
            playerView.hidePlayButton()
        } else {
            playerView.apply {
                setSwlId(data.ResKey ?: "")
                setStartButtonClick {
                    playerView.start()
                }
            }
        }
    }

    /**
     * Returns the live mutable list, not a copy, so the fragment sees edits made here.
     */
    override fun getCourseItemInfoMetaList(): List<MetaDetlVM>? {
        return mCurrentMetaList
    }

    override fun onRemoveCourseItemMetaClick(data: MetaDetlVM) {

        AlertBuilder.buildAlert(this@SwsCourseItemInfoActivity, "确定删除该知识元'${data.MetaName}'?",
                null,
                "删除" to {
                    it.takeIf { it.isShowing }?.dismiss()
                    // remove succeeds only if an equal item is present. Only then is commit
                    // enabled and the row dropped from the list fragment.
                    if (mCurrentMetaList.remove(data)) {
                        findViewById<Button>(R.id.commitBtn).isEnabled = true
                        findMetaListFragment()?.let { it.removeItem(data) }
                    }
                },
                "取消" to null,
                false, false, true)
    }


    /**
     * Runs once per activity. An owner gets the more menu and the bottom bar, with add, sort and
     * commit wired to onClick; other users see neither.
     */
    private fun initContentViews() {
        if (isContentViewInit) {
            return
        }
        navMore = findViewById(R.id.navMore)
        if (isCanEdit) {
            navMore.visibility = View.VISIBLE
            navMore.setImageResource(R.drawable.ic_more)
            navMore.setOnClickListener(this)
            findViewById<LinearLayout>(R.id.bottomlayout).visibility = View.VISIBLE
            findViewById<Button>(R.id.newBtn).setOnClickListener(this)
            findViewById<Button>(R.id.sortBtn).setOnClickListener(this)
            findViewById<Button>(R.id.commitBtn).setOnClickListener(this)
        } else {
            navMore.visibility = View.GONE
            findViewById<LinearLayout>(R.id.bottomlayout).visibility = View.GONE
        }
        isContentViewInit = true
    }

    @SuppressLint("RestrictedApi")
    private fun findMetaListFragment(): SwsCourseItemInfoMetaListFragment? {

        // Both finders search supportFragmentManager.fragments by type and return the first match.
        // They return null when the pager has not yet created that page.
        return supportFragmentManager.fragments?.firstOrNull { it is SwsCourseItemInfoMetaListFragment } as? SwsCourseItemInfoMetaListFragment
    }

    @SuppressLint("RestrictedApi")
    private fun findDescFragment(): SwsCourseItemInfoDescFragment? {

        return supportFragmentManager.fragments?.firstOrNull { it is SwsCourseItemInfoDescFragment } as? SwsCourseItemInfoDescFragment
    }

    //删除课时
    private fun onDeleteCourseItemClick() {

        // Nothing is removed locally; the screen closes only when the presenter reports success
        // through renderOnCourseItemDeleteSuccess.
        AlertBuilder.buildAlert(this@SwsCourseItemInfoActivity, "确定删除该课时？",
                null,
                "确定" to {
                    it.takeIf { it.isShowing }?.dismiss()
                    deleteImpl()
                },
                null,
                false, false, true)
    }

    private fun deleteImpl() {
        mPresenter.removeCourseItem(courseItemID)
    }

    override fun renderOnCourseItemDeleteSuccess() {
        // Returns RESULT_TYPE_DELETE together with the item ID, so the caller can read the type
        // with resolveResultType and drop the item.
        Intent().apply {
            putExtra("extra_type", RESULT_TYPE_DELETE)
            putExtra("extra_data", courseItemID)
        }.let {
            setResult(Activity.RESULT_OK, it)
            finish()
        }
    }

    //更多的按钮点击事件
    private fun onMoreItemClick(menuItem: MenuItem) {
        try {
            when (menuItem.itemId) {
                R.id.set -> onEditCourseItemInfoClick()
                R.id.delete -> onDeleteCourseItemClick()
            }
        } catch (e: Throwable) {
            e.printStackTrace()
            AppUtil.showExceptionMsg(this@SwsCourseItemInfoActivity, e)
        }
    }

    private fun onEditCourseItemInfoClick() {
        // Hands over the current edit detail. The edited result comes back in onActivityResult
        // under _REQUEST_CODE_EDIT_INFO.
        val intent = SwsCourseItemEditBaseActivity.newIntentForEdit(this@SwsCourseItemInfoActivity, mData?.CourseItemEditDetl!!)
        startActivityForResult(intent, _REQUEST_CODE_EDIT_INFO)
    }

    /**
     * Holds the last loaded detail. Its MetaCourseDetl is replaced after each successful save.
     */
    private var mData: SwsCourseItemViewDetlVM? = null
    private var mCacheMetaList: List<MetaDetlVM>? = null
    /**
     * The working list that the add, remove, sort and save paths all read or change.
     */
    private var mCurrentMetaList: MutableList<MetaDetlVM> = mutableListOf()

    private fun onCommitClick() {
        // The loading dialog created here travels through the whole save chain, which later
        // switches it to an error or success state.
        AlertBuilder.buildLoadingAlert(this@SwsCourseItemInfoActivity, "准备保存...", true).also {
            saveMetaCourseInfo(it)
        }
    }

    private fun onSortMetaClick() {
        // Sorting is refused while the list fragment holds no metas or has not been found.
        val list = findMetaListFragment()?.metaList
        if (list.isNullOrEmpty()) {
            toast("请先添加知识元数据")
            return
        }
        val frameLayoutID = R.id.content_root
        val tag = _FRAGMENT_TAG_MERGE_SORT
        val data = MetaMergeSortFragment.newArgs(false)
        supportFragmentManager.also {
            // An existing fragment under the tag is reused. It is shown again only if currently
            // hidden, and re-added first if it was detached.
            val cacheView: MetaMergeSortFragment? = if (it.findFragmentByTag(tag) != null
                    && it.findFragmentByTag(tag) is MetaMergeSortFragment) {
                it.findFragmentByTag(tag) as MetaMergeSortFragment
            } else {
                null
            }
            if (cacheView != null) {
                if (cacheView.isHidden) {
                    var ts: FragmentTransaction = it.beginTransaction()
                    if (!cacheView.isAdded) {
                        // commitNow applies the add immediately, so a second transaction is opened
                        // for show and the back-stack entry.
                        ts.add(frameLayoutID, cacheView, tag).commitNow()
                        ts = it.beginTransaction()
                    }
                    ts.show(cacheView)
                    ts.addToBackStack(tag)
                    ts.commit()
                }
            } else {
                val ts = it.beginTransaction()
                // The new fragment is added at once, then shown in a back-stack entry named by the
                // tag so requestSortMetaItemList can pop it by name.
                val newViewFragment = Fragment.instantiate(this, MetaMergeSortFragment::class.java.name, data)
                ts.add(frameLayoutID, newViewFragment, tag).commitNow()
                val ts2: FragmentTransaction = it.beginTransaction().show(newViewFragment)
                ts2.addToBackStack(tag)
                ts2.commit()
            }
        }

    }

    override fun getMergeSortMetaList(): List<MetaDetlVM>? {
        return mCurrentMetaList
    }

    /**
     * Compares IDs position by position. For example, a current list of [A,B,C] and incoming data
     * of [A,C,B] differ at index 1, so the list is replaced, the fragment refreshed and commit
     * enabled. An identical order leaves everything untouched. In both cases the sort fragment's
     * back-stack entry is popped, including that entry itself.
     */
    override fun requestSortMetaItemList(data: List<MetaDetlVM>, sender: MetaMergeSortFragment) {
        var isSortChanged = false
        data.forEachIndexed { ix, meta ->
            if (mCurrentMetaList[ix].MetaID != meta.MetaID) {
                isSortChanged = true
            }
        }
        if (isSortChanged) {
            mCurrentMetaList.clear()
            mCurrentMetaList.addAll(data)
            findMetaListFragment()?.let {
                it.refreshList()
            }
            findViewById<Button>(R.id.commitBtn).isEnabled = true
        }
        supportFragmentManager.popBackStack(_FRAGMENT_TAG_MERGE_SORT, FragmentManager.POP_BACK_STACK_INCLUSIVE)
        return
    }

    /**
     * Merge requests are accepted and ignored.
     */
    override fun requestMergeMetaItemList(dataList: List<MetaDetlVM>, sender: MetaMergeSortFragment) {
        return
    }

    //添加知识元
    private fun onAddMetaClick() {
        // A missing PopGradeID or SubjectID falls back to its orDefault value. The picked items
        // return under _REQUEST_CODE_META_ADD.
        startActivityForResult(MetaSelectListActivity.newIntent(this@SwsCourseItemInfoActivity,
                mData?.CourseItemEditDetl?.PopGradeID.orDefault(), mData?.CourseItemEditDetl?.SubjectID.orDefault(), null), _REQUEST_CODE_META_ADD)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Results that are not RESULT_OK are ignored for both request codes.
        if (resultCode != Activity.RESULT_OK) {
            return
        }
        try {
            if (requestCode == _REQUEST_CODE_META_ADD && data != null) {
                //从选择页面回来,列表中加入选择的数据
                val newList = MetaSelectListActivity.resolveData(data)
                var isMetaListChanged = false
                // Only items not already contained (compared by equals) are appended, so picking
                // an item twice does not duplicate it. Commit is enabled only if something was
                // actually added.
                newList.forEach {
                    if (!mCurrentMetaList.contains(it)) {
                        mCurrentMetaList.add(it)
                        isMetaListChanged = true
                    }
                }
                if (isMetaListChanged) {
                    findViewById<Button>(R.id.commitBtn).isEnabled = true
                    findMetaListFragment()?.let {
                        it.refreshList()
                    }
                }
            }
            if (requestCode == _REQUEST_CODE_EDIT_INFO) {
                // resolveSaveResult may return null, in which case nothing changes. Otherwise the
                // new detail updates mData, the description page and the player cover.
                val newData = SwsCourseItemEditBaseActivity.resolveSaveResult(data)
                newData?.let {
                    mData?.CourseItemEditDetl = it
                    findDescFragment()?.let {
                        it.reBindData(newData)
                    }
                    playerView.setCoverImage(newData.Pic, R.drawable.ph_img_loading)
                }
            }
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }

    override fun onBackPressed() {
        // The back stack is checked first, so pressing back closes an open sort fragment before
        // the save prompt can appear. Unsaved edits are recognised by commitBtn being enabled.
        if (supportFragmentManager.backStackEntryCount == 0 && findViewById<Button>(R.id.commitBtn).isEnabled) {
            AlertBuilder.buildAlert(this@SwsCourseItemInfoActivity,
                    "您已经修改了知识元信息，是否提交保存修改信息？继续退出将不会保存修改的信息。",
                    null,
                    "保存" to {
                        // Passing true makes the success dialog offer an exit choice.
                        saveMetaCourseInfo(it, true)
                    },
                    "退出" to {
                        it.takeIf { it.isShowing }?.dismiss()
                        super.onBackPressed()
                    },
                    false,
                    false,
                    true)
        } else {
            super.onBackPressed()
        }

    }

    /**
     * Works on a snapshot of mCurrentMetaList. An empty list skips the SDK and saves a detail with
     * an empty ResKey and no metas. Otherwise the SDK save runs inside the block passed to
     * onEngineInitRun, and its failure hook turns the dialog into an error.
     */
    private fun saveMetaCourseInfo(alert: SweetAlertDialog, isActByExit: Boolean = false) {
        alert.toLoading("正在保存，请稍后...")
        val metaList = mCurrentMetaList.toList()

        //调用保存组课接口
        if (metaList.isEmpty()) {
            prepareMetaDetlData(alert, isActByExit)
        } else {
            BelmerexMgr.onEngineInitRun(object : BelmerexMgr.InvokeEngineMethodCallBack {
                override fun onEngineMethodInvokePrepare(msg: String) {
                }

                override fun onEngineMethodInvokeSuccess() {
                }

                override fun onEngineMethodInvokeFailed(msg: String) {
                    alert.toError("保存失败：$msg")
                }
            }, {
                //获取kpList
                val sdkMetaList = metaList.filter {
                    it.kpList != null
                }
                val kpList: List<Kplist> = sdkMetaList.mapTo(mutableListOf()) { it.kpList!! }

                BelmerexMgr.saveChapter(kpList, BelmerexEventHandler { code, data ->
                    try {
                        // Only a code of 0 together with a non-empty string result continues to
                        // the server save; any other code shows the returned data as an error.
                        if (code == 0) {
                            //获取swlid，更新组课内容
                            val da = data as? String
                            if (da.isNullOrEmpty()) {
                                alert.toError("数据错误，sdk返回数据为null")
                            } else {
                                //更新swlid到创建好的类中，更新服务端数据
                                prepareMetaDetlData(alert, isActByExit, JSONObject(da), sdkMetaList)
                            }
                        } else {
                            alert.toError("保存失败：SDK-$data")
                        }
                    } catch (e: Exception) {
                        // A JSON failure inside prepareMetaDetlData also ends up here as an error
                        // dialog.
                        alert.toError(e)
                    }
                })
            })
        }
    }

    private fun prepareMetaDetlData(alert: SweetAlertDialog, isActByExit: Boolean) {
        // Reuses the loaded MetaCourseDetl, or creates a new one, and clears it to represent an
        // empty course.
        val metaDetl = (mData?.MetaCourseDetl ?: MetaCourseDetlVM())
        metaDetl.ResKey = ""
        metaDetl.Metas = null
        saveMetaCourseDetl(alert, isActByExit, metaDetl)
    }

    //更新swlid到创建好的类中，更新服务端数据
    private fun prepareMetaDetlData(alert: SweetAlertDialog, isActByExit: Boolean, result: JSONObject, sdkMetaList: List<MetaDetlVM>) {
        // Expects the result to hold a swlid string and a kplist array. Entries are paired with
        // sdkMetaList by position, so the third kplist object updates the third meta. Extra items
        // on either side are dropped.
        val metaDetl = (mData?.MetaCourseDetl ?: MetaCourseDetlVM())
        metaDetl.ResKey = result.getString("swlid")
        val kplist = result.getJSONArray("kplist")
        val newMetaList = ArrayList<MetaDetlVM>()
        val length = kplist.length()
        for (ix in 0 until length) {
            kplist.getJSONObject(ix).let { kp ->
                val orderID = kp.getString("klgid")
                //更新知识元中的klgid
                sdkMetaList.getOrNull(ix)?.let {
                    // Each kept meta gets klgid as its ResKey and the raw entry JSON as its
                    // ResExtJson.
                    it.ResKey = orderID
                    it.ResExtJson = kp.toString()
                    newMetaList.add(it)
                }

            }
        }
        metaDetl.Metas = newMetaList

        saveMetaCourseDetl(alert, isActByExit, metaDetl)
    }

    private fun saveMetaCourseDetl(alert: SweetAlertDialog, isActByExit: Boolean, metaCourseDetal: MetaCourseDetlVM) {
        // A missing CourseItemID falls back to its orDefault value.
        mPresenter.createSaveMetaCourseDetlTask(metaCourseDetal, mData?.CourseItemEditDetl?.CourseItemID.orDefault())
                .apiScheduler().subscribe(object : ApiSubscriber<MetaCourseDetlVM?>() {
                    override fun onError(e: Throwable?) {
                        super.onError(e)
                        alert.toError("保存失败：${e?.getFriendlyMessage()}")
                    }

                    override fun onNext(result: MetaCourseDetlVM?) {
                        super.onNext(result)
                        // The returned detail replaces the cached one, and disabling commit marks
                        // the list as saved.
                        mData?.MetaCourseDetl = result
                        findViewById<Button>(R.id.commitBtn).isEnabled = false
                        if (isActByExit) {
                            alert.toSuccess("保存成功", false, "确定" to {
                                it.takeIf { it.isShowing }?.dismiss()
                            }, "退出" to {
                                it.takeIf { it.isShowing }?.dismiss()
                                finish()
                            })
                        } else {
                            alert.toSuccess("保存成功")
                        }

                    }

                    override fun onStart() {
                        super.onStart()
                        // Runs as soon as the request is subscribed, before any result arrives.
                        alert.setContentText("正在保存信息...")
                    }
                })
    }

    override fun onPause() {
        super.onPause()
        try {
            // The player is touched only if it was ever created, so a failed load does not build
            // one here.
            if (isPlayerViewInit) playerView.onPause()
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        try {
            if (isPlayerViewInit) playerView.onDestroy()
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }

    /**
     * Callers read RESULT_TYPE_* through resolveResultType. The two request codes keep the two
     * onActivityResult branches apart.
     */
    companion object {
        const val RESULT_TYPE_OTHER = 0
        const val RESULT_TYPE_DELETE = 3
        private const val _REQUEST_CODE_META_ADD = 1
        private const val _REQUEST_CODE_EDIT_INFO = 2

        private const val _FRAGMENT_TAG_MERGE_SORT = "mergesortfragment"
        @JvmStatic
        fun newIntent(ctx: Context, courseItemID: Long): Intent {
            // The extra key matches the one onCreate reads.
            return Intent(ctx, SwsCourseItemInfoActivity::class.java).putExtra("extra_data", courseItemID)
        }

        @JvmStatic
        internal fun newMetaListFragment(): SwsCourseItemInfoMetaListFragment {
            return SwsCourseItemInfoMetaListFragment()
        }

        @JvmStatic
        internal fun newDescFragment(data: SwsCourseItemEditDetl): SwsCourseItemInfoDescFragment {
            // The edit detail is passed to the fragment as JSON under extra_data.
            return SwsCourseItemInfoDescFragment()
                    .apply {
                        arguments = Bundle().apply {
                            putString("extra_data", data.toJson())
                        }
                    }
        }

        fun resolveResultType(intent: Intent?): Int {
            // Returns RESULT_TYPE_OTHER when the extra is absent, and 0 when the intent itself is
            // null.
            return intent?.getIntExtra("extra_type", RESULT_TYPE_OTHER).orDefault(0)
        }
    }
}
