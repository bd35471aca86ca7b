/*
 * Lists a course's lessons in a recycler, reading them from the hosting activity, which must
 * implement SwsCourseInfoView. A tap is passed back to that host. After an add or a remove, the
 * empty message is shown or hidden.
 */
package ucux.mdl.belmerex.ui.subject

import android.content.Context
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup

import com.fenrovio.android.adapter.QuickRecycleAdapter
import com.fenrovio.android.widget.ItemDecorationLinearColor

import ucux.mdl.belmerex.R
import ucux.mdl.belmerex.viewmodel.course.SwsCourseItemVM
import ucux.mdl.common.widget.listtitle.ListTitleVH
import ucux.mdl.common.widget.refresh.ListStateFragment

/**
 * The catalogue tab of a course: its lessons, taken from the host screen; a tap opens the lesson.
 */
class SwsSubjectInfoCatalogFragment : ListStateFragment() {

    /**
     * Set only while attached to a host of that type, so every host call stays null-safe and does
     * nothing otherwise.
     */
    private var mHost: SwsCourseInfoView? = null

    /**
     * Created on first use, which needs the fragment to be attached, since it reads context.
     */
    private val adapter: QuickRecycleAdapter<SwsCourseItemVM, ListTitleVH> by lazy {
        object : QuickRecycleAdapter<SwsCourseItemVM, ListTitleVH>(context!!) {
            override fun onCreateViewHolder(parent: ViewGroup?, viewType: Int): ListTitleVH =
                    ListTitleVH(mCtx, parent).setOnClickListener { onItemClick(it) }

            override fun onBindViewHolder(holder: ListTitleVH?, position: Int) {
                holder?.bindData(getItem(position))
            }
        }
    }

    override fun onAttach(context: Context?) {
        super.onAttach(context)
        mHost = context as? SwsCourseInfoView
    }

    override fun onDetach() {
        super.onDetach()
        mHost = null
    }

    override fun initRecyclerView(recyclerView: RecyclerView) {
        recyclerView.layoutManager = LinearLayoutManager(recyclerView.context)
        recyclerView.addItemDecoration(ItemDecorationLinearColor(1, ContextCompat.getColor(recyclerView.context, R.color.divider_gray)))
        recyclerView.adapter = adapter
    }

    override fun onViewCreated(view: View?, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The first fill comes from the host; if the host gives no list, the empty message shows.
        adapter.replaceAll(mHost?.getCourseItemList())
        updateEmptyState()
    }

    private fun onItemClick(view: View) {
        // getChildAdapterPosition gives -1 for a view that is not bound, such as a row being
        // removed; the range check drops such taps.
        val position = recyclerView.getChildAdapterPosition(view)
        if (position in 0 until adapter.itemCount) mHost?.onCourseItemClick(adapter.getItem(position))
    }

    fun addNewCreateCourseItem(item: SwsCourseItemVM) {
        adapter.add(item)
        updateEmptyState()
    }

    fun removeCourseItem(courseItemId: Long) {
        // The rows are rebuilt from the host's list minus the lesson with this id, not taken from
        // the adapter's current rows.
        adapter.replaceAll(mHost?.getCourseItemList()?.filter { it.CourseItemID != courseItemId })
        updateEmptyState()
    }

    private fun updateEmptyState() {
        // "还没有讲次。" is shown when the list has no lessons.
        if (adapter.itemCount <= 0) showMultiStateText("还没有讲次。") else hideMultiState()
    }
}
