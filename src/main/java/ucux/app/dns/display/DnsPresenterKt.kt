/*
 * Extension functions that turn either API response shape into a TopicDataHolder. A null receiver
 * yields null.
 */
@file:JvmName("DnsPresenterKt")

package ucux.app.dns.display

import ucux.app.dns.base.topic.TopicDataHolder
import ucux.entity.dns.DnsTopicWrapper
import ucux.entity.dns.TopViewModel
import ucux.model.sns.TopicDisplay

fun DnsTopicWrapper?.toTopicDataHolder() : TopicDataHolder?{
    if(this==null) return null
    val result= TopicDataHolder()
    // Each element is cast to TopicDisplay, so an element of any other type throws
    // ClassCastException. A null list stays null.
    result.topTopics= this.TopTopics?.map { it as TopicDisplay }
    result.topics= this.Topics?.viewModelList?.map { it as TopicDisplay }?.toMutableList()
    return result
}
fun TopViewModel<out TopicDisplay>?.toTopicDataHolder() : TopicDataHolder?{
    if(this==null) return null
    val result= TopicDataHolder()
    result.topTopics=null
    result.topics= this.viewModelList
    return result
}
