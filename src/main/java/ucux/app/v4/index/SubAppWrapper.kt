/*
 * Wraps one cell of the app page's 4-column grid: its view type, fixed by a factory, decides the
 * span, and only the matching payload is filled. Title and fold cells carry a category, app cells
 * carry an app, the web page cell carries a URL and height, and edit and line-break cells carry
 * nothing.
 */
package ucux.app.v4.index

import ucux.entity.common.SubApp
import ucux.entity.common.SubAppCategory

/**
 * 应用页列表（4列网格）中的一行：分类标题、应用（按尺寸占1、2或4列）、折叠的分类、
 * 换行、编辑入口或顶部网页。
 */
class SubAppWrapper private constructor(val itemViewType: Int) {

    /**
     * Setters are private and only the factories fill them, so unused payloads keep null, empty
     * text or 0.
     */
    var subApp: SubApp? = null
        private set
    var subAppCategory: SubAppCategory? = null
        private set
    var webPageUrl: String = ""
        private set
    var webPageHeight: Int = 0
        private set

    /**
     * 占用的列数
     */
    val spanSize: Int
        get() = when (itemViewType) {
            // Apps of 1x1, 1x2 and 1x1 fill one 4-column row; every other type, including 1x4,
            // 2x4, title and line-break cells, takes a full row.
            VIEW_TYPE_LAYOUT_1X1 -> 1
            // A folded category takes half a row.
            VIEW_TYPE_LAYOUT_1X2, VIEW_TYPE_LAYOUT_FOLD -> 2
            else -> SPAN_COUNT
        }

    val isCategoryTitle: Boolean
        get() = itemViewType == VIEW_TYPE_LAYOUT_TITLE

    val isEditView: Boolean
        get() = itemViewType == VIEW_TYPE_LAYOUT_EDIT

    val isWebPage: Boolean
        get() = itemViewType == VIEW_TYPE_LAYOUT_WEB_PAGE

    val isFoldView: Boolean
        get() = itemViewType == VIEW_TYPE_LAYOUT_FOLD

    companion object {
        const val SPAN_COUNT = 4

        const val VIEW_TYPE_LAYOUT_1X1 = 11
        const val VIEW_TYPE_LAYOUT_1X2 = 12
        const val VIEW_TYPE_LAYOUT_1X4 = 14
        const val VIEW_TYPE_LAYOUT_2X4 = 24
        const val VIEW_TYPE_LAYOUT_TITLE = 1
        const val VIEW_TYPE_LAYOUT_EDIT = 2
        const val VIEW_TYPE_LAYOUT_WEB_PAGE = 3
        const val VIEW_TYPE_LAYOUT_FOLD = 4
        const val VIEW_TYPE_WRAP_LINE = 5

        @JvmStatic
        fun convertWebPage(url: String, height: Int): SubAppWrapper {
            return SubAppWrapper(VIEW_TYPE_LAYOUT_WEB_PAGE).apply {
                webPageUrl = url
                webPageHeight = height
            }
        }

        @JvmStatic
        fun convertSubAppEdit(): SubAppWrapper = SubAppWrapper(VIEW_TYPE_LAYOUT_EDIT)

        @JvmStatic
        fun covertWrapLine(): SubAppWrapper = SubAppWrapper(VIEW_TYPE_WRAP_LINE)

        @JvmStatic
        fun covertFoldSubApp(category: SubAppCategory): SubAppWrapper {
            return SubAppWrapper(VIEW_TYPE_LAYOUT_FOLD).apply { subAppCategory = category }
        }

        @JvmStatic
        fun convertCategory(category: SubAppCategory): SubAppWrapper {
            return SubAppWrapper(VIEW_TYPE_LAYOUT_TITLE).apply { subAppCategory = category }
        }

        /**
         * 应用按尺寸（ElemSize）决定行的类型，未知尺寸按1x1
         */
        @JvmStatic
        fun convertSubApp(subApp: SubApp): SubAppWrapper {
            val type = when (subApp.elemSize) {
                SubApp.SubAppElemSize.S1X2 -> VIEW_TYPE_LAYOUT_1X2
                SubApp.SubAppElemSize.S1X4 -> VIEW_TYPE_LAYOUT_1X4
                SubApp.SubAppElemSize.S2X4 -> VIEW_TYPE_LAYOUT_2X4
                else -> VIEW_TYPE_LAYOUT_1X1
            }
            return SubAppWrapper(type).apply { this.subApp = subApp }
        }

        @JvmStatic
        fun convertSubAppList(subApps: List<SubApp>?): List<SubAppWrapper> {
            // A null list gives an empty result.
            return subApps.orEmpty().map { convertSubApp(it) }
        }
    }
}
