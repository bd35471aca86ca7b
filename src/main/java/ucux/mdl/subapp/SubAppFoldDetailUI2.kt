/*
 * Shows a dialog that lays out a list of sub-apps as pages of a three-by-three icon grid, nine
 * items per page. newInstance stores the list as JSON and the title in the fragment arguments.
 * onCreateView builds the content once: it decodes the list, splits it into page-sized slices and
 * gives them to a ViewPager adapter that creates one grid RecyclerView per page. Short pages are
 * padded with invisible cells so every page keeps nine cells. Tapping a cell runs the sub-app
 * click handling and closes the dialog, and onActivityCreated styles the dialog window.
 */
package ucux.mdl.subapp

import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.support.v4.app.DialogFragment
import android.support.v4.view.PagerAdapter
import android.support.v4.view.ViewPager
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView

import com.fenrovio.android.adapter.QuickRecycleAdapter
import com.fenrovio.android.listener.LiteOnPageChangeListener
import com.fenrovio.android.util.dip
import com.fenrovio.android.widget.ItemDecorationGrid
import com.fenrovio.integration.converter.toJson
import com.fenrovio.integration.converter.toObjectList

import ucux.app.R
import ucux.app.biz.SubAppBiz
import ucux.core.app.CoreApp
import ucux.core.integration.imageloader.v2.loadImageUrl
import ucux.entity.common.SubApp
import ucux.res.ResConfig

class SubAppFoldDetailUI2 : DialogFragment() {

  private fun initContentView(ctx: Context?, inflater: LayoutInflater, container: ViewGroup?) {
    // Without a context nothing is inflated and mContentView stays unset.
    ctx ?: return

    mContentView = inflater.inflate(R.layout.sub_app_fragment_fold_detail_v2, container, false) as ViewGroup
    // A tap on the background outside any cell closes the dialog. Cells have their own listeners.
    mContentView.setOnClickListener { dismiss() }

    // The list comes from the JSON string written by newInstance, and the arguments bundle must be
    // present.
    val dataList = arguments!!.getString("extra_data").toObjectList(SubApp::class.java)

    //每页显示的数量
    val onePageSize = FIX_ROW_SIZE * COLUMN_SIZE
    //总页数
    val totalPageSize = Math.ceil(dataList!!.size.toDouble().div(onePageSize)).toInt()
    // Each page is a subList view over dataList. For example, 10 items give ceil(10/9)=2 pages,
    // sliced as [0,9) and [9,10), and Math.min keeps the last toIndex in range. An empty list
    // gives zero pages.
    val dataHolder = ArrayList<List<SubApp>>()
    for (pageIndex in 0 until totalPageSize) {
      val fromIndex = pageIndex * onePageSize
      val toIndex = Math.min((pageIndex + 1) * onePageSize, dataList.size)
      dataHolder.add(dataList.subList(fromIndex, toIndex))
    }

    val indicatorLayout = mContentView.findViewById(R.id.indicatorLayout) as PageIndicatorView
    // The indicator only appears when there are at least two pages.
    if (totalPageSize > 1) {
      indicatorLayout.visibility = View.VISIBLE
      indicatorLayout.initIndicator(totalPageSize)
    } else
      indicatorLayout.visibility = View.GONE

    (mContentView.findViewById(R.id.pagerView) as ViewPager).apply {
      adapter = MyPagerAdapter(context, dataHolder)
      addOnPageChangeListener(object : LiteOnPageChangeListener() {
        override fun onPageSelected(position: Int) {
          // Errors from the indicator are printed and swallowed, so a page change cannot crash the
          // dialog.
          try {
            indicatorLayout.setSelectedPage(position)
          } catch (e: Throwable) {
            e.printStackTrace()
          }
        }
      })
    }

    (mContentView.findViewById(R.id.titleText) as? TextView)?.apply {
      val title = arguments.getString("extra_title")
      // A null or empty title hides the title view.
      if (title.isNullOrEmpty()) {
        visibility = View.GONE
      } else {
        visibility = View.VISIBLE
        text = title
      }
    }
  }

  override fun onCreateView(inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?): View? {
    // The content is inflated only once per fragment instance, and the same view is returned when
    // the view is recreated.
    if (!::mContentView.isInitialized)
      initContentView(context, inflater!!, container)
    return mContentView
  }

  override fun onDestroyView() {
    (mContentView.parent as? ViewGroup)?.removeView(mContentView)
    super.onDestroyView()
  }

  override fun onActivityCreated(savedInstanceState: Bundle?) {
    // The title feature must be requested before the window content is installed, so this line has
    // to run before super.onActivityCreated.
    dialog.window.requestFeature(Window.FEATURE_NO_TITLE)
    super.onActivityCreated(savedInstanceState)

    dialog.window.apply {
      setBackgroundDrawableResource(android.R.color.transparent)
      attributes = attributes.apply {
        // The window takes 90% of the display width, for example 972 px on a 1080 px display.
        width = (windowManager.defaultDisplay.width * 0.9).toInt()
        height = WindowManager.LayoutParams.WRAP_CONTENT
        alpha = 0.9f
      }
      setWindowAnimations(ucux.bl.R.style.WindowScaleAnim)
    }
  }

  /**
   * Creates one grid page per slice. The grid view itself is the page key that isViewFromObject
   * compares and destroyItem removes.
   */
  inner class MyPagerAdapter(val ctx: Context, val dataList: List<List<SubApp>>) : PagerAdapter() {
    override fun isViewFromObject(view: View?, obj: Any?): Boolean {
      return view == obj
    }

    override fun getCount(): Int {
      return dataList.size
    }

    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
      container.removeView(obj as View)
    }

