package ucux.app.sns.fblog.topicdisplay.detail

/**
 * Host of the post detail lists: the comment button of the main post was clicked.
 */
interface SubTopicDetailInteraction {
    fun onMainTopicCommentButtonClick()
}
