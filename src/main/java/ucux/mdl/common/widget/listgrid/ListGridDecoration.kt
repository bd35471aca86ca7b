package ucux.mdl.common.widget.listgrid

import android.widget.ImageView
import android.widget.TextView

/**
 * An item that fills the image, heading and description views of a grid cell itself.
 */
interface ListGridDecoration {
    fun decorateListTitleImage(imageView: ImageView)
    fun decorateListTitleHeading(text: TextView)
    fun decorateListTitleDesc(descText: TextView)
}
