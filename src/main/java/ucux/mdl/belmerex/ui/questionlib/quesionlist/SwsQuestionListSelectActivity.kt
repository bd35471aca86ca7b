/*
 * Hosts a question-picking screen. Its search fragment is built from the launch intent's
 * "extra_data" bundle, and the fragments report ticked questions into one list that this class
 * owns. A bottom action bar is shown while that list is non-empty. Its button, or the add action
 * of the detail fragment, opens the PrePkg picker dialog. When a PrePkg is picked, prePkgType (set
 * just before the dialog opened) decides whether the ticked questions or the one clicked question
 * are sent to SwsApi.addPrePkgItems. Tapping a question shows a detail fragment over the whole
 * content area and records it on the back stack.
 */
package ucux.mdl.belmerex.ui.questionlib.quesionlist

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.view.View
import android.widget.TextView

import kotlinx.android.synthetic.main.sws_activity_question_list_select.*

import ucux.core.mgr.toSuccess
import ucux.core.net.base.apiScheduler
import ucux.frame.activity.base.BaseActivityWithSkin
import ucux.frame.activity.base.BaseViewImpl
import ucux.frame.api.base.ApiSubscriber
import ucux.frame.app.toast
import ucux.frame.util.AppUtil
import ucux.mdl.belmerex.R
import ucux.mdl.belmerex.api.SwsApi
import ucux.mdl.belmerex.ui.prepare.display.SwsPrePkgSelectDialogFragment
import ucux.mdl.belmerex.ui.prepare.display.SwsPrePkgSelectDialogInteraction
import ucux.mdl.belmerex.viewmodel.prepkg.PrePkgDetlVM
import ucux.mdl.belmerex.viewmodel.quesion.QuestionVM

class SwsQuestionListSelectActivity : BaseActivityWithSkin(), View.OnClickListener
        , SwsQuestionSelectChangedInteraction, SwsPrePkgSelectDialogInteraction, SwsQuestionItemClickInteraction
