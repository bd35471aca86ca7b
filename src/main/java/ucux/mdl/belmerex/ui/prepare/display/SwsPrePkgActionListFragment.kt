/*
 * Shows a filterable list of preparation packages and keeps it in step with the create, edit and
 * detail screens it opens. Taps on the date bar, search bar and create button are routed through
 * onClick. Each screen is started with its own request code, and onActivityResult adds or updates
 * the returned package in the adapter. Date choices are stored on the presenter before the list
 * reloads. The long-click action sheet either opens the edit screen or asks the presenter to
 * delete, and the presenter calls renderOnPreparationDelete back once the server accepts.
 */
package ucux.mdl.belmerex.ui.prepare.display

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import java.util.Date

import ucux.core.app.CoreApp
import ucux.core.mgr.AlertBuilder
import ucux.mdl.belmerex.R
import ucux.mdl.belmerex.ui.prepare.detl.SwsPrePkgDetlActionActivity
import ucux.mdl.belmerex.ui.prepare.edit.SwsPrePkgInfoBaseEditActivity
import ucux.mdl.belmerex.ui.share.datefilter.DateFilterHelper
import ucux.mdl.belmerex.ui.share.datefilter.DateFilterHelperCallback
import ucux.mdl.belmerex.viewmodel.prepkg.PrePkgDetlVM

