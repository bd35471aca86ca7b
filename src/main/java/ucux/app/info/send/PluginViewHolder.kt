/*
 * Binds one plugin entry to a cell: the icon address is loaded into the image view with the
 * entry's placeholder resource, and the name is shown as text.
 */
package ucux.app.info.send

import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import ucux.app.R
import ucux.core.integration.imageloader.ImageLoader
import ucux.frame.activity.base.BaseActivityWithSkin

/**
 * A plugin cell: its icon (the placeholder while loading) and its name.
 */
class PluginViewHolder(val ctx: BaseActivityWithSkin, view: View) : RecyclerView.ViewHolder(view) {

    /**
     * The views are looked up once when the holder is created, so bindValue only updates them when
     * the holder is reused.
     */
    private val ivIcon = view.findViewById<ImageView>(R.id.iv_icon)
    private val tvName = view.findViewById<TextView>(R.id.tv_plugin_name)

    fun bindValue(data: PluginData) {
        ImageLoader.load(data.icon, ivIcon, data.placeHolder)
        tvName.text = data.name
    }
}
