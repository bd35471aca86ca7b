package ucux.mdl.contact.biz

import ucux.entity.relation.contact.UserFriend
import ucux.impl.IContactBook

/**
 * Contact rules read from the local store: the friend list, whether a user is a student or parent,
 * and the entries of the contacts home.
 */
interface ContactBiz {
    fun queryUserFriendList(): List<UserFriend>?

    fun isStudentOrParent(uid: Long): Boolean

    fun getContactHomeDataList(): List<IContactBook>
}