, SwsQuestionDetlInteraction {

    // Any exception while inflating or wiring views is printed and passed to
    // AppUtil.onActivityLoadError, so the activity does not crash.
    override fun onCreate(savedInstanceState: Bundle?) {
        try {
            super.onCreate(savedInstanceState)
            applyThemeColorStatusBar()
            setContentView(R.layout.sws_activity_question_list_select)
            applyThemeColorStatusBar()
            initViews()
        }catch (e: Exception) {
            e.printStackTrace()
            AppUtil.onActivityLoadError(this, e)
        }
    }

    private fun initViews() {
        findViewById<View>(R.id.navBack).setOnClickListener(this)
        val navTitle = findViewById<View>(R.id.navTitle) as TextView
        navTitle.setText("题目")
        this.sws_dialog_title_more.setOnClickListener(this)
        this.joinMtlBtn.setOnClickListener(this)

        // The fragment is looked up first because one may be restored after recreation; adding
        // another would stack a second copy in the same container.
        var contentFragment = supportFragmentManager.findFragmentById(R.id.realContentLayout)
        if (contentFragment == null) {
            // This bundle is the one put under "extra_data" by the companion factories; an intent
            // without it passes null.
            contentFragment = SwsQuestionListSelectSearchFragment.newInstance(intent.getBundleExtra("extra_data"))
            supportFragmentManager
                    .beginTransaction()
                    .replace(R.id.realContentLayout, contentFragment)
                    .commit()
        }
    }

    private fun findContentFragment(): SwsQuestionListSelectSearchFragment? {
        return supportFragmentManager.findFragmentById(R.id.realContentLayout) as? SwsQuestionListSelectSearchFragment
    }

    // A throw from any branch is printed and shown through AppUtil.showExceptionMsg.
    override fun onClick(v: View?) {
        try {
            when (v?.id) {
                R.id.navBack -> {
                    this.finish()
                }
                R.id.sws_dialog_title_more -> {
                    // Only the bar is hidden; selectedList keeps its items and the bar comes back
                    // on the next selection change.
                    actionLayout.visibility = View.GONE
                }
                R.id.joinMtlBtn-> {
                    showPrePkgSelectFragment(_PRE_PKG_SELECT_FOR_LIST)
                }
            }
        } catch (e: Throwable) {
            e.printStackTrace()
            AppUtil.showExceptionMsg(this, e)
        }
    }

    // This mode is read by onPrePkgSelected and stays as set until the next
    // showPrePkgSelectFragment call.
    private var prePkgType = _PRE_PKG_SELECT_FOR_LIST

    private fun showPrePkgSelectFragment(type:Int) {
        prePkgType = type
        // The dialog is reused by its tag and shown only when not already visible, so one open
        // dialog is not shown twice.
        var dialogFragment = findPrePkgDialogFragment()
        if (dialogFragment != null) {
            if (!dialogFragment.isVisible) {
                dialogFragment.show(supportFragmentManager, _DIALOG_FRAGMENT_PREPKG)
            }
        }else {
            dialogFragment = SwsPrePkgSelectDialogFragment()
            dialogFragment.show(supportFragmentManager, _DIALOG_FRAGMENT_PREPKG)
        }
    }

    private fun findPrePkgDialogFragment(): SwsPrePkgSelectDialogFragment? {
        val dialogFragment = supportFragmentManager.findFragmentByTag(_DIALOG_FRAGMENT_PREPKG) as? SwsPrePkgSelectDialogFragment
        return dialogFragment
    }

    // getQuestionSelectedList hands out this live list, not a copy, so fragments see every later
    // add and remove.
    private val selectedList: MutableList<QuestionVM> = ArrayList()
    override fun getQuestionSelectedList(): List<QuestionVM>? {
        return selectedList
    }

    // add does not check for duplicates, so two calls with isSelect true for one item store it
    // twice; the bar state is refreshed after every change.
    override fun onQuestionSelectChanged(item: QuestionVM) {
        if (item.isSelect) {
            selectedList.add(item)
        }else {
            selectedList.remove(item)
        }
        updateBottomViewState()
    }

    private fun updateBottomViewState() {
        if (selectedList.isNullOrEmpty()) {
            actionLayout.visibility = View.GONE
        }else {
            // The tag holds a reference to the same list, so the button always carries the current
            // selection. With three items the title reads "已选3个文件".
            joinMtlBtn.setTag(R.id.tag_data, selectedList)
            actionLayout.visibility = View.VISIBLE
            sws_dialog_title.text = "已选${selectedList.size}个文件"
        }

    }

    // In detail mode the single mClickedItem is the target, and the call returns silently if it is
    // null. Otherwise the ResRefIDs of the tagged list are used; for two ticked items with
    // ResRefIDs 5 and 9 this gives [5, 9]. A null or empty result shows a toast and sends no
    // request.
    override fun onPrePkgSelected(data: PrePkgDetlVM) {
        var destination : List<Long>? = null
        if (prePkgType == _PRE_PKG_SELECT_FOR_DETL) {
            mClickedItem ?: return
            destination = listOf(mClickedItem!!.ResRefID)
        }else {
            // The tag is null until the bar has been shown once, which leaves destination null and
            // takes the toast path.
            val tagList = joinMtlBtn.getTag(R.id.tag_data) as? List<QuestionVM>
            destination = tagList?.map {
                it.ResRefID
            }
        }
        if (destination.isNullOrEmpty()) {
            toast(this, "操作失败错误。")
            return
        }
        // onStart shows the loading state, onError shows the request error, and onNext reports
        // success and hides the bar. selectedList itself is not cleared.
        SwsApi.addPrePkgItems(data.PrePkgID, destination!!).apiScheduler().subscribe(object :ApiSubscriber<Any?>(){
            override fun onError(e: Throwable?) {
                super.onError(e)
                showRequestError(e)
            }

            override fun onNext(t: Any?) {
                super.onNext(t)
                // The success message appears only when baseView is a BaseViewImpl.
                val baseView = baseView
                val mBaseView = baseView as? BaseViewImpl
                mBaseView?.uxProgress?.toSuccess("添加到备课包'${data.PrePkgName}'成功。")
                actionLayout.visibility = View.GONE
            }

            override fun onStart() {
                super.onStart()
                showRequestLoading("正在处理，请稍后")
            }
        })
    }

    private fun findQuestionDetlFragment(): SwsQuestionDetlFragment? {
        return supportFragmentManager.findFragmentByTag(_FRAGMENT_QUESTION_DETL) as? SwsQuestionDetlFragment
    }

    // An existing detail fragment is shown again only when it is hidden; a visible one is left as
    // it is. A new one is added with commitNow so that it is attached before the separate show
    // transaction. Only that show goes on the back stack, so popping it hides the fragment but
    // keeps it added, which is the state the reuse branch looks for.
    override fun onQuestionItemClick(data: QuestionVM) {
        var args = SwsQuestionDetlFragment.newArgs(data.ResRefID)

        val tag = _FRAGMENT_QUESTION_DETL
        val mFragmentManager = supportFragmentManager
        var newFragment: Fragment? = mFragmentManager.findFragmentByTag(tag)
        if (newFragment != null && newFragment is SwsQuestionDetlFragment) {
            if (newFragment.isHidden) {
                var transition = mFragmentManager.beginTransaction()
                if (!newFragment.isAdded) {
                    transition.add(android.R.id.content, newFragment, tag).commitNow()
                    transition = mFragmentManager.beginTransaction()
                }
                transition.show(newFragment)
                transition.addToBackStack(tag)
                transition.commit()
            }
        }else {
            val transition = mFragmentManager.beginTransaction()
            val className = SwsQuestionDetlFragment::class.java.name
            val f = Fragment.instantiate(this, className, args)
            transition.add(android.R.id.content, f, tag).commitNow()
            val showTransition = mFragmentManager.beginTransaction().show(f)
            showTransition.addToBackStack(tag)
            showTransition.commit()
        }

        // This runs for both new and reused fragments, so a reused fragment loads the tapped
        // question's ResRefID.
        findQuestionDetlFragment()?.refresh(data.ResRefID)
    }

    // An inclusive pop to the entry with this name reverses the show and every entry pushed after
    // it.
    override fun onSwsQuestionDetlCloseClick() {
        val tag = _FRAGMENT_QUESTION_DETL
        supportFragmentManager.popBackStack(tag, FragmentManager.POP_BACK_STACK_INCLUSIVE)
    }

    // The item is stored before the dialog opens so that detail-mode onPrePkgSelected has a
    // target.
    override fun onSwsQuestionDetlAddPrePkg(data: QuestionVM) {
        mClickedItem = data
        showPrePkgSelectFragment(_PRE_PKG_SELECT_FOR_DETL)
    }

    private var mClickedItem : QuestionVM? = null

    companion object {

        private const val _DIALOG_FRAGMENT_PREPKG = "prepkg_dialog_fragment"
        /**
         * Only equality with _PRE_PKG_SELECT_FOR_DETL is tested, so any other value acts as list
         * mode.
         */
        private const val _PRE_PKG_SELECT_FOR_LIST = 0
        private const val _PRE_PKG_SELECT_FOR_DETL = 2
        private const val _FRAGMENT_QUESTION_DETL = "quesion_detl"
        private const val _FRAGMENT_SEARCH_TAG = "search_fragment"

        /**
         * Each factory puts its argument bundle under "extra_data", which initViews passes to the
         * search fragment.
         */
        @JvmStatic
        fun newIntentByChapterFilter(ctx: Context, chapterIDs: LongArray):Intent {
            val extra = SwsQuestionListSelectFragment.newChapterFilterArgs(chapterIDs)
            return Intent(ctx, SwsQuestionListSelectActivity::class.java).apply {
                putExtra("extra_data", extra)
            }
        }

        @JvmStatic
        fun newIntentByKnowledgeFilter(ctx: Context, knowledgeIDs: LongArray):Intent {
            return Intent(ctx, SwsQuestionListSelectActivity::class.java).apply {
                putExtra("extra_data", SwsQuestionListSelectFragment.newKnowledgeFilterArgs(knowledgeIDs))
            }
        }

        @JvmStatic
        fun newIntentBySearchFilter(ctx: Context):Intent {
            return Intent(ctx, SwsQuestionListSelectActivity::class.java).apply {
                putExtra("extra_data", SwsQuestionListSelectFragment.newSearchFilterArgs())
            }
        }
    }
}
