/*
 * Lists strings as menu rows in a RecyclerView, each row placed on a background drawable tinted
 * with the current skin's color state list. BaseRecyclerAdapter holds `data`, and its own binding
 * step runs before the row's text is set.
 */
package ucux.app.homework

import android.content.Context
import android.os.Build
import android.support.v4.content.res.ResourcesCompat
import android.support.v4.graphics.drawable.DrawableCompat
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import easy.skin.SkinManager
import ucux.app.R
import ucux.app.adapters.base.BaseRecyclerAdapter

class ItemAdapter(c: Context) : BaseRecyclerAdapter<String, ItemAdapter.Holder>() {
    var context = c

    override fun onCreateViewHolder(parent: ViewGroup?, viewType: Int): Holder {
        val view = LayoutInflater.from(context).inflate(R.layout.homework_pop_menu_item, parent, false)
        return Holder(view)
    }

    override fun onBindViewHolder(holder: Holder, position: Int) {
        super.onBindViewHolder(holder, position)
        holder.bindValue(data[position])
    }

    inner class Holder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val itemText: TextView = itemView.findViewById(R.id.item) as TextView

        init {
            val manager = SkinManager.getInstance()
            // Taking the color state list from the skin manager lets the normal and pressed colors
            // follow the active skin.
            val clr = manager.resourceManager.getColorStateList(R.color.skin_primary_dark_to_bright_pressed)

            var d = ResourcesCompat.getDrawable(context.resources, R.drawable.slt_deep_theme_to_theme_blue, null)

            // If the drawable cannot be loaded, the row keeps the background from its layout.
            if (d != null) {
                // The drawable is mutated so the tint stays on this row's copy and does not spread
                // to other users of the same resource.
                d = d.mutate()
                // After wrapping, DrawableCompat can apply the tint list on older platform
                // versions too.
                d = DrawableCompat.wrap(d)
                DrawableCompat.setTintList(d, clr);
                // The background setter exists only from Jelly Bean on, so older devices use the
                // deprecated method.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    itemView.background = d
                } else {
                    itemView.setBackgroundDrawable(d)
                }
            }
        }

        fun bindValue(s: String) {
            itemText.text = s
        }
    }

}
