/*
 * Shows one micro-course and lets its owner edit it: the presenter loads the course detail, a
 * publish-state synchronizer checks it, and only then are the player and the list of knowledge
 * items drawn. Each list edit (add, delete, sort, merge, attribute edit) changes the adapter's
 * list, copies it into mData.Metas and saves the whole detail through the presenter's save task.
 * The list is then redrawn from the server's reply. Share and add-to-course go through the
 * synchronizer's state check, a publish alert and a progress dialog, and then sync the result to
 * the server. While a local publish record exists for the course's ResKey, most editing actions
 * are blocked, and delete or rename results are handed back to the caller through setResult.
 */
package ucux.mdl.belmerex.ui.construct.detl

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.constraint.ConstraintLayout
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.TextView

import com.fenrovio.android.widget.ItemDecorationLinearColor
import com.fenrovio.util.isNullOrEmpty
import com.fenrovio.util.orDefault
import com.belmerex.api.BelmerexEventHandler

import ucux.core.app.CoreApp
import ucux.core.mgr.AlertBuilder
import ucux.core.mgr.toError
import ucux.core.mgr.toSuccess
import ucux.core.net.base.apiScheduler
import ucux.entity.content.WebPageContent
import ucux.frame.FrameApp
import ucux.frame.activity.base.BaseActivityWithSkin
import ucux.frame.api.base.ApiSubscriber
import ucux.frame.app.getFriendlyMessage
import ucux.frame.app.toast
import ucux.frame.delegate.ShareConfig
import ucux.frame.manager.uri.UriBiz
import ucux.frame.util.AppUtil
import ucux.mdl.common.widget.MultiStateView
import ucux.mdl.belmerex.R
import ucux.mdl.belmerex.api.InjectApi
import ucux.mdl.belmerex.app.MdlBelmerex
import ucux.mdl.belmerex.app.SwsRouter
import ucux.mdl.belmerex.integration.BelmerexCallback
import ucux.mdl.belmerex.integration.BelmerexMgr
import ucux.mdl.belmerex.integration.model.SwsPublishState
import ucux.mdl.belmerex.ui.share.meta.MetaItemEditAdapter
import ucux.mdl.belmerex.ui.share.meta.MetaItemEditInteraction
import ucux.mdl.belmerex.ui.share.meta.attribute.MetaAttributeBaseActivity
import ucux.mdl.belmerex.ui.share.meta.mergesort.MetaMergeSortFragment
import ucux.mdl.belmerex.ui.share.meta.mergesort.MetaMergeSortFragmentInteraction
import ucux.mdl.belmerex.ui.share.meta.select.MetaSelectListActivity
import ucux.mdl.belmerex.ui.share.player.SwsPlayerView
import ucux.mdl.belmerex.ui.subject.lesson.SwsCourseItemEditBaseActivity
import ucux.mdl.belmerex.viewmodel.toShareContent
import ucux.mdl.belmerex.viewmodel.meta.MetaCourseDetlVM
import ucux.mdl.belmerex.viewmodel.meta.MetaDetlVM

import self.lucio.component.sweetdialog.InputAlertDialog
import self.lucio.component.sweetdialog.SweetAlertDialog

/**
 * Acts as the presenter's view, the synchronizer's listener, and the interaction target for the
 * publish progress dialog, the item adapter and the merge-sort fragment, so most of its public
 * overrides are callbacks from those objects.
 */
