/*
 * Drives the album favorites list. It loads the user's tags and pages of album-scene favorites,
 * either unfiltered or filtered by the focused tag, and pushes the results to the view. focusTag
 * decides whether scene queries or tag queries run. The unfiltered path keeps its own item cache
 * and page number, so clearing the tag restores that list without a request. refresh and loadMore
 * each cancel the previous list request first and store the page the server returns, so the next
 * loadMore asks for the following page.
 */
package ucux.app.activitys.album.favorite

import com.fenrovio.util.orDefault

import rx.Observable
import rx.Subscription

import self.lucio.component.sweetdialog.SweetAlertDialog

import ucux.core.mgr.toError
import ucux.core.mgr.toLoading
import ucux.core.net.base.apiScheduler
import ucux.entity.common.Favorite
import ucux.entity.relation.user.UserTag
import ucux.enums.Scence
import ucux.frame.api.CommentApi
import ucux.frame.api.base.ApiSubscriber
import ucux.mdl.personal.api.UserApi
import ucux.mdl.personal.dao.PersonalDaoMaster
import ucux.mgr.cache.AppDataCache
import ucux.pb.PageViewModel

class AlbumFavoritePresenter(val view: AlbumFavoriteView) {

    /**
     * Holds the page last returned for the current focus; loadMore requests pageIndex + 1.
     */
    private var pageIndex = 1

    /**
     * Marks the built-in "no tag" entry; refresh and loadMore compare focusTag's id with it to
     * choose scene queries over tag queries.
     */
    private val NONE_TAG_ID = -1L

    // 未选标签时的收藏数据缓存
    private val noneTagDatas = arrayListOf<Favorite>()

    // 未选标签时已加载到的页码
    private var noneTagPageIndex = 1

    /**
     * Placeholder tag carrying NONE_TAG_ID; focusTag starts as this object.
     */
    private val noneTag: UserTag by lazy {
        UserTag().apply {
            UserTagID = NONE_TAG_ID
            Name = "0x112312"
        }
    }

    /**
     * Keeps the latest refresh or loadMore subscription so it can be cancelled; otherwise a slow
     * reply for an earlier focus could land in the current list.
     */
    private var previousDataRequest: Subscription? = null

    var focusTag = noneTag
        private set

    /**
     * With null, the cached unfiltered list is restored at once. With a tag, only the focus
     * changes: pageIndex is kept and nothing is loaded, so the caller has to refresh.
     */
    fun setCurrentFocusTag(tag: UserTag?) {
        if (tag == null) {
            setNoneTagData()
        } else {
            this.focusTag = tag
        }
    }

    private fun setNoneTagData() {
        this.focusTag = this.noneTag
        this.pageIndex = noneTagPageIndex
        // hasMore is estimated from the cache size: 21 cached items give true, 20 give false.
        view.replaceFavoriteResult(noneTagDatas, noneTagDatas.size > 20)
    }

    /**
     * Does nothing when no request has started or the last one already finished.
     */
    private fun stopPreviousDataRequest() {
        previousDataRequest?.let {
            if (!it.isUnsubscribed) it.unsubscribe()
        }
    }

    /**
     * Reads tags from the local database, not the network. If the focused tag no longer exists
     * there, the view falls back to the unfiltered cache before the tags are rendered.
     */
    fun reloadUserTagDB() {
        val dao = PersonalDaoMaster.getPersonalDao()
        val all = dao.queryAllUserTags(AppDataCache.instance().uid)

        // True when a real tag, not the placeholder, is focused.
        val isFav = focusTag?.UserTagID != noneTag?.UserTagID
        if (isFav) {
            val contains = all?.any { it.UserTagID == focusTag?.UserTagID }.orDefault()
            if (!contains) {
                setNoneTagData()
            }
        }

        view.renderUserTags(all)
    }

    /**
     * 数据来源
     */
    fun getUserTags(): Subscription {
        // Network fetch of tags; it does not touch focusTag or the favorites list.
        return UserApi.getUserTags()
                .apiScheduler()
                .subscribe(object : ApiSubscriber<List<UserTag>?>() {

                    override fun onNext(result: List<UserTag>?) {
                        view.renderUserTags(result)
                    }

                    override fun onError(e: Throwable?) {
                        view.requestUserTagError(e)
                    }

                })
    }

