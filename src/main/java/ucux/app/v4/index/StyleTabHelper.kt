/*
 * Applies the skin-configured sliding tab style to the tab layout, then sets the icons and titles
 * of the application and message tabs. Titles come from a JSON cloud setting named
 * "HomeTabConfig". When that setting is missing or empty, or when parsing or a key lookup throws,
 * both tabs fall back to built-in titles through populateTab.
 */
package ucux.app.v4.index

import android.widget.TextView

import me.tablayout.SlidingTabStyle
import me.tablayout.StyleTabLayout

import org.json.JSONObject

import ucux.app.R
import ucux.lib.util.SkinUtil
import ucux.mdl.common.CommonSupport

class StyleTabHelper(private val mTabLayout: StyleTabLayout?) {

    //返回皮肤设置中tab配置
    private val tabStyle: Int
        get() = SkinUtil.getInteger(mTabLayout!!.context, R.integer.skin_index_tab_style)

    /**
     * Does nothing without a layout. The style is applied and refreshed before the tab content is
     * set.
     */
    fun updateView() {
        if (mTabLayout == null) return
        val mSlidingTabStyle = SlidingTabStyle.createTabStyle(mTabLayout, tabStyle)
        mTabLayout.setSlidingTabStyle(mSlidingTabStyle)
        mSlidingTabStyle.updateView()

        //加载配置标题名称及描述
        val cloudSetting = CommonSupport.dao.queryCloudSetting("HomeTabConfig")
        if (cloudSetting == null || cloudSetting.Val.isNullOrEmpty()) {
            populateTab(mTabLayout.getTabAt(IndexFragment.POSITION_APPLICATION), IndexFragment.POSITION_APPLICATION)
            populateTab(mTabLayout.getTabAt(IndexFragment.POSITION_MESSAGE), IndexFragment.POSITION_MESSAGE)
            return
        }

        // Reads Name1 and Desc1 for the application tab and Name2 for the message tab. If Name2 is
        // missing, the application tab is already rendered when getString throws, so the fallback
        // overwrites both tabs' icons and titles, while the Desc1 text stays.
        try {
            val cloudSettingObj = JSONObject(cloudSetting.Val)
            //学校应用
            var tab: StyleTabLayout.Tab? = mTabLayout.getTabAt(IndexFragment.POSITION_APPLICATION)
            renderTab(tab, R.drawable.skin_index_tab_school, cloudSettingObj.getString("Name1"))
            // A tab without a custom view, or without a TextView under that id, simply gets no
            // description.
            val desc1 = tab?.customView?.findViewById(R.id.tv_tab_desc) as? TextView
            desc1?.text = cloudSettingObj.getString("Desc1")

            //消息
            tab = mTabLayout.getTabAt(IndexFragment.POSITION_MESSAGE)
            renderTab(tab, R.drawable.skin_index_tab_msg, cloudSettingObj.getString("Name2"))
        } catch (e: Exception) {
            e.printStackTrace()
            populateTab(mTabLayout.getTabAt(IndexFragment.POSITION_APPLICATION), IndexFragment.POSITION_APPLICATION)
            populateTab(mTabLayout.getTabAt(IndexFragment.POSITION_MESSAGE), IndexFragment.POSITION_MESSAGE)
        }

    }

    /**
     * Silently skips a null tab.
     */
    private fun renderTab(tab: StyleTabLayout.Tab?, iconId: Int, title: String) {
        if (tab == null) return
        tab.setIcon(SkinUtil.getDrawable(mTabLayout!!.context, iconId))
        tab.setText(title)
    }

    /**
     * Any position other than the application one is treated as the message tab, and a null tab is
     * not accepted here.
     */
    private fun populateTab(tab: StyleTabLayout.Tab?, position: Int) {
        if (position == IndexFragment.POSITION_APPLICATION) {
            tab!!.setIcon(SkinUtil.getDrawable(mTabLayout!!.context, R.drawable.skin_index_tab_school))
            tab.setText("\u5b66\u6821\u5e94\u7528")
        } else {
            tab!!.setIcon(SkinUtil.getDrawable(mTabLayout!!.context, R.drawable.skin_index_tab_msg))
            tab.setText(R.string.index_tab_msg_title)
        }
    }

}
