/*
 * Posts, deletes and pages through the comments of one album photo with CommentApi, running each
 * request on the IO scheduler and handling its result on the Android main thread. Each result is
 * written into AlbumDataSingleton first, and then the cached list for that photo is pushed to the
 * attached view, so the view always shows the cache rather than the raw response. Every
 * subscription is added to compositeSubscription, and every view call goes through mvpView?, so a
 * result that arrives with no view attached only updates the cache.
 */
package ucux.app.activitys.album

import com.fenrovio.util.orDefault

import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

import ucux.core.util.ExceptionUtil
import ucux.entity.session.Comment
import ucux.enums.Scence
import ucux.frame.api.CommentApi
import ucux.frame.mvp.BasePresenter
import ucux.frame.mvp.DefaultSubscriber
import ucux.frame.mvp.MvpView
import ucux.mgr.cache.AppDataCache

class AlbumCmtPresenter: BasePresenter<AlbumCmtPresenter.AlbumPicCommentView>() {

    companion object {
        fun newInstance() = AlbumCmtPresenter()
    }

    /**
     * Builds the comment as the current user, in the album scene, with the photo ID as bid, the
     * photo owner as buid and contType 1. On success the cache inserts it, which also raises the
     * stored comment count and notifies the count listeners, and the list is redrawn scrolled to
     * the top.
     */
    fun addComment(photoID: Long, photoUid: Long, cont: String){
        val comment = Comment()
        comment.uid = AppDataCache.instance().uid
        comment.scence = Scence.Album.value
        comment.bid = photoID
        comment.buid = photoUid
        comment.contType = 1
        comment.cont = cont

        compositeSubscription.add(CommentApi.addComment(comment)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : DefaultSubscriber<Comment>(){
                    override fun onStart() {
                        super.onStart()
                        mvpView?.showLoading("发送中...")
                    }
                    override fun onNext(t: Comment?) {
                        // A null response still hides the loading indicator and redraws the list
                        // from the unchanged cache.
                        t?.let { AlbumDataSingleton.addComment(photoID, it) }
                        mvpView?.hideLoading()
                        mvpView?.refreshCommentList(AlbumDataSingleton.getComments(photoID), true)
                    }

                    override fun onError(e: Throwable?) {
                        mvpView?.hideLoading()
                        mvpView?.showError(ExceptionUtil.getMessage(e))
                    }
                }))
    }

    /**
     * The cache is changed only after the server confirms. On error the unchanged cached list is
     * pushed again.
     */
    fun delComment(photoID: Long, commentID: Long){
        compositeSubscription.add(CommentApi.delComment(commentID)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object :DefaultSubscriber<Any>(){
                    override fun onNext(t: Any?) {
                        AlbumDataSingleton.removeComment(photoID, commentID)
                        mvpView?.refreshCommentList(AlbumDataSingleton.getComments(photoID))
                    }

                    override fun onError(e: Throwable?) {
                        mvpView?.showError(ExceptionUtil.getMessage(e))
                        mvpView?.refreshCommentList(AlbumDataSingleton.getComments(photoID))
                    }
                }))
    }

    fun getCachedCommentList(photoID: Long) = AlbumDataSingleton.getComments(photoID)

    /**
     * Pages backwards: getMinId gives the commID of the last cached comment, which is the lowest
     * because the cache is sorted in descending order, or 0 when nothing is cached. With clear
     * set, the cache is emptied first, so the request is sent with 0.
     */
    fun getCommentList(photoID: Long, clear: Boolean){
        if(clear){
            AlbumDataSingleton.clearComments(photoID)
        }
        compositeSubscription.add(CommentApi.getScenceCommentsDesc(Scence.Album.value, photoID, AlbumDataSingleton.getMinId(photoID), 10)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : DefaultSubscriber<List<Comment>?>(){
                    override fun onNext(t: List<Comment>?) {
                        t?.let { AlbumDataSingleton.addComments(photoID, it) }
                        mvpView?.finishRefreshLayout(AlbumPicCommentView.FINISHED_ALL)
                        mvpView?.refreshCommentList(AlbumDataSingleton.getComments(photoID))
                        // A full page of 10 means more may exist. A page of 7, or a null page,
                        // sets hasMore to false.
                        mvpView?.notifyHasMore((t?.size).orDefault(0) >= 10)
                    }

                    override fun onError(e: Throwable?) {
                        mvpView?.finishRefreshLayout(AlbumPicCommentView.FINISHED_ALL)
                        mvpView?.showError(ExceptionUtil.getMessage(e))
                    }

                }))
    }

    /**
     * finishRefreshLayout takes one of the FINISHED_* constants. This presenter only ever passes
     * FINISHED_ALL.
     */
    interface AlbumPicCommentView : MvpView {
        fun refreshCommentList(commentList: List<Comment>?, scrollToTop: Boolean = false)
        fun notifyHasMore(hasMore: Boolean)
        fun finishRefreshLayout(finishType: Int)

        companion object {
            const val FINISHED_REFRESH = 0
            const val FINISHED_LOADMORE = 1
            const val FINISHED_ALL = 2
        }
    }


}
