/*
 * Shows the emoji set as a swipeable panel: a vertical layout with a ViewPager of emoji grids
 * above a row of page indicator dots. A listener receives chosen emoji values or delete presses.
 * The constructor sizes the pager from the screen. bindValues must then be called: it loads the
 * emoji list from EmojiUtil, splits it into pages, builds one GridView and SysEmojiAdapter per
 * page between two blank pages, and adds one dot per page. Page changes keep `current` and the
 * focused dot in step and bounce the pager off the blank end pages. Static helpers apply picks and
 * deletes to an EditText.
 */
package ucux.frame.widget.emoji

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.support.v4.view.PagerAdapter
import android.support.v4.view.ViewPager
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.EditText
import android.widget.GridView
import android.widget.ImageView
import android.widget.LinearLayout
import ucux.frame.R
import ucux.frame.emojiutil.Emoji
import ucux.frame.emojiutil.EmojiUtil
import ucux.frame.emojiutil.SysEmojiAdapter

/**
 * 描述：全局表情窗口

 */
class EmojiPanel @JvmOverloads constructor(val ctx: Context, attrs: AttributeSet? = null, defStyle: Int = 0) : LinearLayout(ctx, attrs, defStyle), AdapterView.OnItemClickListener, ViewPager.OnPageChangeListener {

    private val mEmojiPager: ViewPager
    internal var mIndicatorLayout: LinearLayout
    private var enableBlankPage: Boolean = true//是否开启空白页
    /**
     * Number of emojis per page handed to getEmojiPages in bindValues.
     */
    private var pageSize: Int = 0  //分页大小
    private lateinit var emojis: List<Emoji>  //所以表情数据
    private lateinit var emojiPages: List<List<Emoji>> //根据分页大小算出来的分页数据列表
    private lateinit var pageViews: MutableList<View>
    private lateinit var adapters: MutableList<SysEmojiAdapter>
    private var columnSize: Int = DEFAULT_COLUMN_SIZE     //每页显示的列表数
    /**
     * Cell size in pixels passed to every SysEmojiAdapter; set by setColumnSize before any page is
     * built.
     */
    private var itemWidth: Int = 0
    private var itemHeight: Int = 0
    private var mEmojiClickListener: OnEmojiClickListener? = null
    /**
     * One dot per pager page, blank end pages included, so a pager position indexes this list
     * directly.
     */
    private lateinit var points: MutableList<ImageView>
    /**
     * Index of the dot that currently shows the focus image; drawPoint reads it to clear that dot.
     */
    internal var oldPosition = 0 //前一个位置
    /**
     * Index into adapters, which is the pager position minus 1 because page 0 is blank.
     */
    internal var current=0 //当前表情页下标

    init {
        orientation = VERTICAL
        mEmojiPager = ViewPager(ctx)
        // Sets pageSize before bindValues reads it.
        initParams()
        addView(mEmojiPager)
        // The pager must exist first, because its height is set here; the indicator row is added
        // afterwards so it sits below the pager.
        setColumnSize(DEFAULT_COLUMN_SIZE)

        val mLayoutParams = LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
        mIndicatorLayout = LinearLayout(ctx)
        mIndicatorLayout.gravity = Gravity.CENTER_HORIZONTAL or Gravity.CENTER
        addView(mIndicatorLayout, mLayoutParams)
    }

    private fun initParams() {
        enableBlankPage = DEFAULT_ENABLE_BLANK_PAGE
        pageSize = DEFAULT_PAGE_TOTAL_COUNT
    }

