package ucux.mdl.common.widget.listtitle

/**
 * What a list-title row shows: image (with its placeholder), heading and description.
 */
interface ListTitleBaseData {
    val listTitleDefaultImage: Int
    val listTitleImageUrl: String?
    val listTitleHeading: String?
    val listTitleDesc: String?
}
