/*
 * Base fragment that inflates a layout holding a RecyclerView and a MultiStateView and binds both
 * in initViews. It then hands the list to the subclass's initRecyclerView. Every
 * MultiStateInteraction method forwards to the bound MultiStateView, so none may be called before
 * initViews has assigned it.
 */
package ucux.mdl.common.widget.refresh

import android.os.Bundle
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import ucux.frame.activity.base.impl.UxFragment
import ucux.mdl.common.R
import ucux.mdl.common.widget.MultiStateInteraction
import ucux.mdl.common.widget.MultiStateView

abstract class ListStateFragment : UxFragment(), MultiStateInteraction {
    /**
     * The non-null assertion throws if the inflater is null.
     */
    override fun onCreateContentView(inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?): View
            = inflater!!.inflate(R.layout.share_layout_list_view_state, container, false)

    lateinit var recyclerView: RecyclerView
    lateinit var multiStateView: MultiStateView

    /**
     * Both lateinit fields are assigned before initRecyclerView runs, so a subclass can already
     * use multiStateView there. Reading either field before this method throws
     * UninitializedPropertyAccessException.
     */
    override fun initViews(view: View?) {
        recyclerView = view!!.findViewById<View>(R.id.shareRecyclerView) as RecyclerView
        multiStateView = view.findViewById<View>(R.id.shareMultiStateView) as MultiStateView
        initRecyclerView(recyclerView)
    }

    protected abstract fun initRecyclerView(recyclerView: RecyclerView)

    override fun showMultiStateLoading() = multiStateView.showMultiStateLoading()

    override fun hideMultiStateLoading() = multiStateView.hideMultiStateLoading()

    override fun showMultiStateText(text: String) = multiStateView.showMultiStateText(text)

    override fun showMultiStateText(text: String, onClick: ((View) -> Unit)?) =
            multiStateView.showMultiStateText(text, onClick)

    override fun hideMultiState() = multiStateView.hideMultiState()

}
