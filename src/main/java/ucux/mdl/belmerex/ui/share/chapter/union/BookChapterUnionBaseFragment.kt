/*
 * Base fragment that shows a BookChapterUnionPresenterView and connects it to a chapter adapter
 * supplied by a subclass and to the host's BookChapterUnionContentInteraction. The interaction is
 * taken in onAttach and cleared in onDetach. It is given to the content view in initViews and
 * onViewCreated, and removed from it in onDestroyView. initViews also sets the adapter and starts
 * the data request. Hidden-state changes and text book selection results are passed on to the
 * content view.
 */
package ucux.mdl.belmerex.ui.share.chapter.union

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import ucux.frame.activity.base.impl.UxFragment
import ucux.mdl.belmerex.ui.share.chapter.share.ChapterAdapter
import ucux.mdl.belmerex.ui.share.chapter.union.view.BookChapterUnionContentInteraction
import ucux.mdl.belmerex.ui.share.chapter.union.view.BookChapterUnionPresenterView
import ucux.mdl.belmerex.viewmodel.common.TextBook

abstract class BookChapterUnionBaseFragment : UxFragment() {

    private var mInteraction: BookChapterUnionContentInteraction? = null
    protected var mContentView: BookChapterUnionPresenterView? = null

    override fun onAttach(context: Context?) {
        super.onAttach(context)

        // If the host context does not implement the interaction, attaching fails at once with
        // IllegalArgumentException.
        if (context !is BookChapterUnionContentInteraction) {
            throw IllegalArgumentException("Activity must implement TextBookChapterUnionInteraction.")
        }

        mInteraction = context
    }

    override fun onDetach() {
        super.onDetach()

        mInteraction = null
    }

    override fun onCreateContentView(inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // The view is built only once, so a recreated fragment view reuses the same presenter view
        // and any state it holds.
        if (null == mContentView) {
            mContentView = BookChapterUnionPresenterView(context)
        }

        return mContentView!!
    }

    override fun initViews(view: View?) {
        mContentView?.apply {
            setAdapter(chapterAdapter)
            setBookChapterUnionContentInteraction(mInteraction)
            startRequestData()
        }
    }

    override fun onViewCreated(view: View?, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        mContentView?.setBookChapterUnionContentInteraction(mInteraction)
    }

    override fun onDestroyView() {
        super.onDestroyView()

        // While the fragment has no view, the content view keeps no reference to the interaction.
        mContentView?.setBookChapterUnionContentInteraction(null)
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)

        try {
            mContentView?.onHiddenChanged(hidden)
        } catch (e: Throwable) {

        }
    }

    open fun onTextBookSelectResult(data: TextBook) {
        mContentView?.onTextBookSelectResult(data)
    }

    /**
     * Each subclass supplies this value, and initViews reads it to set the content view's adapter.
     */
    protected abstract val chapterAdapter: ChapterAdapter
}
