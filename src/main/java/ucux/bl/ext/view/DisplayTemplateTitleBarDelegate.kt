/*
 * Inflates a title bar row, appends it to the given parent and keeps references to its title,
 * subtitle and arrow views. bindData can be called many times. Each call shows or hides each text
 * by whether it is empty. When an action string is given, it also shows the arrow, swaps the
 * background and installs a click handler. That handler passes the stored action to the app's link
 * handler.
 */
package ucux.bl.ext.view

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.fenrovio.android.util.dimen
import com.fenrovio.util.isNullOrEmpty

import ucux.frame.FrameApp
import ucux.frame.R
import ucux.frame.app.showExceptionMsg

class DisplayTemplateTitleBarDelegate(ctx: Context, parent: ViewGroup) {

    var mTitleBar: View
        private set
    private val mTitleText: TextView
    private val mSubTitleText: TextView
    private val mTitleBarArrow: View
    private var mAction: String? = null
    private val margin: Int

    init {
        val inflater = ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        // The layout is inflated with attachToRoot false, so it gets layout params for parent, and
        // it is added explicitly a few lines below.
        mTitleBar = inflater.inflate(R.layout.biz_view_display_template_title, parent, false)

        mTitleText = mTitleBar.findViewById(R.id.dtTitleV)
        mSubTitleText = mTitleBar.findViewById(R.id.dtSubTitleV)
        mTitleBarArrow = mTitleBar.findViewById(R.id.dtArrowV)

        parent.addView(mTitleBar)

        // The margin is read once here and applied as padding on every bind.
        margin = ctx.dimen(R.dimen.margin_view)
    }

    fun bindData(title: String?, subTitle: String?, action: String?) {

        mAction = action
        if (title.isNullOrEmpty()) {
            mTitleText.visibility = View.GONE
        } else {
            mTitleText.visibility = View.VISIBLE
            mTitleText.text = title
        }

        if (subTitle.isNullOrEmpty()) {
            mSubTitleText.visibility = View.GONE
        } else {
            mSubTitleText.visibility = View.VISIBLE
            mSubTitleText.text = subTitle
        }

        // With no action, the row has no click listener and gets the plain bottom-border
        // background. With an action, it gets the other background resource and the arrow.
        if (action.isNullOrEmpty()) {
            mTitleBarArrow.visibility = View.GONE
            mTitleBar.setOnClickListener(null)
            mTitleBar.setBackgroundResource(R.drawable.bg_border_bottom_solid_white)
        } else {
            mTitleBarArrow.visibility = View.VISIBLE
            mTitleBar.setOnClickListener(::onTitleBarClick)
            mTitleBar.setBackgroundResource(R.drawable.slt_border_bottom_solid_white)
        }

        // Padding is set after the background because setting a background resource can replace
        // the view's padding with the drawable's own padding.
        mTitleBar.setPadding(margin, margin, margin, margin)
    }

    private fun onTitleBarClick(v: View?) {
        // Without a view there is no context for either the link handler or the error message, so
        // the method returns.
        val viewContext = v?.context ?: return
        try {
            // mAction is read when the click happens, so it reflects the latest bindData call.
            if (!mAction.isNullOrEmpty()) {
                //跳转URL
                FrameApp.instance().uxDelegate.onLinkTextUrlClick(v.context, mAction)
            }
        } catch (e: Exception) {
            e.printStackTrace()
            e.showExceptionMsg(viewContext)
        }

    }
}
