package ucux.app.sns.editor.tab

import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import ucux.app.R
import ucux.core.integration.imageloader.ImageLoader
import ucux.frame.activity.base.BaseActivityWithSkin

/**
 * A cell of the "more" panel: a plugin shows its icon from the server, other tabs their own icon.
 */
class MoreTabViewHolder(val ctx: BaseActivityWithSkin, view: View) : RecyclerView.ViewHolder(view) {

    private val ivIcon = view.findViewById<ImageView>(R.id.iv_icon)
    private val tvName = view.findViewById<TextView>(R.id.tv_plugin_name)

    fun bindValue(tab: Tab) {
        if (tab is PluginTab) {
            ImageLoader.load(tab.icon, ivIcon, tab.drawableId)
        } else {
            ivIcon.setImageResource(tab.drawableId)
        }
        tvName.text = tab.name
    }
}
