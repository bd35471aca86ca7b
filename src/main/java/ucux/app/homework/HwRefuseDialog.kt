/*
 * Dialog for choosing one rejection reason from a fixed list of three and handing it to the
 * confirm callback. Cancel calls the cancel callback and closes the dialog. Submit with nothing
 * selected only shows a toast and leaves the dialog open. Callbacks are set through setters that
 * return the dialog, so they can be chained.
 */
package ucux.app.homework

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.support.v4.app.DialogFragment
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.TextView
import android.widget.Toast
import ucux.app.R

class HwRefuseDialog : DialogFragment() {
    override fun onCreateView(inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater!!.inflate(R.layout.fragment_homework_dialog_refuse, container, false)
    }

    override fun onViewCreated(view: View?, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The layout manager is set before the adapter so the list can be laid out.
        getView()!!.findViewById<RecyclerView>(R.id.recycler).layoutManager = LinearLayoutManager(context)
        val adapter = ChooseAdapter<String>(context)
        getView()!!.findViewById<RecyclerView>(R.id.recycler).adapter = adapter
        adapter.refreshList(mutableListOf("答案错误", "讲解过于简单", "图片与问题无关"))
        getView()!!.findViewById<TextView>(R.id.cancel).setOnClickListener {
            cancelListener?.invoke(this)
            dismiss()
        }
        getView()!!.findViewById<TextView>(R.id.submit).setOnClickListener {
            val comment = getComment()
            // getComment returns an empty string when no reason is selected.
            if (TextUtils.isEmpty(comment)){
                Toast.makeText(context,"请选择拒绝原因",Toast.LENGTH_SHORT).show()
            }else{
                confirmListener?.invoke(this,comment)
                dismiss()
            }
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        // requestFeature has to run before the dialog's content is set, which DialogFragment does
        // in super.onActivityCreated; calling it afterwards throws.
        dialog.window.requestFeature(Window.FEATURE_NO_TITLE)
        super.onActivityCreated(savedInstanceState)
        // Transparent window background and centered gravity let the layout's own background show.
        dialog.window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        val windowParams = dialog.window!!.attributes
        windowParams.gravity = Gravity.CENTER
        dialog.window.attributes = windowParams
    }

    private fun getComment(): String {
        val adapter = getView()!!.findViewById<RecyclerView>(R.id.recycler).adapter as ChooseAdapter<String>
        // Only the first selected item is used; with no selection the result is an empty string.
        return adapter.getSelectItems().getOrNull(0) ?: ""
    }

    /**
     * Null unless set; a null callback is skipped and the dialog still closes.
     */
    private var cancelListener: ((DialogFragment) -> Unit)? = null

    /**
     * Returns the dialog itself, typed as DialogFragment, so the setters can be chained.
     */
    public fun setCancelClickListener(cancelListener: ((DialogFragment) -> Unit)?): DialogFragment {
        this.cancelListener = cancelListener
        return this
    }

    private var confirmListener: ((DialogFragment, String) -> Unit)? = null

    /**
     * Receives the dialog and the chosen reason text, which is never empty when invoked.
     */
    public fun setConfirmClickListener(confirmListener: ((DialogFragment, String) -> Unit)?): DialogFragment {
        this.confirmListener = confirmListener
        return this
    }
}
