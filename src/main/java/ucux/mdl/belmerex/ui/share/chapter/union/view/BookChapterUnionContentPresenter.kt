/*
 * Fetches the default union textbook and its chapters for a subject and grade, and turns the
 * response into BookChapterData with a flattened chapter node list. It then reports the loading,
 * result and error states to the view. Only one such request stays live, because each new call
 * unsubscribes the previous one first.
 */
package ucux.mdl.belmerex.ui.share.chapter.union.view

import rx.Subscription
import ucux.core.net.base.apiScheduler
import ucux.frame.api.base.ApiSubscriber
import ucux.mdl.common.widget.treelist.data.tileNodeList
import ucux.mdl.belmerex.api.SwsCommonApi
import ucux.mdl.belmerex.ui.share.chapter.chapter.ChapterPresenter
import ucux.mdl.belmerex.ui.share.chapter.share.BookChapterData

class BookChapterUnionContentPresenter(override val view: BookChapterUnionContentView) : ChapterPresenter(view) {

    /**
     * Holds the in-flight default request so the next call can cancel it, which keeps a stale
     * result from an earlier subject or grade off the view.
     */
    private var mPreviousDefaultSubs: Subscription? = null

    fun getDefaultTextBookUnionChapters(subjectID: Long, popGradeID: Long) {
        mPreviousDefaultSubs?.unsubscribe()
        val apiOb = SwsCommonApi.getDefaultTextBookUnionChapters(subjectID, popGradeID).map {
            // A null response maps to null data, and the view receives that null as its result.
            if (it == null) null else {
                BookChapterData().also { data ->
                    data.TextBookID = it.TextBookID
                    data.TextBookName = it.TextBookName
                    // Each top-level chapter is converted with no parent and the list goes through
                    // tileNodeList; a null ChapterList leaves wrapperChapterList null.
                    data.wrapperChapterList = it.ChapterList?.map {
                        transformToNodeData(null, it)
                    }?.let { it.tileNodeList() }
                }
            }
        }
        mPreviousDefaultSubs = apiOb.apiScheduler().subscribe(object : ApiSubscriber<BookChapterData?>() {
            override fun onNext(t: BookChapterData?) {
                view.renderRequestBookAndChapterResult(t)
            }

            override fun onError(e: Throwable?) {
                view.renderRequestBookAndChapterError(e)
            }

            // onStart runs before the request emits, so the view enters its loading state first.
            override fun onStart() {
                view.renderRequestBookAndChapterProcess()
            }
        })
    }
}