class SwsPrePkgActionListFragment : SwsPrePkgContentListFragment(), SwsPrePkgActionListView,
        View.OnClickListener,
        DateFilterHelperCallback{

    /**
     * Assigned only in initViews, so the date-bar branch of onClick depends on initViews having
     * run first.
     */
    private lateinit var mDateFilter : DateFilterHelper
    /**
     * Stays null unless the host implements the interaction interface, so search and custom-date
     * requests silently do nothing otherwise.
     */
    private var mInteraction : SwsPrePkgActionListFragmentInteraction? = null

    /**
     * Built on first use with this fragment as its view, which the presenter later calls back on
     * delete.
     */
    override val mPresenter : SwsPrePkgActionListPresenter by lazy {
        SwsPrePkgActionListPresenter(this)
    }

    /**
     * onActivityResult tells results apart only by these codes, so the three values must stay
     * distinct.
     */
    internal val _REQUEST_CODE_EDIT_PKG = 1
    private val _REQUEST_CODE_CREATE_PKG = 2
    private val _REQUEST_CODE_VIEW_ITEM = 3

    /**
     * Lazy so the string is read on first long click, when the fragment has a context, not at
     * construction.
     */
    private val _MENU_EDIT : String by lazy {
        context.resources.getString(R.string.sws_nav_title_preparation_pkg_edit)
    }
    private val _MENU_DELETE : String by lazy {
        context.resources.getString(R.string.sws_nav_title_preparation_pkg_delete)
    }

    override fun onAttach(activity: Context?) {
        super.onAttach(activity)
        // The smart cast lets the host be stored directly once the type check passes.
        if (activity != null && activity is SwsPrePkgActionListFragmentInteraction){
            mInteraction = activity
        }
    }

    override fun onDetach() {
        super.onDetach()
        mInteraction = null
    }

    override fun onCreateContentView(inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater!!.inflate(R.layout.sws_fragment_prepkg_list, container, false)
        return view
    }

    override fun initViews(view: View?) {
        super.initViews(view)
        // Clicks on the date bar are handled in onClick, which opens the helper; the helper
        // reports choices back through this fragment's callback methods.
        val dateFilterView = view!!.findViewById<View>(R.id.sws_bar_filter_date)
        mDateFilter = DateFilterHelper(dateFilterView, this)
        dateFilterView.setOnClickListener(this)
        view.findViewById<View>(R.id.sws_bar_search)?.setOnClickListener(this)
        (view.findViewById<View>(R.id.actionBtn) as? TextView)?.let {
            it.text = getString(R.string.share_title_create)
            it.setOnClickListener(this)
        }
    }

    override fun onClick(v: View?) {
        // Any failure while opening a screen is shown as an alert through the app delegate instead
        // of escaping the click handler.
        try{
            when(v?.id) {
                R.id.sws_bar_filter_date -> {
                    mDateFilter.show()
                }
                R.id.sws_bar_search -> {
                    mInteraction?.showPrePkgSearchInteraction()
                }
                R.id.actionBtn -> {
                    val intent = SwsPrePkgInfoBaseEditActivity.newCreateIntent(context)
                    startActivityForResult(intent, _REQUEST_CODE_CREATE_PKG)
                }
            }
        }catch (e : Exception){
            CoreApp.instance().funcDelegate.alertException(context, e)
        }
    }

    /**
     * The range is stored on the presenter before startRefresh(0) so the reload uses the new
     * dates.
     */
    override fun onDateFilterSelect(start: Date?, end: Date?) {
        mPresenter.setFilterDate(start, end)
        startRefresh(0)
    }

    override fun showCustomDateFilter() {
        mInteraction?.showCustomDateFilter()
    }

    /**
     * Called by the host after its custom date picker; failures here are only printed, not shown
     * to the user.
     */
    fun onCustomDateFilterSelect(sDate : Date, eDate : Date){
        try{
            mPresenter.setFilterDate(sDate, eDate)
            startRefresh(0)
        }catch(e : Throwable){
            e.printStackTrace()
        }

    }

    override fun onPrePkgItemClick(view: View) {
        try{
            // Maps the clicked row view back to its adapter position to find the package.
            val item = mAdapter.getItem(recyclerView.getChildAdapterPosition(view))
            val intent = SwsPrePkgDetlActionActivity.newIntent(context, item)
            startActivityForResult(intent, _REQUEST_CODE_VIEW_ITEM)
        }catch(e : Exception){
            CoreApp.instance().funcDelegate.alertException(context, e)
        }
    }

    override fun onPrePkgItemLongClick(view: View): Boolean {
        try {
            val item = mAdapter.getItem(recyclerView.getChildAdapterPosition(view)) as PrePkgDetlVM?
            val ss = arrayOf(_MENU_EDIT, _MENU_DELETE)
            // The index follows the order of ss: 0 is edit, 1 is delete.
            AlertBuilder.buildActionSheet(activity, ss){ _, index ->
                when(index){
                    0 -> {
                        val intent = SwsPrePkgInfoBaseEditActivity.newEditIntent(context, item as PrePkgDetlVM)
                        startActivityForResult(intent, _REQUEST_CODE_EDIT_PKG)
                    }
                    1-> {
                        mPresenter.alertDeletePreparationPkg(context, item as PrePkgDetlVM)
                    }
                }
            }.show()
        }catch (e : Exception){
            CoreApp.instance().funcDelegate.alertException(context, e)
        }

        // Returns true even when the sheet fails to open, so the long click is always consumed.
        return true
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Cancelled or other results are ignored, leaving the list unchanged.
        if(resultCode == Activity.RESULT_OK){
            try{
                when(requestCode){
                    // An edited package replaces its existing entry through update.
                    _REQUEST_CODE_EDIT_PKG -> {
                        if(data != null) {
                            val newData = SwsPrePkgInfoBaseEditActivity.resolveData(data)
                            mAdapter.update(newData)
                        }
                    }
                    // A new package is appended, and the empty view is rechecked because the list
                    // may have been empty before.
                    _REQUEST_CODE_CREATE_PKG -> {
                        if(data != null) {
                            val newData = SwsPrePkgInfoBaseEditActivity.resolveData(data)
                            mAdapter.add(newData)
                            updateEmptyViewState()
                        }
                    }
                    // resolveReturnData accepts a null intent itself; the list is updated only
                    // when it yields a package.
                    _REQUEST_CODE_VIEW_ITEM -> {
                        val newData = SwsPrePkgDetlActionActivity.resolveReturnData(data)
                        if(newData != null){
                            mAdapter.update(newData!!)
                        }
                    }
                }
            }catch (e : Exception){
                CoreApp.instance().funcDelegate.alertException(context, e)
            }
        }
    }

    /**
     * Reached only after the delete request succeeds; the empty view is rechecked since this may
     * remove the last item.
     */
    override fun renderOnPreparationDelete(data: PrePkgDetlVM) {
        mAdapter.remove(data)
        updateEmptyViewState()
    }
}
