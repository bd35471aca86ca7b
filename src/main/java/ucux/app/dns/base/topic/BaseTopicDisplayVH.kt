/*
 * Binds one topic to a list row (avatar, name, date, hot tag, praise and comment counts) and
 * routes the row's clicks. The view-inflating constructor inflates item_topic_display and passes
 * the view to the primary constructor. bindData stores the TopicDisplay as the tag of the praise
 * and comment views. onClick reads that tag back to handle a praise toggle or pass on a comment
 * request. A praise toggle changes the model and label first, and reverts them if the follow-up
 * update throws.
 */
package ucux.app.dns.base.topic

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.TextView

import ms.view.RoundImageView

import ucux.app.R
import ucux.app.utils.AppUtil
import ucux.core.integration.imageloader.v2.loadImageUrl
import ucux.frame.app.showExceptionMsg
import ucux.model.sns.TopicDisplay

abstract class BaseTopicDisplayVH : RecyclerView.ViewHolder, View.OnClickListener {
    lateinit var avatarImage: RoundImageView
    lateinit var nameText: TextView
    lateinit var dateText: TextView
    lateinit var leavText: TextView
    lateinit var favCheck: CheckBox
    lateinit var listContentView: ListContentView
    lateinit var tagView: TextView

    /**
     * Handles row clicks, long clicks, comment clicks and praise updates. It is assigned in the
     * primary constructor before init() runs.
     */
    lateinit var mItemCtx: TopicAdapterItemContext


    constructor(ctx: Context, parent: ViewGroup?, parentCtx: TopicAdapterItemContext) :
    this(
    (ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater)
    .inflate(R.layout.item_topic_display, parent, false), parentCtx) {


    }

    constructor(itemView: View?, parentCtx: TopicAdapterItemContext) : super(itemView) {
        this.mItemCtx = parentCtx
        init()
    }

    private fun init() {
        itemView?.run {
            avatarImage = findViewById(R.id.user_pic) as RoundImageView
            nameText = findViewById(R.id.user_name) as TextView
            tagView = findViewById(R.id.hot_tag_img) as TextView
            dateText = findViewById(com.coinsight.xyq.R.id.date_text) as TextView

            leavText = findViewById(R.id.leave_text) as TextView
            favCheck = findViewById(R.id.zan_text) as CheckBox
            listContentView = findViewById(R.id.listContentView) as ListContentView

            leavText.setOnClickListener(this@BaseTopicDisplayVH)
            favCheck.setOnClickListener(this@BaseTopicDisplayVH)
            // The bound references read mItemCtx here, so it must already be assigned.
            setOnClickListener(mItemCtx::onAdapterItemClick)
            setOnLongClickListener(mItemCtx::onAdapterItemLongClick)
        }

    }

    override fun onClick(v: View?) {
        if (v == null) {
            return
        }

        val ctx = v.context ?: return

        try {
            // A missing or foreign tag makes this cast throw, and the error is shown as a message
            // instead.
            val data = v.tag as TopicDisplay

            if (v.id == R.id.zan_text) {
                onFavClick(data)
            } else if (v.id == R.id.leave_text) {
                mItemCtx.onAdapterCommentClick(data)
            }

        } catch (e: Exception) {
            e.printStackTrace()
            e.showExceptionMsg(ctx)
        }
    }

    protected open fun onFavClick(data: TopicDisplay) {
        // CompoundButton toggles before its click listener runs, so the checkbox's new state gives
        // the direction. For example, favCnt 3 with the box now unchecked gives 2, and favCnt 0 is
        // clamped at 0.
        val isFav = favCheck.isChecked
        val changeCnt = if (isFav) 1 else -1
        var cntChanged = data.favCnt + changeCnt
        cntChanged = Math.max(0, cntChanged)
        data.isPraise = isFav
        data.favCnt = cntChanged

        try {
            favCheck.text = Math.max(0, data.favCnt).toString()
            updateForFavClick(data)
        } catch (e: Exception) {
            // roll back the praise state shown to the user
            e.printStackTrace()
            favCheck.isChecked = !isFav
            data.isPraise = !isFav
            // Reverses the delta computed above rather than restoring a saved count.
            data.favCnt -= changeCnt
            favCheck.text = Math.max(0, data.favCnt).toString()

            AppUtil.showTostMsg(favCheck.context, e)
        }

    }

    /**
     * Subclasses may override this to handle the praise change themselves; by default it goes to
     * the item context.
     */
    protected open fun updateForFavClick(data: TopicDisplay) {
        mItemCtx.updateForFavClick(data)
    }

    open fun bindData(data: TopicDisplay) {

        avatarImage.loadImageUrl(data.pic, data.defaultPic)
        nameText.text = data.name
        dateText.text = data.dateString

        tagView.visibility = if (data.isHotArtical) View.VISIBLE else View.GONE

        // Recycled views get the current topic here, so onClick acts on what the row shows now.
        favCheck.tag = data
        favCheck.isChecked = data.isPraise
        favCheck.text = Math.max(0, data.favCnt).toString()

        leavText.tag = data
        // Negative counts are displayed as 0.
        leavText.text = Math.max(0, data.cmtCnt).toString()


    }
}
