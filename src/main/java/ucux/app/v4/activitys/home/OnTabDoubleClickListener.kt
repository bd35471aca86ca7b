/*
 * Callback for a home tab fragment when its own tab is double tapped.
 */
package ucux.app.v4.activitys.home

/**
 * 首页Tab中的碎片：在其Tab上双击时回调
 */
interface OnTabDoubleClickListener {
    fun onTabDoubleClick()
}
