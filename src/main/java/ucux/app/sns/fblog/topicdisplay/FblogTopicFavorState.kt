package ucux.app.sns.fblog.topicdisplay

/**
 * A post was added to or removed from the user's favourites.
 */
data class FblogTopicFavorState(val topicId: Long, val isFavor: Boolean)
