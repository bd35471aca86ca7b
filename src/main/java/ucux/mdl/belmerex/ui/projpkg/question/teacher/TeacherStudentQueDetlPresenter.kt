/*
 * Fetches the commit records for one item one page at a time, with refresh and load differing only
 * in the cursor they send and in the view callbacks they use. Each successful response stores its
 * cursorID, and the next load sends it. On success, results go to the view before the refresh or
 * load-more indicator is finished with hasNext. On error, the indicator is finished first and the
 * error is passed on after that. Both methods return the Subscription.
 */
package ucux.mdl.belmerex.ui.projpkg.question.teacher

import rx.Subscription

import ucux.core.net.base.apiScheduler
import ucux.entity.dns.TopViewModel
import ucux.entity.sws.projpkg.ProjPkgQueCommit
import ucux.frame.api.base.ApiSubscriber
import ucux.mdl.belmerex.api.SwsApi

class TeacherStudentQueDetlPresenter(val view :TeacherStudentQueDetlView , val projPkgItemID : Long, val isCommit :Boolean) {
    /**
     * 分页游标
     */
    protected var mCursorId: Long = 0L

    /**
     * Refresh sends a reset cursor rather than the current mCursorId, so after loading pages it
     * still asks for the first page.
     */
    fun refresh(): Subscription = apiScheduler(SwsApi.getProjPkgQueCommitList(projPkgItemID, isCommit,0L))
            .subscribe(object : ApiSubscriber<TopViewModel<ProjPkgQueCommit>>()
            {
                override fun onNext(result: TopViewModel<ProjPkgQueCommit>) {
                    super.onNext(result)
                    // For example, if refresh returns cursorID 42, the next load asks for the page
                    // after cursor 42.
                    mCursorId = result.cursorID
                    view.onTeacherStudentQueDetlRefreshResult(result.viewModelList)
                    view.finishRefresh(true, result.hasNext)
                }

                override fun onError(e: Throwable?) {
                    super.onError(e)
                    view.finishRefresh(false)
                    view.onTeacherStudentQueDetlRefreshError(e)
                }
            })

    /**
     * A failed load leaves mCursorId unchanged, so trying again asks for the same page.
     */
    fun load(): Subscription = apiScheduler(SwsApi.getProjPkgQueCommitList(projPkgItemID, isCommit,mCursorId))
            .subscribe(object : ApiSubscriber<TopViewModel<ProjPkgQueCommit>>()
            {
                override fun onNext(result: TopViewModel<ProjPkgQueCommit>) {
                    super.onNext(result)
                    mCursorId = result.cursorID
                    view.onTeacherStudentQueDetlLoadResult(result.viewModelList)
                    // hasNext tells the view whether more pages can still be loaded.
                    view.finishLoadMore(true, result.hasNext)
                }

                override fun onError(e: Throwable?) {
                    super.onError(e)
                    view.finishLoadMore(false)
                    view.onTeacherStudentQueDetlLoadError(e)
                }
            })
}
