package ucux.mdl.personal.dao

import ucux.entity.relation.user.UserTag

/**
 * Local store of a user's personal tags.
 */
interface PersonalDao {
    fun insertOrReplaceUserTags(tags: List<UserTag>?, uid: Long)

    fun queryAllUserTags(uid: Long): List<UserTag>?
}
