/*
 * Shows an app update prompt as a centred DialogFragment with a title, content text, a confirm
 * button and a cancel button. It is configured through chainable setters before it is shown.
 * Title, content and forceUpdate are kept across recreation through the saved-state bundle. When
 * forceUpdate is set, the cancel button is hidden, and back-key and outside-touch cancelling are
 * turned off.
 */
package ucux.frame.widget

import android.graphics.Color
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
import ucux.frame.R

class AppUpdateDialog : DialogFragment() {
    private var title: String? = null
    private var content: String? = null
    /**
     * Listeners are not put in the saved state, so after the fragment is recreated they are null
     * and the buttons only dismiss.
     */
    private var confirmListener: ((DialogFragment) -> Unit)? = null
    private var cancelListener: ((DialogFragment) -> Unit)? = null

    private var forceUpdate = false // 是否强制升级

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

    /**
     * 弹框出来时会紧接着调用
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        dialog.window.requestFeature(Window.FEATURE_NO_TITLE)  // must be called before super.onActivityCreated
        super.onActivityCreated(savedInstanceState)

        // The transparent window background leaves only the inflated layout visible, and gravity
        // CENTER places it mid-screen.
        dialog.window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        dialog.window!!.let {
            val windowParams = it.attributes
            windowParams.gravity = Gravity.CENTER
            dialog.window.attributes = windowParams
        }

        // With forceUpdate true, neither the back key nor an outside tap cancels, so the user can
        // close the dialog only with the confirm button.
        dialog.setCancelable(!forceUpdate)
        dialog.setCanceledOnTouchOutside(!forceUpdate)

        // This runs only for back-key or outside-touch cancels, since dismiss() from the cancel
        // button does not cancel; so cancelListener runs once however the user cancels. Exceptions
        // are swallowed here but not in the button handler.
        dialog.setOnCancelListener {
            try {
                cancelListener?.invoke(this)
            } catch (t: Throwable) {
            }
        }

    }

    override fun onViewCreated(view: View?, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // INVISIBLE rather than GONE keeps the button's space in the layout.
        getView().findViewById<ImageButton>(R.id.cancel).visibility = if (forceUpdate) View.INVISIBLE else View.VISIBLE
        getView().findViewById<TextView>(R.id.tvContent).text = content ?: ""

        // A null or empty title removes the title view from the layout.
        if (title.isNullOrEmpty()) {
            getView().findViewById<TextView>(R.id.tvTitle).visibility = View.GONE
        } else {
            getView().findViewById<TextView>(R.id.tvTitle).text = title ?: ""
        }

        getView().findViewById<ImageButton>(R.id.cancel).setOnClickListener {
            cancelListener?.invoke(this)
            dismiss()
        }

        getView().findViewById<TextView>(R.id.confirm).setOnClickListener {
            // The listener runs before dismiss, while the fragment is still attached.
            confirmListener?.invoke(this)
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
     * This is read only in onActivityCreated and onViewCreated, so a change made after the dialog
     * is shown has no effect until recreation.
     */
    fun forceUpdate(forceUpdate: Boolean): AppUpdateDialog {
        this.forceUpdate = forceUpdate
        return this
    }
}
