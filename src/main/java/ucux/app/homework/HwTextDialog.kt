/*
 * Shows a given text in a plain alert dialog with one confirm button that just closes it. setText
 * must be called before show, and a null text shows an empty message.
 */
package ucux.app.homework

import android.app.Dialog
import android.os.Bundle
import android.support.v4.app.DialogFragment
import android.support.v7.app.AlertDialog

/**
 * Shows the full text of a text explanation mark.
 */
class HwTextDialog : DialogFragment() {

    private var text: String? = null

    fun setText(text: String?): HwTextDialog {
        this.text = text
        return this
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return AlertDialog.Builder(activity!!)
                .setMessage(text ?: "")
                .setPositiveButton("确定", null)
                .create()
    }
}
