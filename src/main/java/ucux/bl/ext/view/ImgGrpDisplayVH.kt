/*
 * Holds one image of an image group. bindData loads the thumbnail with a square placeholder and
 * stores the item's Action on the view under the R.id.tag_data key, and onClick reads that key
 * back to open the link.
 */
package ucux.bl.ext.view

import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView

import com.fenrovio.util.isNullOrEmpty

import ucux.core.integration.imageloader.ImageLoader
import ucux.entity.common.diplaytmp.ImgGrpDisplayItem
import ucux.frame.FrameApp
import ucux.frame.R
import ucux.frame.app.showExceptionMsg

class ImgGrpDisplayVH constructor(val view: ImageView) : RecyclerView.ViewHolder(view), View.OnClickListener {

    init {
        view.setOnClickListener(this)
    }

    fun bindData(data: ImgGrpDisplayItem) {
        ImageLoader.load(data.ThumbImg, view, R.drawable.ph_square_img)
        view.setTag(R.id.tag_data, data.Action)
    }

    override fun onClick(v: View?) {
        val ctx = view.context
        try {
            // The safe cast gives null for a missing or non-String tag, and a null or empty action
            // is ignored.
            val action = v?.getTag(R.id.tag_data) as? String
            if (!action.isNullOrEmpty()) {
                FrameApp.instance().uxDelegate.onLinkTextUrlClick(view.context, action)
            }
        } catch (ex: Exception) {
            ex.printStackTrace()
            ex.showExceptionMsg( ctx)
        }
    }

}
