/*
 * Shows a dialog that loads feedback reasons through a presenter, lets the user pick some, and
 * passes the chosen list to a callback set by the caller. The presenter is attached in onCreate
 * and detached in onDestroy. onViewCreated asks it for reasons, and it answers through the
 * loading, error and renderFeedbackReasons callbacks. The first reason of type 1 gets its own
 * checkbox, which excludes every other choice. The remaining reasons fill a multi-select list, and
 * typed text becomes an extra reason of type 2.
 */
package ucux.app.homework

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.support.v4.app.DialogFragment
import android.support.v7.widget.LinearLayoutManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast

import kotlinx.android.synthetic.main.fragment_homework_dialog_feedback.*

import ucux.app.R
import ucux.app.adapters.base.BaseRecyclerAdapter
import ucux.frame.api.HomeworkApi
import ucux.lib.util.ViewUtil

class HwFeedbackDialog : DialogFragment(), HomeworkMvpView {
    private val presenter: HomeworkPresenter by lazy { HomeworkPresenter() }
    /**
     * Lazy because the fragment's context is only available once it is attached; reading this
     * before then throws on the non-null assertion.
     */
    private val chooseAdapter: ChooseAdapter<HomeworkApi.Reason> by lazy { ChooseAdapter(context!!) }
    private var confirmListener: ((DialogFragment, List<HomeworkApi.Reason>) -> Unit)? = null

    override fun showLoading(message: String?) {
        layoutContent.visibility = View.INVISIBLE
        progressBar.visibility = View.VISIBLE
    }

    override fun hideLoading() {
        layoutContent.visibility = View.VISIBLE
        progressBar.visibility = View.INVISIBLE
    }

    /**
     * An error both toasts and dismisses, so a failed load closes the dialog instead of leaving an
     * empty list.
     */
    override fun showError(message: String?) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show()
        dismiss()
    }

    override fun context(): Context {
        return this.context!!
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        presenter.attachView(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        presenter.detachView()
    }

    override fun onCreateView(inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // A transparent window background leaves the inflated layout's own background as the only
        // visible one.
        dialog.window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        return inflater!!.inflate(R.layout.fragment_homework_dialog_feedback, container, false)
    }

    override fun onViewCreated(view: View?, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        recycler.layoutManager = LinearLayoutManager(context)
        recycler.adapter = chooseAdapter
        ViewUtil.fixNestedScroll(recycler)
        chooseAdapter.enableMultiSelect()
        presenter.getFeedbackReasons()
        cancel.setOnClickListener {
            dismiss()
        }
        submit.setOnClickListener {
            // The standalone reason takes priority: when it is checked, only it is sent, and list
            // selections and typed text are ignored.
            if (cbFistItem.isChecked) {
                val reason = cbFistItem.tag as HomeworkApi.Reason
                confirmListener?.invoke(this, arrayListOf(reason))
                dismiss()
            } else {
                val selectedReason = chooseAdapter.getSelectItems()
                val customContent = edtContent.text.toString().trim()
                if (customContent.isNotEmpty()) {
                    // Typed text is added as one more reason, so two list picks plus typed text
                    // send three reasons.
                    selectedReason.add(HomeworkApi.Reason(customContent, 2))
                }
                // With no selection and no text, the dialog stays open and shows a toast.
                if (selectedReason.isEmpty()) {
                    Toast.makeText(context, "请选择反馈理由", Toast.LENGTH_SHORT).show()
                } else {
                    confirmListener?.invoke(this, selectedReason)
                    dismiss()
                }
            }
        }
    }

    override fun renderFeedbackReasons(reasonList: List<HomeworkApi.Reason>?) {
        reasonList?.let { reasons ->
            reasons.filter { it.type == 1 }.firstOrNull()?.let {
                cbFistItem.visibility = View.VISIBLE
                cbFistItem.tag = it
                cbFistItem.text = it.toString()
            }
            // Checking clears the list and empties and locks the text field, so the two kinds of
            // answer cannot be combined.
            cbFistItem.setOnCheckedChangeListener { _, isChecked ->
                if (isChecked) {
                    chooseAdapter.clearAllSelected()
                    //自定义的理由设为不可输入
                    edtContent.isEnabled = false
                    edtContent.setText("")
                } else {
                    edtContent.isEnabled = true
                }
            }

            chooseAdapter.setOnItemClickListener(object : BaseRecyclerAdapter.OnItemClickListener {
                override fun onItemClick(itemView: View, position: Int, itemViewType: Int) {
                    // Tapping any list item unchecks the standalone box, which keeps the two kinds
                    // of choice exclusive.
                    cbFistItem.isChecked = false
                }
            })

            // Type-1 reasons are left out here so the checkbox reason is not offered twice.
            chooseAdapter.refreshList(reasons.filter { it.type != 1 }.toList())
        }
    }

    override fun onStart() {
        super.onStart()
        val window = dialog.window!!
        val windowParams = window.attributes
        // A dim amount of zero leaves the screen behind the dialog undimmed.
        windowParams.dimAmount = 0f
        window.attributes = windowParams
    }

    /**
     * Returns the fragment so the caller can chain the call, for example straight into show.
     */
    fun setConfirmClickListener(confirmListener: ((DialogFragment, List<HomeworkApi.Reason>) -> Unit)?): DialogFragment {
        this.confirmListener = confirmListener
        return this
    }
}
