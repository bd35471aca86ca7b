package ucux.mdl.common.widget.listtitle

import android.widget.ImageView
import android.widget.TextView

/**
 * An item that fills the image, heading and description views of a list-title row itself.
 */
interface ListTitleBaseDecoration {
    fun decorateListTitleImage(imageView: ImageView)
    fun decorateListTitleHeading(text: TextView)
    fun decorateListTitleDesc(descText: TextView)
}
