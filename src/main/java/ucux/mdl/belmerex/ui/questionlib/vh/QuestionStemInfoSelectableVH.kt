/*
 * Question holder that adds a check image to the right of the question type container and lets it
 * toggle the bound question's selection. bindData stores the view model before the superclass
 * binds it, then syncs the image and itemView's selected state. A click on the image flips
 * isSelect on that same model, refreshes the display and passes the model to the callback given at
 * construction.
 */
package ucux.mdl.belmerex.ui.questionlib.vh

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout

import ucux.mdl.belmerex.R
import ucux.mdl.belmerex.viewmodel.quesion.QuestionVM

/**
 * 带选择状态的题目信息VH
 */
open class QuestionStemInfoSelectableVH : QuestionStemInfoVH, View.OnClickListener {

    constructor(ctx: Context, parentView: ViewGroup?, checkChanged: (QuestionVM)->Unit) : super(ctx, parentView) {
        // Both constructors build the image the same way; checkImage is a val with no initializer,
        // so each constructor must assign it.
        checkImage = ImageView(itemView.context).apply {
            this.scaleType = ImageView.ScaleType.CENTER
        }
        questionTypeContainer.addView(checkImage, RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
            addRule(RelativeLayout.ALIGN_PARENT_RIGHT)
            addRule(RelativeLayout.CENTER_VERTICAL)
        })
        checkImage.setOnClickListener(this)
        this.onCheckChanged = checkChanged
    }

    constructor(view: View, checkChanged: (QuestionVM)->Unit) : super(view) {
        checkImage = ImageView(itemView.context).apply {
            this.scaleType = ImageView.ScaleType.CENTER
        }
        questionTypeContainer.addView(checkImage, RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
            addRule(RelativeLayout.ALIGN_PARENT_RIGHT)
            addRule(RelativeLayout.CENTER_VERTICAL)
        })
        checkImage.setOnClickListener(this)
        this.onCheckChanged = checkChanged
    }

    /**
     * Stays null until the first bindData, so a click before binding does nothing.
     */
    protected var mData : QuestionVM? = null
    private var onCheckChanged : ((QuestionVM) -> Unit)? = null

    val checkImage: ImageView

    override fun bindData(data: QuestionVM) {
        mData = data
        super.bindData(data)
        updateCheckImageState(data.isSelect)
    }

    private fun updateCheckImageState(isCheck: Boolean) {
        // Setting itemView.isSelected lets state-list drawables in the item follow the check.
        itemView.isSelected = isCheck
        if(isCheck)
            checkImage.setImageResource(R.drawable.ic_check_circle_gou_focus)
        else
            checkImage.setImageResource(R.drawable.ic_check_circle_gou_unfocus)
    }

    override fun onClick(v: View?) {
        try {
            mData?.apply {
                isSelect = !isSelect
                updateCheckImageState(isSelect)

                this@QuestionStemInfoSelectableVH.onCheckChanged?.invoke(this@apply)
            }
        } catch (e : Throwable) {
            e.printStackTrace()
        }
    }
}
