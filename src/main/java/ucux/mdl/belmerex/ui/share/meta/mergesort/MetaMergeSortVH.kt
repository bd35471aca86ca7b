/*
 * Binds one grid cell: a cover image, a heading, the item's 1-based position and an optional check
 * indicator. bindData keeps a reference to the item, and a click flips that item's
 * isSelectForMerge in place. The fragment filters the adapter's list by this same flag when
 * merging, so it sees the selection.
 */
package ucux.mdl.belmerex.ui.share.meta.mergesort

import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import ucux.core.integration.imageloader.v2.loadImageUrl
import ucux.mdl.belmerex.R
import ucux.mdl.belmerex.viewmodel.meta.MetaDetlVM

/**
 * With showIndicator false, no click listener is set, so cells cannot be selected.
 */
class MetaMergeSortVH(view: View,val showIndicator:Boolean = true): RecyclerView.ViewHolder(view) ,
    View.OnClickListener {

    private var mData: MetaDetlVM? = null
    private val coverImage: ImageView = itemView.findViewById(R.id.sws_cover_image)
    private val headingText = itemView.findViewById<TextView>(R.id.headingText)
    private val indexText = itemView.findViewById<TextView>(R.id.indexText)
    private val checkIndicator = itemView.findViewById<ImageView>(R.id.indicator)

    init {
        if(showIndicator) {
            checkIndicator.visibility = View.VISIBLE
            itemView.setOnClickListener(this)
        }else{
            checkIndicator.visibility = View.GONE
        }
    }

    /**
     * Changes the bound model directly, so the selection survives rebinding and is read by the
     * merge filter.
     */
    override fun onClick(v: View?) {
        mData?.apply {
            isSelectForMerge = !isSelectForMerge
            updateIndicator()
        }
    }

    fun bindData(data: MetaDetlVM, position: Int) {
        mData = data

        coverImage.loadImageUrl(
            data.listTitleImageUrl,
            R.drawable.ph_img_loading
        )
        headingText.text = data.listTitleHeading
        // Position 0 shows "1".
        indexText.text = (position + 1).toString()

        updateIndicator()
    }

    private fun updateIndicator(){
        if(showIndicator && mData  != null){
            if(mData!!.isSelectForMerge){
                checkIndicator.setImageResource(R.drawable.tint_ic_check_gou_checked)
            }else{
                checkIndicator.setImageResource(R.drawable.tint_ic_check_gou_blank)
            }
        }
    }

    /**
     * Refreshes the number from adapterPosition after a move without a full rebind; while the
     * position is unknown (NO_POSITION, -1), it shows "0".
     */
    fun updateIndexText() {
        indexText.text = (adapterPosition + 1).toString()
    }
}
