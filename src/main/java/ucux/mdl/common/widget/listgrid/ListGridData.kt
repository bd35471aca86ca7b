package ucux.mdl.common.widget.listgrid

import ucux.mdl.common.widget.listtitle.ListTitleBaseData

/**
 * What a grid cell shows: image (with its placeholder), heading and description.
 */
interface ListGridData : ListTitleBaseData {
    override val listTitleDefaultImage: Int
    override val listTitleImageUrl: String?
    override val listTitleHeading: String?
    override val listTitleDesc: String?
}
