/*
 * Loads one textbook's chapter tree from SwsCommonApi and turns each Chapter into a ChapterNodeVM
 * that links to its parent. It flattens the nodes with tileNodeList and reports start, result and
 * error to the ChapterContentView.
 */
package ucux.mdl.belmerex.ui.share.chapter.chapter

import rx.Subscription

import ucux.core.net.base.apiScheduler
import com.belmerex.api.model.Chapter
import ucux.frame.api.base.ApiSubscriber
import ucux.mdl.common.widget.treelist.data.tileNodeList
import ucux.mdl.belmerex.api.SwsCommonApi
import ucux.mdl.belmerex.viewmodel.common.ChapterNodeVM

open class ChapterPresenter(open val view:ChapterContentView) {

    /**
     * The returned Subscription lets the caller cancel the request. A null response stays null
     * through the map and reaches the view as a null result.
     */
    fun getChapterList(textBookID:Long):Subscription {
        return SwsCommonApi.getChapterList(textBookID,1)
                .map {
                    // Top-level chapters get a null parent.
                    it?.map { transformToNodeData(null, it) }
                    ?.tileNodeList()
                }
                .apiScheduler()
                .subscribe(object : ApiSubscriber<List<ChapterNodeVM>?>(){
                    override fun onStart() {
                        view.renderRequestChapterListProcess()
                    }

                    override fun onNext(result: List<ChapterNodeVM>?) {
                        view.renderRequestChapterListResult(result)
                    }

                    override fun onError(e: Throwable?) {
                        view.renderRequestChapterListError(e)
                    }
                })
    }

    /**
     * Builds the node first so that apply's this can be the parent of each child. The call
     * recurses once per nesting level, and a null Children list leaves children null.
     */
    protected fun transformToNodeData(parent:ChapterNodeVM?,data: Chapter): ChapterNodeVM {
        return ChapterNodeVM(data, parent, null)
                .apply {
                    children = data.Children?.map { transformToNodeData(this,it) }
                }
    }
}
