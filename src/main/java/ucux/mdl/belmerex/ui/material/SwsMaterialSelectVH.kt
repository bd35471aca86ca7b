/*
 * A selectable version of the material row: it shows the check icon and makes the whole row
 * clickable. A click toggles isSelect on the bound MaterialVM, redraws the check icon, and passes
 * the same object to the callback. bindData takes the check state from the model, so a recycled
 * row shows its new item's selection.
 */
package ucux.mdl.belmerex.ui.material

import android.content.Context
import android.view.View
import android.view.ViewGroup

import ucux.mdl.belmerex.R
import ucux.mdl.belmerex.viewmodel.common.MaterialVM

class SwsMaterialSelectVH : SwsMaterialVH, View.OnClickListener {


    /**
     * Nullable in type, but both constructors assign it.
     */
    private var onCheckChanged: ((MaterialVM) -> Unit)? = null


    constructor(ctx: Context, parent: ViewGroup?, checkChanged: (MaterialVM) -> Unit) : super(ctx, parent) {
        // The base constructor hides the check view, so it is shown again after super returns.
        mCheckView.visibility = View.VISIBLE
        itemView.setOnClickListener(this)
        onCheckChanged = checkChanged
    }

    constructor(view: View, checkChanged: (MaterialVM) -> Unit) : super(view) {
        mCheckView.visibility = View.VISIBLE
        itemView.setOnClickListener(this)
        onCheckChanged = checkChanged
    }

    override fun bindData(data: MaterialVM) {
        super.bindData(data)
        updateCheckImageState(data.isSelect)
    }


    private fun updateCheckImageState(isCheck: Boolean) {
        // Setting isSelected lets any state-based background on the row follow the check state.
        itemView.isSelected = isCheck
        if (isCheck) {
            mCheckView.setImageResource(R.drawable.ic_check_circle_gou_focus)
        } else {
            mCheckView.setImageResource(R.drawable.ic_check_circle_gou_unfocus)
        }
    }


    override fun onClick(v: View?) {
        try {
            // mData is null until bindData has run, so a click before that does nothing.
            mData?.apply {
                // The model is flipped first, so the icon and the callback both see the new value.
                isSelect = !isSelect
                updateCheckImageState(isSelect)
                onCheckChanged?.invoke(this)
            }
        } catch (e: Throwable) {
            e.printStackTrace()
        }


    }


}
