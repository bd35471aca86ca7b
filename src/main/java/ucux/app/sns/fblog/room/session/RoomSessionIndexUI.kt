/*
 * Hosts the room picker fragment in two modes: sending to a room, or forwarding existing content
 * to one. `newIntent` chooses the mode by whether content is given. For forwarding it also stores
 * the content as edit-list JSON under "extra_data". Before the base setup, `preInitViews` reads
 * these extras back into fields, and the fragment factory and navigation title then use them.
 */
package ucux.app.sns.fblog.room.session

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v4.app.Fragment
import com.fenrovio.integration.converter.toJson
import ucux.entity.content.BaseContent
import ucux.entity.content.ContentSupport
import ucux.frame.activity.base.BaseReplaceToFragmentActivity
import ucux.frame.util.AppUtil

class RoomSessionIndexUI : BaseReplaceToFragmentActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        // A failure during creation or theming is printed and passed to the app's activity load
        // error handler instead of being thrown.
        try {
            super.onCreate(savedInstanceState)
            applyThemeColorStatusBar()
        } catch (e: Exception) {
            e.printStackTrace()
            AppUtil.onActivityLoadError(this, e)
        }
    }

    override fun onSkinChanged() {
        applyThemeColorStatusBar()
    }

    companion object {

        private val TYPE_SEND = 2
        private val TYPE_FORWORD = 1

        @JvmOverloads @JvmStatic
        fun newIntent(ctx: Context, content: BaseContent? = null): Intent {
            val intent = Intent(ctx, RoomSessionIndexUI::class.java)
            // Content present: forward mode. Content absent: send mode, with no data extra.
            if (content != null) {
                intent.putExtra("extra_type", TYPE_FORWORD)
                intent.putExtra("extra_data", ContentSupport.newListContentForEdit(content).toJson())
            } else {
                intent.putExtra("extra_type", TYPE_SEND)
            }
            return intent
        }
    }

    internal var type: Int = 0
    internal var extraContentJson: String = ""

    override fun preInitViews() {
        // A missing type extra falls back to send mode.
        type = intent.getIntExtra("extra_type", TYPE_SEND)
        if (type == TYPE_FORWORD) {
            // Read only in forward mode. In send mode the field stays at its initial value, which
            // is then passed to the fragment.
            extraContentJson = intent.getStringExtra("extra_data")
        }
        super.preInitViews()
    }

    override fun getContentFragment(): Fragment {
        return RoomSessionIndexFragment.newInstance(extraContentJson)
    }

    override fun getNavigationTitle(): String {
        // Forward mode gets the "forward to room" title and any other type gets the "post to room"
        // title.
        return if (type == TYPE_FORWORD) "转发到圈子" else "发圈子"
    }
}