    override fun instantiateItem(container: ViewGroup?, position: Int): Any {
      val gridView = RecyclerView(ctx).apply {
        layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        overScrollMode = View.OVER_SCROLL_NEVER
        layoutManager = GridLayoutManager(ctx, COLUMN_SIZE)
        // verSpace is passed to the grid decoration as its spacing, and horSpace pads all four
        // sides of the grid.
        val verSpace = dip(32)
        val horSpace = dip(20)
        setPadding(horSpace, horSpace, horSpace, horSpace)
        addItemDecoration(ItemDecorationGrid.Builder()
            .setSpanCount(COLUMN_SIZE)
            .setSpaceSize(verSpace)
            .setDividerColor(Color.TRANSPARENT)
            .build())
      }

      gridView.adapter = MyAdapter(ctx, dataList[position], View.OnClickListener {
        try {
          // All cells on a page share one listener, so the tapped item is found from the position
          // of the clicked view. Unread state is cleared only when the click handler returns true.
          // Any exception is shown as an alert, and the dialog stays open.
          val adapterPosition = gridView.getChildAdapterPosition(it)
          val subApp = (gridView.adapter as MyAdapter).getItem(adapterPosition)
          if (SubAppBiz.onSubAppClick(context, subApp)) SubAppBiz.clearSubAppUnread(subApp)
          dismiss()
        } catch (e: Exception) {
          CoreApp.instance().funcDelegate.alertException(context, e)
        }
      })
      container?.addView(gridView)
      return gridView
    }
  }

  /**
   * The base holder type is used as is for the invisible filler cells.
   */
  private open class AppVH(itemView: View) : RecyclerView.ViewHolder(itemView)

  private class DataVH(itemView: View, onClick: View.OnClickListener? = null) : AppVH(itemView) {
    private val iconView: ImageView
    private val nameView: TextView

    private var mData: SubApp? = null

    init {
      iconView = itemView.findViewById(R.id.iconView) as ImageView
      nameView = itemView.findViewById(R.id.nameView) as TextView
      itemView.setOnClickListener(onClick)
    }

    fun bindValue(data: SubApp) {
      mData = data

      iconView.loadImageUrl(data.icon, ResConfig.DEF_SUB_APP)
      nameView.text = data.name
    }
  }

  private class MyAdapter : QuickRecycleAdapter<SubApp, AppVH> {
    /**
     * Pages never show fewer than nine cells, because this value sets the lowest item count.
     */
    private val minItemCount = FIX_ROW_SIZE * COLUMN_SIZE
    private var onItemViewClick: View.OnClickListener? = null

    constructor(ctx: Context, onItemViewClick: View.OnClickListener? = null) : super(ctx) {
      this.onItemViewClick = onItemViewClick
    }

    constructor(ctx: Context, datas: List<SubApp>, onItemViewClick: View.OnClickListener? = null) : super(ctx, datas) {
      this.onItemViewClick = onItemViewClick
    }

    override fun onCreateViewHolder(parent: ViewGroup?, viewType: Int): AppVH {
      if (viewType == ITEM_VIEW_TYPE_DATA) {
        return DataVH((mCtx.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater).inflate(R.layout.adapter_sub_app_fold_item, parent, false), onItemViewClick)
      }
      // Filler cells use the same layout as real cells but are INVISIBLE, so they keep the grid's
      // cell size while showing nothing.
      return AppVH((mCtx.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater).inflate(R.layout.adapter_sub_app_fold_item, parent, false).apply { visibility = View.INVISIBLE })
    }

    override fun onBindViewHolder(holder: AppVH?, position: Int) {
      if (holder is DataVH) {
        holder.bindValue(getItem(position))
      }
    }

    override fun getItemCount(): Int {
      // For example, 4 items give 9 cells and 12 items give 12 cells.
      return Math.max(minItemCount, super.getItemCount())
    }

    override fun getItemViewType(position: Int): Int {
      val count = super.getItemCount()
      // Positions past the real data are blank, such as positions 4 to 8 when there are 4 items,
      // so getItem is never called for them.
      if (position < 0 || count - 1 < position)
        return ITEM_VIEW_TYPE_BLANK
      return ITEM_VIEW_TYPE_DATA
    }
  }

  /**
   * Measures each child with an unspecified height and sets its own height to exactly the tallest
   * child, so the pager's height follows its content.
   */
  class AutoHeightViewPager : ViewPager {

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
      var height = 0
      (0 until childCount).forEach {
        val child = getChildAt(it)
        child.measure(widthMeasureSpec, View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED))
        val h = child.measuredHeight
        if (h > height) height = h
      }

      val spec = View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY)
      super.onMeasure(widthMeasureSpec, spec)
    }
  }

  private lateinit var mContentView: ViewGroup

  companion object {
    /**
     * These view-type values only need to differ from each other.
     */
    private const val ITEM_VIEW_TYPE_DATA = 99
    private const val ITEM_VIEW_TYPE_BLANK = 98

    /**
     * A page holds FIX_ROW_SIZE × COLUMN_SIZE = 9 cells, and the grid has COLUMN_SIZE spans.
     */
    private const val FIX_ROW_SIZE = 3
    private const val COLUMN_SIZE = 3

    @JvmStatic
    fun newInstance(subApps: List<SubApp>, title: String?): SubAppFoldDetailUI2 {
      return SubAppFoldDetailUI2().apply {
        arguments = Bundle().apply {
          putString("extra_title", title)
          putString("extra_data", subApps.toJson())
        }
      }
    }
  }
}
