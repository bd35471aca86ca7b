/*
 * Displays a refreshable textbook list for the grade and subject exposed by a
 * TextBookListInteraction, loading it through a TextBookPresenter. Callers set the interaction and
 * the adapter before calling startRequest. Each refresh stores the ids it asked for. The presenter
 * then calls back into the render methods to fill the adapter, close the refresh and pass errors
 * on to the interaction.
 */
package ucux.mdl.belmerex.ui.share.chapter.book.view

import android.content.Context
import android.util.AttributeSet
import com.fenrovio.util.orDefault
import ucux.mdl.belmerex.viewmodel.common.TextBook

class TextBookListPresenterView : TextBookListView, TextBookView {

    private var mInteraction: TextBookListInteraction? = null
    /**
     * Ids of the last request, which onHiddenChanged compares with the interaction's current ids
     * to decide whether to reload.
     */
    private var mLastRequestSubjectId = -3L
    private var mLastRequestGradeId = -3L
    private val mPresenter: TextBookPresenter by lazy { TextBookPresenter(this) }

    constructor(context: Context?) : super(context)

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    protected val gradeId: Long
        get() {
            return mInteraction?.unionGradeId.orDefault(-3L)
        }

    protected val subjectId: Long
        get() {
            return mInteraction?.unionSubjectId.orDefault(-3L)
        }

    override fun initViews() {
        super.initViews()
        // The ids are read each time the block runs, not when it is registered, so every refresh
        // uses the interaction's current grade and subject.
        mRefreshMgr.initOnlyRefresh {
            mLastRequestSubjectId = subjectId
            mLastRequestGradeId = gradeId
            mPresenter.getTextBookList(mLastRequestSubjectId, mLastRequestGradeId)
        }
    }

    fun setTextBookListInteraction(interaction: TextBookListInteraction?): TextBookListPresenterView {
        mInteraction = interaction
        return this
    }

    fun onHiddenChanged(hidden: Boolean) {
        runCatching {
            if (!hidden) {
                // Reload only when the grade or subject has changed since the last request,
                // clearing the list first so the old books are not left showing during the
                // refresh.
                if (mLastRequestGradeId != mInteraction?.unionGradeId.orDefault() ||
                        mLastRequestSubjectId != mInteraction?.unionSubjectId.orDefault()) {

                    adapter.clear()
                    refreshLayout.autoRefresh(1)
                }
            }
        }.onFailure {

        }
    }

    fun startRequest() {
        runCatching {
            // Because of getOrThrow, the IllegalArgumentException from require still reaches the
            // caller when the interaction or adapter is missing.
            require(mInteraction != null) { "Please call the ${::setTextBookListInteraction} method first." }
            require(isAdapterInit()) { "Please call the ${::setAdapter} method first." }
            mRefreshMgr.startRefresh(0)
        }.getOrThrow()
    }

    override fun renderRequestTextBookListResult(dataList: List<TextBook>?) {
        adapter.replaceAll(dataList)
        updateEmptyViewState()
    }

    override fun renderRequestTextBookListFinish(success: Boolean) {
        mRefreshMgr.finishRefresh(success)
    }

    override fun renderRequestTextBookListError(e: Throwable?) {
        mInteraction?.renderRequestTextBookListError(e)
    }

}
