package ucux.app.sns.fblog.topicdisplay

/**
 * A change of a post's comment count: the post's parent id, its own id and the change (negative
 * when comments were removed).
 */
data class FblogTopicCommentCountState(val topicPid: Long, val topicId: Long, val cmtCntDiff: Int)
