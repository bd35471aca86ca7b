/*
 * Extends a fragment-host base activity and implements the search and date-filter interfaces, so
 * its child fragments call back into it to show or hide those screens. The recording flow spans
 * two methods in order. First, onNavMoreClick keeps the course returned by startVideoStudio in
 * mRecording. Later, onActivityResult fills that course from the recorder's result, saves it
 * through InjectApi and asks the content fragment to refresh. Date choices pass through
 * dateFilterHelper and come back in onDateFilterSelect.
 */
package ucux.mdl.belmerex.ui.construct.home

import android.content.Intent
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager

import java.util.Date

import com.belmerex.api.db.ControlDb

import ucux.core.net.base.apiScheduler
import ucux.frame.activity.base.BaseReplaceToFragmentActivity2
import ucux.frame.api.base.ApiSubscriber
import ucux.mdl.belmerex.api.InjectApi
import ucux.mdl.belmerex.app.MdlBelmerex
import ucux.mdl.belmerex.integration.BelmerexMgr
import ucux.mdl.belmerex.ui.share.datefilter.OnDateFilterSelectCallBack
import ucux.mdl.belmerex.ui.share.datefilter.SwsDateFilterFragmentInteraction
import ucux.mdl.belmerex.ui.share.datefilter.SwsDateFilterFragmentInteractionHelper
import ucux.mdl.belmerex.ui.share.datefilter.SwsDateFilterFragmentShowInteraction
import ucux.mdl.belmerex.ui.share.search.SwsSearchFragmentInteraction
import ucux.mdl.belmerex.viewmodel.meta.MetaCourseDetlVM
import ucux.mdl.belmerex.viewmodel.meta.MetaDetlVM

/**
 * The micro-lessons (ucux://mct/lk): hosts the lesson list with its search and custom-date
 * screens; the bar's button starts the recorder, and a finished recording is kept on the server
 * as a draft lesson (its local course and clips), which the list then opens.
 */
class SwsMetaCourseHomeActivity : BaseReplaceToFragmentActivity2(), SwsSearchFragmentInteraction,
        SwsDateFilterFragmentShowInteraction, SwsDateFilterFragmentInteraction, OnDateFilterSelectCallBack {

    /**
     * Serves as both the fragment tag and the back-stack name, so hideSearchFragment pops exactly
     * the entry that showSearchFragment pushed.
     */
    private val _FRAGMENT_SEARCH_TAG = "search_fragment"

    /** The lesson the recorder was started for (its generated name). */
    private var mRecording: MetaCourseDetlVM? = null

    /**
     * Lazy, so it is created only when a date-filter call first arrives, after the activity has
     * its fragment manager.
     */
    private val dateFilterHelper by lazy { SwsDateFilterFragmentInteractionHelper(this, supportFragmentManager, this) }

    override fun getContentFragment(): Fragment = SwsMetaCourseContentListHeaderFragment()

    override fun getNavigationTitle(): String = "微课"

    override fun getNavigationMoreText(): String = "录课"

    override fun onNavMoreClick() {
        // startVideoStudio runs only inside the block given to onEngineInitRun, and its return
        // value replaces mRecording.
        BelmerexMgr.onEngineInitRun(BelmerexMgr.createInvokeEngineMethodCallBack(this)) {
            mRecording = BelmerexMgr.startVideoStudio(this)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Results for other request codes, or any result code other than success, are ignored here
        // after the base class has seen them.
        if (requestCode != BelmerexMgr.REQUEST_CODE_VIDEO_STUDIO || resultCode != BelmerexMgr.RESULT_CODE_SUCCESS) return
        val result = BelmerexMgr.resolveVideoStudioResult(data) ?: return
        // When onNavMoreClick kept no course, a new empty MetaCourseDetlVM is saved instead, so
        // the draft goes up without the generated name.
        val course = mRecording ?: MetaCourseDetlVM()
        course.ResKey = result.localCourseId
        course.IsOwner = true
        // Each element under the engine's name of its clip, in the teacher's grade and subject.
        val member = MdlBelmerex.defaultUserMember
        // A null clip list leaves Metas null; otherwise each key gives one element, in the
        // recorder's order.
        course.Metas = result.localClipsId?.map { key ->
            MetaDetlVM().apply {
                ResKey = key
                // MetaName is null when the engine has no knowledge record for that key.
                MetaName = ControlDb.getInstance().getKnowledgeDB(key)?.title
                // Without a default member, the ids fall back to 0 and the names to null.
                PopGradeID = member?.PopGradeID ?: 0L
                PopGradeName = member?.PopGradeName
                SubjectID = member?.SubjectID ?: 0L
                SubjectName = member?.SubjectName
            }
        }
        // Passes 0L and false along with the course. The copy the server returns, not the local
        // object, supplies the MetaCourseID used for the refresh.
        InjectApi.saveMetaCourseDetl(0L, course, false).apiScheduler()
                .subscribe(object : ApiSubscriber<MetaCourseDetlVM?>() {
                    override fun onStart() {
                        super.onStart()
                        showRequestLoading("正在处理，请稍后...")
                    }

                    override fun onNext(result: MetaCourseDetlVM?) {
                        super.onNext(result)
                        hideRequestLoading()
                        result?.let { contentFragment()?.refreshForAddNew(it.MetaCourseID) }
                    }

                    override fun onError(e: Throwable?) {
                        super.onError(e)
                        showRequestError(e)
                    }
                })
    }

    /**
     * Returns null when the content view does not hold the header fragment, which turns the
     * callers' refresh and date forwarding into no-ops.
     */
    private fun contentFragment() = supportFragmentManager.findFragmentById(contentId) as? SwsMetaCourseContentListHeaderFragment

    override fun showSearchFragment() {
        supportFragmentManager.beginTransaction()
                .add(android.R.id.content, SwsMetaCourseContentListSearchFragment(), _FRAGMENT_SEARCH_TAG)
                .addToBackStack(_FRAGMENT_SEARCH_TAG)
                .commit()
    }

    override fun hideSearchFragment() {
        // POP_BACK_STACK_INCLUSIVE also removes the search entry itself, along with any entries
        // added above it.
        supportFragmentManager.popBackStack(_FRAGMENT_SEARCH_TAG, FragmentManager.POP_BACK_STACK_INCLUSIVE)
    }

    override fun showCustomDateFilter() = dateFilterHelper.showCustomDateFilter()

    override fun onSwsDateFilterFragmentBackClick() = dateFilterHelper.onSwsDateFilterFragmentBackClick()

    override fun onSwsDateFilterFragmentConfirm(sDate: Date, eDate: Date) = dateFilterHelper.onSwsDateFilterFragmentConfirm(sDate, eDate)

    override fun onDateFilterSelect(start: Date?, end: Date?) {
        contentFragment()?.onDateFilterSelect(start, end)
    }
}
