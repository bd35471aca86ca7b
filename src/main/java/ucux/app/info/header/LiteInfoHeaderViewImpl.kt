/*
 * Implements the header view as a vertical stack of a failed-message banner, a send-state banner,
 * an optional sub-app widget and a new-comment row, all created in the constructor. Each render
 * method makes its child visible and sets its text, and each hide method sets it to GONE. Every
 * child starts hidden, so nothing shows until the presenter calls a render method. The given click
 * listener is attached to the failed-message banner and the comment row, and a handler can tell
 * them apart by their ids.
 */
package ucux.app.info.header

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import ucux.app.R

open class LiteInfoHeaderViewImpl @JvmOverloads constructor(
        ctx: Context,
        onClick: View.OnClickListener
) : LinearLayout(ctx), LiteInfoHeaderView {

    val faiedStateView: InfoStateView
    val sendStateView: InfoStateView
    val newCommentMsgView: InfoNewMsgView

    init {
        val lp = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT)
        layoutParams = lp
        orientation = LinearLayout.VERTICAL

        faiedStateView = InfoStateView(ctx, R.drawable.bg_net_disconnect, R.drawable.warn_red).apply {
            id = R.id.info_header_failed_msg
            visibility = View.GONE
            setOnClickListener(onClick)
        }
        addView(faiedStateView)

        sendStateView = InfoStateView(ctx, R.drawable.bg_msg_send_failed, R.drawable.warn_blue).apply {
            id = R.id.info_header_send_state
            visibility = View.GONE
        }
        addView(sendStateView)

        // This runs inside the base constructor, so an override cannot rely on its own class's
        // properties being initialized yet.
        addSubAppWidget(ctx)

        newCommentMsgView = InfoNewMsgView(ctx).apply {
            id = R.id.info_header_new_comment
            visibility = View.GONE
            setOnClickListener(onClick)
        }
        addView(newCommentMsgView)
    }

    // Hook for subclasses to insert a sub-app widget between the state views and the comment view
    protected open fun addSubAppWidget(ctx: Context) {

    }

    override fun hideHeaderCommentView() {
        newCommentMsgView.visibility = View.GONE
    }

    override fun renderHeaderCommentView(msg: String, count: Int) {
        newCommentMsgView.visibility = View.VISIBLE
        newCommentMsgView.setText(msg)
        newCommentMsgView.showCirclePointBadge()
    }

    override fun hideFailedMsgView() {
        faiedStateView.visibility = View.GONE
    }

    override fun renderFailedMsgView(msg: String) {
        faiedStateView.visibility = View.VISIBLE
        faiedStateView.setText(msg)
    }

    override fun hideHeaderSendStateView() {
        sendStateView.visibility = View.GONE
    }

    override fun renderHeaderSendStateView(msg: String) {
        sendStateView.visibility = View.VISIBLE
        sendStateView.setText(msg)
    }
}
