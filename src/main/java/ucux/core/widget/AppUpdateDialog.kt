/*
 * Shows a centered, title-less update prompt from fragment_app_update, configured through chained
 * setters before it is shown. onSaveInstanceState stores the title, content and force flag, and
 * onCreate reads them back, so a recreated dialog keeps its text; the two listeners are not stored
 * and are null after recreation. onActivityCreated turns the force flag into cancel rules for the
 * window, and onViewCreated uses it to hide the close button and wires both buttons to their
 * listeners before dismissing.
 */
package ucux.core.widget

import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.support.v4.app.DialogFragment
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.ImageButton
import android.widget.TextView
import ucux.core.R

class AppUpdateDialog : DialogFragment() {

    private var cancelListener: ((DialogFragment) -> Unit)? = null
    private var confirmListener: ((DialogFragment) -> Unit)? = null
    private var title: String? = null
    private var content: String? = null
    /**
     * When true, back and outside touches cannot cancel the dialog and the close button is hidden,
     * so confirm is the only way out.
     */
    private var forceUpdate = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (savedInstanceState != null) {
            title = savedInstanceState.getString("title")
            content = savedInstanceState.getString("content")
            forceUpdate = savedInstanceState.getBoolean("forceUpdate", false)
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putString("title", title)
        outState.putString("content", content)
        outState.putBoolean("forceUpdate", forceUpdate)
    }

    override fun onCreateView(inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater!!.inflate(R.layout.fragment_app_update, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        // requestFeature has to run before super.onActivityCreated, because that call sets the
        // dialog's content view and a window feature requested afterwards throws.
        dialog.window.requestFeature(Window.FEATURE_NO_TITLE)
        super.onActivityCreated(savedInstanceState)
        // A transparent window background lets the inflated layout's own background and shape
        // show.
        dialog.window.setBackgroundDrawable(ColorDrawable(0))
        val windowParams = dialog.window!!.attributes
        windowParams.gravity = Gravity.CENTER
        dialog.window.attributes = windowParams

        dialog.setCancelable(!forceUpdate)
        dialog.setCanceledOnTouchOutside(if (forceUpdate) false else true)

        // Reached only by back or outside-touch cancels, which are possible only when not forced,
        // so these also report to cancelListener like the close button.
        dialog.setOnCancelListener {
            cancelListener?.let { it(this) }
        }
    }

    override fun onViewCreated(view: View?, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val cancel = getView()!!.findViewById<ImageButton>(R.id.cancel)
        // INVISIBLE rather than GONE keeps the button's space, so the layout does not shift when
        // forced.
        cancel.visibility = if(forceUpdate) View.INVISIBLE else View.VISIBLE

        getView()!!.findViewById<TextView>(R.id.tvContent).text = content ?: ""

        // A null or empty title removes the title view from layout entirely instead of showing a
        // blank line.
        if (title.isNullOrEmpty()) {
            getView()!!.findViewById<TextView>(R.id.tvTitle).visibility = View.GONE
        } else {
            getView()!!.findViewById<TextView>(R.id.tvTitle).text = title ?: ""
        }

        // dismiss does not fire the dialog's cancel listener, so cancelListener runs once per
        // click here.
        getView()!!.findViewById<ImageButton>(R.id.cancel).setOnClickListener {
            cancelListener?.let { it(this) }
            dismiss()
        }

        getView()!!.findViewById<TextView>(R.id.confirm).setOnClickListener {
            confirmListener?.let { it(this) }
            dismiss()
        }
    }

    fun setCancelClickListener(cancelListener: ((DialogFragment) -> Unit)?): AppUpdateDialog {
        this.cancelListener = cancelListener
        return this
    }

    fun setConfirmClickListener(confirmListener: ((DialogFragment) -> Unit)?): AppUpdateDialog {
        this.confirmListener = confirmListener
        return this
    }

    fun setText(content: String): AppUpdateDialog {
        this.content = content
        return this
    }

    fun setTitle(title: String?): AppUpdateDialog {
        this.title = title
        return this
    }

    /**
     * Read in onActivityCreated and onViewCreated, so it must be set before the dialog is shown to
     * take effect.
     */
    fun forceUpdate(forceUpdate: Boolean): AppUpdateDialog {
        this.forceUpdate = forceUpdate
        return this
    }

}
