/*
 * A RelativeLayout that inflates a layout holding a book title, a RecyclerView and a
 * MultiStateView, and shows the chapter-list request states a presenter reports through
 * ChapterContentView. Construction inflates and attaches the layout, then initView finds the child
 * views and sets up the list. A ChapterAdapter must be given through setAdapter before a result is
 * rendered, because rendering a result writes into chapterAdapter and checks its item count. The
 * MultiStateInteraction methods just forward to multiStateView.
 */
package ucux.mdl.belmerex.ui.share.chapter.chapter

import android.content.Context
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView

import com.fenrovio.android.widget.ItemDecorationLinearColor

import ucux.frame.app.getFriendlyMessage
import ucux.mdl.common.widget.MultiStateInteraction
import ucux.mdl.common.widget.MultiStateView
import ucux.mdl.belmerex.R
import ucux.mdl.belmerex.ui.share.chapter.share.ChapterAdapter
import ucux.mdl.belmerex.viewmodel.common.ChapterNodeVM

class ChapterListView:RelativeLayout, MultiStateInteraction, ChapterContentView {

    lateinit var bookText:TextView
        private set 
    lateinit var recyclerView:RecyclerView
        private set 
    lateinit var multiStateView:MultiStateView
        private set 
    lateinit var realContentView:View
        private set 

    protected lateinit var chapterAdapter:ChapterAdapter

    constructor(context: Context?) : this(context, null)
    constructor(context: Context?, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    init {
        // The layout is inflated with attachToRoot false so that its own root comes back and is
        // kept as realContentView. It is then added by hand, and that must happen before initView,
        // whose findViewById calls search only attached children.
        realContentView = (context!!.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater)
                .inflate(R.layout.sws_layout_chapter_union_view,this,false).apply {
                    this@ChapterListView.addView(this)
                }
        initView()
    }

    /**
     * Called from init, so an override in a subclass runs during this class's construction.
     */
    protected open fun initView(){
        recyclerView = findViewById(R.id.shareRecyclerView) as RecyclerView
        multiStateView = findViewById(R.id.shareMultiStateView) as MultiStateView
        bookText = findViewById(R.id.bookText) as TextView
        // Removes every compound drawable and centers the text, so the title shows as plain
        // centered text.
        bookText.apply {
            setCompoundDrawables(null, null, null, null)
            gravity = Gravity.CENTER
        }

        initRecyclerView(recyclerView)
    }

    /**
     * Gives the list a vertical linear layout and a one-unit divider in the divider_gray color
     * between rows.
     */
    protected open fun initRecyclerView(recyclerView: RecyclerView){
        recyclerView.apply {
            layoutManager = LinearLayoutManager(context)
            addItemDecoration(ItemDecorationLinearColor(1, resources.getColor(R.color.divider_gray)))
        }
    }

    fun setBookText(bookName:String){
        bookText.text = bookName
    }

    /**
     * Reads chapterAdapter, so an adapter must already be set. A count of zero or less shows a
     * fixed text message, and any other count hides the state overlay.
     */
    protected open fun updateEmptyViewState(){
        if(chapterAdapter.itemCount <= 0)
            multiStateView.showMultiStateText("无相关章节信息。")
        else
            multiStateView.hideMultiState()
    }

    /**
     * Stores the adapter for later updates and also attaches it to the list. It returns this so
     * calls can be chained.
     */
    fun setAdapter(adapter: ChapterAdapter):ChapterListView{
        chapterAdapter = adapter
        recyclerView.adapter = adapter
        return this
    }

    /**
     * Lets subclasses check whether an adapter has been set before they touch the lateinit
     * chapterAdapter, which would otherwise throw.
     */
    protected fun isAdapterInit():Boolean  = ::chapterAdapter.isInitialized

    override fun showMultiStateLoading() {
        multiStateView.showMultiStateLoading()
    }
    override fun hideMultiStateLoading() {
        multiStateView.hideMultiStateLoading()
    }
    override fun showMultiStateText(text: String) {
        multiStateView.showMultiStateText(text)
    }
    override fun showMultiStateText(text: String, onClick: ((View) -> Unit)?) {
        multiStateView.showMultiStateText(text, onClick)
    }
    override fun hideMultiState() {
        multiStateView.hideMultiState()
    }

    override fun renderRequestChapterListProcess() {
        multiStateView.showMultiStateLoading()
    }

    override fun renderRequestChapterListError(e: Throwable?) {
        multiStateView.showMultiStateText("请求章节数据失败：${e?.getFriendlyMessage()}\n点击重新加载")
    }

    /**
     * The overlay is hidden first. setAdapterDataList may then show the empty text again if the
     * result leaves the adapter with no items.
     */
    override fun renderRequestChapterListResult(result: List<ChapterNodeVM>?) {
        multiStateView.hideMultiState()
        setAdapterDataList(result)
    }

    /**
     * A null result is passed straight to replaceAll, and the empty check runs on whatever item
     * count the adapter ends up with.
     */
    protected open fun setAdapterDataList(result:List<ChapterNodeVM>?){
        chapterAdapter.replaceAll(result)
        updateEmptyViewState()
    }
}
