/*
 * The fragment reads the filter type and ids from its arguments and hands them to the presenter
 * before the first load. The presenter reports back through the SwsQuestionListView methods below.
 * Each refresh result is marked against the host's ticks and then replaces the adapter's list. The
 * tick state therefore lives with the host and is only mirrored in the isSelect flag of each
 * QuestionVM.
 */
package ucux.mdl.belmerex.ui.questionlib.quesionlist

import android.content.Context
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View

import com.fenrovio.android.widget.ItemDecorationLinearColor

import ucux.frame.app.getFriendlyMessage
import ucux.mdl.belmerex.R
import ucux.mdl.belmerex.ui.questionlib.adapter.QuestionInfoAdapter
import ucux.mdl.belmerex.viewmodel.quesion.QuestionVM
import ucux.mdl.common.widget.refresh.RefreshFragment2

/**
 * Questions of the question bank filtered by chapters, by knowledge points or by a search word
 * (see the new*Args functions), to tick for a lesson-preparation package. A tap opens the question
 * through the host ([SwsQuestionItemClickInteraction]); ticks are reported to the host
 * ([SwsQuestionSelectChangedInteraction]), which also keeps them.
 */
open class SwsQuestionListSelectFragment : RefreshFragment2(), SwsQuestionListView {

    /**
     * Made on first use; it is given this fragment as its SwsQuestionListView.
     */
    protected val mPresenter by lazy { SwsQuestionListPresenter(this) }
    /**
     * Both host links are set in onAttach only when the activity implements that interface, and
     * are cleared in onDetach. Every use goes through ?., so a host without an interface simply
     * gets no callback.
     */
    private var mClickInteraction: SwsQuestionItemClickInteraction? = null
    private var mSelectInteraction: SwsQuestionSelectChangedInteraction? = null

    /**
     * Needs an attached fragment: context!! throws if the adapter is first touched before
     * onAttach.
     */
    protected val mAdapter: QuestionInfoAdapter by lazy {
        QuestionInfoAdapter(context!!, ::onItemClick, ::onItemCheckChanged)
    }

    /**
     * Missing arguments, or a bundle without a type, both fall back to TYPE_SEARCH.
     */
    protected val filterType: Int
        get() = arguments?.getInt(EXTRA_TYPE, TYPE_SEARCH) ?: TYPE_SEARCH

    override fun onAttach(context: Context?) {
        super.onAttach(context)
        mClickInteraction = context as? SwsQuestionItemClickInteraction
        mSelectInteraction = context as? SwsQuestionSelectChangedInteraction
    }

    override fun onDetach() {
        super.onDetach()
        mClickInteraction = null
        mSelectInteraction = null
    }

    /**
     * This runs before the views are set up, so the ids are already on the presenter when
     * initViews starts the first refresh.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        when (filterType) {
            // Only the chapter and knowledge types pass ids, and a bundle without EXTRA_IDS passes
            // null. A search sets nothing here and waits for search().
            TYPE_CHAPTER -> mPresenter.chapterIDs = arguments?.getLongArray(EXTRA_IDS)
            TYPE_KNOWLEDGE -> mPresenter.knowledgeIDs = arguments?.getLongArray(EXTRA_IDS)
        }
    }

    /**
     * A vertical list with a thin gray divider between rows.
     */
    override fun initRecyclerView(recyclerView: RecyclerView) {
        recyclerView.layoutManager = LinearLayoutManager(recyclerView.context)
        recyclerView.addItemDecoration(ItemDecorationLinearColor(1, ContextCompat.getColor(recyclerView.context, R.color.divider_gray)))
        recyclerView.adapter = mAdapter
    }

    override fun initViews(view: View?) {
        super.initViews(view)
        // Pull-to-refresh calls the presenter's refresh, and reaching the end calls loadMore.
        initRefreshAndLoadMore({ mPresenter.refresh() }, { mPresenter.loadMore() })
        // a search waits for its word; the filtered lists load at once
        if (filterType != TYPE_SEARCH) startRefresh()
    }

    /** Runs a search for [keyword]. */
    fun search(keyword: String) {
        // The word goes onto the presenter before the refresh starts, so the new request uses it.
        // Calling this again replaces the word and reloads.
        mPresenter.keyword = keyword
        startRefresh()
    }

    private fun onItemClick(view: View) {
        val position = recyclerView.getChildAdapterPosition(view)
        // The tapped row's position can be -1 while the list is changing; the range check drops
        // such taps instead of reading past the adapter's items.
        if (position in 0 until mAdapter.itemCount) mClickInteraction?.onQuestionItemClick(mAdapter.getItem(position))
    }

    private fun onItemCheckChanged(data: QuestionVM) {
        // Every tick or untick goes straight to the host, which keeps the selected list; the
        // fragment stores no selection of its own.
        mSelectInteraction?.onQuestionSelectChanged(data)
    }

    /** Marks the questions the host has already ticked. */
    private fun markSelected(list: List<QuestionVM>?): List<QuestionVM>? {
        // The host's list is read fresh on each call, so marks follow whatever the host holds now.
        val selected = mSelectInteraction?.getQuestionSelectedList()
        // Sets isSelect in place by equality with the host's items. With no host, or a null host
        // list, every item ends unticked. Example: the host holds A and C, and the list is A, B,
        // C; then A and C are ticked and B is not.
        list?.forEach { item -> item.isSelect = selected?.any { it == item } ?: false }
        return list
    }

    /**
     * No loading state is drawn here.
     */
    override fun requestRefreshQuestionListLoading() {}

    /**
     * On failure the adapter keeps its current rows; only the empty text is shown, carrying the
     * error message.
     */
    override fun requestRefreshQuestionListError(e: Throwable?) {
        emptyTextView?.apply {
            visibility = View.VISIBLE
            text = "获取题目失败：${e?.getFriendlyMessage()}"
        }
    }

    override fun requestRefreshQuestionListResult(dataList: List<QuestionVM>?) {
        mAdapter.replaceAll(markSelected(dataList))
        emptyTextView?.apply {
            // The empty text shows only when the new list has no rows, for example after a null or
            // empty result.
            visibility = if (mAdapter.itemCount > 0) View.GONE else View.VISIBLE
            text = "没有相关题目。"
        }
    }

    /** Re-reads the host's ticks, e.g. after they were added to a package and cleared. */
    fun refreshSelectState() {
        // Marks the adapter's own items in place and redraws every row, without a new request.
        markSelected(mAdapter.dataList)
        mAdapter.notifyDataSetChanged()
    }

    companion object {
        /**
         * EXTRA_TYPE carries one of the TYPE_* values, and EXTRA_IDS carries the chapter or
         * knowledge ids for the matching type.
         */
        private const val EXTRA_TYPE = "extra_type"
        private const val EXTRA_IDS = "extra_ids"
        const val TYPE_SEARCH = 0
        const val TYPE_CHAPTER = 1
        const val TYPE_KNOWLEDGE = 2

        @JvmStatic
        fun newChapterFilterArgs(chapterIDs: LongArray): Bundle =
                Bundle().apply { putInt(EXTRA_TYPE, TYPE_CHAPTER); putLongArray(EXTRA_IDS, chapterIDs) }

        @JvmStatic
        fun newKnowledgeFilterArgs(knowledgeIDs: LongArray): Bundle =
                Bundle().apply { putInt(EXTRA_TYPE, TYPE_KNOWLEDGE); putLongArray(EXTRA_IDS, knowledgeIDs) }

        @JvmStatic
        fun newSearchFilterArgs(): Bundle = Bundle().apply { putInt(EXTRA_TYPE, TYPE_SEARCH) }
    }
}
