/*
 * Drives a photo-viewing screen's favorite, praise and comment-count state. Each action calls a
 * CommentApi request, switches the result to the main thread and writes the outcome into
 * AlbumDataSingleton before reporting to the attached AlbumScanView. Cached statuses are
 * tri-state: true, false, or null meaning unknown after a failed request. The screen then reads
 * these back through getFavoriteStatus and getPraiseStatus. The comment-count listener is
 * registered in attachView and removed in detachView, which also clears the whole singleton cache.
 */
package ucux.app.activitys.album

import rx.Subscription
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers
import ucux.core.net.base.apiScheduler
import ucux.core.util.ExceptionUtil
import ucux.entity.common.Favorite
import ucux.entity.common.album.AlbumPhoto
import ucux.entity.session.Praise
import ucux.enums.Scence
import ucux.frame.api.CommentApi
import ucux.frame.mvp.BasePresenter
import ucux.frame.mvp.DefaultSubscriber
import ucux.frame.mvp.MvpView
import ucux.mgr.cache.AppDataCache

class AlbumScanPresenter : BasePresenter<AlbumScanPresenter.AlbumScanView>() {

    /**
     * Integer form of a cached Boolean? status, so views can tell "not loaded or failed" apart
     * from a real false.
     */
    companion object {
        const val BOOL_FALSE = 0
        const val BOOL_TRUE = 1
        const val BOOL_UNKOWN = 2
    }

    /**
     * Kept as a single field so unRegisterCmtNumberLisener removes the same function instance that
     * attachView registered; a fresh lambda would not match.
     */
    private val cmtNumListener: (Long, Int) -> Unit = {
        photoID: Long, num: Int ->
        mvpView?.onPhotoCmtNumberChanged(photoID,num)
    }

    /**
     * 收藏
     */
    fun addFavorite(photo: AlbumPhoto){
        // A failed add only reports failure; it leaves the cached favorite status as it was.
        val observable = CommentApi.addFavorite(photo.toFavorite())
        val subscription = observable.apiScheduler()
                .subscribe(object : DefaultSubscriber<Favorite>() {
                    override fun onNext(t: Favorite?) {
                        //缓存favoriteId
                        AlbumDataSingleton.putFavoriteID(photo.PhotoID, t?.favID ?: 0)
                        AlbumDataSingleton.setFavoriteStatus(photo.PhotoID, true)
                        mvpView?.onFavoriteResult(photo.PhotoID, true, true)
                    }

                    override fun onError(e: Throwable?) {
                        mvpView?.onFavoriteResult(photo.PhotoID, true, false)
                        mvpView?.showError(ExceptionUtil.getMessage(e))
                    }

                })
        compositeSubscription.add(subscription)
    }

    /**
     * 取消收藏
     */
    fun delFavorite(photoID: Long){
        // Deleting needs the id cached by addFavorite or isFavoriteAsync; without one there is
        // nothing to send.
        val favId = AlbumDataSingleton.getFavoriteID(photoID)
        if (favId > 0) {
            val subscription = CommentApi.delFavorite(favId)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(object : DefaultSubscriber<Any>() {
                        override fun onNext(t: Any?) {
                            AlbumDataSingleton.setFavoriteStatus(photoID, false)
                            AlbumDataSingleton.putFavoriteID(photoID, 0)
                            mvpView?.onFavoriteResult(photoID, false, true)
                        }

                        override fun onError(e: Throwable?) {
                            // Status becomes unknown, so getFavoriteStatus returns BOOL_UNKOWN
                            // until isFavoriteAsync reloads it.
                            AlbumDataSingleton.setFavoriteStatus(photoID, null)
                            mvpView?.onFavoriteResult(photoID, false, false)
                            mvpView?.showError(ExceptionUtil.getMessage(e))
                        }
                    })
            compositeSubscription.add(subscription)
        } else {
            // No cached id: the photo is marked not favorited locally and success is reported
            // without a request.
            AlbumDataSingleton.setFavoriteStatus(photoID, false)
            mvpView?.onFavoriteResult(photoID, false, true)
        }
    }

