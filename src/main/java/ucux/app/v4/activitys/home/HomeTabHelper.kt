/*
 * Builds the home screen's bottom tabs and detects double taps on the current tab. addTabs uses
 * the server tab list when dynamic tabs are on, or the default types otherwise, adds one tab per
 * type that has a fragment class, and attaches a touch listener to each tab view.
 * changeBottomTabSkin recolors the title views collected there, so it must run after addTabs. The
 * double-tap state in mLastUpTime and mLastUpIndex is shared by all tab listeners.
 */
package ucux.app.v4.activitys.home

import android.content.res.ColorStateList
import android.graphics.Color
import android.support.v4.app.FragmentTabHost
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import easy.skin.SkinManager
import ucux.app.R
import ucux.lib.util.SkinUtil

/**
 * 首页底部Tab：按用户的Tab配置添加各Tab，识别在当前Tab上的双击，应用皮肤色
 */
class HomeTabHelper(val tabHost: FragmentTabHost) {

    interface OnTabDoubleClickListener {
        fun onTabDoubleClick(index: Int)
    }

    private var mDoubleClickListener: OnTabDoubleClickListener? = null
    private val mTitleViews = mutableListOf<TextView>()
    private var mLastUpTime = 0L
    private var mLastUpIndex = -1

    /**
     * 有下发的Tab配置时用配置（不含"更多"项），否则用默认Tab
     */
    fun addTabs() {
        val tabManager = TabManager.getInstance()
        // tabs stays null on the default path, so getTabFragArgs below then gets null and returns
        // no arguments.
        val tabs = if (tabManager.isUseDynamicMethod) tabManager.nonMoreTabs else null
        val actTypes = tabs?.map { it.actType } ?: TabBiz.DEFAULT_ACT_TYPES.toList()

        val inflater = LayoutInflater.from(tabHost.context)
        actTypes.forEachIndexed { index, actType ->
            val fragClass = TabBiz.getTabFragClassByActType(actType) ?: return@forEachIndexed
            val indicator = inflater.inflate(R.layout.item_home_tab, tabHost.tabWidget, false)
            val titleView = indicator.findViewById<TextView>(R.id.tabTitleTxtV)
            titleView.text = tabManager.getUserTabTitle(index)
            mTitleViews.add(titleView)
            tabHost.addTab(tabHost.newTabSpec("tab_$index").setIndicator(indicator), fragClass, TabBiz.getTabFragArgs(tabs?.get(index)))
        }

        // Listeners take the widget's child index, which matches currentTab even when some types
        // were skipped.
        for (i in 0 until tabHost.tabWidget.tabCount) {
            tabHost.tabWidget.getChildTabViewAt(i).setOnTouchListener(TabTouchListener(i))
        }
    }

    fun setOnTabDoubleClickListener(listener: OnTabDoubleClickListener?) {
        mDoubleClickListener = listener
    }

    /**
     * Tab标题：选中时用皮肤主题色
     */
    fun changeBottomTabSkin(): Boolean {
        val ctx = tabHost.context
        val colorKey = SkinUtil.getResourceEntryName(ctx, R.color.skin_color_primary)
        val selected = SkinManager.getInstance().resourceManager.getColor(colorKey)
        val colors = ColorStateList(arrayOf(intArrayOf(android.R.attr.state_selected), intArrayOf()),
                intArrayOf(selected, Color.GRAY))
        mTitleViews.forEach { it.setTextColor(colors) }
        // Returns false when no tabs have been added yet.
        return mTitleViews.isNotEmpty()
    }

    /** 在已选中的Tab上500毫秒内再次抬起手指即为双击 */
    private inner class TabTouchListener(val index: Int) : View.OnTouchListener {
        override fun onTouch(v: View, event: MotionEvent): Boolean {
            if (event.action == MotionEvent.ACTION_UP) {
                val now = event.eventTime
                // Ups on the current tab at 1000 ms and 1300 ms make a double tap; a third up at
                // 1450 ms starts a new pair because the index was reset to -1.
                if (index == tabHost.currentTab && index == mLastUpIndex && now - mLastUpTime < 500) {
                    mDoubleClickListener?.onTabDoubleClick(index)
                    mLastUpIndex = -1
                } else {
                    mLastUpIndex = index
                    mLastUpTime = now
                }
            }
            // Not consuming the event lets the tab host still switch tabs on a tap.
            return false
        }
    }
}
