/*
 * Wires a search bar inside the given view to a SearchBarInteraction. A tap on the cancel view and
 * the keyboard's search action are both forwarded as callbacks, and the search callback receives
 * the current input text. All views are looked up once in init, so the view must contain the
 * cancelAction, inputEdit and empty_view ids.
 */
package ucux.mdl.belmerex.ui.share.search

import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.TextView

import ucux.mdl.belmerex.R

class SearchBarHelper(view: View, val interaction: SearchBarInteraction) {
    //取消
    var mCancelAction: TextView
        private set
    //搜索输入框
    var mEditText: EditText
        protected set
    val emptyTextView: TextView

    init {
        mCancelAction = view.findViewById(R.id.cancelAction) as TextView
        mCancelAction.setOnClickListener(View.OnClickListener { onCancelClick(it) })
        mEditText = view.findViewById(R.id.inputEdit) as EditText
        mEditText.setOnEditorActionListener { v, actionId, event ->
            onEditEditorAction(v, actionId, event)
        }
        emptyTextView = view.findViewById(R.id.empty_view) as TextView
        emptyTextView.text = "未查询到相关信息"
    }

    /**
     * Every action id is reported as handled, so the editor's default handling never runs. Only
     * the search action triggers a callback.
     */
    private fun onEditEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
        when (actionId) {
            EditorInfo.IME_ACTION_SEARCH -> {
                interaction.onSearchBarSearchClick(mEditText.getText().toString())
                return true
            }
        }
        return true
    }

    private fun onCancelClick(v: View) {
        interaction.onSearchBarCancelClick()
    }
}
