/*
 * Reuses the course list as a search screen. It inflates the search layout, wires a
 * SearchBarHelper to itself, and skips the initial load, so the list stays empty until a search. A
 * non-empty query is stored as the presenter keyword, and a refresh follows. Cancel hides the soft
 * keyboard and asks the host to hide this fragment.
 */
package ucux.mdl.belmerex.ui.construct.home

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.fenrovio.android.util.hideSoftInput

import ucux.mdl.belmerex.R
import ucux.mdl.belmerex.ui.share.search.SearchBarHelper
import ucux.mdl.belmerex.ui.share.search.SearchBarInteraction
import ucux.mdl.belmerex.ui.share.search.SwsSearchFragmentInteraction

class SwsMetaCourseContentListSearchFragment : SwsMetaCourseContentListFragment(), SearchBarInteraction {

    private var mSearchFragmentInteraction: SwsSearchFragmentInteraction? = null
    private lateinit var mSearchBarHelper: SearchBarHelper

    override fun onAttach(context: Context?) {
        super.onAttach(context)
        context?.let {
            if (it is SwsSearchFragmentInteraction) {
                mSearchFragmentInteraction = it
            }
        }
    }

    override fun onDetach() {
        super.onDetach()
        mSearchFragmentInteraction = null
    }

    override fun onCreateContentView(inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater!!.inflate(R.layout.sws_fragment_search, container, false)
    }

    override fun initViews(view: View?) {
        super.initViews(view)
        mSearchBarHelper = SearchBarHelper(view!!, this)
    }

    /**
     * Overrides the base automatic refresh, so nothing loads before the first search.
     */
    override fun loadInitDataList() {
        // do nothing
    }

    override fun onSearchBarCancelClick() {
        try {
            // A failure to hide the keyboard is only printed, so the host is still asked to hide
            // the fragment.
            context.hideSoftInput()
        } catch (e: Throwable) {
            e.printStackTrace()
        }

        mSearchFragmentInteraction?.hideSearchFragment()
    }

    override fun onSearchBarSearchClick(content: String) {
        // Empty input is ignored and keeps the previous keyword; the keyword is set before
        // startRefresh(0) so that refresh uses it.
        if (content.isNotEmpty()) {
            presenter.keyword = content
            startRefresh(0)
        }
    }
}
