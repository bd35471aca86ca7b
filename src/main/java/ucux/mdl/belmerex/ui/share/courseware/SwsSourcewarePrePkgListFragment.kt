/*
 * Lists pre-packages with a keyword search box and a date filter; each choice is stored in
 * mPresenter and triggers startRefresh(0). Tapping a package opens its
 * SwsCourseawrePrePkgDetailFragment in the child container R.id.sws_fragment_id. An existing
 * detail instance is reused through resetPrePkg instead of adding a new one. Requests for a custom
 * date range go to the host activity when it implements SwsDateFilterFragmentShowInteraction.
 * mDateFilter is created in initViews, so the filter can only be shown once the views exist.
 */
package ucux.mdl.belmerex.ui.share.courseware

import android.content.Context
import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.TextView

import java.util.Date

import ucux.core.app.CoreApp
import ucux.mdl.belmerex.R
import ucux.mdl.belmerex.ui.prepare.display.SwsPrePkgContentListFragment
import ucux.mdl.belmerex.ui.share.datefilter.DateFilterHelper
import ucux.mdl.belmerex.ui.share.datefilter.DateFilterHelperCallback
import ucux.mdl.belmerex.ui.share.datefilter.SwsDateFilterFragmentShowInteraction

class SwsSourcewarePrePkgListFragment : SwsPrePkgContentListFragment() ,DateFilterHelperCallback{
    private lateinit var mDateFilter: DateFilterHelper
    private var mCustomDateInteraction : SwsDateFilterFragmentShowInteraction? =null

    public override fun onAttach(context: Context?) {
        super.onAttach(context)
        if(context is SwsDateFilterFragmentShowInteraction ){
            mCustomDateInteraction = context
        }
    }

    public override fun onDetach() {
        super.onDetach()
        mCustomDateInteraction = null
    }

    override fun onPrePkgItemClick(view: View) {
        val ctx: Context = context
        try {
            // A failed lookup of the clicked row is shown to the user instead of crashing.
            val item = mAdapter.getItem(recyclerView.getChildAdapterPosition(view))
            showPrePkgDetlFragment(item.PrePkgID,item.PrePkgName)//显示子Fragment
        } catch (ex: Exception) {
            CoreApp.instance().funcDelegate.alertException(ctx, ex);
        }
    }

    override fun onCreateContentView(inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater!!.inflate(R.layout.sws_fragment_courseware_prepkg, container, false)
    }

    override fun initViews(view: View?) {
        super.initViews(view)
        val dateFilterView = view!!.findViewById<View>(R.id.sws_bar_filter_date)
        // This fragment is the helper's callback and receives onDateFilterSelect and
        // showCustomDateFilter from it.
        mDateFilter = DateFilterHelper(dateFilterView, this)
        dateFilterView.setOnClickListener { onDateFilterClick(it) }

        // The safe cast makes the search box optional: if the view under inputEdit is not an
        // EditText, no listener is set.
        val searchEdit = view.findViewById<View>(R.id.inputEdit) as? EditText
        searchEdit?.setOnEditorActionListener(object : TextView.OnEditorActionListener {
            override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
                return this@SwsSourcewarePrePkgListFragment.onEditEditorAction(v, actionId, event)
            }
        })
    }

    private fun onEditEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            //搜索按钮事件处理
            processSearch(v?.text?.toString())
        }
        // Returns true for every action, so the handler consumes all editor actions, not only
        // search.
        return true
    }

    private fun processSearch(content: String?) {
        // An unchanged keyword causes no reload; e.g. pressing search twice on "math" refreshes
        // only once.
        if (mPresenter.keyword != content) {
            mPresenter.keyword = content;
            startRefresh(0)
        }
    }

    private fun onDateFilterClick(v: View) {
        mDateFilter.show()
    }

    override fun onDateFilterSelect(start: Date?, end: Date?) {
        // Null bounds are passed on as given, and any selection replaces the presenter's range and
        // reloads at once.
        mPresenter.setFilterDate(start, end)
        startRefresh(0)
    }


    override fun showCustomDateFilter() {
        mCustomDateInteraction?.showCustomDateFilter()
    }

    private fun showPrePkgDetlFragment(prePkgId :Long,prePkgName :String){
        var fragment = this.childFragmentManager.findFragmentById(R.id.sws_fragment_id)
        if(fragment==null || fragment !is SwsCourseawrePrePkgDetailFragment) {
            fragment =SwsCourseawrePrePkgDetailFragment.newInstance(prePkgId,prePkgName)

            // The add is committed without the back stack and the show with it. Popping that
            // entry, by the back key or the detail's back button, therefore only reverses the
            // show: the detail is hidden but stays in the container for the reuse branch below.
            var bt = this.childFragmentManager.beginTransaction()
            bt.add(R.id.sws_fragment_id,  fragment )
            bt.commit()

            bt = this.childFragmentManager.beginTransaction()
            bt.show(fragment)
            bt.addToBackStack(null)
            bt.commit()
        }else{
            // The list reloads only if the package differs, and the detail is then shown again as
            // a new back-stack entry.
            fragment.resetPrePkg(prePkgId,prePkgName)
            this.childFragmentManager.beginTransaction().show(fragment).addToBackStack(null).commit()
        }
    }
}
