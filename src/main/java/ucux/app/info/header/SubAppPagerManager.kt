/*
 * Drives a paged grid of sub-app entries and its row of dot indicators. updateDataList rewrites
 * each entry's action, sizes the pager, creates the adapter on first use or hands it the new list,
 * and then rebuilds the dots. Page changes come back through onPageSelected, which moves the
 * highlighted dot. The dot list and oldPosition are shared between resetIndicators and
 * onPageSelected, so the dots must be rebuilt whenever the adapter's data changes.
 */
package ucux.app.info.header

import android.content.Context
import android.support.v4.view.ViewPager
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import com.fenrovio.android.util.dip
import ucux.app.R
import ucux.app.adapters.UXViewPagerAdapter
import ucux.entity.common.SubApp

/**
 * UXPager 的管理器
 */
class SubAppPagerManager(
        internal var context: Context,
        internal var mViewPager: ViewPager,
        internal var indicatorLayout: LinearLayout,
        private val showAddBtn: Boolean) : ViewPager.OnPageChangeListener {
    internal var mAdapter: UXViewPagerAdapter? = null
    internal var indicators: MutableList<ImageView> = ArrayList<ImageView>()
    internal var oldPosition = 0

    init {
        this.mViewPager.setOnPageChangeListener(this)
    }

    fun updateDataList(menus: List<SubApp>?, gid: Long) {
        // Each "{gid}" placeholder is replaced on the entries themselves. For example, gid 42
        // turns "x?g={gid}" into "x?g=42", and a later call finds no placeholder left in those
        // entries.
        menus?.forEach { subApp -> subApp.action = subApp.action.replace("{gid}", gid.toString()) }

        resetViewPager(menus)
        if (mAdapter == null) {
            mAdapter = UXViewPagerAdapter(context, menus, gid, 4, showAddBtn)
            mViewPager.adapter = mAdapter
        } else {
            mAdapter!!.changeDatas(menus)
        }

        resetIndicators()
    }

    /**
     * 重新设置高度
     */
    private fun resetViewPager(menus: List<*>?) {
        val height: Int
        if (menus != null && !menus.isEmpty()) {
            // With the constants below, the height is 8*2 + 40 + 12 + 4*2 = 76 dp, converted to
            // pixels. A null or empty list collapses the pager to 0.
            height = dip(context,
                    (MENU_GRID_TOP_MARGIN * 2 + MENU_GRID_IMAGE_WIDTH
                            + MENU_TEXT_SIZE + MENU_ITEM_MID_MARGIN * 2).toFloat())
        } else {
            height = 0
        }

        mViewPager.layoutParams.height = height
    }

    /**
     * 重新设置布局
     */
    private fun resetIndicators() {
        indicators.clear()
        indicatorLayout.removeAllViews()
        oldPosition = 0

        // updateDataList sets the adapter before calling this, so it is not null here.
        val count = mAdapter!!.count
        if (count <= 1) {
            indicatorLayout.visibility = View.GONE
        } else {
            indicatorLayout.visibility = View.VISIBLE

            // These sizes and margins are raw pixels, not dp.
            val lp = LinearLayout.LayoutParams(8, 8)
            lp.setMargins(2, 4, 2, 4)
            for (i in 0..count - 1) {
                val img = ImageView(context)
                img.setImageResource(R.drawable.page_indicator_blue)
                indicatorLayout.addView(img, lp)

                indicators.add(img)
            }

            // The first dot starts highlighted, which matches oldPosition being reset to 0.
            indicators[oldPosition].setImageResource(R.drawable.page_indicator_blue_focus)
        }
    }

    override fun onPageScrollStateChanged(arg0: Int) {
    }

    override fun onPageScrolled(arg0: Int, arg1: Float, arg2: Int) {
    }

    override fun onPageSelected(position: Int) {
        try {
            indicators[position].setImageResource(R.drawable.page_indicator_blue_focus)
            indicators[oldPosition].setImageResource(R.drawable.page_indicator_blue)

            oldPosition = position
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    companion object {
        val MENU_GRID_VERTICAL_SPACING = 8
        val MENU_GRID_IMAGE_WIDTH = 40// dp
        val MENU_GRID_TOP_MARGIN = 8
        val MENU_ITEM_MID_MARGIN = 4
        val MENU_TEXT_SIZE = 12
    }
}
