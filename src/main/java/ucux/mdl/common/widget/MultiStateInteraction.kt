/*
 * Contract for a widget that switches between a loading indicator, a text message, and nothing.
 */
package ucux.mdl.common.widget

import android.view.View

interface MultiStateInteraction {
    fun showMultiStateLoading()
    fun hideMultiStateLoading()
    fun showMultiStateText(text: String)
    fun showMultiStateText(text: String, onClick: ((View) -> Unit)? = null)
    fun hideMultiState()
}
