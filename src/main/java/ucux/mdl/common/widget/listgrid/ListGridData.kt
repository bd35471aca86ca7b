package ucux.mdl.common.widget.listgrid

/**
 * What a grid cell shows: image (with its placeholder), heading and description.
 */
interface ListGridData {
    val listTitleDefaultImage: Int
    val listTitleImageUrl: String?
    val listTitleHeading: String?
    val listTitleDesc: String?
}
