/*
 * Holds one comment row with the commenter's name, emoji-converted text, friendly date and two
 * actions, delete and reply. bindValue stores the comment in mData and as the tag of both action
 * views. onClick reads that tag back and hands the comment to the TopicCommentContext, so a click
 * does nothing until bindValue has run. gid and uid are taken from mData for the UserLinkHolder
 * base.
 */
package ucux.app.dns.base.comment

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.fenrovio.util.friendlyString
import com.fenrovio.util.orDefault

import ucux.app.R
import ucux.app.dns.base.UserLinkHolder
import ucux.app.contact.detail.DetailType
import ucux.frame.app.showExceptionMsg
import ucux.frame.emojiutil.EmojiUtil
import ucux.impl.TopicCommentDisplay

class TopicCommentVH : UserLinkHolder, View.OnClickListener {
    override val gid: Long get() = mData?.displayGid.orDefault()

    override val uid: Long get() = mData?.displayUid.orDefault()

    override var headerName: TextView? = null

    /**
     * This row binds no avatar view, so the property stays null.
     */
    override val avatarImage: ImageView? = null

    val itemCtx: TopicCommentContext
    lateinit var tvContent: TextView
    lateinit var tvDate: TextView
    lateinit var tvDelete: TextView
    lateinit var tvLeave: TextView
    var mData: TopicCommentDisplay? = null

    /**
     * The view lookups run only when itemView is non-null; otherwise the lateinit text views stay
     * unset.
     */
    constructor(view: View?, itemCtx: TopicCommentContext) : super(view) {
        this.itemCtx = itemCtx

        this.enableDefaultUserLinkClick()
        this.linkType = DetailType.FBlog

        itemView?.let {
            headerName = it.findViewById(R.id.tv_name) as TextView
            tvContent = it.findViewById(R.id.tv_content) as TextView
            tvDate = it.findViewById(R.id.tv_date) as TextView
            tvDelete = it.findViewById(R.id.tv_delete) as TextView
            tvLeave = it.findViewById(R.id.tv_leave) as TextView

            tvDelete.setOnClickListener(this)
            tvLeave.setOnClickListener(this)
        }
    }

    /**
     * With a parent, the layout is inflated against it without attaching, so the RecyclerView can
     * attach it. Without a parent, it is inflated with no root.
     */
    constructor(ctx: Context, parent: ViewGroup?, itemCtx: TopicCommentContext)
    : this(if (parent == null)
        (ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater).inflate(R.layout.item_topic_commet_display, null)
    else
        (ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater).inflate(R.layout.item_topic_commet_display, parent, false), itemCtx)


    override fun onClick(v: View?) {
        // Clicks from a view with no context are ignored. An exception from the context callbacks
        // is printed and passed to showExceptionMsg with the view's context.
        v?.context?.let { ctx ->
            try {
                // If the tag is missing or is not a TopicCommentDisplay, the click does nothing.
                val data = v.tag as? TopicCommentDisplay
                data?.let {
                    if (v.id == R.id.tv_leave) itemCtx.onAdapterCommentClick(it)
                    else if (v.id == R.id.tv_delete) itemCtx.onAdapterDeleteClick(it)
                }
            } catch (e: Exception) {
                e.printStackTrace()
                showExceptionMsg(e, ctx)
            }
        }
    }

    fun bindValue(data: TopicCommentDisplay, showDelete: Boolean) {
        mData = data
        if (showDelete) tvDelete.visibility = View.VISIBLE
        else tvDelete.visibility = View.GONE
        tvDelete.tag = mData
        tvLeave.tag = mData

        headerName?.text = data.displayUserName
        tvContent.text = EmojiUtil.instances().transferEmoji(tvContent.getContext(), data.displayText)
        tvDate.text = data.displayDate.friendlyString()
    }
}
