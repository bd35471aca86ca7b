/*
 * Shows a refreshable, paged list of courses and hands the tapped course to the host activity's
 * listener, then hides itself. initRecyclerView wires the adapter and connects pull-to-refresh and
 * load-more to the presenter. The presenter's results come back through the two render methods,
 * which either replace the list or append to it. Tapping "create" opens another activity for a
 * result, and any course it returns is inserted at the top of the list.
 */
package ucux.mdl.belmerex.ui.subject

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.fenrovio.android.widget.ItemDecorationLinearColor
import com.fenrovio.android.adapter.QuickRecycleAdapter

import ucux.core.app.CoreApp
import ucux.mdl.common.widget.listtitle.ListTitleVH
import ucux.mdl.common.widget.refresh.RefreshFragment
import ucux.mdl.belmerex.R
import ucux.mdl.belmerex.ui.subject.detl.SwsCourseDetlBaseActivity.SwsSubjectDetl
import ucux.mdl.belmerex.ui.subject.home.SwsCourseListPresenter
import ucux.mdl.belmerex.ui.subject.home.SwsCourseListView
import ucux.mdl.belmerex.viewmodel.course.SwsCourseVM

/**
 * 选择课程
 */
class SwsSubjectRequestFragment : RefreshFragment(), View.OnClickListener,SwsCourseListView {
    //region obj fields
    var mCallBack: OnCourseSelectResultListener? = null

    /**
     * Built lazily and needs an attached fragment because of context!!. Each row's click goes to
     * this adapter's own onClick, not the fragment's.
     */
    private val adapter: QuickRecycleAdapter<SwsCourseVM, ListTitleVH>  by lazy {
        object : QuickRecycleAdapter<SwsCourseVM, ListTitleVH>(context!!), View.OnClickListener {
            override fun onCreateViewHolder(parent: ViewGroup?, viewType: Int): ListTitleVH {
                val vh = ListTitleVH(context!!, parent)
                vh.setOnClickListener(this)
                return vh
            }

            override fun onBindViewHolder(holder: ListTitleVH?, position: Int) {
                holder?.bindData(getItem(position))
            }

            override fun onClick(v: View?) {
                val context = context!!
                try {
                    if (v != null) {
                        // Maps the tapped row view back to its adapter position. Any exception
                        // from the lookup or the callback is shown as an alert instead of
                        // crashing.
                        val position = recyclerView.getChildAdapterPosition(v)
                        val data = getItem(position)
                        mCallBack?.onCourseSelectResult(data)
                        // Hides rather than removes, so the loaded list and the listener stay in
                        // place for the next time it is shown.
                        hideSelf()
                    }
                } catch (e: Exception) {
                    CoreApp.instance().funcDelegate.alertException(context, e)
                }
            }

        }
    }
    internal val presenter by lazy { SwsCourseListPresenter(this) }
    //endregion

    //region overrides

    override fun onAttach(context: Context?) {
        super.onAttach(context)
        // The host activity must implement the listener. Otherwise mCallBack stays null, and
        // tapping a row only hides the fragment.
        if (context != null && context is OnCourseSelectResultListener) {
            mCallBack = context
        }
    }

    override fun onDetach() {
        super.onDetach()
        // Cleared so a detached fragment keeps no reference to its old activity.
        mCallBack = null
    }

    override fun onCreateContentView(inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater!!.inflate(R.layout.sws_fragment_subject_request, container, false)
    }

    override fun renderRefreshCourseDataListResult(dataList: List<SwsCourseVM>?) {
        // A refresh replaces the whole list, even with null, while a load-more below appends only
        // non-empty pages.
        adapter.replaceAll(dataList)
    }

    override fun renderLoadCourseDataListResult(dataList: List<SwsCourseVM>?) {
        if (dataList != null && !dataList.isEmpty()) {
            adapter.addAll(dataList)
        }
    }

    override fun initViews(view: View?) {
        super.initViews(view)
        view!!.findViewById<View>(R.id.navBack).setOnClickListener(this)
        (view.findViewById(R.id.navMore) as TextView).apply {
            text = "创建新课程"
            setOnClickListener(this@SwsSubjectRequestFragment)
        }
        (view.findViewById(R.id.navTitle) as TextView).apply {
            text = "选择课程"
            setOnClickListener{}
        }
    }


    override fun initRecyclerView(recyclerView: RecyclerView) {
        recyclerView!!.layoutManager = LinearLayoutManager(context)
        recyclerView.addItemDecoration(ItemDecorationLinearColor(1, resources.getColor(R.color.divider_gray)))
        recyclerView.adapter = adapter
        // The refresh and load-more lambdas only ask the presenter for data, and the rows arrive
        // later through the render methods.
        initRefreshAndLoadMore({ presenter.onRefresh() }, { presenter.onLoadMore() })
        // Starts the first load without waiting for the user to pull.
        refreshLayout.autoRefresh(50)
    }

    //endregion


    override fun onClick(v: View?) {
        val context = context!!
        try {
            when (v?.id) {
                R.id.navBack -> hideSelf()
                // Request code 1 ties this launch to the check in onActivityResult.
                R.id.navMore -> startActivityForResult(SwsSubjectDetl.newCreateIntent(context),_REQUEST_CODE_CREATE_COURSE)
            }
        } catch (e: Exception) {
            CoreApp.instance().funcDelegate.alertException(context, e)
        }
    }

    fun hideSelf() {
        activity.supportFragmentManager.beginTransaction().hide(this).commit()
    }

    private val _REQUEST_CODE_CREATE_COURSE = 1
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Cancelled or failed results are ignored, so nothing is added.
        if (resultCode == Activity.RESULT_OK) {
            try {
                if (requestCode == _REQUEST_CODE_CREATE_COURSE) {
                    // Inserted at index 0 so the newly created course is shown first. A null
                    // result adds nothing, and errors are only printed.
                    SwsSubjectDetl.resolveToSwsCourseVM(data)?.let {
                        adapter.add(it,0)
                    }
                }
            } catch (e: Throwable) {
                e.printStackTrace()
            }
        }
    }
}
