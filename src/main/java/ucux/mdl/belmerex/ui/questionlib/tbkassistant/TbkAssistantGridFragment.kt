/*
 * Fragment that shows a two-column list of assistant items for one grade and subject, and reports
 * a tapped item to its host activity. It reads the ids from its arguments, hands them to a
 * presenter, and starts a load once its views exist. The presenter then calls back into the
 * loading, error and result methods, which drive the multi-state view and the adapter. When the
 * fragment is shown again, it compares its ids with the host's and reloads if either one changed.
 */
package ucux.mdl.belmerex.ui.questionlib.tbkassistant

import android.content.Context
import android.os.Bundle
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.fenrovio.util.orDefault

import ucux.core.app.CoreApp
import ucux.frame.activity.base.impl.UxFragment
import ucux.frame.app.getFriendlyMessage
import ucux.mdl.common.widget.MultiStateInteraction
import ucux.mdl.belmerex.R
import ucux.mdl.belmerex.viewmodel.common.TbkAssistantBriefVM

class TbkAssistantGridFragment : UxFragment(), TbkAssistantGridView {

    internal var mInteraction: TbkAssistantGridFragmentInteraction? = null
    internal lateinit var mRecyclerView: RecyclerView
    /**
     * The click handler maps the tapped view to its adapter position and passes that item to the
     * host. Any exception along the way is shown through the app's alert instead of propagating.
     */
    internal val mAdapter: TbkAssistantGridAdapter by lazy {
        TbkAssistantGridAdapter(context) {
            val ctx: Context = context
            try {
                val position = mRecyclerView.getChildAdapterPosition(it)
                val item = mAdapter.getItem(position)
                mInteraction?.onTbkAssistantSelect(item)
            } catch (e: Exception) {
                CoreApp.instance().funcDelegate.alertException(ctx, e)
            }
        }
    }

    private var mGradeId = 0L
    private var mSubjectId = 0L

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Key extra_data holds the grade id and extra_data1 the subject id, matching newInstance.
        // The presenter gets them here so they are set before any load begins.
        mGradeId = arguments?.getLong("extra_data").orDefault()
        mSubjectId = arguments?.getLong("extra_data1").orDefault()
        mPresenter.updateSubjectAndGradeId(mSubjectId, mGradeId)
    }

    override fun onAttach(context: Context?) {
        super.onAttach(context)
        if (context is TbkAssistantGridFragmentInteraction) {
            mInteraction = context
        }
    }

    override fun onDetach() {
        super.onDetach()
        mInteraction = null
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        try {
            mInteraction?.let {
                // This runs only when the fragment becomes visible. The host supplies the current
                // ids, and any error here is swallowed.
                if (!hidden && (mSubjectId != it.getUnionSubjectId() || mGradeId != it.getUnionGradeId())) {
                    updateSubjectAndGradeId(it.getUnionSubjectId(), it.getUnionGradeId())
                }
            }
        } catch (e: Throwable) {
            //unlogged
        }
    }

    fun updateSubjectAndGradeId(subjectId: Long, gradeId: Long) {
        try {
            // Work is skipped when both ids match. With a stored subject 3 and grade 5, a call
            // with (3, 6) differs in grade, so the fields and the presenter are updated before the
            // new request starts.
            if (subjectId != mSubjectId || mGradeId != gradeId) {
                mSubjectId = subjectId
                mGradeId = gradeId
                mPresenter.updateSubjectAndGradeId(subjectId, gradeId)
                startRequestData()
            }
        } catch (e: Throwable) {
            //unlogged
        }
    }

    override fun onCreateContentView(inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater!!.inflate(R.layout.sws_fragment_tbkassistant_list, container, false)
        return view
    }

    private lateinit var multiStateView: MultiStateInteraction

    override fun initViews(view: View?) {
        multiStateView = view!!.findViewById(R.id.multiStateView) as MultiStateInteraction
        mRecyclerView = view.findViewById(R.id.recyclerView) as RecyclerView
        val gridLayoutManager = GridLayoutManager(context, 2)
        mRecyclerView.layoutManager = gridLayoutManager
        gridLayoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            // the view type doubles as the span count, so line items take both columns
            override fun getSpanSize(position: Int): Int {
                return mAdapter.getItemViewType(position)
            }
        }
        mRecyclerView.adapter = mAdapter
        // The first load starts only after the recycler and the multi-state view exist, because
        // the presenter's callbacks use both.
        startRequestData()
    }

    private fun startRequestData() {
        mPresenter.getTbkAssistants()
    }

    private val mPresenter: TbkAssistantGridPresenter by lazy {
        TbkAssistantGridPresenter(this)
    }

    companion object {
        fun newInstance(gradeId: Long, subjectId: Long): TbkAssistantGridFragment {
            val bundle = Bundle()
            bundle.putLong("extra_data", gradeId)
            bundle.putLong("extra_data1", subjectId)
            val fragment = TbkAssistantGridFragment()
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun requestTbkAssistantListLoading() {
        multiStateView.showMultiStateLoading()
    }

    override fun requestTbkAssistantListError(e: Throwable?) {
        // Tapping the error text retries the request with the current ids.
        multiStateView.showMultiStateText("获取数据失败，${e?.getFriendlyMessage()}\n\n点击重新加载") {
            startRequestData()
        }
    }

    override fun requestTbkAssistantListResult(result: MutableList<TbkAssistantBriefVM>?) {
        mAdapter.replaceAll(result)
        // An empty result shows a no-data message instead of a blank grid.
        if (mAdapter.itemCount <= 0) {
            multiStateView.showMultiStateText("无相关信息。")
        } else {
            multiStateView.hideMultiState()
        }
    }

}
