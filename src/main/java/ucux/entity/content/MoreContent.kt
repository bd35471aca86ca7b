/*
 * Shared single content item of type More with a fixed description.
 */
package ucux.entity.content

import ucux.enums.ContentType

object MoreContent : BaseContent(){
    init{
        type = ContentType.More
        desc = "查看更多"
    }
}
