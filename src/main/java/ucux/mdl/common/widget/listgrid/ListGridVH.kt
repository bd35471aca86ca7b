/*
 * Holds one list-grid row: it looks up an image, a heading and a description view once, then fills
 * and styles them. A holder wraps either a given view or one inflated by createListGridView.
 * decorate passes each of the three views to a ListGridDecoration, and bindData fills them from
 * ListGridData. The click setters return the holder so calls can be chained.
 */
package ucux.mdl.common.widget.listgrid

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import ucux.core.integration.imageloader.v2.loadImageUrl
import ucux.mdl.common.R

open class ListGridVH(view: View) : RecyclerView.ViewHolder(view) {

    lateinit var shareListImage: ImageView
        private set
    lateinit var shareListHeading: TextView
        private set
    lateinit var shareListDesc: TextView
        private set

    /**
     * With a parent, the row takes the parent's layout params without being attached. With a null
     * parent, it gets match-parent width and wrap-content height.
     */
    constructor(ctx: Context, parent: ViewGroup? = null)
            : this(createListGridView(ctx, parent))

    /**
     * This runs after either constructor, once itemView is set. A layout missing any of these ids
     * fails the cast here.
     */
    init {
        shareListImage = itemView.findViewById(R.id.shareListImage) as ImageView;
        shareListHeading = itemView.findViewById(R.id.shareListHeading) as TextView;
        shareListDesc = itemView.findViewById(R.id.shareListDesc) as TextView;
    }

    open fun setOnClickListener(onClick: (View) -> Unit): ListGridVH {
        itemView.setOnClickListener { onClick.invoke(it) }
        return this;
    }

    /**
     * The given listener, including null, replaces any earlier click listener on the row.
     */
    open fun setOnClickListener(onClick: View.OnClickListener?): ListGridVH {
        itemView.setOnClickListener(onClick)
        return this;
    }

    /**
     * The lambda's Boolean result tells the view whether the long click was consumed.
     */
    open fun setOnLongClickListener(onLongClick: (View) -> Boolean): ListGridVH {
        itemView.setOnLongClickListener { onLongClick.invoke(it) }
        return this;
    }

    open fun setOnLongClickListener(onLongClick: View.OnLongClickListener): ListGridVH {
        itemView.setOnLongClickListener(onLongClick)
        return this;
    }

    open fun decorate(decoration: ListGridDecoration) {
        decoration.decorateListTitleImage(shareListImage);
        decoration.decorateListTitleHeading(shareListHeading);
        decoration.decorateListTitleDesc(shareListDesc);
    }

    open fun bindData(data: ListGridData) {
        shareListImage.loadImageUrl(data.listTitleImageUrl, placeholder = data.listTitleDefaultImage);
        shareListHeading.text = data.listTitleHeading;
        val desc = data.listTitleDesc
        // A null or empty description hides the view. Because holders are reused, the other branch
        // must set the view visible again as well as set its text.
        when (desc.isNullOrEmpty()) {
            true -> {
                shareListDesc.visibility = View.GONE;
            }
            false -> {
                shareListDesc.visibility = View.VISIBLE;
                shareListDesc.text = desc;
            }
        }
    }

}
