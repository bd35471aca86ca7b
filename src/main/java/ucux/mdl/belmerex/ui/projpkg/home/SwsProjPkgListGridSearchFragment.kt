/*
 * A search variant of the project package grid. It inflates a search layout, skips the automatic
 * first load and only queries once the search bar submits text. The host, when it implements
 * SwsSearchFragmentInteraction, is held from attach to detach, and the cancel button asks it to
 * hide this fragment.
 */
package ucux.mdl.belmerex.ui.projpkg.home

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

class SwsProjPkgListGridSearchFragment : SwsProjPkgListGridFragment(), SearchBarInteraction {

    private var mSearchFragmentInteraction: SwsSearchFragmentInteraction? = null

    override fun onAttach(context: Context?) {
        super.onAttach(context)
        // If the host does not implement the interface, the reference stays null and cancel only
        // hides the keyboard.
        if (context != null && context is SwsSearchFragmentInteraction) {
            mSearchFragmentInteraction = context
        }
    }

    override fun onDetach() {
        super.onDetach()
        mSearchFragmentInteraction = null
    }

    override fun onCreateContentView(inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater!!.inflate(R.layout.sws_fragment_search, container, false)
    }

    private var mSearchBarHelper: SearchBarHelper? = null

    override fun initViews(view: View?) {
        super.initViews(view)
        // Created after super.initViews so the base views already exist when the search bar is
        // wired up.
        mSearchBarHelper = SearchBarHelper(view!!, this)
    }

    /**
     * The list stays empty until a search is submitted.
     */
    override fun loadInitDataList() {
        //不加载数据
    }

    override fun onSearchBarCancelClick() {
        try {
            context.hideSoftInput()
        } catch (ex: Throwable) {
            ex.printStackTrace()
        }
        mSearchFragmentInteraction?.hideSearchFragment()
    }

    override fun onSearchBarSearchClick(content: String) {
        // Empty input is ignored, so the previous keyword and its results stay. Otherwise the
        // keyword is stored before the refresh starts, so the request that follows carries it.
        if (content.isNotEmpty()) {
            presenter.keyword = content
            startRefresh(0)

        }
    }

}