    fun setPraiseAsync(photoID: Long, photoUid: Long, isPraise: Boolean) {
        val praise = Praise()
        praise.uid = AppDataCache.instance().uid
        praise.bid = photoID
        praise.buid = photoUid
        praise.scence = Scence.Album.value
        // Praising sends id 0, while un-praising sends the cached id from an earlier isPraiseAsync
        // or setPraiseAsync call. If neither ran, getPraiseID supplies whatever the singleton
        // holds for an unseen photo.
        praise.praiseID = if (isPraise) 0 else AlbumDataSingleton.getPraiseID(photoID)
        val subscription = CommentApi.setPraise(praise, isPraise)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : DefaultSubscriber<Praise>() {
                    override fun onNext(t: Praise?) {
                        //缓存praiseId
                        AlbumDataSingleton.putPraiseID(photoID, t?.praiseID ?: 0)
                        AlbumDataSingleton.setPraiseStatus(photoID, isPraise)
                        mvpView?.onPraiseResult(photoID,isPraise,true)
                    }

                    override fun onError(e: Throwable?) {
                        AlbumDataSingleton.setPraiseStatus(photoID, null)
                        mvpView?.onPraiseResult(photoID,isPraise,false)
                        mvpView?.showError(ExceptionUtil.getMessage(e))
                    }
                })
        compositeSubscription.add(subscription)
    }

    fun isPraiseAsync(photoID: Long) {
        val subscription = CommentApi.isPraise(Scence.Album.value, photoID)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : DefaultSubscriber<Long>() {
                    override fun onNext(t: Long) {
                        // The server answers with the praise id, and any positive value means
                        // praised. For example, 37 caches id 37 and status true, while 0 caches 0
                        // and status false.
                        val isPraised = t > 0
                        AlbumDataSingleton.putPraiseID(photoID, t)
                        AlbumDataSingleton.setPraiseStatus(photoID, isPraised)
                        mvpView?.onPraiseStatusResult(photoID, isPraised, true)
                    }

                    override fun onError(e: Throwable?) {
                        AlbumDataSingleton.setPraiseStatus(photoID, null)
                        mvpView?.onPraiseStatusResult(photoID, null, false)
                        mvpView?.showError(ExceptionUtil.getMessage(e))
                    }
                })
        compositeSubscription.add(subscription)
    }

    fun isFavoriteAsync(photoID: Long){
       val subscription = CommentApi.isFavorite(Scence.Album.value, photoID)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object :DefaultSubscriber<Long>(){
                    override fun onNext(t: Long) {
                        // Same convention as isPraiseAsync: a positive id means favorited and is
                        // cached for delFavorite.
                        val isFavorite = t > 0
                        AlbumDataSingleton.setFavoriteStatus(photoID, isFavorite)
                        AlbumDataSingleton.putFavoriteID(photoID, t)
                        mvpView?.onFavoriteStatusResult(photoID,isFavorite,true)
                    }

                    override fun onError(e: Throwable?) {
                        AlbumDataSingleton.setFavoriteStatus(photoID, null)
                        mvpView?.onFavoriteStatusResult(photoID,null,false)
                        mvpView?.showError(ExceptionUtil.getMessage(e))
                    }

                })
        compositeSubscription.add(subscription)
    }

    override fun attachView(mvpView: AlbumScanView?) {
        super.attachView(mvpView)
        // Registered after the base attach, so count changes arriving from now on can reach
        // mvpView.
        this.registerCmtNumberListener()
    }

    override fun detachView() {
        super.detachView()
        this.unRegisterCmtNumberLisener()
        // Clearing drops every cached id, status and count, so a new screen starts with all
        // statuses at BOOL_UNKOWN.
        AlbumDataSingleton.clear()
    }

    fun getFavoriteStatus(photoID: Long) :Int{
        // Maps the cached value: null gives 2, true gives 1 and false gives 0.
        val status = AlbumDataSingleton.getFavoriteStatus(photoID) ?: return BOOL_UNKOWN;
        return if(status) BOOL_TRUE else BOOL_FALSE
    }

    fun getPraiseStatus(photoID: Long): Int {
        val status = AlbumDataSingleton.getPraiseStatus(photoID) ?: return BOOL_UNKOWN
        return if(status) BOOL_TRUE else BOOL_FALSE
    }

    /**
     * Seeds the count cache from the loaded photos; a null list leaves it untouched.
     */
    fun setScanPhotos(scanPhotos: List<AlbumPhoto>?) {
        scanPhotos?.forEach {
            AlbumDataSingleton.putCommentNum(it.PhotoID, it.CommentCnt)
        }
    }

    private fun registerCmtNumberListener(){
        AlbumDataSingleton.registerCommentNumberChangeListener(cmtNumListener)
    }

    private fun unRegisterCmtNumberLisener(){
        AlbumDataSingleton.unRegisterCommentNumberChangeListener(cmtNumListener)
    }

    /**
     * Returns the cached count, which reflects setScanPhotos and any later updates seen by the
     * listener.
     */
    fun getCommentNumber(photoID: Long): Int {
        return   AlbumDataSingleton.getCommentNum(photoID)
    }

    /**
     * 查看图片界面View
     */
    interface AlbumScanView : MvpView {

        /**
         * isToFavorite tells whether the request was an add or a delete; isSuccess tells whether
         * it worked.
         */
        fun onFavoriteResult(photoID: Long, isToFavorite: Boolean, isSuccess: Boolean)

        fun onPraiseResult(photoID: Long, isToPraise: Boolean, isSuccess: Boolean)

        /**
         * result is null when the status request failed.
         */
        fun onFavoriteStatusResult(photoID: Long, result: Boolean?, isSuccess: Boolean)

        fun onPraiseStatusResult(photoID: Long, result: Boolean?, isSuccess: Boolean)

        /**
         * Called through cmtNumListener whenever the singleton reports a new count for a photo.
         */
        fun onPhotoCmtNumberChanged(photoID: Long, num:Int)
    }
}
