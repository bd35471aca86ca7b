/*
 * A FrameLayout filter that lets the user check textbook chapters and then pass them to a host
 * through ChapterFilterInteraction. It inflates one layout holding two panels. The chapter panel,
 * with reset and confirm buttons, is shown. The textbook list panel starts hidden and covers it
 * when the chapter view asks for a textbook. The host must set the interaction and call
 * startRequestData once the view is on screen. Picking a textbook sends it back to the chapter
 * view and hides the list again. Checked chapters reach the host only when confirm is tapped.
 */
package ucux.mdl.belmerex.ui.material.filter.chapter

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView

import com.fenrovio.util.orDefault

import ucux.core.app.CoreApp
import ucux.frame.app.showExceptionMsg
import ucux.mdl.belmerex.R
import ucux.mdl.belmerex.ui.share.chapter.book.TextBookAdapter
import ucux.mdl.belmerex.ui.share.chapter.book.view.TextBookListInteraction
import ucux.mdl.belmerex.ui.share.chapter.book.view.TextBookListPresenterView
import ucux.mdl.belmerex.ui.share.chapter.union.view.BookChapterUnionContentInteraction
import ucux.mdl.belmerex.ui.share.chapter.union.view.BookChapterUnionPresenterView
import ucux.mdl.belmerex.viewmodel.common.ChapterNodeVM
import ucux.mdl.belmerex.viewmodel.common.TextBook

/**
 * @属性描述 章节组合筛选控件
 */
class ChapterFilterView : FrameLayout ,View.OnClickListener, BookChapterUnionContentInteraction,TextBookListInteraction{


    constructor(context: Context?):super(context){
        initView()
    }

