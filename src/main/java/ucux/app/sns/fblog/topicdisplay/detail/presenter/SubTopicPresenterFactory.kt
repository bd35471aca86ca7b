/*
 * Maps a numeric display-mode code to the SubTopicPresenter subclass that fetches, orders and
 * inserts sub-topics for that mode. Any other code, such as 0 or 4, falls back to the normal
 * presenter.
 */
package ucux.app.sns.fblog.topicdisplay.detail.presenter

import kotlin.jvm.JvmStatic

import ucux.app.dns.base.topic.TopicDisplayView

object SubTopicPresenterFactory {

    // 1: normal order, 2: reverse order, 3: floor host only
    @JvmStatic
    internal fun create(type: Int, view: TopicDisplayView): SubTopicPresenter =
            when (type) {
                1 -> SubTopicNormalPresenter(view)
                2 -> SubTopicReversePresenter(view)
                3 -> SubTopicFloorHostPresenter(view)
                else -> SubTopicNormalPresenter(view)
            }

}
