package ucux.app.sns.editor.tab

import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import ucux.app.R

/**
 * A cell of the editor's main tab bar: icon and label.
 */
class TabViewHolder(view: View) : RecyclerView.ViewHolder(view) {

    private val ivImg = view.findViewById<ImageView>(R.id.ivImg)
    private val tvName = view.findViewById<TextView>(R.id.tvName)

    fun bindValue(tab: Tab) {
        ivImg.setImageResource(tab.drawableId)
        tvName.text = tab.name
    }
}
