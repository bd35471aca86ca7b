/*
 * RecyclerView adapter for TopicWithRoomDisplay items. It hands view creation to UserTopicVH,
 * which gets the shared UserTopicIndexAdapterContext. It also derives the paging cursor from the
 * last loaded item.
 */
package ucux.app.sns.fblog.topicdisplay.user

import android.view.ViewGroup
import com.fenrovio.android.adapter.QuickRecycleAdapter
import com.fenrovio.util.orDefault
import ucux.model.sns.fblog.TopicWithRoomDisplay

class UserTopicIndexAdapter : QuickRecycleAdapter<TopicWithRoomDisplay,UserTopicVH> {

    private val adapterCtx:UserTopicIndexAdapterContext

    constructor(adapterCtx:UserTopicIndexAdapterContext) : super(adapterCtx.ctx) {
        this.adapterCtx = adapterCtx
    }

    constructor(adapterCtx:UserTopicIndexAdapterContext, datas:List<TopicWithRoomDisplay>) : super(adapterCtx.ctx, datas) {
        this.adapterCtx = adapterCtx
    }

    override fun onCreateViewHolder(parent: ViewGroup?, viewType: Int): UserTopicVH {
        return UserTopicVH(adapterCtx,parent)
    }

    override fun onBindViewHolder(holder: UserTopicVH?, position: Int) {
        holder?.bindData(getItem(position))
    }

    /**
     * Topic id of the last item in the list, used as the load-more cursor. It is 0L when the list
     * is empty or the id can't be resolved.
     */
    val minIdOfMinDate:Long
        get() {
            return mDataList.lastOrNull()
                    ?.let { TopicWithRoomDisplay.getTopicIdFromRealEntity(it).orDefault(0L) }
                    ?: 0L
        }

}
