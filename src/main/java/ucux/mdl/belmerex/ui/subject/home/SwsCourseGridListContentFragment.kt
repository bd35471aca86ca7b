/*
 * Shows a grid list of courses backed by a presenter, starting the first load with an automatic
 * refresh once the RecyclerView is set up and sending pull-to-refresh and load-more to the
 * presenter. The presenter answers through renderRefreshCourseDataListResult, which replaces the
 * list, and renderLoadCourseDataListResult, which appends to it. Both then recompute whether the
 * empty text shows. Tapping an item, or adding a newly created course, opens the course info page
 * for a result. A RESULT_OK reply of the delete type removes the course with the returned id.
 */
package ucux.mdl.belmerex.ui.subject.home

import android.app.Activity
import android.content.Intent
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import com.fenrovio.android.adapter.QuickRecycleAdapter
import com.fenrovio.util.orDefault
import com.scwang.smartrefresh.layout.api.RefreshLayout
import ucux.frame.util.AppUtil
import ucux.mdl.common.widget.listgrid.ListGridVH
import ucux.mdl.belmerex.ui.share.SwsBaseGridListFragment
import ucux.mdl.belmerex.ui.subject.SwsCourseInfoActivity
import ucux.mdl.belmerex.viewmodel.course.SwsCourseVM

open class SwsCourseGridListContentFragment: SwsBaseGridListFragment(), SwsCourseListView {

    /**
     * Passed to startActivityForResult and matched in onActivityResult, so that replies from the
     * course info page can be recognised.
     */
    private val _REQUEST_CODE_COURSE_INFO = 1001

    val adapter by lazy {
        // Built on first access, and context!! requires the fragment to be attached then;
        // initRecyclerView is the place that first touches it.
        object : QuickRecycleAdapter<SwsCourseVM, ListGridVH>(this.context!!) {
            override fun onCreateViewHolder(parent: ViewGroup?, viewType: Int): ListGridVH {
                return ListGridVH(this@SwsCourseGridListContentFragment!!.context!!, parent)
                        .setOnClickListener {
                            try {
                                // The tapped view is turned into its adapter position and then
                                // into the item. Any failure in this lookup or in starting the
                                // activity lands in the catch below.
                                val data = this.getItem(this@SwsCourseGridListContentFragment.recyclerView.getChildAdapterPosition(it))
                                startCourseInfoActivity(data)
                            } catch (e: Throwable) {
                                e.printStackTrace()
                                // 界面仍有效时提示异常
                                val activity = this@SwsCourseGridListContentFragment.activity
                                if (activity != null && !activity.isFinishing) {
                                    AppUtil.showExceptionMsg(activity, e)
                                }
                            }
                        }
            }

            override fun onBindViewHolder(holder: ListGridVH?, position: Int) {
                val data = getItem(position)
                holder?.bindData(data)
            }
        }
    }

    /**
     * The presenter gets this fragment as its SwsCourseListView and calls back the render methods
     * below.
     */
    internal val presenter by lazy {
        SwsCourseListPresenter(this)
    }

    /**
     * 打开课程详情页
     */
    fun startCourseInfoActivity(data: SwsCourseVM){
        // Only the course id is passed; the page's reply comes back to onActivityResult tagged
        // with _REQUEST_CODE_COURSE_INFO.
        val intent = SwsCourseInfoActivity.newIntent(data.CourseID)
        startActivityForResult(intent, _REQUEST_CODE_COURSE_INFO)
    }

    override fun initViews(view: View?) {
        super.initViews(view)
        emptyTextView?.text = "还没有相关课程信息，赶快去创建吧～"
    }

    override fun initRecyclerView(recyclerView: RecyclerView) {
        super.initRecyclerView(recyclerView)
        // The handlers are registered before loadInitDataList, so the automatic refresh it starts
        // reaches onRefresh and from there presenter.onRefresh.
        initRefreshAndLoadMore(this::onRefresh, this::onLoadMore)
        recyclerView.adapter = adapter
        loadInitDataList()
    }

    /**
     * 加载初始化界面得数据
     */
    protected open fun loadInitDataList(){
        // Open so subclasses can change the first load; here it starts the refresh layout's
        // automatic refresh after a 50 ms delay.
        refreshLayout.autoRefresh(50)
    }

    /**
     * 添加新创建的课程
     */
    fun addNewCreateCourse(data:SwsCourseVM){
        try {
            // Inserted at position 0 so the new course shows first; itemCount is then at least 1,
            // so the empty text is hidden.
            adapter.add(data, 0)
            updateEmptyViewState()

            startCourseInfoActivity(data)
        } catch (e: Throwable) {
        }
    }

    /**
     * 更新空视图状态
     */
    private fun updateEmptyViewState(){
        emptyTextView?.let {
            // For example, a refresh returning zero courses leaves itemCount at 0 and shows the
            // empty text, while a single item hides it.
            it.visibility = if (adapter.itemCount > 0) View.GONE else View.VISIBLE
        }
    }

    /**
     * 下拉刷新
     */
    private fun onRefresh(layout: RefreshLayout) {
        presenter.onRefresh()
    }

    /**
     * 加载更多
     */
    private fun onLoadMore(layout: RefreshLayout) {
        presenter.onLoadMore()
    }

    /**
     * 刷新结果
     */
    override fun renderRefreshCourseDataListResult(dataList: List<SwsCourseVM>?) {
        // A refresh result replaces the whole list rather than appending to it.
        adapter.replaceAll(dataList)
        updateEmptyViewState()
    }

    /**
     * 加载更多结果
     */
    override fun renderLoadCourseDataListResult(dataList: List<SwsCourseVM>?) {
        // A null or empty page adds nothing, but the empty state is still recomputed after it.
        if(!dataList.isNullOrEmpty()){
            adapter.addAll(dataList)
        }
        updateEmptyViewState()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only RESULT_OK replies are handled; any other result code leaves the list as it is.
        if(resultCode == Activity.RESULT_OK){
           try {
               when(requestCode){
                   //课程详情页的操作
                   _REQUEST_CODE_COURSE_INFO -> {
                       // RESULT_TYPE_DELETE from the course info page means the course was deleted.
                       val resultType = data?.getIntExtra("extra_type",0)?.orDefault()
                       //返回TYPE为删除 从列表中删除
                       if(resultType == SwsCourseInfoActivity.RESULT_TYPE_DELETE){
                           // The -1 default together with the >= 0 check skips the removal when no
                           // id was sent back.
                           val courseId = data!!.getLongExtra("extra_data",-1L).orDefault(-1L)
                           if(courseId >= 0){
                               // Removes every entry with that id, so duplicate rows of the
                               // deleted course go too.
                               adapter.removeAll { it.CourseID == courseId }
                           }
                       }
                   }

               }
           } catch (e: Throwable) {
           }
        }
    }
}
