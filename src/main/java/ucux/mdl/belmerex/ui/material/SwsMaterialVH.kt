/*
 * The base RecyclerView holder for a material list row. It finds the image, check and three text
 * views in sws_item_material_check_list and hides the check view by default. bindData stores the
 * MaterialVM and fills the image and texts from its list properties. Subclasses use mCheckView and
 * the stored mData for selection.
 */
package ucux.mdl.belmerex.ui.material

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import ucux.core.integration.imageloader.v2.loadImageUrl
import ucux.mdl.belmerex.R
import ucux.mdl.belmerex.viewmodel.common.MaterialVM

open class SwsMaterialVH : RecyclerView.ViewHolder {

    lateinit var mImageView: ImageView
    lateinit var mCheckView: ImageView
    lateinit var mHeadingText: TextView
    lateinit var mDescText: TextView
    lateinit var mSubDescText: TextView
    /**
     * Null until the first bindData call, and replaced on each rebind; subclasses read it to learn
     * which item a click refers to.
     */
    protected var mData: MaterialVM? = null


    /**
     * The view is inflated with attachToRoot false, so parent only supplies layout parameters and
     * RecyclerView attaches the row itself.
     */
    constructor(ctx: Context, parent: ViewGroup?) : this((ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater).inflate(R.layout.sws_item_material_check_list, parent, false))


    constructor(view: View) : super(view) {
        mImageView = itemView.findViewById(R.id.shareListImage) as ImageView
        mCheckView = itemView.findViewById(R.id.checkImageView) as ImageView
        // Plain rows never show a check; SwsMaterialSelectVH sets it visible after this
        // constructor.
        mCheckView.visibility = View.GONE
        mHeadingText = itemView.findViewById(R.id.shareListHeading) as TextView
        mDescText = itemView.findViewById(R.id.shareListDesc) as TextView
        mSubDescText = itemView.findViewById(R.id.shareListSubDesc) as TextView
    }


    open fun bindData(data: MaterialVM) {
        // The model is stored before the views are filled, so mData always matches the row's
        // current item.
        mData = data
        loadImageUrl(mImageView, data.listTitleImageUrl, data.listTitleDefaultImage)
        mHeadingText.text = data.listTitleHeading
        mDescText.text = data.listTitleDesc
        mSubDescText.text = data.subDesc
    }


}
