/*
 * Shows a list of ImageContent as a puzzle grid whose cell sizes come from a template chosen by
 * image count and display type. binData goes through refreshImages, which resets the current count
 * and type, installs a SpannedGridLayoutManager built from the matching PuzzleTemplate, and then
 * hands the list to the inner adapter. The adapter loads thumbnails with Glide and opens an image
 * scan when an image is tapped. In edit mode it also shows delete buttons and lets the user swap
 * two images by dragging, through the ItemTouchHelper callback. Deleting an image switches to
 * display type 1 for the smaller count, and any change of count is reported to the optional
 * listener.
 */
package ucux.app.dns.editor

import android.content.Context
import android.content.res.TypedArray
import android.graphics.drawable.Drawable
import android.os.Vibrator
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.helper.ItemTouchHelper
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.fenrovio.util.orDefault
import java.util.Collections
import java.util.LinkedHashMap
import ucux.app.R
import ucux.app.adapters.base.BaseRecyclerAdapter
import ucux.app.utils.PBIntentUtl
import ucux.core.model.ScanEntity
import ucux.core.model.ScanItem
import ucux.entity.content.ImageContent
import ucux.entity.content.PuzzleContent
import ucux.entity.content.getThumb320
import ucux.frame.app.printDebug
import ucux.lib.util.SkinUtil

/**
 * 拼图视图
 */
class PuzzleView : RecyclerView {

    /**
     * The template span sizes assume a 12 by 12 grid, so a 6x6 cell is a quarter of the view and
     * 12x12 fills it.
     */
    companion object {
        //每排span数量(不要改)
        private const val TOTAL_COLUMNS = 12
        //所有span行数(不要改)
        private const val TOTAL_ROWS = 12
    }

    /**
     * 当前模板支持的图片数量
     */
    private var currentImageCount: Int = -1
    /**
     * 模板类型
     */
    private var currentDisplayType: Int = -1

    /**
     * 图片数量改变监听
     */
    private var imageCountChangeListener: ((count: Int) -> Unit)? = null

    /**
     * 是否全展开(即普通的RecyclerView)
     */
    private var isFullExpand: Boolean = false

    /**
     * 模板映射表
     */
    private lateinit var supportedTemplatesMap: MutableMap<
            Int/*支持的图片数量*/, List<PuzzleTemplate>/*模板列表*/>

    /**
     * Lazy, so the instance exists when init assigns it as the adapter; this one adapter holds the
     * image list for the view's whole lifetime.
     */
    private val imageAdapter: PuzzleImageAdapter by lazy { PuzzleImageAdapter(context) }

