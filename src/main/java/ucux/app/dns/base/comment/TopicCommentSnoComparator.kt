/*
 * Sorts comments by floor number (displaySno) so the thread shows in floor order.
 */
package ucux.app.dns.base.comment

import com.fenrovio.util.orDefault
import ucux.impl.TopicCommentDisplay

/**
 * 评论按楼阶显示用
 */
internal object TopicCommentSnoComparator : Comparator<TopicCommentDisplay?> {
    override fun compare(o1: TopicCommentDisplay?, o2: TopicCommentDisplay?): Int {
        // A null o1 or a null displaySno on either side falls back to what orDefault returns.
        return o1?.displaySno?.compareTo(o2?.displaySno.orDefault()).orDefault()
    }
}
