/*
 * Inflates the item_app_menu row for one menu entry, fills its icon, name and two optional
 * description lines from a MenuDisplay, and reports row clicks to the onItemClick callback.
 * bindValue must run before a click has any effect, since onClick only acts on the entry stored
 * there.
 */
package ucux.app.v4.activitys.common.menudisplay

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import ucux.app.R
import ucux.core.integration.imageloader.ImageLoader
import ucux.frame.app.showExceptionMsg
import ucux.impl.MenuDisplay

/**
 * MenuDisplayAdapter ViewHolder
 */
class MenuDisplayVH(val ctx: Context, val onItemClick: (MenuDisplay) -> Unit, parent: ViewGroup? = null) : RecyclerView.ViewHolder((ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater).inflate(R.layout.item_app_menu, parent, false)), View.OnClickListener {
    /**
     * Holds the entry last passed to bindValue; it stays null until then, and onClick does nothing
     * while it is null.
     */
    var tagData: MenuDisplay? = null

    lateinit var menuIcon: ImageView
    lateinit var menuName: TextView
    lateinit var menuDesc: TextView
    lateinit var menuExtraDesc: TextView

    init {
        menuIcon = itemView.findViewById(R.id.menu_icon) as ImageView
        menuName = itemView.findViewById(R.id.menu_name) as TextView
        menuDesc = itemView.findViewById(R.id.menu_desc) as TextView
        menuExtraDesc = itemView.findViewById(R.id.menu_extra_desc) as TextView

        itemView.setOnClickListener(this)
    }

    fun bindValue(data: MenuDisplay) {
        tagData = data;
        ImageLoader.load(menuIcon, data.menuDisplayDefaultIcon, data.menuDisplayIcon)
        menuName.text = data.menuDisplayName
        val desc = data.menuDisplayDesc
        // A null or empty description hides the line with GONE so it takes no space; VISIBLE is
        // set again in the other branch because a reused holder may have hidden it for an earlier
        // entry.
        if (desc.isNullOrEmpty()) {
            menuDesc.visibility = View.GONE
        } else {
            menuDesc.visibility = View.VISIBLE
            menuDesc.text = desc
        }
        val extraDesc = data.menuDisplayExtraDesc
        if (extraDesc.isNullOrEmpty()) {
            menuExtraDesc.visibility = View.GONE
        } else {
            menuExtraDesc.visibility = View.VISIBLE
            menuExtraDesc.text = extraDesc
        }
    }

    override fun onClick(v: View?) {
        val ctx = ctx;
        // Any exception thrown by the callback is printed and shown to the user through
        // showExceptionMsg with the holder's context, so it does not escape the click handler.
        try {
            val tdata = tagData
            if (tdata != null) {
                onItemClick(tdata)
            }
        } catch (e: Exception) {
            e.printStackTrace()
            e.showExceptionMsg(ctx)
        }
    }
}
