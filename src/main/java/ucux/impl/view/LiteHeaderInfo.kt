package ucux.impl.view

/**
 * The small card at the top of a group's notice list: image, title, description and arrow.
 */
interface LiteHeaderInfo {
    val liteHeaderInfoDefImageRes: Int
    val liteHeaderInfoImage: String
    val liteHeaderInfoTitle: String
    val liteHeaderInfoDesc: String
    val isShowLiteHeaderInfoArrow: Boolean
}
