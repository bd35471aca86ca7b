/*
 * Base fragment for a search screen built on RefreshFragment2. It inflates a fixed search layout,
 * then initViews binds the cancel view and the input field and routes their events to two abstract
 * hooks that subclasses implement. The keyboard search action passes the current input text to
 * onEditSearchActionImpl, and a tap on cancel calls onCancelClickImpl.
 */
package ucux.mdl.belmerex.ui.share.search

import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.TextView

import ucux.mdl.common.widget.refresh.RefreshFragment2
import ucux.mdl.belmerex.R

abstract class SwsSearchFragment : RefreshFragment2() {
    //取消
    private lateinit var mCancelAction: TextView
    //搜索输入框
    protected lateinit var mEditText: EditText

    protected abstract fun onEditSearchActionImpl(content: String)

    protected abstract fun onCancelClickImpl()


    override fun onCreateContentView(inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater!!.inflate(R.layout.sws_fragment_search, container, false)
    }

    /**
     * The lateinit views are only assigned here, so subclasses must not read mEditText before this
     * runs.
     */
    override fun initViews(view: View?) {
        super.initViews(view)
        with(view!!) {
            mCancelAction = findViewById(R.id.cancelAction) as TextView
            mCancelAction.setOnClickListener { v -> onCancelClick(v) }
            mEditText = findViewById(R.id.inputEdit) as EditText
            mEditText.setOnEditorActionListener { v, actionId, event ->
                onEditEditorAction(v, actionId, event)
            }
            // emptyTextView comes from the parent class and may be null, in which case no
            // placeholder is set.
            emptyTextView?.text = "未查询到相关信息"//设置空白数据信息
        }
    }


    private fun onEditEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
        when (actionId) {
            EditorInfo.IME_ACTION_SEARCH -> {
                onEditSearchActionImpl(mEditText.getText().toString())
                return true
            }
        }
        return true
    }

    private fun onCancelClick(v: View) {
        onCancelClickImpl()
    }


}
