/*
 * Holds the views of one list-title row and fills them in two tiers. decorate and bindData handle
 * the image, heading and description from the base types. decorate2 and bindData2 call those
 * first, then also handle the optional arrow and right-side text. Views are looked up once at
 * construction. The listener setters return the holder so calls can be chained.
 */
package ucux.mdl.common.widget.listtitle

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import ucux.core.integration.imageloader.v2.loadImageUrl
import ucux.mdl.common.R

open class ListTitleVH(view: View) : RecyclerView.ViewHolder(view) {

    lateinit var imageView: ImageView
        private set
    /**
     * Nullable because a layout may lack these views; a missing or non-TextView sub-description
     * becomes null through the safe cast.
     */
    var arrowView: View? = null
    var subDescText: TextView? = null
    lateinit var headingText: TextView
        private set
    lateinit var descText: TextView
        private set

    init {
        // Hard casts, so the image, heading and description views must exist with these types or
        // construction throws.
        imageView = itemView.findViewById<View>(R.id.shareListImage) as ImageView
        arrowView = itemView.findViewById<View>(R.id.shareListArrow)
        subDescText = itemView.findViewById<View>(R.id.shareListSubDesc) as? TextView
        headingText = itemView.findViewById<View>(R.id.shareListHeading) as TextView
        descText = itemView.findViewById<View>(R.id.shareListDesc) as TextView
    }

    /**
     * Inflates the row layout itself, so callers need only a Context; createListTitleView decides
     * how a null parent is handled.
     */
    constructor(ctx: Context, parent: ViewGroup? = null) : this(createListTitleView(ctx, parent))

    fun setOnClickListener(onClick: View.OnClickListener?): ListTitleVH {
        itemView.setOnClickListener(onClick)
        return this
    }

    fun setOnClickListener(onClick: (View) -> Unit): ListTitleVH {
        itemView.setOnClickListener(onClick)
        return this
    }

    fun setOnLongClickListener(onLongClick: View.OnLongClickListener): ListTitleVH {
        itemView.setOnLongClickListener(onLongClick)
        return this
    }

    fun setOnLongClickListener(onLongClick: (View) -> Boolean): ListTitleVH {
        itemView.setOnLongClickListener(onLongClick)
        return this
    }


    open fun decorate(decoration: ListTitleBaseDecoration) {
        decoration.decorateListTitleImage(imageView)
        decoration.decorateListTitleHeading(headingText)
        decoration.decorateListTitleDesc(descText)
    }

    open fun decorate2(decoration: ListTitleDecoration) {
        decorate(decoration)
        decoration.decorateListTitleArrowVisibility(arrowView)
        decoration.decorateListTitleRightDesc(subDescText)
    }

    open fun bindData(data: ListTitleBaseData) {
        loadImageUrl(imageView, data.listTitleImageUrl, data.listTitleDefaultImage)
        headingText.text = data.listTitleHeading
        val desc = data.listTitleDesc
        // A null or empty description collapses the view instead of leaving a blank gap.
        if (desc.isNullOrEmpty()) {
            descText.visibility = View.GONE
        } else {
            descText.visibility = View.VISIBLE
            descText.text = desc
        }
    }

    open fun bindData2(data: ListTitleData) {
        bindData(data)
        // Safe calls skip layouts without an arrow or sub-description view, and a null right text
        // clears any text left from earlier data.
        arrowView?.visibility = data.listTitleArrowVisibility
        subDescText?.text = data.listTitleRightDesc
    }

}
