/*
 * A RecyclerView whose onTouchEvent still lets the base class handle each event but always reports
 * it as not consumed.
 */
package ucux.core.widget

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.util.AttributeSet
import android.view.MotionEvent

open class NestedRecyclerView : RecyclerView {

    constructor(context: Context?) : super(context) {}

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {}

    constructor(context: Context?, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle) {}

    override fun onTouchEvent(e: MotionEvent?): Boolean {
        super.onTouchEvent(e)
        // Only the return value changes; super.onTouchEvent has already acted on the event.
        return false //不消费事件，交由父布局继续处理
    }
}
