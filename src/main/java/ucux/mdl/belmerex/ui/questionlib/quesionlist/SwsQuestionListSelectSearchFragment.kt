/*
 * Specialises the selection list for the search case only. The layout choice and the search bar
 * both depend on the filter type, and a submitted word goes to search(), which triggers the
 * refresh.
 */
package ucux.mdl.belmerex.ui.questionlib.quesionlist

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import ucux.mdl.belmerex.R
import ucux.mdl.belmerex.ui.share.search.SearchBarHelper
import ucux.mdl.belmerex.ui.share.search.SearchBarInteraction

/**
 * The question list of the selection screen; opened for a search, it shows a search bar over the
 * list, and cancelling it closes the screen.
 */
class SwsQuestionListSelectSearchFragment : SwsQuestionListSelectFragment(), SearchBarInteraction {

    /**
     * Chapter and knowledge filters keep the base layout, so they get no search bar.
     */
    override fun onCreateContentView(inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?): View =
            if (filterType == TYPE_SEARCH) inflater!!.inflate(R.layout.sws_fragment_search, container, false)
            else super.onCreateContentView(inflater, container, savedInstanceState)

    override fun initViews(view: View?) {
        super.initViews(view)
        // view!! relies on the base passing the inflated root; this fragment is handed over as the
        // SearchBarInteraction.
        if (filterType == TYPE_SEARCH) SearchBarHelper(view!!, this)
    }

    override fun onSearchBarSearchClick(content: String) {
        search(content)
    }

    override fun onSearchBarCancelClick() {
        // Cancel finishes the whole activity, not just this fragment.
        activity?.finish()
    }

    companion object {
        @JvmStatic
        fun newInstance(args: Bundle?): SwsQuestionListSelectSearchFragment =
                SwsQuestionListSelectSearchFragment().apply { arguments = args ?: newSearchFilterArgs() }
    }
}
