package ucux.app.dns.base.topic

import rx.Subscription

/**
 * Loads a topic list (or a topic's comments) for the id it is given: the first page, then the
 * next ones.
 */
interface BaseTopicPresenter {

    fun refreshRequest(id: Long): Subscription

    fun loadRequest(id: Long): Subscription
}
