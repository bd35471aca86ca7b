/*
 * Displays each ImgGrpDisplayItem as a square, rounded, centre-cropped image. The list is held by
 * QuickRecycleAdapter. Every view holder gets a new RoundImageView from createItemView, and the
 * binding itself is left to ImgGrpDisplayVH.bindData.
 */
package ucux.bl.ext.view

import android.content.Context
import android.view.ViewGroup
import android.widget.ImageView

import com.fenrovio.android.adapter.QuickRecycleAdapter
import ms.view.RoundImageView

import ucux.entity.common.diplaytmp.ImgGrpDisplayItem
import ucux.frame.R

class ImgGrpDisplayAdapter(val ctx: Context, datas: MutableList<ImgGrpDisplayItem>? = null) : QuickRecycleAdapter<ImgGrpDisplayItem, ImgGrpDisplayVH>(ctx, datas) {

    override fun onCreateViewHolder(parent: ViewGroup?, viewType: Int): ImgGrpDisplayVH {
        return ImgGrpDisplayVH(createItemView())
    }

    override fun onBindViewHolder(holder: ImgGrpDisplayVH?, position: Int) {
        // Each position is bound from getItem through the holder. A null holder is skipped.
        holder?.bindData(getItem(position))
    }

    protected fun createItemView(): ImageView {
        val img = RoundImageView(ctx)
        img.setType(1)
        img.scaleType = ImageView.ScaleType.CENTER_CROP
        img.setBorderRadius(4)

        // The head_normal dimension in pixels sets both the width and the height, so every cell is
        // square.
        val size = ctx.resources.getDimensionPixelSize(R.dimen.head_normal)
        val lp = ViewGroup.LayoutParams(size, size)
        img.layoutParams = lp

        return img
    }
}