class SwsMetaCourseInfoActivity : BaseActivityWithSkin(), View.OnClickListener
        , SwsMetaCourseInfoView
        , SwsMetaPublishStateCheckerListener
        , SwsMetaCoursePublishProcessDialogInteraction, MetaItemEditInteraction, MetaMergeSortFragmentInteraction {

    // Assigned only in renderRequestMetaCourseResult when non-null data arrives.
    // registerPublishListener, startPublishCourse and onMetaCoursePublishSuccess use it without a
    // check, so they need a successful load first; the observer helpers check isInitialized
    // instead.
    internal lateinit var mPublishStateSynchronizer: SwsMetaPublishStateSynchronizer
    // Created lazily with this activity as its view; the presenter reports back through the
    // render* overrides.
    internal val mPresenter: SwsMetaCourseInfoPresenter by lazy { SwsMetaCourseInfoPresenter(this) }
    // Read from the intent's "id" query parameter in onCreate, and used for loading, rename,
    // share, delete and the result intents.
    private var mMetaCourseId: Long = 0
    // The current course detail; null until loaded. It is replaced on every render, save success
    // and server sync, and the many mData!! calls assume it has been loaded.
    internal var mData: MetaCourseDetlVM? = null
    private lateinit var navMore:ImageButton
    private lateinit var metaRecyclerView: RecyclerView
    // Its dataList is the working copy of the items; each save path writes it into mData.Metas
    // before saving.
    private val metaAdapter: MetaItemEditAdapter by lazy { MetaItemEditAdapter(this, this) }
    private lateinit var metaEmptyView: TextView
    // Set to true by the lazy playerView initializer, so onPause and onDestroy can skip a player
    // that was never created instead of creating one just to tear it down.
    private var isPlayerViewInit: Boolean = false
    // Built on first access with match-parent size; renderRequestMetaCourseResultImpl adds it to
    // the player container.
    private val playerView: SwsPlayerView by lazy {
        SwsPlayerView(this).apply {
            this.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            isPlayerViewInit = true
        }
    }

    companion object {

        @JvmStatic
        fun newIntent(metaCourseId: Long): Intent {
            // The id travels as a string query parameter on the router URI, and onCreate parses it
            // back with toLong.
            return SwsRouter.createSwsIntent("/lkdetail", "id" to "$metaCourseId")
        }

        /**
         * Request codes that onActivityResult switches on: item add, item attribute edit, and
         * add-to-course.
         */
        private const val _REQUEST_CODE_META_ADD = 0x1
        private const val _REQUEST_CODE_META_EDIT = 0x2
        private const val _REQUEST_CODE_PUBLISH = 0x3
        /**
         * Fragment tags used to find dialogs and the sort page again, so a second copy is not
         * shown.
         */
        private const val _FRAGMENT_TAG_PUBLISH_PROGRESS_DIALOG: String = "publish_progress_dialog"
        private const val _FRAGMENT_TAG_PUBLISH_ALERT_DIALOG: String = "publish_alert_dialog"

        /**
         * Values stored under "extra_type" in the result intent, so the caller can tell a deletion
         * from a rename.
         */
        const val RESULT_TYPE_DELETE = 0x1
        const val RESULT_TYPE_NAME_CHANGED = 0x2

        /**
         * These labels are shown in the save dialog and are also the keys its callback matches on.
         */
        private const val MENU_SAVE_TO_LOCAL = "保存到本地"
        private const val MENU_SAVE_TO_COURSE = "添加到课程"

        private const val _FRAGMENT_TAG_SAVE_ALERT: String = "save_alert_fragment"
        private const val _FRAGMENT_TAG_MERGE_SORT: String = "mergesort"
    }

    // Editing needs a loaded course that is unpublished and owned by the user. For example
    // IsPub=false with IsOwner=true gives true, while IsPub=true gives false whatever the owner
    // flag is.
    private fun isCanEdit(): Boolean {
        return if(mData == null || mData!!.IsPub || !mData!!.IsOwner) false else true
    }

    // Treats the course as publishing while the DAO holds a publish record for its ResKey. When
    // mData is null, null is passed as the key.
    private fun isPublishing():Boolean {
        return MdlBelmerex.dao.queryMetaCoursePublishRecord(mData?.ResKey) != null
    }

    private fun onNavBackClick() {
        finish()
    }

    // The keep-screen-on flag is set before super.onCreate. Any exception during setup, such as a
    // non-numeric id, is reported through AppUtil.onActivityLoadError and not thrown.
    override fun onCreate(savedInstanceState: Bundle?) {
        try {
            window.setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
            super.onCreate(savedInstanceState)
            setContentView(R.layout.activity_sws_construction_info)
            mMetaCourseId = intent.data?.getQueryParameter("id")?.toLong().orDefault()
            applyThemeColorStatusBar()
            initCommonView()
            // Starts the load; the outcome comes back through renderRequestMetaCourseDetlLoading,
            // renderRequestMetaCourseError or renderRequestMetaCourseResult.
            mPresenter.getMetaCourseDetl(mMetaCourseId)
        } catch (error: Exception) {
            error.printStackTrace()
            AppUtil.onActivityLoadError(this, error)
        }
    }

    // Binds only the views that do not depend on the data; everything else waits for
    // initContentViews.
    private fun initCommonView() {
        findViewById<View>(R.id.navBack).setOnClickListener(this)
        findViewById<TextView>(R.id.navTitle).text = "微课编辑"
    }

    // Runs each time non-null data is rendered, after mData is set, because the more button and
    // the bottom bar depend on IsOwner and isCanEdit.
    private fun initContentViews() {
        navMore = findViewById(R.id.navMore)
        metaRecyclerView = findViewById(R.id.metaRecyclerView)
        metaRecyclerView.layoutManager = LinearLayoutManager(this)
        metaRecyclerView.addItemDecoration(ItemDecorationLinearColor(1, resources.getColor(R.color.divider_gray)))
        metaRecyclerView.adapter = metaAdapter
        metaEmptyView = findViewById<LinearLayout>(R.id.metaListContentLayout).findViewById(R.id.empty_text)
        metaEmptyView.text = "无相关知识元数据"
        // Only owners get the more menu, with rename, share, publish and delete.
        if (mData?.IsOwner.orDefault()) {
            navMore.setImageResource(R.drawable.ic_more)
            navMore.setOnClickListener(this)
            navMore.visibility = View.VISIBLE
        } else {
            navMore.visibility = View.GONE
        }
        // The add and sort buttons appear only when the course can be edited, which means an
        // unpublished, owned course.
        if(isCanEdit()) {
            findViewById<LinearLayout>(R.id.bottomlayout).visibility = View.VISIBLE
            findViewById<FrameLayout>(R.id.newBtn).setOnClickListener(this)
            findViewById<FrameLayout>(R.id.sortBtn).setOnClickListener(this)
        } else {
            findViewById<LinearLayout>(R.id.bottomlayout).visibility = View.GONE
        }
    }

    // Shows the empty text when the adapter has no items and the list otherwise.
    private fun updateMetaListEmptyViewState() {
        if (metaAdapter.itemCount <= 0) {
            metaEmptyView.visibility = View.VISIBLE
            metaRecyclerView.visibility = View.GONE
        } else {
            metaEmptyView.visibility = View.GONE
            metaRecyclerView.visibility = View.VISIBLE
        }
    }

    // Items are marked as drafts when the course is not published. orDefault(true) makes a missing
    // IsPub count as published, so the items are not drafts then.
    private fun setMetaDataList(dataList: MutableList<MetaDetlVM>?) {
        dataList?.forEach { it.setDraft(!mData?.IsPub.orDefault(true)) }
        // A null list is passed to replaceAll as is; the empty-state check follows so the
        // visibility matches the new count.
        metaAdapter.replaceAll(dataList)
        updateMetaListEmptyViewState()
    }

    // Click dispatcher for the nav and bottom-bar buttons; any exception is shown through the
    // app's alertException.
    override fun onClick(v: View?) {
        try {
            when (v?.id) {
                R.id.navBack -> onNavBackClick()
                // The popup-menu lambda returns true to mark the item as handled after dispatching
                // it.
                R.id.navMore -> AlertBuilder.createPopMenu(this, navMore, R.menu.sws_construction_info_more) {
                    onMoreMenuItemClick(it)
                    true
                }.show()
                R.id.newBtn -> addNewMetaClick()
                R.id.sortBtn -> onSortMetaClick()
            }
        } catch (error: Exception) {
            CoreApp.instance().funcDelegate.alertException(this, error)
        }
    }

    // Shows the save options only when no dialog with the save tag is already added, so repeated
    // taps do not stack dialogs.
    private fun onSaveButtonClick() {
        val cacheFragment = supportFragmentManager.findFragmentByTag(_FRAGMENT_TAG_SAVE_ALERT)
        if (null == cacheFragment || !cacheFragment.isAdded) {
            AlertBuilder
                    .createListDialog(arrayOf(MENU_SAVE_TO_LOCAL, MENU_SAVE_TO_COURSE)) { menu ->
                        when (menu) {
                            MENU_SAVE_TO_LOCAL -> saveMetaCourseDetl()
                            MENU_SAVE_TO_COURSE -> onPublishClick()
                        }
                    }
                    .show(supportFragmentManager, _FRAGMENT_TAG_SAVE_ALERT)
        }
    }

    // Copies the adapter list into the detail before saving. mData!! requires a loaded course; the
    // reply arrives in renderSaveMetaCourseDetlSuccess.
    private fun saveMetaCourseDetl() {
        mData?.let { it.Metas = metaAdapter.dataList }
        mPresenter.saveMetaCourseDetl(mData!!)
    }

    // Adopts the server's copy as the new current detail and redraws the list from it; a null
    // reply leaves mData null and the list empty.
    override fun renderSaveMetaCourseDetlSuccess(data: MetaCourseDetlVM?) {
        mData = data
        setMetaDataList(data?.Metas)
    }

    // Opens the selector in create mode; the chosen items come back under _REQUEST_CODE_META_ADD
    // in onActivityResult.
    private fun addNewMetaClick() {
        if(!isPublishing()) {
            startActivityForResult(MetaSelectListActivity.newIntent(
                    context = this,
                    parentId = 0,
                    objDetlKey = 0,
                    isCreateAction = true
            ), _REQUEST_CODE_META_ADD)
        } else {
            // Same blocking alert used by every edit action while a publish record exists.
            AlertBuilder.buildAlert(this, "该微课尚未发布完成，请稍后进行操作。", null, null, null, false, false, true)
        }
    }

    // Sorting needs at least two items: with itemCount 1 a toast is shown and the sort page is not
    // opened.
    private fun onSortMetaClick() {
        if(! isPublishing()) {
            if (metaAdapter.itemCount <= 1) {
                toast(this, "排序操作至少需要两个及以上知识元。")
            } else {
                showMergeSortContentPage(MetaMergeSortFragment.newArgs(true))
            }
        } else {
            AlertBuilder.buildAlert(this, "该微课尚未发布完成，请稍后进行操作。", null, null, null, false, false, true)
        }
    }

    // commitNow cannot be combined with addToBackStack, so the fragment is added in an immediate
    // transaction and only the show goes on the back stack. Popping that entry therefore hides the
    // fragment but leaves it added, which is why a cached copy is reused when hidden and ignored
    // when already visible.
    private fun showMergeSortContentPage(bundle: Bundle) {
        val fm = supportFragmentManager
        val cacheFragment = fm.findFragmentByTag(_FRAGMENT_TAG_MERGE_SORT)
        if (cacheFragment != null && cacheFragment is MetaMergeSortFragment) {
            if (!cacheFragment.isHidden) {
                return
            }
            var ts = fm.beginTransaction()
            if (!cacheFragment.isAdded) {
                // The add is committed at once, and a fresh transaction is started because the
                // committed one cannot be reused for the show.
                ts.add(R.id.content_root, cacheFragment, _FRAGMENT_TAG_MERGE_SORT).commitNow()
                ts = fm.beginTransaction()
            }
            ts.show(cacheFragment)
            ts.addToBackStack(_FRAGMENT_TAG_MERGE_SORT)

            ts.commit()
        } else {
            val ts = fm.beginTransaction()
            val fragment = Fragment.instantiate(this, MetaMergeSortFragment::class.java.name, bundle)

            ts.add(R.id.content_root, fragment, _FRAGMENT_TAG_MERGE_SORT).commitNow()
            val ts2 = fm.beginTransaction().show(fragment)
            ts2.addToBackStack(_FRAGMENT_TAG_MERGE_SORT)

            ts2.commit()
        }
    }

    // Compares the new order with the adapter's by MetaID at each index; a size difference also
    // counts as a change. For example [A,B,C] against [A,C,B] differs at index 1, so it is saved,
    // while an identical order just pops the sort page.
    override fun requestSortMetaItemList(data: List<MetaDetlVM>, sender: MetaMergeSortFragment) {
        var isOrderChanged = false
        val currentList = metaAdapter.dataList
        if(currentList.size == data.size) {
            data.forEachIndexed { index, vm ->
                if(currentList[index].MetaID != vm.MetaID) {
                    isOrderChanged = true
                }
            }
        } else {
            isOrderChanged = true
        }
        if(isOrderChanged) {
            saveMetaSortResultToServer(data, sender)
        } else {
            supportFragmentManager.popBackStack(_FRAGMENT_TAG_MERGE_SORT, FragmentManager.POP_BACK_STACK_INCLUSIVE)
            "顺序没有发生变化，直接关闭对话框".prependIndent("requestSortMetaItemList")
        }
    }

    // The loading alert is created first so engine-init or save errors can be shown on it. On
    // success the list is redrawn, the sort page is popped and the alert dismissed; on failure the
    // alert shows the error and the sort page stays open.
    private fun saveMetaSortResultToServer(newList: List<MetaDetlVM>, sender: MetaMergeSortFragment) {
        val alert = AlertBuilder.buildLoadingAlert(this, "正在保存排序信息...", true)
        BelmerexMgr.onEngineInitRun(object : BelmerexMgr.InvokeEngineMethodCallBack {
            override fun onEngineInitError(error: Throwable?) {
                alert.toError(error)
            }
        }) {
            // persist the new order, then close the sort page
            mData?.let { it.Metas = newList }
            apiScheduler(mPresenter.createSaveMetaCourseDetlTask(mData!!))
                    .subscribe(object : ApiSubscriber<MetaCourseDetlVM?>() {
                        override fun onNext(result: MetaCourseDetlVM?) {
                            super.onNext(result)
                            renderSaveMetaCourseDetlSuccess(result)
                            supportFragmentManager.popBackStack(_FRAGMENT_TAG_MERGE_SORT, FragmentManager.POP_BACK_STACK_INCLUSIVE)
                            if (alert.isShowing) {
                                alert.dismiss()
                            }
                        }

                        override fun onError(e: Throwable?) {
                            super.onError(e)
                            alert.toError(e)
                        }
                    })
        }
    }

    // Engine-init failures are handled by the shared callback from
    // createInvokeEngineMethodCallBack.
    override fun requestMergeMetaItemList(dataList: List<MetaDetlVM>, sender: MetaMergeSortFragment) {
        BelmerexMgr.onEngineInitRun(BelmerexMgr.createInvokeEngineMethodCallBack(this)) {
            // the first item keeps the merged content, the others are removed
            saveMetaMergeResultToServer(dataList.drop(1), sender)
        }
    }

    // Removes the merged-away items from a copy of the adapter list, using the items' equality,
    // and saves the remainder. On success both this list and the sort fragment's list are
    // refreshed.
    internal fun saveMetaMergeResultToServer(removeItems: List<MetaDetlVM>, sender: MetaMergeSortFragment) {
        val changeList = metaAdapter.dataList.toMutableList()
        // Example: with items [A,B,C] and a merge of [A,B,C], removeItems is [B,C], so only A is
        // saved.
        changeList.removeAll(removeItems)
        mData?.let { it.Metas = changeList }
        val alert = AlertBuilder.buildLoadingAlert(this, "正在保存合并信息...", true)
        apiScheduler(mPresenter.createSaveMetaCourseDetlTask(mData!!))
                .subscribe(object : ApiSubscriber<MetaCourseDetlVM?>() {
                    override fun onNext(result: MetaCourseDetlVM?) {
                        super.onNext(result)
                        renderSaveMetaCourseDetlSuccess(result)
                        sender.updateRecyclerData()
                        alert.toSuccess("合并完成.")
                    }

                    override fun onError(e: Throwable?) {
                        super.onError(e)
                        // The failure text includes the error's friendly message, or "null" when
                        // there is no error object.
                        alert.toError("保存合并信息失败:${e?.getFriendlyMessage()}")
                    }
                })
    }

    // onStart shows the loading state. On success the new name is stored in mData, reported to the
    // caller through setResult, and the input dialog is closed.
    private fun requestSetMetaCourseName(content: String, dialog: InputAlertDialog) {
        apiScheduler(InjectApi.modifyMetaCourseName(mMetaCourseId, content))
                .subscribe(object : ApiSubscriber<Any?>() {
                    override fun onError(e: Throwable?) {
                        super.onError(e)
                        showRequestError(e)
                    }

                    override fun onNext(result: Any?) {
                        super.onNext(result)
                        mData?.let { it.MetaCourseName = content }
                        // Sets the rename result now, so the caller gets it even if the user
                        // leaves right after.
                        setNameChangedTypeResult(content)
                        hideRequestLoading()
                        if (dialog.isShowing) {
                            dialog.dismiss()
                        }
                        toast(this@SwsMetaCourseInfoActivity, "修改成功。")
                    }

                    override fun onStart() {
                        super.onStart()
                        showRequestLoading("正在处理，请稍后...")
                    }
                })
    }

    // Shown while the presenter loads the detail.
    override fun renderRequestMetaCourseDetlLoading() {
        findViewById<MultiStateView>(R.id.multiStateView).showMultiStateLoading()
    }

    override fun renderRequestMetaCourseError(e: Throwable?) {
        // The error text is tappable and repeats the same load with the same id.
        findViewById<MultiStateView>(R.id.multiStateView).showMultiStateText("获取数据失败：${e?.getFriendlyMessage()}\n点击重新加载", {
            mPresenter.getMetaCourseDetl(mMetaCourseId)
        })
    }

    // Non-null data first goes through a new synchronizer, which checks the publish state. The
    // screen is drawn only when it calls onSwsMetaCourseOriginalReturn or
    // onSwsMetaCourseStateChanged; null data is drawn at once as "not found".
    override fun renderRequestMetaCourseResult(data: MetaCourseDetlVM?) {
        if(data != null) {
            mPublishStateSynchronizer = SwsMetaPublishStateSynchronizer(this, data, this)
            mPublishStateSynchronizer.syncMetaCoursePublishState()
        } else {
            renderRequestMetaCourseResultImpl(data)
        }
    }

    // Both synchronizer callbacks end in the same render path.
    override fun onSwsMetaCourseOriginalReturn(data: MetaCourseDetlVM) {
        renderRequestMetaCourseResultImpl(data);
    }

    override fun onSwsMetaCourseStateChanged(data: MetaCourseDetlVM?) {
        renderRequestMetaCourseResultImpl(data);
    }

    // For null data, shows a "not found" message and hides the content. Otherwise it attaches the
    // player, builds the views, sets the player source and list, and starts watching publish
    // progress for unpublished courses.
    private fun renderRequestMetaCourseResultImpl(data: MetaCourseDetlVM?) {
        mData = data
        if (data == null) {
            findViewById<MultiStateView>(R.id.multiStateView).showMultiStateText("课程信息不存在～", null)
            findViewById<ConstraintLayout>(R.id.contentLayout).visibility = View.GONE
        } else {
            findViewById<ConstraintLayout>(R.id.contentLayout).visibility = View.VISIBLE
            // Adds the player only when it is not already the container's first child, because
            // adding a view that already has a parent throws.
            with(findViewById<FrameLayout>(R.id.playerViewContainer).getChildAt(0)) {
                if (this == null || this != playerView) {
                    this@SwsMetaCourseInfoActivity.findViewById<FrameLayout>(R.id.playerViewContainer).addView(playerView, 0)
                }
            }

            findViewById<MultiStateView>(R.id.multiStateView).hideMultiState()
            initContentViews()
            playerView.showCoverImage(data.Pic, R.drawable.ic_sws_lk_placeholder)
            // Gives the player the layout group it uses for landscape display.
            playerView.setLandscapeParentGroup(findViewById(R.id.landscapeGroup), true)
            resetPlayerSource()

            setMetaDataList(data.Metas)

            // Only unpublished courses can have a local publish in progress, so only they register
            // the progress observer.
            if(! mData?.IsPub.orDefault()) {
                registerProcessObserver();
            }
        }
    }

    // With no ResKey, playback is paused and the play button hidden. Unpublished courses play the
    // local resource by id, published ones play by the server resource key, and the start button
    // calls start().
    internal fun resetPlayerSource() {
        if (mData == null || isNullOrEmpty(mData?.ResKey)) {
            playerView.onPause()
            playerView.hidePlayButton()

        } else {
            if(! mData?.IsPub.orDefault()) {
                // The ?: "" only satisfies the type; this branch is reached only when ResKey is
                // not null or empty.
                playerView.setLocalId(mData?.ResKey ?: "")
            } else {
                playerView.setSwlId(mData!!.ResKey)
            }
            playerView.setStartButtonClick {
                playerView.start()
            }
        }
    }

    // Skips the call when no synchronizer exists yet, which happens when the load failed or
    // returned null.
    private fun registerProcessObserver() {
        if (this::mPublishStateSynchronizer.isInitialized) {
            mPublishStateSynchronizer.registerProcessObserver()
        }
    }

    private fun unregisterProcessObserver() {
        if (this::mPublishStateSynchronizer.isInitialized) {
            mPublishStateSynchronizer.unregisterProcessObserver()
        }
    }

    // Each cleanup step has its own try, so a failure while unregistering does not stop the player
    // from being destroyed.
    override fun onDestroy() {
        super.onDestroy()
        try {
            unregisterProcessObserver()
        } catch (e: Throwable) {
            e.printStackTrace()
        }

        try {
            if (isPlayerViewInit) {
                playerView.onDestroy()
            }
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }

    // Pauses playback only if the player was created, so it is not created just to be paused.
    override fun onPause() {
        super.onPause()
        try {
            if (isPlayerViewInit) {
                playerView.onPause()
            }
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }

    // Handles the owner's more-menu items; any exception is shown through alertException.
    private fun onMoreMenuItemClick(menuItem: MenuItem) {
        try {
            when (menuItem.itemId) {
                R.id.setName -> onSetNameClick()
                R.id.share -> onShareClick()
                R.id.publish -> onPublishClick()
                R.id.delete -> onDeleteClick()
            }
        } catch (error: Exception) {
            CoreApp.instance().funcDelegate.alertException(this, error)
        }
    }

    // Blocked while publishing. The input dialog rejects an empty name or the current name with a
    // toast and sends anything else to the server.
    private fun onSetNameClick() {
        if(! isPublishing()) {
            AlertBuilder.createInputAlert(this, null, null, mData?.MetaCourseName ?: "", "请输入微课名称", null, { content, dialog ->
                try {
                    if (isNullOrEmpty(content)) {
                        toast(this, "微课名称不能为空。")
                    } else if (content == mData?.MetaCourseName) {
                        toast(this, "与之前名字相同。")
                    } else {
                        requestSetMetaCourseName(content, dialog)
                    }
                } catch (error: Exception) {
                    CoreApp.instance().funcDelegate.alertException(this, error)
                }
            }, null, null, false, true)
        } else {
            AlertBuilder.buildAlert(this, "该微课尚未发布完成，请稍后进行操作。", null, null, null, false, false, true)
        }
    }

    // Dismisses the progress dialog first. Code -1 offers to delete the draft or to leave the
    // page, -3 shows nothing, and any other code shows msg.
    override fun onMetaCoursePublishError(code: Int, msg: String, dialog: SwsMetaCoursePublishProcessDialog) {
        try {
            dialog.dismiss()
            when (code) {
                -1 -> {
                    AlertBuilder.buildAlert(this, "本地资源已损坏，请删除微课草稿", null, Pair("删除") {
                        if (it.isShowing) {
                            it.dismiss()
                        }
                        // Delete goes through the presenter, and its success ends in
                        // renderMetaCourseDeleteSuccess.
                        mPresenter.removeMetaCourse(mMetaCourseId)
                    }, Pair("取消") {
                        if (it.isShowing) {
                            it.dismiss()
                        }
                        finish()
                    }, false, false, true, AlertBuilder.ERROR_TYPE)
                }

                -3 -> {
                    // no message for this code
                }
                else -> {
                    AppUtil.showExceptionMsg(this, "发布失败:$msg")
                }
            }
        } catch (error: Exception) {
            CoreApp.instance().funcDelegate.alertException(this, error)
        }
    }

    // Choosing "later" closes both the dialog and this screen.
    override fun onMetaCoursePublishLaterClick(dialog: SwsMetaCoursePublishProcessDialog) {
        try {
            dialog.dismiss()
            finish()
        } catch (error: Exception) {
            CoreApp.instance().funcDelegate.alertException(this, error)
        }
    }


    // A null state is reported as an error. Otherwise the state is turned into a post body and
    // synced to the server; on success the synced detail becomes mData and the follow-up alert for
    // the same type is shown.
    override fun onMetaCoursePublishSuccess(localId: String, data: SwsPublishState?, type: Int,
                                            dialog: SwsMetaCoursePublishProcessDialog) {
        if (data == null) {
            dialog.dismiss()
            AppUtil.showExceptionMsg(this, "发布错误，返回结果null")
        } else {
            val body = mPublishStateSynchronizer.createPostBody(data)
            mPublishStateSynchronizer.syncServer(
                    postCourseData = body,
                    isForServer = true,
                    onSyncServerCallback = object : SwsMetaPublishStateSynchronizer.OnDataSyncServerCallback {
                        override fun onSyncServerError(e: Throwable?) {
                            dialog.dismiss()
                            AppUtil.showExceptionMsg(this@SwsMetaCourseInfoActivity, e)
                        }

                        override fun onSyncServerSuccess(data: MetaCourseDetlVM?) {
                            dialog.dismiss()
                            mData = data
                            this@SwsMetaCourseInfoActivity.alertAfterPublishSuccess(type)
                        }
                    }
            )
        }
    }

    private fun alertAfterPublishSuccess(type: Int) {
        // PUBLISH_FOR_SHARE is the share flow and any other value is the add-to-course flow.
        val textTo = (if (type == SwsMetaCoursePublishProcessDialog.PUBLISH_FOR_SHARE) "分享" else "添加到课程")
        // The positive button is labelled with the same action text, and there is no negative
        // button. Tapping it dismisses the alert and runs share or add-to-course according to
        // type.
        AlertBuilder.buildAlert(this, "微课已经发布成功了，是否现在${textTo}", null, Pair(textTo) {
            if (it.isShowing) {
                it.dismiss()
            }
            if (type == SwsMetaCoursePublishProcessDialog.PUBLISH_FOR_SHARE) {
                shareDirectly()
            } else {
                addToCourseImpl()
            }
        }, null, false, false, true, AlertBuilder.SUCCESS_TYPE)

    }

    // Delegated to the synchronizer, so the course must have loaded with non-null data first.
    override fun registerPublishListener(listener: SwsMetaCoursePublishListener) {
        mPublishStateSynchronizer.addSwsMetaCoursePublishListener(listener)
    }

    override fun unregisterPublishListener(listener: SwsMetaCoursePublishListener) {
        mPublishStateSynchronizer.removeSwsMetaCoursePublishListener(listener)
    }

    // Starts pushing the local resource with the chosen name and cover; progress comes back to the
    // handler.
    override fun startPublishCourse(localId: String, publishName: String,
                                    publishPic: String,
                                    handler: BelmerexCallback<String>) {
        mPublishStateSynchronizer.pushLocalSwl(localId, publishName, publishPic, handler)
    }

    // The alert is not cancelable, and confirming passes the entered name and picture to the
    // progress dialog with the same type.
    internal fun showPublishAlert(type: Int) {
        SwsMetaCoursePublishAlertDialog.newInstance(mData!!).apply {
            this.isCancelable = false
            this.setConfirmClickAction { metaCourseName, metaCoursePic ->
                showPublishProgress(type, metaCourseName, metaCoursePic)
            }
        }.show(supportFragmentManager, _FRAGMENT_TAG_PUBLISH_ALERT_DIALOG)
    }

    // The two branches differ only in the hint and "later" texts, one for share and one for
    // add-to-course.
    private fun showPublishProgress(type: Int, publishName: String, publishImage: String) {
        if (type == SwsMetaCoursePublishProcessDialog.PUBLISH_FOR_SHARE) {
            SwsMetaCoursePublishProcessDialog.newInstance(mData!!.ResKey, type,
                    "微课发布后即可分享，请稍候", "稍后分享", publishName, publishImage).apply {
                isCancelable = false
            }.show(supportFragmentManager, _FRAGMENT_TAG_PUBLISH_PROGRESS_DIALOG)
        } else {
            SwsMetaCoursePublishProcessDialog.newInstance(mData!!.ResKey, type,
                    "微课发布后即可添加到课程，请稍候", "稍后添加到课程", publishName, publishImage).apply {
                isCancelable = false
            }.show(supportFragmentManager, _FRAGMENT_TAG_PUBLISH_PROGRESS_DIALOG)
        }
    }

    // Editable courses go through the synchronizer's three-way state check. The first action opens
    // the publish alert, the second reopens progress with the stored PublishName and PublishPic,
    // and the third adopts any returned detail and shares. Courses that cannot be edited share at
    // once.
    private fun onShareClick() {
        if(isCanEdit()) {
            mPublishStateSynchronizer?.checkStateAction({
                showPublishAlert(SwsMetaCoursePublishProcessDialog.PUBLISH_FOR_SHARE)
            }, {
                showPublishProgress(SwsMetaCoursePublishProcessDialog.PUBLISH_FOR_SHARE, it.PublishName, it.PublishPic)
            }, {
                if (it != null) {
                    mData = it
                }
                shareDirectly()
            })
        }   else {
            shareDirectly()
        }
    }

    // Fetches the forward content and points its url at this detail page through a wrapped schema
    // URL. If the server returns null, the content is built from mData instead.
    private fun shareDirectly() {
        if (mData == null) {
            toast(this, "数据错误，无法分享。")
        } else {
            apiScheduler(InjectApi.getForwardContent(mMetaCourseId))
                    .subscribe(object : ApiSubscriber<WebPageContent?>() {
                        override fun onNext(result: WebPageContent?) {
                            super.onNext(result)
                            val schema = SwsRouter.createSwsUriValue("/lkdetail",
                                    "id" to "$mMetaCourseId")
                            // The safe call means a null result keeps no URL, and the fallback
                            // from mData is used on the next line.
                            result?.url = UriBiz.genSchemaUrlWrapper(schema)
                            val content = result ?: mData!!.toShareContent()
                            FrameApp.instance().uxDelegate.shareContent(mActivity, content, ShareConfig.ShareType.All)
                            hideRequestLoading()
                        }

                        override fun onError(e: Throwable?) {
                            super.onError(e)
                            showRequestError(e)
                        }

                        override fun onStart() {
                            super.onStart()
                            showRequestLoading("正在请求，请稍后...")
                        }
                    })
        }
    }

    // Same three-way state check as share, but it ends in add-to-course instead of sharing.
    private fun onPublishClick() {
        if(isCanEdit()) {
            mPublishStateSynchronizer?.checkStateAction({
                showPublishAlert(SwsMetaCoursePublishProcessDialog.PUBLISH_FOR_COURSE)
            }, {
                showPublishProgress(SwsMetaCoursePublishProcessDialog.PUBLISH_FOR_COURSE, it.PublishName, it.PublishPic)
            }, {
                if (it != null) {
                    mData = it
                }
                addToCourseImpl()
            })
        }   else {
            addToCourseImpl()
        }
    }

    // mData!! must be loaded; the result comes back under _REQUEST_CODE_PUBLISH.
    private fun addToCourseImpl() {
        val intent = SwsCourseItemEditBaseActivity.newIntentForCreate(this, mData!!)
        startActivityForResult(intent, _REQUEST_CODE_PUBLISH)
    }

    // Asks for confirmation; the presenter reports success through renderMetaCourseDeleteSuccess.
    private fun onDeleteClick() {
        AlertBuilder.buildAlert(this, "确定删除？", null, Pair("确定") {
            if (it.isShowing) {
                it.dismiss()
            }
            mPresenter.removeMetaCourse(mMetaCourseId)
        }, null, false, false, true, AlertBuilder.NORMAL_TYPE)
    }

    // For an unpublished course the local resource is also deleted through the synchronizer. The
    // delete result is then set and the screen closed.
    override fun renderMetaCourseDeleteSuccess() {
        mData?.let { if(it.IsPub) {} else {mPublishStateSynchronizer?.deleteLocalSwl()}}
        toast(this, "已删除。")
        setDeleteTypeResult()
        finish()
    }

    // The caller receives the type under "extra_type" and the course id under "extra_data".
    private fun setDeleteTypeResult() {
        val intent = Intent()
        intent.putExtra("extra_type", RESULT_TYPE_DELETE)
        intent.putExtra("extra_data", mMetaCourseId)
        setResult(Activity.RESULT_OK, intent)
    }

    // Like the delete result, but with the new name under "extra_string".
    private fun setNameChangedTypeResult(newName: String) {
        val intent = Intent()
        intent.putExtra("extra_type", RESULT_TYPE_NAME_CHANGED)
        intent.putExtra("extra_data", mMetaCourseId)
        intent.putExtra("extra_string", newName)
        setResult(Activity.RESULT_OK, intent)
    }

    // Clears each item's merge selection before the sort page reads the list, so no earlier
    // selection carries over; it returns the adapter's dataList.
    override fun getMergeSortMetaList(): List<MetaDetlVM>? {
        val list = metaAdapter.dataList
        list.forEach { it.setSelectForMerge(false) }
        return list
    }

    // Blocked while publishing; once the engine is ready, it opens the item's clip by its ResKey,
    // using an empty name when MetaName is null.
    override fun onMetaItemEditClick(data: MetaDetlVM) {
        if(! isPublishing()) {
            BelmerexMgr.onEngineInitRun(BelmerexMgr.createInvokeEngineMethodCallBack(this)) {
                // open the clip of this item in the engine editor
                BelmerexMgr.startEditCourseClip(this, data.MetaName ?: "", data.ResKey)
            }
        } else {
            AlertBuilder.buildAlert(this, "该微课尚未发布完成，请稍后进行操作。", null, null, null, false, false, true)
        }
    }

    // Owners get an editable screen whose result comes back under _REQUEST_CODE_META_EDIT; others
    // get a read-only view with no result.
    override fun onMetaItemEditAttributeClick(data: MetaDetlVM) {
        val canEdit = mData?.IsOwner.orDefault()
        if (canEdit) {
            startActivityForResult(MetaAttributeBaseActivity.newEditIntent(this, data), _REQUEST_CODE_META_EDIT)
        } else {
            startActivity(MetaAttributeBaseActivity.newViewIntent(this, data))
        }
    }

    // At least one item must remain: with itemCount 1 only a toast is shown. Otherwise the confirm
    // alert is passed to the presenter along with the item.
    override fun onMetaItemEditDeleteClick(data: MetaDetlVM) {
        if(! isPublishing()) {
            if (metaAdapter.itemCount <= 1) {
                toast(this, "至少保留一个知识元")
            } else {
                AlertBuilder.buildAlert(this, "确定移除知识元'${data.listTitleHeading}'?", null, Pair("确定") {
                    deleteMetaImpl(it, data)
                }, null, false, false, true, AlertBuilder.NORMAL_TYPE)
            }
        } else {
            AlertBuilder.buildAlert(this, "该微课尚未发布完成，请稍后进行操作。", null, null, null, false, false, true)
        }
    }

    private fun deleteMetaImpl(alert: SweetAlertDialog, data: MetaDetlVM) {
        mPresenter.removeMetaCourseItem(alert, mMetaCourseId, data)
    }

    // Removes every adapter entry with the deleted MetaID, then asks the engine to delete that
    // clip from the course resource. Engine-init errors are only printed, and the delete callback
    // ignores its result.
    override fun renderMetaDeleteSuccess(data: MetaDetlVM) {
        metaAdapter.removeAll { it.MetaID == data.MetaID }
        BelmerexMgr.onEngineInitRun(object : BelmerexMgr.InvokeEngineMethodCallBack {
            override fun onEngineInitError(error: Throwable?) {
                error?.printStackTrace()
            }
        }, { BelmerexMgr.deleteCourseClips(mData?.ResKey ?: "", data.ResKey, BelmerexEventHandler { _, _ -> }) })
    }

    // Only RESULT_OK is handled, and any exception while applying a result is printed and not
    // thrown.
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {
            try {
                when (requestCode) {
                    _REQUEST_CODE_META_ADD -> {
                        data?.let { addMetaList(MetaSelectListActivity.resolveData(it)) }
                    }

                    _REQUEST_CODE_META_EDIT -> {
                        MetaAttributeBaseActivity.resolveResult(data)?.let { editData ->

                            val cache = metaAdapter.dataList.firstOrNull { it.MetaID == editData.MetaID }
                            cache?.let { editData.setExpand(it.isExpand()) }

                            metaAdapter.update(editData)
                            // Keeps mData.Metas in step with the adapter so the next save includes
                            // the edit.
                            mData?.let { it.Metas = metaAdapter.dataList }
                        }
                    }

                    _REQUEST_CODE_PUBLISH -> {

                    }
                }
            } catch (e: Throwable) {
                e.printStackTrace()
            }
        }
    }

    // Does nothing for a null or empty selection. Otherwise, once the engine is ready, it copies
    // the selected clips into this course's resource and passes the new keys on.
    private fun addMetaList(selectList: List<MetaDetlVM>?) {
        if (selectList.isNullOrEmpty()) {
            return
        }
        val list = selectList!!
        val alert = AlertBuilder.buildLoadingAlert(this, "正在处理，请稍后...", true)
        BelmerexMgr.onEngineInitRun(object : BelmerexMgr.InvokeEngineMethodCallBack {
            override fun onEngineInitError(error: Throwable?) {
                alert.toError(error)
            }
        }) {
            // copy the selected clips into this course; the engine returns the new resource keys
            BelmerexMgr.copyCourseClips(mData?.ResKey ?: "", list.map { it.ResKey }, object : BelmerexCallback<List<String>>() {
                override fun onSuccess(result: List<String>) {
                    addMetaListToServer(alert, list, result)
                }

                override fun onError(code: Int, msg: String) {
                    alert.toError(msg)
                }
            })
        }
    }

    // Pairs each returned key with the selected item at the same index and skips keys that have no
    // item. Example: items [X,Y] with keys [k1,k2] give X.ResKey=k1 and Y.ResKey=k2.
    internal fun addMetaListToServer(alert: SweetAlertDialog, list: List<MetaDetlVM>, result: List<String>) {
        val newList = arrayListOf<MetaDetlVM>()
        result.forEachIndexed { index, str ->
            list.getOrNull(index)?.let {
                // The selected objects are changed in place: MetaID 0 marks them as new, and the
                // copied key replaces the source key.
                it.MetaID = 0
                it.ResKey = str
                it.ResExtJson = null
                it.IsShow = false
                newList.add(it)
            }
        }
        val cacheList = metaAdapter.dataList
        // New items are appended after the existing ones; the + builds a new list, so cacheList is
        // left unchanged.
        val totalList = (cacheList + newList)
        mData?.let { it.Metas = totalList }
        apiScheduler(mPresenter.createSaveMetaCourseDetlTask(mData!!))
                .subscribe(object : ApiSubscriber<MetaCourseDetlVM?>() {
                    override fun onNext(result: MetaCourseDetlVM?) {
                        super.onNext(result)
                        renderSaveMetaCourseDetlSuccess(result)
                        if (alert.isShowing) {
                            alert.dismiss()
                        }
                        toast(this@SwsMetaCourseInfoActivity, "添加成功")
                    }

                    override fun onError(e: Throwable?) {
                        super.onError(e)
                        // On failure mData.Metas is set back to the list from before the add.
                        mData?.let { it.Metas = cacheList }
                        alert.toError(e)
                    }

                    override fun onStart() {
                        super.onStart()
                        // Reuses the loading alert for the save step by changing its text.
                        alert.setContentText("正在保存信息，请稍后...")
                    }
                })
    }

}
