/*
 * Chapter view that reads the subject and grade from an interaction host. With no book chosen it
 * loads the default union textbook; otherwise it loads the chosen book's chapter list. It reloads
 * when shown again after the subject or grade has changed. The interaction and the adapter must be
 * set before startRequestData, or it throws. Error states show retry text that calls
 * startRequestData again.
 */
package ucux.mdl.belmerex.ui.share.chapter.union.view

import android.content.Context
import android.util.AttributeSet
import com.fenrovio.util.orDefault
import ucux.frame.app.friendlyMessage
import ucux.frame.app.getFriendlyMessage
import ucux.mdl.belmerex.ui.share.chapter.share.ChapterAdapter
import ucux.mdl.belmerex.viewmodel.common.TextBook

open class BookChapterUnionPresenterView : BookChapterUnionView {

    private var mInteraction: BookChapterUnionContentInteraction? = null
    protected open val mPresenter by lazy { BookChapterUnionContentPresenter(this) }
    /**
     * These are updated only when the default textbook is requested, and onHiddenChanged compares
     * them with the current ids to decide whether to reload.
     */
    protected var mLastRequestSubjectId = -3L
    protected var mLastRequestGradeId = -3L

    /**
     * With no interaction, or no id from it, the value comes from orDefault.
     */
    protected val gradeId: Long
        get() = mInteraction?.getUnionGradeId().orDefault()
    protected val subjectId: Long
        get() = mInteraction?.getUnionSubjectId().orDefault()

    constructor(context: Context?) : super(context)
    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    override fun initView() {
        super.initView()
        bookText.setOnClickListener { mInteraction?.showTextBookListInteraction() }
    }

    fun setBookChapterUnionContentInteraction(interaction: BookChapterUnionContentInteraction?): BookChapterUnionView {
        this.mInteraction = interaction
        return this
    }


    fun onHiddenChanged(hidden: Boolean) {
        try {
            // Reloads only when becoming visible with a changed subject or grade, clearing the
            // shown data first; any exception, such as startRequestData's precondition failures,
            // is swallowed.
            if (!hidden && (mLastRequestGradeId != gradeId || mLastRequestSubjectId != subjectId)) {
                renderRequestBookAndChapterResult(null)
                startRequestData()
            }
        } catch(e: Throwable) {
        }
    }


    fun startRequestData() {
        if (mInteraction == null) {
            throw IllegalArgumentException("Please call the ${this::setBookChapterUnionContentInteraction} method first.")
        }
        if (!isAdapterInit()) throw IllegalArgumentException("Please call the ${this::setAdapter} method first.")
        // A bookId of 0 or less means no book is chosen. For example, with bookId 0, subject 5 and
        // grade 3, it records 5 and 3 and requests the default for (5, 3).
        if (bookId <= 0) {
            mLastRequestSubjectId = subjectId
            mLastRequestGradeId = gradeId
            mPresenter.getDefaultTextBookUnionChapters(subjectId, gradeId)
        } else mPresenter.getChapterList(bookId)
    }

    open fun onTextBookSelectResult(data: TextBook) {
        // Picking the already-shown book does nothing; a different book replaces the book data,
        // clears the list and reloads.
        if (bookId != data.TextBookID) {
            setBookData(data.TextBookID, data.TextBookName)
            setAdapterDataList(null)
            startRequestData()
        }
    }

    override fun renderRequestBookAndChapterError(e: Throwable?) {
        // Tapping the message retries through startRequestData, which reapplies the
        // book-or-default choice.
        multiStateView.showMultiStateText("请求教材和章节数据失败：${e?.friendlyMessage}\n点击重新加载") { startRequestData() }
    }

    override fun renderRequestChapterListError(e: Throwable?) {
        multiStateView.showMultiStateText("请求章节数据失败：${e?.friendlyMessage}\n" + "点击重新加载") { startRequestData() }
    }

}