    constructor(context: Context?, attrs: AttributeSet?):super(context,attrs){
        initView()
    }

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int):super(context,attrs,defStyleAttr){
        initView()
    }

    /**
     * Inflated with attachToRoot true, so the layout's children become this view's children. The
     * init block runs after super but before each constructor body, so initView can already find
     * them.
     */
    private val  realContentView: View

    private lateinit var bookChapterLayout: View
    private lateinit var bookChapterView: BookChapterUnionPresenterView
    private lateinit var resetBtn: TextView
    private lateinit var confirmBtn: TextView
    private lateinit var  bookLayout:View
    internal lateinit var bookView:TextBookListPresenterView

    init {
        realContentView = (context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater).inflate(R.layout.sws_layout_filter_view_book_chapter, this, true)
    }
    /**
     * Only runs after the init block, because every constructor calls it from its body.
     */
    private fun initView(){
        setBackgroundResource(R.color.white)
        initBookChapterView()
        initBookView()
    }

    private fun initBookChapterView(){
        bookChapterLayout = findViewById(R.id.bookChapterLayout) as View
        bookChapterLayout.visibility = View.VISIBLE

        bookChapterView = findViewById(R.id.bookChapterView) as BookChapterUnionPresenterView

        resetBtn = findViewById(R.id.sws_btn_reset) as TextView
        resetBtn.setOnClickListener(this)
        confirmBtn = findViewById(R.id.sws_btn_confirm) as TextView
        confirmBtn.setOnClickListener(this)

        // First use of the lazy bookChapterAdapter, so the adapter is created here.
        bookChapterView.setBookChapterUnionContentInteraction(this)
            .setAdapter(bookChapterAdapter)
    }
    private fun initBookView(){
        bookLayout = findViewById(R.id.bookLayout) as View
        // Hidden until the chapter view calls showTextBookListInteraction.
        bookLayout.visibility = View.GONE
        bookView = findViewById(R.id.bookView) as TextBookListPresenterView
        findViewById<View>(R.id.sws_dialog_title_more).visibility = View.GONE
        findViewById<View>(R.id.sws_dialog_title_back).setOnClickListener(this)
        val titleView = findViewById(R.id.sws_dialog_title) as TextView
        titleView.text = "选择教材"
        bookView.setTextBookListInteraction(this)
            .setAdapter(bookAdapter)
    }





    private var mSelectChapterList:List<ChapterNodeVM>? = null

    fun setSelectChapterDataList(dataList:List<ChapterNodeVM>?){
        mSelectChapterList= dataList
        updateChapterAdapterSelectState()
    }

    /**
     * Also called through startRequestData, so the preselected chapters are applied before the
     * chapter data is requested.
     */
    private fun updateChapterAdapterSelectState(){
        bookChapterAdapter.updateSelectState(mSelectChapterList)
    }
    /**
     * 需要外部显示该view才开始加载数据
     */
    fun startRequestData(dataList: List<ChapterNodeVM>? = null){
        setSelectChapterDataList(dataList)
        bookChapterView.startRequestData()
    }

    private var mInteraction:ChapterFilterInteraction? = null
    fun setChapterFilterInteraction(interaction: ChapterFilterInteraction){
        mInteraction= interaction
    }

    /**
     * Its callback reads bookChapterAdapter itself. That is safe because the lazy value exists by
     * the time the adapter calls back. The callback recounts the checked items to relabel the
     * confirm button.
     */
    private val bookChapterAdapter :ChapterSelectAdapter  by lazy{
        ChapterSelectAdapter(context, {
            _ ->
            val ctx = context
            try {
                val selectCnt= bookChapterAdapter.checkedList.size
                updateConfirmButtonState(selectCnt)
            }catch (e:Exception){
                CoreApp.instance().funcDelegate.alertException(ctx, e)
            }
        })
    }

    private val bookAdapter: TextBookAdapter by lazy{
        TextBookAdapter(context){
            itemView ->
            val ctx = context
            try {
                // The clicked item view is mapped back to its adapter position to look up the
                // textbook. Any exception from the lookup or the hand-off is shown through
                // alertException.
                val position= bookView.recyclerView.getChildAdapterPosition(itemView)
                val item = bookAdapter.getItem(position)
                onTextBookListResult(item)
                hideBookView()
            }catch (e:Exception){
                CoreApp.instance().funcDelegate.alertException(ctx, e)
            }
        }
    }

    internal fun onTextBookListResult(data:TextBook){
        bookChapterView.onTextBookSelectResult(data)
    }

    /**
     * The host sees nothing until confirm is tapped. Reset clears checks inside the adapter, and
     * the title back button only closes the textbook panel.
     */
    override fun onClick(v: View?) {
        val ctx = context
        try {
            when(v?.id){
                R.id.sws_dialog_title_back ->{
                    hideBookView()
                }
                R.id.sws_btn_reset ->{
                    bookChapterAdapter.clearCheckState()
                }
                R.id.sws_btn_confirm -> {
                    mInteraction?.onChapterFilterResult(bookChapterAdapter.checkedList)
                }
            }
        }catch (e:Exception){
            CoreApp.instance().funcDelegate.alertException(ctx, e)
        }
    }

    /**
     * With no interaction set, both ids fall back to orDefault's value instead of null.
     */
    override fun getUnionSubjectId(): Long {
        return mInteraction?.unionSubjectId.orDefault()
    }
    override fun getUnionGradeId(): Long {
        return mInteraction?.unionGradeId.orDefault()
    }
    override fun showTextBookListInteraction() {
       showBookView()
    }

    /**
     * Clears the loaded flag so the next showBookView requests the textbook list again.
     */
    override fun renderRequestTextBookListError(e:Throwable?) {
        if(e != null){
            e.showExceptionMsg(context)
        }
        isBookViewLoadData = false
    }

    /**
     * For example, 3 checked chapters give "确定(3)" and 0 gives plain "确定".
     */
    internal fun updateConfirmButtonState(selectCnt: Int){
        if(selectCnt> 0){
            confirmBtn.text = "确定(${selectCnt})"
        }else{
            confirmBtn.text = "确定"
        }
    }

    /**
     * The list is requested only on the first show, or again after a failed load. Later shows
     * reuse what is already loaded.
     */
    fun showBookView(){
        bookLayout.visibility = View.VISIBLE
        if(!isBookViewLoadData){
            isBookViewLoadData = true
            bookView.startRequest()
        }
    }
    fun hideBookView(){
        bookLayout.visibility = View.GONE
    }

    /**
     * Forwards the visibility change to both child presenter views.
     */
    fun onHiddenChanged (hidden: Boolean){
        bookChapterView.onHiddenChanged(hidden)
        bookView.onHiddenChanged(hidden)
    }

    /**
     * Set before the request starts. Only renderRequestTextBookListError sets it back to false.
     */
    private var isBookViewLoadData = false

}
