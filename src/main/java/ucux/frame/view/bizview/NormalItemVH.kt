/*
 * Holds one row's label, value and arrow views. A row is clickable only when its item has a
 * non-empty Action, and the arrow shows only then. A click passes that Action to the app's link
 * handler. Any exception is printed and reported in the clicked view's context.
 */
package ucux.frame.view.bizview

import android.view.View
import android.widget.TextView
import android.support.v7.widget.RecyclerView

import com.fenrovio.util.isNullOrEmpty

import ucux.entity.common.diplaytmp.NormalDisplayItem
import ucux.frame.FrameApp
import ucux.frame.R
import ucux.frame.app.showExceptionMsg

class NormalItemVH(itemView: View)
    : RecyclerView.ViewHolder(itemView)
        , View.OnClickListener {

    var mLabelText: TextView = itemView.findViewById(R.id.labelText) as TextView
    var mValueText: TextView = itemView.findViewById(R.id.valueText) as TextView
    var mArrowV: View = itemView.findViewById(R.id.rightArrowV)

    /**
     * Kept so that onClick reads the item bound most recently to this recycled holder.
     */
    var mData: NormalDisplayItem? = null

    fun bindData(data: NormalDisplayItem) {
        mData = data
        mLabelText.text = data.Title
        mValueText.text = data.SubTitle
        if (isNullOrEmpty(data.Action)) {
            mArrowV.visibility = View.GONE
            // Clearing the listener is needed because a recycled row bound earlier with an Action
            // would otherwise stay clickable.
            itemView.setOnClickListener(null)
        } else {
            mArrowV.visibility = View.VISIBLE
            itemView.setOnClickListener(this)
        }
    }

    override fun onClick(v: View?) {
        // Without a context there is nowhere to open the link or to show an error, so the click is
        // ignored.
        val act = v?.context ?: return
        try {
            if (!isNullOrEmpty(mData?.Action))
                FrameApp.instance().uxDelegate.onLinkTextUrlClick(v?.context, mData?.Action)
        } catch (ex: Exception) {
            ex.printStackTrace()
            ex.showExceptionMsg(act)

        }
    }
}