    /**
     * 拼图视图是否可编辑
     */
    private var isEdit: Boolean = false

    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    /**
     * The constructor reads attribute index 0 of the PuzzleView styleable into isEdit before
     * calling init. If reading throws, the stack trace is printed and isEdit stays false.
     */
    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle) {

        if (attrs != null) {
            var ta: TypedArray? = null
            try {
                ta = context.obtainStyledAttributes(attrs, R.styleable.PuzzleView, defStyle, 0)
                isEdit = ta.getBoolean(0, false)
            } catch (ex: Exception) {
                ex.printStackTrace()
            } finally {
                // Recycling in finally returns the TypedArray even when reading fails.
                ta?.recycle()
            }
        }

        // init must run after isEdit is known, because it decides whether to attach drag support.
        init()
    }

    fun setImageCountChangeListener(listener: (count: Int) -> Unit) {
        imageCountChangeListener = listener
    }

    private fun init() {
        inflateSpanLookupMap()
        adapter = imageAdapter
        if (isEdit)
            // Drag-to-swap is attached only in edit mode, so read-only views never start a drag.
            ItemTouchHelper(imageAdapter.TouchHelperCallback()).attachToRecyclerView(this@PuzzleView)
    }

    //region PuzzleTemplate

    /**
     * 模板定义
     *
     * 图片数量 => 模板类型(1-5)
     */
    private fun inflateSpanLookupMap() {

        // LinkedHashMap keeps the counts in insertion order, 1 to 4.
        supportedTemplatesMap = LinkedHashMap()

        val imageCountList = arrayListOf(1,  2,  3,  4)
        // Paired by index with imageCountList: one image has 1 template, two and three images have
        // 3 each, and four images have 5. Display types are stored 1-based, and layoutPuzzleImages
        // reads list index type - 1.
        val templateCountList = arrayListOf(1,  3,  3,  5)

        for ((index, imageCount) in imageCountList.withIndex()) {
            val templateCount = templateCountList[index]
            val templates = ArrayList<PuzzleTemplate>()
            for (j in 1..templateCount) {
                templates.add(PuzzleTemplate(imageCount, j))
            }
            supportedTemplatesMap[imageCount] = templates
        }
    }

    /**
     * 拼图模板: 根据图片数量和模板类型提供每张图片的span
     */
    inner class PuzzleTemplate(private val imageCount: Int,
                               val displayType: Int) : SpannedGridLayoutManager.GridSpanLookup {

        /**
         * Returns the width and height in spans for one position. Any count outside 1..4 throws.
         * For one or two images every cell in a template is the same size, so position is not
         * used.
         */
        override fun getSpanInfo(position: Int): SpannedGridLayoutManager.SpanInfo {
            return when (imageCount) {
                1 -> getSpanInfoWhenOneImages()
                2 -> getSpanInfoWhenTwoImages()
                3 -> getSpanInfoWhenThreeImages(position)
                4 -> getSpanInfoWhenFourImages(position)
                else -> throw IllegalStateException("no support")
            }
        }

        /**
         * Type 1 gives four 6x6 quarters. In type 4, positions 0 and 3 are 8 wide and 1 and 2 are
         * 4 wide, so each 6-high row sums to 12 (8+4, then 4+8). The else branch (type 5) mirrors
         * that as 4+8, then 8+4.
         */
        private fun getSpanInfoWhenFourImages(position: Int): SpannedGridLayoutManager.SpanInfo {
            return when (displayType) {

                1 -> {
                    SpannedGridLayoutManager.SpanInfo(6, 6)
                }
                2 -> {
                    if (position == 0) {
                        //第一排大图, 剩下的一排3张
                        SpannedGridLayoutManager.SpanInfo(12, 6)
                    } else SpannedGridLayoutManager.SpanInfo(4, 6)
                }
                // Position 0 fills the left half at full height (6x12). The other three are 6x4
                // and stack on the right: 3 × 4 = 12 rows.
                3 -> {
                    if (position == 0) {
                        //左边的大图, 右边三排，每排1张
                        SpannedGridLayoutManager.SpanInfo(6, 12)
                    } else SpannedGridLayoutManager.SpanInfo(6, 4)
                }
                4 -> {
                    if (position == 0 || position == 3) SpannedGridLayoutManager.SpanInfo(8, 6)
                    else SpannedGridLayoutManager.SpanInfo(4, 6)
                }
                else -> {
                    if (position == 0 || position == 3) SpannedGridLayoutManager.SpanInfo(4, 6)
                    else SpannedGridLayoutManager.SpanInfo(8, 6)
                }
            }
        }

        /**
         * Type 1 gives three 4x4 cells, and 3 × 4 fills the 12 columns. Type 2 puts a 12x6 cell on
         * top of two 6x6 cells. The else branch puts a 6x12 cell beside two 6x6 cells.
         */
        private fun getSpanInfoWhenThreeImages(position: Int): SpannedGridLayoutManager.SpanInfo {
            return when (displayType) {
                1 -> {
                    SpannedGridLayoutManager.SpanInfo(4, 4)
                }
                2 -> {
                    //第一排大图，剩下的一排两张
                    if (position == 0)
                        SpannedGridLayoutManager.SpanInfo(12, 6)
                    else SpannedGridLayoutManager.SpanInfo(6, 6)

                }
                else -> {
                    //左侧图片大, 右边两排各占一张
                    if (position == 0)
                        SpannedGridLayoutManager.SpanInfo(6, 12)
                    else SpannedGridLayoutManager.SpanInfo(6, 6)

                }
            }
        }

        /**
         * Type 1 is two 6x6 cells side by side, type 2 is two 12x6 cells stacked, and any other
         * type is two 6x12 cells side by side at full height.
         */
        private fun getSpanInfoWhenTwoImages(): SpannedGridLayoutManager.SpanInfo {
            return when (displayType) {
                1 -> {
                    //两侧各占一半
                    SpannedGridLayoutManager.SpanInfo(6, 6)
                }
                2 -> {
                    SpannedGridLayoutManager.SpanInfo(12, 6)

                }
                else -> {
                    SpannedGridLayoutManager.SpanInfo(6, 12)
                }
            }
        }

        private fun getSpanInfoWhenOneImages(): SpannedGridLayoutManager.SpanInfo {
            return SpannedGridLayoutManager.SpanInfo(12, 12)
        }

        /**
         * Drawable for this template's picker icon. It is -1 when the pair has no drawable, for
         * example one image with a display type other than 1.
         */
        val image: Int
            get() {
                //1
                if (imageCount == 1) {
                    if (displayType == 1) return R.drawable.template_1_0
                } else if (imageCount == 2) {
                    //2
                    when (displayType) {
                        1 -> return R.drawable.template_2_0
                        2 -> return R.drawable.template_2_1
                        3 -> return R.drawable.template_2_2
                    }
                } else if (imageCount == 3) {
                    //3
                    when (displayType) {
                        1 -> return R.drawable.template_3_0
                        2 -> return R.drawable.template_3_1
                        3 -> return R.drawable.template_3_2
                    }
                } else if (imageCount == 4) {
                    //4
                    when (displayType) {
                        1 -> return R.drawable.template_4_0
                        2 -> return R.drawable.template_4_1
                        3 -> return R.drawable.template_4_2
                        4 -> return R.drawable.template_4_3
                        5 -> return R.drawable.template_4_4
                    }
                }

                return -1
            }

        /**
         * Same table as image but with the selected-state drawables, and the same -1 fallback.
         */
        val imageSelected: Int
            get() {
                //1
                if (imageCount == 1) {
                    if (displayType == 1) return R.drawable.template_1_0_selected
                } else if (imageCount == 2) {
                    //2
                    when (displayType) {
                        1 -> return R.drawable.template_2_0_selected
                        2 -> return R.drawable.template_2_1_selected
                        3 -> return R.drawable.template_2_2_selected
                    }
                } else if (imageCount == 3) {
                    //3
                    when (displayType) {
                        1 -> return R.drawable.template_3_0_selected
                        2 -> return R.drawable.template_3_1_selected
                        3 -> return R.drawable.template_3_2_selected
                    }
                } else if (imageCount == 4) {
                    //4
                    when (displayType) {
                        1 -> return R.drawable.template_4_0_selected
                        2 -> return R.drawable.template_4_1_selected
                        3 -> return R.drawable.template_4_2_selected
                        4 -> return R.drawable.template_4_3_selected
                        5 -> return R.drawable.template_4_4_selected
                    }
                }

                return -1
            }
    }

    //endregion

    //region Adapter

    /**
     * 主要用于展示模板编辑器 编辑的图片
     */
    inner class PuzzleImageAdapter(var context: Context)
        : BaseRecyclerAdapter<ImageContent, PuzzleImageAdapter.Holder>() {

        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        /**
         * Lazy, so the vibrator service is fetched only when the first drag starts.
         */
        val vib: Vibrator by lazy { context.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator }

        override fun onCreateViewHolder(parent: ViewGroup?, viewType: Int): Holder {
            printDebug("PuzzleImageAdapter :onCreateViewHolder", tag = "PuzzleImageAdapter")
            return Holder(inflater.inflate(R.layout.adapter_dns_editor_puzzle_img, parent, false))
        }

        override fun onBindViewHolder(holder: Holder, position: Int) {
            super.onBindViewHolder(holder, position)
            // The holder reads data[position] itself, so the list must already be replaced before
            // rebinding.
            holder.bindValue(position)

            printDebug("PuzzleImageAdapter :onBindViewHolder", tag = "PuzzleImageAdapter")
        }

        /**
         * The loading drawable is used both as placeholder and as error image, so a failed load
         * keeps showing it instead of an empty view.
         */
        private fun loadImage(url: String?, imageView: ImageView, ph: Drawable) {
            Glide.with(imageView.context).load(url).centerCrop()
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .placeholder(ph)
                    .error(ph)
                    .dontAnimate()
                    .into(imageView)
        }

        /**
         * Builds a ScanEntity that opens at defPos. For imgType 0 each item uses the thumbnail or
         * the large URL, each falling back to the other. For imgType 1 it uses localPath for both.
         * imgType comes from the tapped item but is applied to every item.
         */
        internal fun scanImages(defPos: Int, images: List<ImageContent>, imgType: Byte) {

            val entity = ScanEntity()

            entity.firstPosition = defPos
            entity.isCanDel = false//是否可删除
            entity.items = ArrayList<ScanItem>(images.size).apply {
                images.mapTo(this) {
                    if (imgType == 0.toByte()) ScanItem(
                            R.drawable.ph_square_img,
                            it.thumbImg ?: it.lUrl,//缩略图
                            it.lUrl ?: it.thumbImg,//原图
                            imgType.toInt())
                    else ScanItem(R.drawable.ph_square_img, it.localPath, it.localPath, imgType.toInt())
                }
            }

            // The save-to-local action is offered only when the view is not editable.
            if (!isEdit) entity.actions = listOf("保存图片到本地")

            PBIntentUtl.runImageScan(context, entity)
        }

        inner class Holder(itemView: View) : RecyclerView.ViewHolder(itemView) {

            private val ivImg: ImageView = itemView.findViewById(R.id.ivImg)
            private val btnDel: ImageButton = itemView.findViewById(R.id.btnDel)

            fun bindValue(pos: Int) {

                if (isEdit) {
                    //可编辑
                    btnDel.visibility = View.VISIBLE
                    // The delete listener captures the position at bind time, so positions must be
                    // rebound after a swap or removal.
                    btnDel.setOnClickListener { removeImage(pos) }
                } else btnDel.visibility = View.INVISIBLE

                val remoteUrl = data[pos].getThumb320()//缩略图
                val localUrl = data[pos].localPath

                //缩略图为空时加载本地图片
                val imgType: Byte = if (TextUtils.isEmpty(remoteUrl)) 1.toByte() else 0.toByte()

                // Example: if getThumb320 returns an empty string, imgType becomes 1 and the local
                // path is loaded instead.
                if (imgType == 0.toByte()) {
                    loadImage(remoteUrl, ivImg, SkinUtil.getDrawable(context, R.drawable.ph_img_loading))
                } else {
                    loadImage(localUrl, ivImg, SkinUtil.getDrawable(context, R.drawable.ph_img_loading))
                }

                // Reads adapterPosition when the click happens, so the scan opens on the item's
                // current position even after a move.
                ivImg.setOnClickListener { scanImages(adapterPosition, data, imgType) }
            }
        }

        inner class TouchHelperCallback : ItemTouchHelper.Callback() {

            private var fromPosition = -1
            private var toPosition = -1

            override fun getMovementFlags(recyclerView: RecyclerView?, viewHolder: ViewHolder?): Int {
                // Dragging is allowed in all four directions because items sit in a grid; swiping
                // is disabled.
                val dragFlags = ItemTouchHelper.LEFT or ItemTouchHelper.UP or ItemTouchHelper.RIGHT or ItemTouchHelper.DOWN
                val swipeFlags = 0
                return makeMovementFlags(dragFlags, swipeFlags)
            }

            override fun onMove(recyclerView: RecyclerView?, viewHolder: ViewHolder?, target: ViewHolder?): Boolean {
                // Returning false means nothing moves during the drag. The swap happens once, on
                // release, in onSelectedChanged.
                return false
            }

            override fun onSwiped(viewHolder: ViewHolder?, direction: Int) {

            }

            /**
             * Records the holder currently under the dragged item. No target stores -1, and then
             * no swap happens on release.
             */
            override fun chooseDropTarget(selected: ViewHolder?, dropTargets: MutableList<ViewHolder>?, curX: Int, curY: Int): ViewHolder? {
                val ret = super.chooseDropTarget(selected, dropTargets, curX, curY)
                toPosition = ret?.adapterPosition ?: -1
                return ret
            }

            override fun onSelectedChanged(viewHolder: ViewHolder?, actionState: Int) {
                super.onSelectedChanged(viewHolder, actionState)

                // A null holder means the item was released. Example: dragging position 3 onto 1
                // swaps them, min is 1 and max is 4, and three items (1..3) are rebound so their
                // captured positions stay correct.
                if (viewHolder == null/*松手*/) {
                    if (fromPosition != -1 && toPosition != -1) {
                        Collections.swap(data, fromPosition, toPosition)
                        val min = Math.min(fromPosition, toPosition)
                        val max = Math.max(fromPosition, toPosition) + 1
                        notifyItemRangeChanged(min, max - min)
                        // Both are reset so a later drag that ends without a target does not reuse
                        // the old positions.
                        fromPosition = -1
                        toPosition = -1
                    }
                } else /*拖起*/ {
                    // Starting a drag records the origin position and gives a 70 ms vibration as
                    // feedback.
                    fromPosition = viewHolder.adapterPosition
                    vib.vibrate(70L)
                }
            }
        }
    }

    //endregion

    //region DataHandle

    /**
     * 展示图片
     *
     * @param puzzle 拼图内容
     */
    fun binData(puzzle: PuzzleContent?, fullExpand: Boolean = true) {

        // A null puzzle gives an empty list and type 1. fullExpand defaults to true here, but to
        // false in refreshImages.
        refreshImages(puzzle?.images.orEmpty(), puzzle?.displayType.orDefault(1), fullExpand)
    }

    /**
     * 刷新图片列表
     *
     * @param imageList 图片列表
     */
    private fun refreshImages(imageList: List<ImageContent>, type: Int = 1, fullExpand: Boolean = false) {

        this.isFullExpand = fullExpand
        // Nested scrolling is turned off when fully expanded.
        setNestedScrollingEnabled(!fullExpand)
        // Resetting both values stops the unchanged-layout early return, so a new layout manager
        // is built with the current isFullExpand.
        currentImageCount = -1
        currentDisplayType = -1
        // The layout is chosen before the list is handed to the adapter, so the new span lookup is
        // in place when items bind.
        layoutPuzzleImages(imageList.size, type)
        imageAdapter.refreshList(imageList)
    }

    /**
     * 获取拼图合成内容
     *
     * @return 合成内容
     */
    fun getImages(): List<ImageContent> = imageAdapter.data

    /**
     * The listener fires only when the count actually changes; repeating the same count is silent.
     */
    private fun setImageCount(imageCount: Int) {
        if (currentImageCount != imageCount) {
            currentImageCount = imageCount
            imageCountChangeListener?.invoke(imageCount)
        }
    }

    internal fun removeImage(pos: Int) {
        // Positions at or beyond the current count are ignored. Example: three images in type 3,
        // delete position 0, and the view shows two images in type 1, which is 6x6 side by side.
        if (pos < currentImageCount) {
            imageAdapter.remove(pos, false)
            layoutPuzzleImages(currentImageCount - 1, 1)
        }
    }

    /**
     * 按当前图片数量调整拼图的模板类型
     */
    fun layoutPuzzleImages(type: Int) {
        // Changes only the template for the current count. type must be between 1 and the number
        // of templates for that count, because it becomes a list index.
        layoutPuzzleImages(currentImageCount, type)
    }

    /**
     * 调整拼图的表现形式
     */
    private fun layoutPuzzleImages(imageCount: Int, type: Int) {
        //如果没发生变化，不进行设置
        if (currentImageCount == imageCount && currentDisplayType == type) return
        setImageCount(imageCount)
        currentDisplayType = type

        // For counts with no templates, such as 0 or more than 4, the count and type are still
        // recorded but the previous layout manager is kept.
        if (supportedTemplatesMap.containsKey(imageCount)) {
            // display types are 1-based, so type 3 reads index 2 of the list.
            val spanLookup = supportedTemplatesMap[imageCount]!![currentDisplayType - 1]

            val spannedGridLayoutManager = SpannedGridLayoutManager(spanLookup, TOTAL_COLUMNS,
                    1f, isFullExpand)

            // Assigning a new layout manager makes RecyclerView lay out all items again with the
            // new spans.
            layoutManager = spannedGridLayoutManager
        }
    }

    val displayType: Int get() = currentDisplayType

    /**
     * Returns null when the current count has no templates, for example 0, -1 or 5.
     */
    fun getSupportedTemplates(): List<PuzzleTemplate>? =
            supportedTemplatesMap[currentImageCount]

    //endregion
}
