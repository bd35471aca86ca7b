/*
 * Search screen built on the meta selection list: it inflates a search layout, hands the view to a
 * SearchBarHelper and runs a refresh with the typed keyword set on the presenter. The host
 * context, when it implements MetaSelectListSearchFragmentInteraction, is kept from onAttach to
 * onDetach. It is told to hide this fragment on cancel, and to refresh its own list's selection
 * state when this one is hidden.
 */
package ucux.mdl.belmerex.ui.share.meta.select

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.fenrovio.android.util.hideSoftInput
import ucux.mdl.belmerex.R
import ucux.mdl.belmerex.ui.share.search.SearchBarHelper
import ucux.mdl.belmerex.ui.share.search.SearchBarInteraction

class MetaSelectListSearchFragment : MetaSelectListFragment(), SearchBarInteraction {

    /**
     * Null when the host does not implement the interface; every use goes through ?. so cancel
     * then only hides the keyboard.
     */
    private var mSearchFragmentInteraction: MetaSelectListSearchFragmentInteraction? = null
    private lateinit var mSearchBarHelper:SearchBarHelper

    override fun onAttach(context: Context?) {
        super.onAttach(context)
        if(context is MetaSelectListSearchFragmentInteraction){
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

    override fun initViews(view: View?) {
        super.initViews(view)
        mSearchBarHelper = SearchBarHelper(view!!, this)
        mSearchBarHelper.mCancelAction.text = "返回"
    }

    override fun onViewCreated(view: View?, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Needs mSearchBarHelper to have been set by initViews first; the lateinit read throws
        // otherwise.
        mSearchBarHelper.mEditText.requestFocus()
        mSearchBarHelper.mEditText.requestFocusFromTouch()
    }

    override fun loadInitDataList() {

    }

    override fun onSearchBarCancelClick() {
        try {
            context!!.hideSoftInput()
        }catch (e:Throwable){
            e.printStackTrace()
        }
        mSearchFragmentInteraction?.hideSearchFragment()
    }

    override fun onSearchBarSearchClick(content: String) {
        // An empty keyword is ignored, so the previous keyword and results stay as they are.
        if(content.isNotEmpty()){
            mPresenter.keyWord = content
            startRefresh(0)
        }
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        try {
            if(hidden){
                mSearchFragmentInteraction?.refreshContentAdapterDataListSelectState()
            }else{
                updateAdapterDataSelectState()
            }
        }catch (e:Throwable){
            e.printStackTrace()
        }
    }
}
