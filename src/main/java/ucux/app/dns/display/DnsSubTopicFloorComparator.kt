/*
 * Orders topic displays by ascending floor number, so lower floors come first.
 */
package ucux.app.dns.display

import java.util.Comparator
import ucux.model.sns.TopicDisplay

internal object DnsSubTopicFloorComparator : Comparator<TopicDisplay> {

    override fun compare(lhs: TopicDisplay, rhs: TopicDisplay): Int {
        return lhs.floorNo - rhs.floorNo;
    }

}
