/*
 * Builds the shared empty-state TextView from layout_empty_view_text, either sized by a given
 * parent or standalone with its own layout params.
 */
package ucux.core.widget

import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import ucux.core.R

object AppViewFactory {

    fun createEmptyTextView(ctx: Context, parent: ViewGroup? = null): TextView {

        var view: TextView

        // Inflating against the parent without attaching gives the view layout params of the
        // parent's type without adding it.
        if (parent != null) {
            val inflater = ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
            view = inflater.inflate(R.layout.layout_empty_view_text, parent, false) as TextView
        } else {
            // With no parent the XML layout params are dropped, so full-width, wrap-height params
            // and centered text are set by hand below.
            val inflater = ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
            view = inflater.inflate(R.layout.layout_empty_view_text, null) as TextView
            val lp = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
            view.layoutParams = lp
            view.gravity = Gravity.CENTER
        }

        return view
    }

}
