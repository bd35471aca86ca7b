/*
 * Shows a selectable chapter list for one book, with reset and confirm buttons, and reports close
 * or confirm clicks to the hosting context. The book id and name arrive in the arguments bundle
 * built by newArgs. onCreate reads the id, and initViews binds the views, hands the adapter to the
 * chapter view and starts loading through the presenter. Each change in the adapter's checked
 * items updates the confirm label with the count. A host that does not implement
 * ChapterListFragmentInteraction receives no callbacks, so its clicks are ignored.
 */
package ucux.mdl.belmerex.ui.share.chapter.chapter

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import ucux.core.app.CoreApp
import ucux.frame.activity.base.impl.UxFragment
import ucux.mdl.belmerex.R
import ucux.mdl.belmerex.ui.material.filter.chapter.ChapterSelectAdapter

/**
 * Use the [ChapterListFragment.newInstance] factory method to
 * create an instance of this fragment.
 */
class ChapterListFragment : UxFragment(), View.OnClickListener {

    /**
     * Book whose chapters are shown; stays 0 until onCreate reads the arguments, and
     * requestRefresh compares against it to skip reloads.
     */
    private var mBookId: Long = 0

    /**
     * Set only when the attached context implements the interface and cleared on detach, so the
     * safe calls in onClick then do nothing.
     */
    private var mInteraction: ChapterListFragmentInteraction? = null

    private lateinit var mChapterView: ChapterListView
    private lateinit var mResetBtn: TextView
    private lateinit var mConfirmBtn: TextView

    internal val bookChapterAdapter: ChapterSelectAdapter by lazy {
        // The adapter calls this lambda on every check change; it reads the count back from the
        // same lazy adapter, which is already built by then.
        ChapterSelectAdapter(context, { _ ->
            val ctx: Context = context
            try {
                val checkCount = bookChapterAdapter.checkedList.size
                updateConfirmButtonState(checkCount)
            }catch (ex: Exception){
                CoreApp.instance().funcDelegate.alertException(ctx, ex)
            }
        })
    }

    /**
     * Bound to mChapterView, so the first access must come after initViews assigns that view;
     * requestChapterListImpl in initViews is that first access.
     */
    private val mPresenter: ChapterPresenter by lazy {
        ChapterPresenter(mChapterView)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Bundle.getLong returns 0 when the key is absent.
        mBookId = arguments.getLong(ARG_BOOK_ID)
    }

    override fun onAttach(context: Context?) {
        super.onAttach(context)
        if (context is ChapterListFragmentInteraction)
            mInteraction = context
    }

    override fun onDetach() {
        super.onDetach()
        mInteraction = null
    }

    internal fun updateConfirmButtonState(count: Int) {
        // For example, 3 checked items show the label with "(3)" appended, and 0 shows the bare
        // label.
        if (count > 0) {
            mConfirmBtn.text = "确定($count)"
        } else {
            mConfirmBtn.text = "确定"
        }
    }

    override fun onCreateContentView(inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater!!.inflate(R.layout.sws_fragment_chapter_select, container, false)
        return view
    }

    override fun initViews(view: View?) {
        view!!.findViewById<View>(R.id.sws_dialog_title_back).visibility = View.GONE
        val title = view.findViewById(R.id.sws_dialog_title) as TextView
        title.text = "目录"

        view.findViewById<View>(R.id.sws_dialog_title_more).setOnClickListener(this)
        mResetBtn = view.findViewById(R.id.sws_btn_reset) as TextView
        mConfirmBtn = view.findViewById(R.id.sws_btn_confirm) as TextView
        mResetBtn.setOnClickListener(this)
        mConfirmBtn.setOnClickListener(this)

        mChapterView = view.findViewById(R.id.chapterView) as ChapterListView
        mChapterView.setAdapter(bookChapterAdapter)
        // A missing name shows as empty text.
        mChapterView.setBookText(arguments?.getString(ARG_BOOK_NAME) ?: "")

        requestChapterListImpl(mBookId)
    }

    fun requestRefresh(bookId: Long, bookName: String) {
        try {
            // Reloads only for a new id: calling requestRefresh(5, name) twice loads book 5 once.
            if (mBookId != bookId) {
                mBookId = bookId
                mChapterView.setBookText(bookName)
                requestChapterListImpl(bookId)
            }
        } catch (ex: Throwable) {
            ex.printStackTrace()
        }
    }

    private fun requestChapterListImpl(bookId: Long) {
        // The presenter returns a subscription, which is handed to subsDelegate.
        subsDelegate.addSubscription(mPresenter.getChapterList(bookId))
    }

    override fun onClick(v: View?) {
        val ctx: Context = context
        try {
            when (v?.id) {
                // The title's "more" control acts as the close button.
                R.id.sws_dialog_title_more -> {
                    mInteraction?.onChapterListFragmentCloseClick()
                }
                R.id.sws_btn_reset -> {
                    bookChapterAdapter.clearCheckState()
                }
                R.id.sws_btn_confirm -> {
                    // Passes the adapter's current checked list as the selection.
                    mInteraction?.onChapterListSelect(bookChapterAdapter.checkedList)
                }
            }
        }catch (ex: Exception){
            CoreApp.instance().funcDelegate.alertException(ctx, ex)
        }
    }

    companion object {
        /**
         * Keys shared by newArgs and the readers in onCreate and initViews.
         */
        private const val ARG_BOOK_ID = "extra_data"
        private const val ARG_BOOK_NAME = "extra_string"

        /**
         * Use this factory method to create a new instance of
         * this fragment using the provided parameters.

         * @return A new instance of fragment ChapterListFragment.
         */
        @JvmStatic
        fun newInstance(bookId: Long, bookName: String): ChapterListFragment {
            val args = newArgs(bookId, bookName)
            val fragment = ChapterListFragment()
            fragment.arguments = args
            return fragment
        }

        @JvmStatic
        fun newArgs(bookId: Long, bookName: String): Bundle {
            val args = Bundle()
            args.putLong(ARG_BOOK_ID, bookId)
            args.putString(ARG_BOOK_NAME, bookName)
            return args
        }
    }
}
