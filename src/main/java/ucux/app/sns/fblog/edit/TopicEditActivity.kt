/*
 * Hosts TopicEditFragment for the Topic passed as "extra_data". The navigation more-button sends
 * through that fragment, and both back paths ask before unsent edits are dropped. The newIntent
 * variants build that Topic in three ways: given directly, created new for a circle id, or created
 * new with a starting content parsed from JSON.
 */
package ucux.app.sns.fblog.edit

import android.content.Context
import android.content.Intent
import android.support.v4.app.Fragment

import com.fenrovio.util.isNullOrEmpty

import ucux.app.sns.fblog.FblogBiz
import ucux.core.mgr.AlertBuilder
import ucux.entity.content.BaseContent
import ucux.frame.activity.base.BaseReplaceToFragmentActivity2
import ucux.model.sns.fblog.Topic

/**
 * 发帖: hosts [TopicEditFragment] for the post given as "extra_data"; "发送" sends it, and leaving
 * an edited post asks first.
 */
class TopicEditActivity : BaseReplaceToFragmentActivity2() {

    /**
     * Set when getContentFragment builds the fragment. Until then it is null: send does nothing,
     * and back leaves at once.
     */
    private var editFragment: TopicEditFragment? = null

    override fun getNavigationTitle(): String = "发帖"

    override fun getNavigationMoreText(): String = "发送"

    override fun getContentFragment(): Fragment {
        val topic = intent.getParcelableExtra<Topic>("extra_data")
        return TopicEditFragment.newInstance(topic).also { editFragment = it }
    }

    override fun onNavMoreClick() {
        // The send itself is run by the fragment.
        editFragment?.execContentSend()
    }

    override fun onNavBackClick() {
        onBackPressed()
    }

    override fun onBackPressed() {
        val fragment = editFragment
        // Leaves without asking when there is no fragment or the fragment reports that the page
        // can close directly.
        if (fragment == null || fragment.canFinishPageDirectly()) {
            super.onBackPressed()
            return
        }
        // Only the 放弃 action finishes the page.
        AlertBuilder.buildAlert(this, "帖子还未发送，确定放弃编辑吗？",
                okPair = Pair("放弃", { dialog -> dialog.dismiss(); finish() }),
                autoShow = true)
    }

    companion object {
        @JvmStatic
        fun newIntent(ctx: Context, topic: Topic): Intent =
                Intent(ctx, TopicEditActivity::class.java).putExtra("extra_data", topic)

        @JvmStatic
        fun newIntent(ctx: Context, roomId: Long): Intent =
                newIntent(ctx, FblogBiz.newTopicInstance(roomId))

        /**
         * [extraContentJson] is a content to start the post with (shared from elsewhere), or null.
         */
        @JvmStatic
        fun newIntent(ctx: Context, roomId: Long, extraContentJson: String?): Intent {
            // A null or empty JSON string falls back to a blank topic for the circle.
            if (extraContentJson.isNullOrEmpty()) return newIntent(ctx, roomId)
            val content = BaseContent.toRealContent(extraContentJson!!)
            // If toRealContent returns null, the result is also a blank topic, so the intent is
            // still built.
            val topic = if (content == null) FblogBiz.newTopicInstance(roomId)
                        else FblogBiz.newTopicInstance(roomId, content)
            return newIntent(ctx, topic)
        }
    }
}
