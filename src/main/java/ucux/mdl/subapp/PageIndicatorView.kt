/*
 * Draws a centered horizontal row of dots, one per page, where the selected dot uses the online
 * presence drawable and the rest use the invisible one. initIndicator builds the row and the list
 * of dots that setSelectedPage later walks, so it has to run first. Calling it again clears the
 * row and builds a new one.
 */
package ucux.mdl.subapp

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import com.fenrovio.android.util.dip

class PageIndicatorView @JvmOverloads constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int = 0) : LinearLayout(context, attrs, defStyleAttr) {
    private lateinit var indicatorViews: MutableList<View>
    // Indicator dot size
    private var dotSize = 8
    private var margins = 4

    init {
        this.gravity = Gravity.CENTER
        this.orientation = HORIZONTAL

        // Dot size and margin start as plain numbers and pass through dip once here, so from then
        // on they hold converted sizes.
        dotSize = dip(context, dotSize)
        margins = dip(context, margins)
    }

    @JvmOverloads
    fun initIndicator(count: Int, current: Int = 0) {
        // On a repeat call the old dots are removed from both the list and the layout, so the list
        // and the children stay matched.
        if (!::indicatorViews.isInitialized) {
            indicatorViews = ArrayList<View>()
        } else {
            indicatorViews.clear()
            removeAllViews()
        }

        // All dots share this single LayoutParams object.
        val dotViewLp = LayoutParams(dotSize, dotSize)
        dotViewLp.setMargins(margins, margins, margins, margins)

        for (i in 0 until count) {
            val view = View(context)

            // A current index outside 0 until count leaves every dot unselected.
            if (current == i)
                view.setBackgroundResource(android.R.drawable.presence_online)
            else {
                view.setBackgroundResource(android.R.drawable.presence_invisible)
            }
            this.addView(view, dotViewLp)
            indicatorViews.add(view)
        }
    }

    /**
     * Throws if initIndicator was never called, because the lateinit list is not set yet. A
     * position out of range clears every dot.
     */
    fun setSelectedPage(position: Int) {
        for ((index, item) in indicatorViews.withIndex()) {
            if (index == position) {
                item.setBackgroundResource(android.R.drawable.presence_online)
            } else {
                item.setBackgroundResource(android.R.drawable.presence_invisible)
            }
        }
    }
}
