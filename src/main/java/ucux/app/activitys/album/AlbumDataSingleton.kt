/*
 * Holds per-picture state in memory for the whole process: comment lists kept in descending commID
 * order, praise and favorite flags and IDs, and comment counts with listeners that are told about
 * count changes. All maps are plain HashMaps with no locking. clear() resets every map and also
 * drops all registered listeners.
 */
package ucux.app.activitys.album

import ucux.entity.session.Comment

/**
 * 图集图片信息的单例
 */
internal object AlbumDataSingleton{

    private val commentListMap = hashMapOf<Long, MutableList<Comment>>()

    private val praiseStatusMap = hashMapOf<Long, Boolean?>()
    private val favoriteStatusMap = hashMapOf<Long, Boolean?>()

    private val favoriteIDMap = hashMapOf<Long, Long>()
    private val praiseIDMap = hashMapOf<Long, Long>()

    private val commNumMap = hashMapOf<Long, Int>()

    fun getCommentNum(picID: Long): Int = commNumMap[picID] ?: 0
    fun putCommentNum(picID: Long, number: Int){
        // The -1 default makes the first put record and notify even when the number is 0. An equal
        // value does nothing. For example, if the count is 3, putting 3 is ignored, while putting
        // 4 calls every listener with (picID, 4).
        if((commNumMap[picID] ?: -1) != number){
            commNumMap[picID] = number
            commentNumberChangeListeners.forEach {
                it(picID, number)
            }
        }
    }

    /**
     * unRegister removes by equality, so it must be given the same function object that was
     * registered.
     */
    private val commentNumberChangeListeners = mutableListOf<((Long, Int)->Unit)>()

    fun registerCommentNumberChangeListener(listener: (picID: Long, commentNum: Int)->Unit){
        commentNumberChangeListeners.add(listener)
    }

    fun unRegisterCommentNumberChangeListener(listener: (picID: Long, commentNum: Int)->Unit){
        commentNumberChangeListeners.remove(listener)
    }

    fun putFavoriteID(picID: Long, favID: Long) {
        favoriteIDMap.put(picID, favID)
    }

    fun getFavoriteID(picID: Long): Long{
        return favoriteIDMap[picID] ?: 0L
    }

    fun putPraiseID(picID: Long, praiseID: Long) {
        praiseIDMap.put(picID, praiseID)
    }

    fun getPraiseID(picID: Long): Long{
        return praiseIDMap[picID] ?: 0L
    }

    /**
     * A null result cannot tell a picture never seen apart from one whose status was explicitly
     * set to null.
     */
    fun getPraiseStatus(picID: Long) = praiseStatusMap[picID]

    fun setPraiseStatus(picID: Long, status: Boolean?){
        praiseStatusMap[picID] = status
    }

    fun getFavoriteStatus(picID: Long) = favoriteStatusMap[picID]

    fun setFavoriteStatus(picID: Long, status: Boolean?){
        favoriteStatusMap[picID] = status
    }

    /**
     * Creates the entry if it is missing. So once getMinId has run for a picture, getComments
     * returns an empty list for it instead of null.
     */
    private fun getCommentList(picID: Long): MutableList<Comment> {
        if(commentListMap[picID] == null){
            commentListMap[picID] = mutableListOf()
        }
        return commentListMap[picID]!!
    }

    fun getMinId(picID: Long): Long{
        val list = getCommentList(picID)
        return if(list.isEmpty()) 0 else list[list.lastIndex].commID
    }

    /**
     * Leaves the comment count unchanged and does not check for duplicates, so a comment that is
     * already cached is appended again.
     */
    fun addComments(picId: Long, comments: List<Comment>) {
        if(commentListMap[picId] == null){
            commentListMap[picId] = mutableListOf()
        }

        if(!comments.isEmpty()){
            commentListMap[picId]!!.addAll(comments)
            sort(commentListMap[picId]!!)
        }
    }

    fun getComments(picID: Long): MutableList<Comment>?{
        return commentListMap[picID]
    }

    fun addComment(picId: Long, comment: Comment) {
        if(commentListMap[picId] == null){
            commentListMap[picId] = mutableListOf()
        }

        // The insert at index 0 is followed by a sort, so the final position depends on commID.
        // The count goes up by one, which notifies the listeners.
        commentListMap[picId]!!.add(0, comment)
        sort(commentListMap[picId]!!)
        putCommentNum(picId, getCommentNum(picId) + 1)
    }

    /**
     * Removes only the first comment with a matching ID. The count is lowered, never below 0, and
     * listeners are notified before the item leaves the list. If no list exists or nothing
     * matches, nothing changes.
     */
    fun removeComment(picID: Long, commID: Long){
        val iterator = commentListMap[picID]?.iterator()
        iterator?.let {
            while (iterator.hasNext()){
                val item = iterator.next()
                if(item.commID == commID){
                    putCommentNum(picID, Math.max(0, getCommentNum(picID) - 1))
                    iterator.remove()
                    break
                }
            }
        }
    }

    /**
     * Keeps the map entry and the comment count.
     */
    fun clearComments(picID: Long){
        commentListMap[picID]?.clear()
    }

    private fun sort(comments: MutableList<Comment>){
        // Sorts the list in place, highest commID first.
        comments.sortByDescending { it.commID }
    }

    fun clear(){
        commentListMap.clear()
        praiseStatusMap.clear()
        favoriteStatusMap.clear()
        favoriteIDMap.clear()
        praiseIDMap.clear()
        commNumMap.clear()
        commentNumberChangeListeners.clear()
    }
}
