/*
 * Shows a list of image contents as a grid of cropped cells in a RecyclerView and opens an image
 * viewer over the whole list when a cell is tapped. The adapter is attached at construction, while
 * the grid layout manager and the cell spacing are set only by applyCommonStyle, which both
 * factory methods call right after constructing. The bindValue overloads narrow whatever content
 * they get to a list and hand it to the adapter. Each cell keeps its bound ImageContent as a view
 * tag, and the click handler reads it back to find where the viewer starts.
 */
package ucux.core.widget.contentview

import android.content.Context
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.fenrovio.android.adapter.QuickRecycleAdapter
import com.fenrovio.android.widget.ItemDecorationGrid
import com.fenrovio.android.widget.RatioImageView
import ucux.core.app.CoreApp
import ucux.core.integration.imageloader.v2.loadImageUrl
import ucux.core.model.ScanEntity
import ucux.core.model.ScanItem
import ucux.entity.content.BaseContent
import ucux.entity.content.GridImageContent
import ucux.entity.content.ImageContent

/**
 * 多图视图
 */
class GridImageContentView @JvmOverloads constructor(ctx: Context, attrs: AttributeSet? = null, defStyleAttr: Int =
0) : RecyclerView(ctx, attrs, defStyleAttr) {

    private val mAdapter = GridImageAdapter(context)

    /**
     * Attached here so bindValue works at any time, but a RecyclerView with no layout manager lays
     * out no cells, so a style method must run before items show.
     */
    init {
        adapter = mAdapter
    }

    /**
     * 设置常用样式,应用边距,列数,背景颜色
     * @param spanCount 列数
     * @param spacingPx 应用边距
     * @param spacingColor 边距颜色
     */
    @JvmOverloads
    fun applyCommonStyle(spanCount: Int = 3, spacingPx: Int = 4, spacingColor: Int = 0) {
        // Rejects zero or negative column counts before any state is changed, since a grid needs
        // at least one span.
        if (spanCount <= 0) throw IllegalArgumentException("columnSize must be greater than 0.")

        // A view not yet added to a parent has no layout params; it then gets full width and a
        // height that wraps the grid.
        var lp = layoutParams
        if (lp == null) {
            lp = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            layoutParams = lp
        }

        layoutManager = GridLayoutManager(context, spanCount)

        // A spacing of zero or less adds no decoration, leaving cells flush; with every edge flag
        // off, spacing goes only between cells.
        if (spacingPx > 0) {
            val itemDecoration = ItemDecorationGrid.Builder()
                    .setDividerColor(spacingColor)
                    .setSpanCount(spanCount)
                    .setSpaceSize(spacingPx)
                    .setIncludeLREdge(false)
                    .setIncludeTBEdge(false)
                    .setDrawLREdge(false)
                    .setDrawTBEdge(false)
                    .build()
            addItemDecoration(itemDecoration)
        }
    }

    /**
     * 设置常用样式和背景色,应用边距,列数,背景颜色
     * @param spanCount 列数
     * @param spacingPx 应用边距
     * @param spacingColor 边距颜色
     */
    @JvmOverloads
    fun applyCommonStyleAndBackground(spanCount: Int = 3, spacingPx: Int = 4, spacingColor: Int = 0) {
        applyCommonStyle(spanCount, spacingPx, spacingColor)
        setBackgroundResource(ucux.core.R.color.theme_light_gray_bg)
    }

    companion object {

        /**
         * 创建常用样式实例,应用间距4px
         * @param ctx
         * @param spanCount 列数
         * @param spacingPx 应用边距
         * @param spacingColor 边距颜色
         */
        @JvmStatic
        @JvmOverloads
        fun newCommonStyleInstance(ctx: Context, spanCount: Int = 3, spacingPx: Int = 4, spacingColor: Int = 0): GridImageContentView {
            val instance = GridImageContentView(ctx)
            instance.applyCommonStyle(spanCount, spacingPx, spacingColor)
            return instance
        }

        /**
         * 创建常用样式和背景实例,应用间距4px
         * @param ctx
         * @param spanCount 列数
         * @param spacingPx 应用边距
         * @param spacingColor 边距颜色
         */
        @JvmStatic
        @JvmOverloads
        fun newCommonStyleAndBackgroundInstance(ctx: Context, spanCount: Int = 3, spacingPx: Int = 4, spacingColor: Int = 0): GridImageContentView {
            val instance = GridImageContentView(ctx)
            instance.applyCommonStyleAndBackground(spanCount, spacingPx, spacingColor)
            return instance
        }
    }

    fun bindValue(content: GridImageContent?) {
        // A null content passes a null list on to the adapter.
        bindValue(content?.Images)
    }

    fun bindValue(contents: List<ImageContent>?) {
        mAdapter.replaceAll(contents)
    }

    fun bindValue(content: BaseContent?) {
        // A single image becomes a one-cell grid, and any other content type or null goes down as
        // a null list; the cast picks the List overload, since a bare null would match all three
        // bindValue overloads.
        if (content is GridImageContent) bindValue(content)
        else if (content is ImageContent) bindValue(listOf(content))
        else bindValue(null as List<ImageContent>?)
    }

    /** 多图适配器  */
    class GridImageAdapter : QuickRecycleAdapter<ImageContent, com.fenrovio.android.adapter.ViewHolder> {

        constructor(ctx: Context) : super(ctx) {}

        constructor(ctx: Context, datas: List<ImageContent>) : super(ctx, datas) {}

        override fun onCreateViewHolder(parent: ViewGroup?, viewType: Int): com.fenrovio.android.adapter.ViewHolder {
            val imageView = RatioImageView(mCtx)
            val lp = RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams
                    .MATCH_PARENT)
            imageView.layoutParams = lp
            imageView.setRatio(1.0f)
            imageView.scaleType = ImageView.ScaleType.CENTER_CROP
            // The click is resolved through the view rather than the holder position; the item
            // comes from the tag set in onBindViewHolder.
            imageView.setOnClickListener { defaultOnItemClick(it) }

            return com.fenrovio.android.adapter.ViewHolder.createViewHolder(imageView)
        }

        override fun onBindViewHolder(holder: com.fenrovio.android.adapter.ViewHolder?, position: Int) {
            val imageView = holder?.itemView as? ImageView ?: return
            val item = getItem(position)
            // Takes the first non-empty source in the order thumbnail, local path, schema path; an
            // item with no thumbnail but a local path loads the local path.
            var imageUrl = item.thumbImg
            if (imageUrl.isNullOrEmpty()) imageUrl = item.localPath
            if (imageUrl.isNullOrEmpty()) imageUrl = item.schemaPath
            imageView.loadImageUrl(imageUrl)
            // Stored under tag_data so defaultOnItemClick recovers the item bound to this recycled
            // view right now.
            imageView.setTag(ucux.core.R.id.tag_data, item)
        }

        private fun defaultOnItemClick(v: View?) {
            val ctx = mCtx
            // An exception while building or opening the viewer is shown through alertException
            // instead of leaving the click handler.
            try {
                val tag = v?.getTag(ucux.core.R.id.tag_data)
                val data = tag as? ImageContent ?: return
                // indexOf compares by equals, so with duplicate items the first match wins; a miss
                // gives -1, clamped to 0 so the viewer opens at the first image.
                val index = Math.max(0, mDataList.indexOf(data))
                val scanEntity = getScanEntity(index)
                CoreApp.instance().funcDelegate.scanImage(mCtx, scanEntity)
            } catch (e: Exception) {
                CoreApp.instance().funcDelegate.alertException(ctx, e)
            }
        }

        /**
         * Builds viewer input for the whole adapter list, not just the tapped image, opening at
         * position with deletion off and a single save-image action.
         */
        private fun getScanEntity(position: Int): ScanEntity {

            val scanEntity = ScanEntity()
            scanEntity.firstPosition = position
            scanEntity.setCanDel(false)
            val actions = ArrayList<String>()
            actions.add("保存图片到本地")
            scanEntity.actions = actions

            val images = mDataList.map { ScanItem.newInstance(it) }
            scanEntity.items = images
            return scanEntity
        }
    }
}
