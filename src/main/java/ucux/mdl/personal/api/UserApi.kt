/*
 * Reads and edits the current user's tags through the service, always passing the fixed "comment"
 * and "v3" arguments.
 */
package ucux.mdl.personal.api

import rx.Observable

import ucux.entity.common.Favorite
import ucux.entity.relation.user.UserTag
import ucux.frame.network.ApiProvider
import ucux.frame.network.toDataResultOb
import ucux.mdl.personal.dao.PersonalDaoMaster
import ucux.mgr.cache.AppDataCache

object UserApi : ApiProvider<UserApiService>(UserApiService::class.java) {

    fun getUserTags(): Observable<List<UserTag>> {
        return service.getUserTags("comment", "v3").toDataResultOb()
            .map { tags ->
                PersonalDaoMaster.personalDao.insertOrReplaceUserTags(tags, AppDataCache.instance().uid)
                // Each successful tag list is cached under the current uid before it is emitted.
                tags
            }
    }

    /**
     * 编辑tag
     */
    fun editFavoriteTag(favId: Long, userTags: List<UserTag>?): Observable<Favorite> {
        return service.editTag("comment", "v3", favId, userTags).toDataResultOb()
    }
}
