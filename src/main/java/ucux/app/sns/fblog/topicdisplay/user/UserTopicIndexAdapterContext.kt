/*
 * Callbacks that UserTopicVH rows use to reach their host: a Context and an item-click hook.
 */
package ucux.app.sns.fblog.topicdisplay.user

import android.content.Context
import android.view.View
import ucux.core.widget.NestedAdapterContext

interface UserTopicIndexAdapterContext: NestedAdapterContext {
    val ctx:Context
    fun onAdapterItemClick(view: View?)
}
