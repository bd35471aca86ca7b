/*
 * The view inflates its own layout in init and looks up its children. It then needs setAdapter
 * before chapter rows can be shown. Request results arrive through the render* methods. Each one
 * switches the MultiStateView between loading, a message, or hidden, and the book-and-chapter
 * result also updates the title and bookId. Subclasses may override initView and
 * setAdapterDataList to change the wiring or how rows are filled.
 */
package ucux.mdl.belmerex.ui.share.chapter.union.view

import android.content.Context
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView

import com.fenrovio.android.widget.ItemDecorationLinearColor

import ucux.frame.app.getFriendlyMessage
import ucux.mdl.belmerex.R
import ucux.mdl.belmerex.ui.share.chapter.share.BookChapterData
import ucux.mdl.belmerex.ui.share.chapter.share.ChapterAdapter
import ucux.mdl.belmerex.viewmodel.common.ChapterNodeVM
import ucux.mdl.common.widget.MultiStateInteraction
import ucux.mdl.common.widget.MultiStateView

/**
 * A textbook name over its chapter tree. The book shown is kept in bookId (0: none chosen yet).
 */
open class BookChapterUnionView : RelativeLayout, MultiStateInteraction, BookChapterUnionContentView {

    lateinit var bookText: TextView
        private set
    lateinit var recyclerView: RecyclerView
        private set
    lateinit var multiStateView: MultiStateView
        private set

    var bookId: Long = 0
        private set

    /**
     * Set only through setAdapter. renderRequestChapterListResult uses it without a check, so that
     * path needs setAdapter first; the book-and-chapter path checks isAdapterInit instead.
     */
    protected lateinit var chapterAdapter: ChapterAdapter

    constructor(context: Context?) : this(context, null)
    constructor(context: Context?, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    /**
     * The layout is inflated with attachToRoot false and then added by hand, so its root becomes a
     * child of this view. An override of initView runs from here, before the subclass's own
     * property initialisers.
     */
    init {
        (context!!.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater)
                .inflate(R.layout.sws_layout_chapter_union_view, this, false).apply {
                    this@BookChapterUnionView.addView(this)
                }
        initView()
    }

    protected open fun initView() {
        recyclerView = findViewById(R.id.shareRecyclerView) as RecyclerView
        multiStateView = findViewById(R.id.shareMultiStateView) as MultiStateView
        bookText = findViewById(R.id.bookText) as TextView
        recyclerView.apply {
            layoutManager = LinearLayoutManager(context)
            addItemDecoration(ItemDecorationLinearColor(1, resources.getColor(R.color.divider_gray)))
        }
    }

    /**
     * Only updates the id and the title; the chapter rows are left as they are.
     */
    fun setBookData(bookId: Long, bookName: String?) {
        this.bookId = bookId
        bookText.text = bookName
    }

    /**
     * Returns this so the call can be chained after construction.
     */
    fun setAdapter(adapter: ChapterAdapter): BookChapterUnionView {
        chapterAdapter = adapter
        recyclerView.adapter = adapter
        return this
    }

    protected fun isAdapterInit(): Boolean = ::chapterAdapter.isInitialized

    protected open fun setAdapterDataList(result: List<ChapterNodeVM>?) {
        chapterAdapter.replaceAll(result)
        // If the adapter ends with no rows, for example after an empty result, the no-chapters
        // text is shown; otherwise the overlay is hidden.
        if (chapterAdapter.itemCount <= 0) multiStateView.showMultiStateText("无相关章节信息。")
        else multiStateView.hideMultiState()
    }

    /**
     * The MultiStateInteraction calls are forwarded unchanged to the inner MultiStateView.
     */
    override fun showMultiStateLoading() = multiStateView.showMultiStateLoading()
    override fun hideMultiStateLoading() = multiStateView.hideMultiStateLoading()
    override fun showMultiStateText(text: String) = multiStateView.showMultiStateText(text)
    override fun showMultiStateText(text: String, onClick: ((View) -> Unit)?) = multiStateView.showMultiStateText(text, onClick)
    override fun hideMultiState() = multiStateView.hideMultiState()

    override fun renderRequestChapterListProcess() = multiStateView.showMultiStateLoading()

    override fun renderRequestChapterListError(e: Throwable?) {
        multiStateView.showMultiStateText("请求章节数据失败：${e?.getFriendlyMessage()}")
    }

    override fun renderRequestChapterListResult(result: List<ChapterNodeVM>?) {
        // The overlay is hidden first; setAdapterDataList then shows the no-chapters text again if
        // no rows are left.
        multiStateView.hideMultiState()
        setAdapterDataList(result)
    }

    override fun renderRequestBookAndChapterProcess() = multiStateView.showMultiStateLoading()

    override fun renderRequestBookAndChapterError(e: Throwable?) {
        multiStateView.showMultiStateText("请求教材和章节数据失败：${e?.getFriendlyMessage()}")
    }

    /** No data (no default textbook, or cleared for a new grade or subject) leaves no book chosen. */
    override fun renderRequestBookAndChapterResult(data: BookChapterData?) {
        multiStateView.hideMultiState()
        // Example: null data gives bookId 0 and an empty title, which means no book is chosen.
        setBookData(data?.TextBookID ?: 0L, data?.TextBookName ?: "")
        // Without an adapter yet, only the title and id change, and the chapter nodes are dropped.
        if (isAdapterInit()) setAdapterDataList(data?.wrapperChapterList)
    }
}