    /**
     * 删除收藏
     */
    fun deleteFavorite(favorite: Favorite, dialog: SweetAlertDialog): Subscription {
        // The dialog shows loading on start. On success it is dismissed after the view removes the
        // item; on failure it switches to an error state.
        return CommentApi.delFavorite(favorite.favID)
                .apiScheduler()
                .subscribe(object: ApiSubscriber<Any?>() {
                    override fun onStart() {
                        dialog.toLoading("正在处理，请稍后...")
                    }

                    override fun onNext(result: Any?) {
                        view.renderFavoriteDeleteSuccess(favorite)
                        dialog?.takeIf { it.isShowing }?.dismiss()
                    }

                    override fun onError(e: Throwable?) {
                        dialog.toError(e)
                    }
                })
    }

    fun refresh(): Subscription {
        stopPreviousDataRequest()
        // A refresh always requests page 1 for the chosen source.
        val task = if (focusTag?.UserTagID == NONE_TAG_ID) createRefreshBySceneTask() else createRefreshByTagTask(focusTag)
        return task.apiScheduler()
                .subscribe(object : ApiSubscriber<PageViewModel<Favorite>>() {

                    override fun onNext(result: PageViewModel<Favorite>) {
                        // Stores the page number the server reports rather than assuming 1.
                        pageIndex = result.pageIndex

                        view.replaceFavoriteResult(result.viewModelList, result.hasMore())
                        view.finishRefresh()
                    }

                    override fun onError(e: Throwable?) {
                        view.requestFavoriteError(e)
                        view.finishRefresh()
                    }
                }).apply { previousDataRequest = this }
    }

    private fun createRefreshBySceneTask(): Observable<PageViewModel<Favorite>> {
        // The cache is cleared and refilled inside map, which runs before onNext, so it already
        // matches page 1 when the view renders.
        return CommentApi.getFavoriteByScene(1, Scence.Album.value)
                .map {
                    noneTagDatas.clear()
                    if (!it.viewModelList.isNullOrEmpty()) noneTagDatas.addAll(it.viewModelList)
                    noneTagPageIndex = it.pageIndex
                    it
                }

    }

    private fun createRefreshByTagTask(tag: UserTag): Observable<PageViewModel<Favorite>> {
        return  CommentApi.getFavoriteByTag(1, tag.UserTagID, Scence.Album.value)
    }

    /**
     * Unlike the refresh variant, this appends to the cache and does not clear it.
     */
    private fun createLoadBySceneTask(pageIndex: Int) : Observable<PageViewModel<Favorite>> {
        return CommentApi.getFavoriteByScene(pageIndex, Scence.Album.value)
                .map {
                    if (!it.viewModelList.isNullOrEmpty()) noneTagDatas.addAll(it.viewModelList)
                    noneTagPageIndex = it.pageIndex
                    it
                }
    }

    private fun createLoadByTagTask(pageIndex: Int, tag: UserTag): Observable<PageViewModel<Favorite>> {
        return CommentApi.getFavoriteByTag(pageIndex, tag.UserTagID, Scence.Album.value)
    }

    fun loadMore(): Subscription {
        stopPreviousDataRequest()
        // After a refresh that returned page 1, this requests page 2. A failed request leaves
        // pageIndex as it was, so retrying asks for the same page.
        val targetPage = pageIndex + 1
        val task = if (focusTag?.UserTagID == NONE_TAG_ID) createLoadBySceneTask(targetPage) else createLoadByTagTask(targetPage,focusTag)
        return task.apiScheduler()
                .subscribe(object : ApiSubscriber<PageViewModel<Favorite>>() {
                    override fun onNext(result: PageViewModel<Favorite>) {
                        pageIndex = result.pageIndex

                        view.addFavoriteResult(result.viewModelList, result.hasMore())
                        view.finishLoadMore()
                    }

                    override fun onError(e: Throwable?) {
                        view.requestFavoriteError(e)
                        view.finishLoadMore()
                    }
                }).apply { previousDataRequest = this }
    }

}
