package ucux.frame.mvp

import android.content.Context

/**
 * View side of a presenter: the loading state, errors and the context the presenter may need.
 */
interface MvpView {

    fun showLoading(pd_message: String?)

    fun hideLoading()

    fun showError(message: String?)

    fun context(): Context
}
