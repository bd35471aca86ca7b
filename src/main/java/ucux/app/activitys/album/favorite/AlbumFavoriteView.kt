/*
 * Receives the user tags, favourite pages and deletions the presenter loads, each with its own
 * error callback, plus signals that end refresh and load-more.
 */
package ucux.app.activitys.album.favorite

import ucux.entity.common.Favorite
import ucux.entity.relation.user.UserTag

/**
 * The favourite list that AlbumFavoritePresenter renders into.
 */
interface AlbumFavoriteView {

    fun renderUserTags(tags: List<UserTag>?)

    fun requestUserTagError(e: Throwable?)

    fun replaceFavoriteResult(datas: List<Favorite>?, hasMore: Boolean)

    fun addFavoriteResult(datas: List<Favorite>?, hasMore: Boolean)

    fun requestFavoriteError(e: Throwable?)

    fun renderFavoriteDeleteSuccess(favorite: Favorite)

    fun finishRefresh()

    fun finishLoadMore()
}