    private fun setColumnSize(column: Int) {
        // A column count of zero or less throws before any size is computed; the division below
        // then uses the columnSize field.
        if (column <= 0)
            throw IllegalArgumentException("column size is must bigger than zero.")
        // Cells are sized from the screen rather than the view. With a 1080x1920 screen and 7
        // columns, itemWidth and itemHeight are both 154, and the pager is 154*3.2 = 492 px tall,
        // room for about three rows.
        val screenWidth = resources.displayMetrics.widthPixels
        val screenHeight = resources.displayMetrics.heightPixels
        val offset = columnSize
        itemWidth = screenWidth / offset
        itemHeight = Math.min(screenWidth, screenHeight) / offset
        val height = (itemHeight * 3.2).toInt()
        val layoutParams = LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, height)
        mEmojiPager.layoutParams = layoutParams
    }

    /**
     * 开始绑定数据
     */
    fun bindValues() {
        emojis = EmojiUtil.instances().emojis
        emojiPages = EmojiUtil.instances().getEmojiPages(emojis, pageSize, true, true)
        //遍历所有分页数据,塞到页容器里面去
        initViewPager()
        // pageViews includes both blank pages, so the dot count matches the pager page count.
        initPoint(pageViews.size)
        // Position 1 is the first real emoji page; oldPosition marks its dot as the one drawPoint
        // clears next.
        oldPosition = 1//设置原始位置为1
        current=0
        mEmojiPager.currentItem = oldPosition// 设置当前显示在第二页(下标从第一页开始)
    }

    private fun initViewPager() {
        pageViews = ArrayList()
        if (enableBlankPage)
            pageViews.add(createBlankView())
        adapters = ArrayList()
        // Each grid gets its own adapter, stored at index i in adapters. Because the leading blank
        // page shifts every grid one slot, pager position i+1 maps to adapters[i].
        for (i in emojiPages.indices) {
            val grid = this.createPageView(columnSize, 5)
            val adapter = SysEmojiAdapter(ctx, emojiPages[i], itemWidth, itemHeight)
            grid.adapter = adapter
            adapters.add(adapter)
            // All grids share this panel as click handler; onItemClick picks the adapter through
            // `current`, not through the parent view.
            grid.onItemClickListener = this
            pageViews.add(grid)
        }
        if (enableBlankPage)
            pageViews.add(createBlankView())
        val mEmojiViewPagerAdapter = EmojiViewPagerAdapter(pageViews)
        mEmojiPager.adapter = mEmojiViewPagerAdapter
        mEmojiPager.setOnPageChangeListener(this)
    }

    /**
     * 初始化表情指示点
     *
     * @param count pointCount
     */
    private fun initPoint(count: Int) {
        // Cleared first, so calling bindValues again does not leave the old dots behind.
        mIndicatorLayout.removeAllViews()
        val mLayoutParams = initPointParams()
        points = ArrayList(count)
        for (i in 0..count - 1) {
            val imgView = ImageView(ctx)
            imgView.layoutParams = mLayoutParams
            points.add(imgView)
            // The first and last dots belong to the blank pages and stay hidden. With 3 emoji
            // pages there are 5 dots and dots 1 to 3 are visible.
            if (i == 0 || i == count - 1)
                imgView.visibility = View.GONE
            imgView.setBackgroundResource(R.drawable.page_indicator_blue)
            mIndicatorLayout.addView(imgView)
        }
    }

    private fun initPointParams(): LinearLayout.LayoutParams {
        val lp = LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT)
        lp.setMargins(10, 10, 10, 10)
        return lp
    }


    /**
     * 创建页容器
     *
     * @param numColumns 显示的列数
     * @param dipMargin  间距
     *
     * @return GridView
     */
    fun createPageView(numColumns: Int, dipMargin: Int): GridView {
        val gridView = GridView(ctx)
        val layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
        gridView.layoutParams = layoutParams
        gridView.numColumns = numColumns
        gridView.setBackgroundColor(Color.TRANSPARENT)
        // The margin is applied as raw pixels to the spacing and padding. Vertical padding is half
        // of it by integer division, so 5 gives 2.
        gridView.horizontalSpacing = dipMargin
        gridView.verticalSpacing = dipMargin
        gridView.stretchMode = GridView.STRETCH_COLUMN_WIDTH
        gridView.cacheColorHint = Color.TRANSPARENT
        gridView.setPadding(dipMargin, dipMargin / 2, dipMargin, dipMargin / 2)
        gridView.selector = ColorDrawable(Color.TRANSPARENT)
        gridView.overScrollMode = View.OVER_SCROLL_NEVER
        gridView.gravity = Gravity.CENTER
        return gridView
    }

    /**
     * 创建空白视图

     * @return view
     */
    private fun createBlankView(): View {
        val view = View(ctx)
        view.setBackgroundColor(Color.TRANSPARENT)
        return view
    }

    fun setOnEmojiClickListener(listener: OnEmojiClickListener) {
        this.mEmojiClickListener = listener
    }

    /**
     * 表情的点击监听器
     */
    interface OnEmojiClickListener {
        /**

         * @param value 值
         */
        fun onEmojiClick(value: String)

        // 删除
        fun onEmojiDeleteClick()
    }

    /**
     * pager适配器
     */
    private class EmojiViewPagerAdapter(private val pageViews: List<View>) : PagerAdapter() {

        override fun getCount(): Int {
            return pageViews.size
        }

        /**
         * instantiateItem returns the page view itself as its key, so identity comparison is
         * enough.
         */
        override fun isViewFromObject(arg0: View, arg1: Any): Boolean {
            return arg0 === arg1
        }

        override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
            // Views are built once and kept in pageViews; here they are only detached from the
            // pager, so they can be re-added later.
            container.removeView(pageViews[position])
        }

        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            container.addView(pageViews[position])
            return pageViews[position]
        }
    }

    //Gridview的条目被点击时候的触发事件，这里负责将点击的子条目的的值交给监听器
    override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        try {
            if (mEmojiClickListener != null) {
                //判断是否最后一个删除按钮
                if (position == adapters[current].count - 1) {//最后一个删除
                    mEmojiClickListener?.onEmojiDeleteClick()
                } else {//不是删除
                    val obj = adapters[current].getItem(position)
                    val emoji = obj as? Emoji
                    val value: String? = emoji?.value
                    // Cells with no Emoji or an empty value are ignored without calling the
                    // listener.
                    if (!value.isNullOrEmpty()) {
                        mEmojiClickListener?.onEmojiClick(value!!)
                    } else {
                        return
                    }
                }
            }
        } catch (t: Throwable) {
            // Any failure, such as `current` being out of range for adapters, is printed and the
            // click is dropped.
            t.printStackTrace()
        }

    }

    //触摸ViewPager切换时候通知此处做的状态变化
    override fun onPageScrollStateChanged(arg0: Int) {

    }

    override fun onPageScrolled(page: Int, position: Float, positionOffsetPixels: Int) {

    }

    override fun onPageSelected(position: Int) {
        // On a blank end page this is briefly -1 or past the last adapter. Setting currentItem
        // below selects a real page, which runs this method again and corrects it.
        current=position-1
        drawPoint(position)
        // Positions 0 and points.size-1 are the blank pages; the pager is pushed back to the
        // nearest emoji page. With 5 pages, landing on 4 moves to 3 and landing on 0 moves to 1.
        if (position == points.size - 1 || position == 0) {
            if (position == 0) {
                drawPoint(1)
                mEmojiPager.currentItem = 1

            } else {
                drawPoint(position - 1)
                mEmojiPager.currentItem = position - 1
            }
        }

    }

    private fun drawPoint(p: Int) {
        // Resets the previous dot and focuses the new one, so only one dot shows focus at a time.
        points[oldPosition].setImageResource(R.drawable.page_indicator_blue)
        points[p].setImageResource(R.drawable.page_indicator_blue_focus)

        oldPosition = p
    }


    companion object {
        const val DEFAULT_ENABLE_BLANK_PAGE=true
        const val DEFAULT_COLUMN_SIZE = 7
        const val DEFAULT_PAGE_TOTAL_COUNT = 20


        @JvmStatic
        fun handleEmojiClick(value: String, editText: EditText) {
            // Inserts at the cursor, then replaces the whole text with the result of
            // transferEmoji. setText moves the cursor, so it is restored after the inserted value:
            // a cursor at 4 with a 3-character value ends at 7.
            val index = editText.selectionStart
            editText.text.insert(index, value)
            editText.setText(EmojiUtil.instances().transferEmoji(editText.context, editText.text))
            editText.setSelection(index + value.length)
        }

        @JvmStatic
        fun handleDeleteEmojiClick(editText: EditText) {
            val index = editText.selectionStart
            // Nothing happens at the start of the text. delEmoji decides how much to remove before
            // the cursor. The cursor moves back by the drop in length: length 10 to 6 with the
            // cursor at 6 puts it at 2, clamped to 0 and to the new length.
            if (index > 0) {
                val originLen = editText.text.length
                editText.setText(EmojiUtil.instances().delEmoji(editText.context, editText.text.toString(), index))
                val curLen = editText.text.length
                val len = originLen - curLen
                var selEndIndex = index - len
                if (selEndIndex < 0)
                    selEndIndex = 0
                if (selEndIndex > editText.text.length)
                    selEndIndex = editText.text.length
                editText.setSelection(selEndIndex)
            }
        }

        @JvmStatic
        fun newEditTextEmojiClickListener(editText: EditText): OnEmojiClickListener {
            // Ready-made listener for setOnEmojiClickListener that sends picks and deletes to one
            // EditText through the two helpers above.
            return object : OnEmojiClickListener {
                val target: EditText

                init {
                    this.target = editText
                }

                override fun onEmojiClick(value: String) {
                    EmojiPanel.handleEmojiClick(value, target)
                }

                override fun onEmojiDeleteClick() {
                    EmojiPanel.handleDeleteEmojiClick(target)
                }

            }
        }
    }

}
