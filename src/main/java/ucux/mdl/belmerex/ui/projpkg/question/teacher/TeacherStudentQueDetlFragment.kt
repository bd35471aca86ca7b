/*
 * Shows a pull-to-refresh, paged list of ProjPkgQueCommit records for one item, with
 * TeacherStudentQueDetlPresenter doing the fetching and calling back into this fragment.
 * newInstance packs the ids and the commit flag into arguments, onCreate reads them back, and only
 * after that may the lazy presenter and adapter be touched, since both capture the fields on first
 * use. onViewCreated starts the first refresh; refresh results replace the adapter's items,
 * load-more results are appended, and errors go either to the empty view or to a message. When the
 * commit flag is set, tapping a row opens TeacherStuProjPkgQueCorrectActivity for that row's UMID.
 */
package ucux.mdl.belmerex.ui.projpkg.question.teacher

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup

import com.fenrovio.android.adapter.QuickRecycleAdapter
import com.fenrovio.android.widget.ItemDecorationLinearColor
import com.fenrovio.util.orDefault
import com.scwang.smartrefresh.layout.api.RefreshLayout

import ucux.core.util.getFriendlyMessage
import ucux.entity.sws.projpkg.ProjPkgQueCommit
import ucux.frame.util.AppUtil
import ucux.mdl.common.widget.refresh.RefreshFragment2
import ucux.mdl.belmerex.R

class TeacherStudentQueDetlFragment : RefreshFragment2(), TeacherStudentQueDetlView {
    protected var mProjPkgId: Long = 0L
    protected var mProjPkgItemId: Long = 0L
    protected var mIsCommit : Boolean = false

    //委托属性
    private val mPresenter: TeacherStudentQueDetlPresenter by lazy {
        // Built on first access, so it takes the item id and commit flag as they are then;
        // onCreate must have filled them before any refresh or load runs.
        TeacherStudentQueDetlPresenter(this,mProjPkgItemId,mIsCommit)
    }

    private val adapter: QuickRecycleAdapter<ProjPkgQueCommit, ProjPkgQueCommitVH> by lazy {
        object : QuickRecycleAdapter<ProjPkgQueCommit, ProjPkgQueCommitVH>(context) {
            override fun onCreateViewHolder(parent: ViewGroup?, viewType: Int): ProjPkgQueCommitVH {
                var holder = ProjPkgQueCommitVH(mCtx, parent)
                // Rows open the correcting screen only in the committed list; in the other list
                // the rows are not clickable.
                if(mIsCommit) {
                    holder.itemView.setOnClickListener(View.OnClickListener(this@TeacherStudentQueDetlFragment::onCommitItemClick))
                }
                return holder
            }

            override fun onBindViewHolder(holder: ProjPkgQueCommitVH?, position: Int) {
                holder?.bindData(getItem(position))
            }
        }
    }

    fun onCommitItemClick(v : View){
        try{
            // Any failure in finding the row's item or starting the activity is caught below,
            // printed, and shown only while the activity is still alive.
            val position = recyclerView.getChildAdapterPosition(v)
            var item = adapter.getItem(position)
            startActivity(TeacherStuProjPkgQueCorrectActivity.newIntent(context, mProjPkgId,item.UMID))
        }catch(e : Throwable)
        {
            e.printStackTrace()
            if(activity != null && !activity.isFinishing)
                AppUtil.showExceptionMsg(activity,e)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The keys must match the ones written in newInstance.
        mProjPkgId = arguments?.getLong("extra_data1").orDefault()
        mProjPkgItemId = arguments?.getLong("extra_data2").orDefault()
        mIsCommit = arguments?.getBoolean("extra_data3").orDefault()
    }



    override fun initRecyclerView(recyclerView: RecyclerView) {
        recyclerView.layoutManager = LinearLayoutManager(recyclerView.context)
        recyclerView.addItemDecoration(ItemDecorationLinearColor(1, recyclerView.context.resources.getColor(R.color.divider_gray)))
        recyclerView.adapter = adapter
    }

    override fun initViews(view: View?) {
        super.initViews(view)
        // The empty text depends on which list is shown; the same choice is repeated in
        // updateEmptyViewState.
        emptyTextView?.text = if (mIsCommit)"无相关已提交人员信息~" else "都已经提交了~"
        initRefreshAndLoadMore(this::onRefresh, this::onLoadMore)
    }

    override fun onViewCreated(view: View?, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Starts the first refresh, which reaches onRefresh and then the presenter.
        startRefresh(0)
    }

    private fun onRefresh(refresh: RefreshLayout) {
        mPresenter.refresh()
    }

    private fun onLoadMore(refresh: RefreshLayout) {
        mPresenter.load()
    }
    override fun onTeacherStudentQueDetlRefreshError(e: Throwable?) {
        // With nothing on screen the error goes into the empty view; once items are shown they
        // stay, and the error comes up as a message.
        if (adapter.itemCount <= 0) {
            setEmptyViewErrorText("加载失败，请重新尝试。\n${e?.getFriendlyMessage()}")
        } else {
            AppUtil.showExceptionMsg(context, e)
        }
    }

    override fun onTeacherStudentQueDetlRefreshResult(list: MutableList<out ProjPkgQueCommit>?) {
        // Replaces every earlier page, so a refresh after several load-more calls starts the list
        // over.
        adapter.replaceAll(list)
        updateEmptyViewState()
    }

    override fun onTeacherStudentQueDetlLoadError(e: Throwable?) {
        if (adapter.itemCount <= 0) {
            setEmptyViewErrorText("加载失败，请重新尝试。\n${e?.getFriendlyMessage()}")
        } else {
            AppUtil.showExceptionMsg(context, e)
        }
    }

    override fun onTeacherStudentQueDetlLoadResult(list: MutableList<out ProjPkgQueCommit>?) {
        // An empty or null page changes nothing, so the list and the empty view stay as they were.
        if (!list.isNullOrEmpty()) {
            adapter.addAll(list!!)
            updateEmptyViewState()
        }
    }

    private fun updateEmptyViewState() {
        if (adapter.itemCount <= 0) {
            emptyTextView?.visibility = View.VISIBLE
            // Puts the normal empty text back, because setEmptyViewErrorText may have replaced it
            // with an error.
            emptyTextView?.text = if (mIsCommit)"无相关已提交人员信息~" else "都已经提交了~"
        } else {
            emptyTextView?.visibility = View.GONE
        }
    }

    private fun setEmptyViewErrorText(msg: String) {
        emptyTextView?.visibility = View.VISIBLE
        emptyTextView?.text = msg
    }

    companion object {
        /**
         * Use this to create the fragment so that the arguments onCreate reads are present.
         */
        internal fun newInstance(projPkgId:Long,projPkgItemID: Long,isCommit : Boolean): TeacherStudentQueDetlFragment {
            val fragment = TeacherStudentQueDetlFragment()
            val args = Bundle()
            args.putLong("extra_data1",projPkgId)
            args.putLong("extra_data2", projPkgItemID)
            args.putBoolean("extra_data3",isCommit)
            fragment.arguments = args
            return fragment
        }
    }
}
