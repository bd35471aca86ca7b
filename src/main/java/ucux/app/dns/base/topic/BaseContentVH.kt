package ucux.app.dns.base.topic

import android.support.v7.widget.RecyclerView
import android.view.View
import ucux.entity.content.BaseContent

/**
 * A row of a topic's content list (ListContentView): shows one content entry.
 */
abstract class BaseContentVH(itemView: View) : RecyclerView.ViewHolder(itemView) {

    abstract fun bindContent(data: BaseContent)
}
