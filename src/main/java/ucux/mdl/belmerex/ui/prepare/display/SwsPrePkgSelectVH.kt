/*
 * Binds a selectable preparation-package row. bindData remembers the item and draws its heading,
 * image, formatted date and check state. A click flips the item's own isSelect flag, redraws the
 * check image and passes the item to the supplied callback. Selection lives on the data object, so
 * it is kept when a recycled view is rebound.
 */
package ucux.mdl.belmerex.ui.prepare.display

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import com.fenrovio.util.format

import ucux.mdl.common.widget.listtitle.ListTitleVH
import ucux.mdl.belmerex.R
import ucux.mdl.belmerex.viewmodel.prepkg.PrePkgDetlVM

class SwsPrePkgSelectVH : ListTitleVH, View.OnClickListener {

    /**
     * The whole row is the click target for toggling, not only the check image.
     */
    constructor(view: View, checkChanged: (PrePkgDetlVM) -> Unit) : super(view) {
        mCheckView = view.findViewById(R.id.checkImageView) as ImageView
        onCheckChanged = checkChanged
        view.setOnClickListener(this)
    }

    /**
     * Inflates without attaching to the parent so the RecyclerView can attach it. The layout must
     * contain checkImageView.
     */
    constructor(ctx: Context, parent: ViewGroup?, checkChanged: (PrePkgDetlVM) -> Unit) : this(
            (ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater)
                    .inflate(R.layout.sws_item_common_check_list, parent, false),
            checkChanged)

    private var onCheckChanged: ((PrePkgDetlVM) -> Unit)? = null

    private lateinit var mCheckView: ImageView
    private var mData: PrePkgDetlVM? = null


    fun bindData(data: PrePkgDetlVM) {
        mData = data
        data.decorateListTitleHeading(
                text = headingText)
        data.decorateListTitleImage(
                imageView = imageView)
        // The date is shown to the minute in the pattern yyyy-MM-dd HH:mm.
        descText.text = format(data.Date, "yyyy-MM-dd HH:mm")

        updateCheckImageState(data.isSelect)
    }

    private fun updateCheckImageState(isCheck: Boolean) {
        // Marking itemView as selected lets any selector drawables on the row follow the check
        // state.
        itemView.isSelected = isCheck
        if (isCheck)
            mCheckView.setImageResource(R.drawable.ic_check_circle_gou_focus)
        else
            mCheckView.setImageResource(R.drawable.ic_check_circle_gou_unfocus)
    }

    override fun onClick(v: View?) {
        try {
            // Before the first bindData, mData is null, so a click does nothing.
            mData?.let {
                it.isSelect = !it.isSelect
                updateCheckImageState(it.isSelect)
                // The callback fires after the flag and the image are updated, so it sees the new
                // selection state.
                onCheckChanged?.invoke(it)
            }
        } catch (tr: Throwable) {
            tr.printStackTrace()
        }
    }
}
