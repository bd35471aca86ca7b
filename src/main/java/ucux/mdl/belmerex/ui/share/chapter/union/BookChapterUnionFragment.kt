/*
 * Shows the chapter list fragment inside a given container and hides it again through the back
 * stack. The fragment is added with a synchronous commit, and then it is shown in a separate
 * transaction that goes on the back stack under a fixed tag. Popping that entry only undoes the
 * show. The fragment stays added but hidden, so the next showFragment can find it by tag and reuse
 * it. A leaf chapter click reports the book and chapter to the host activity and then hides the
 * fragment.
 */
package ucux.mdl.belmerex.ui.share.chapter.union

import android.content.Context
import android.os.Bundle
import android.support.annotation.IdRes
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentTransaction
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.fenrovio.util.orDefault

import kotlin.jvm.JvmStatic

import ucux.mdl.belmerex.R
import ucux.mdl.belmerex.ui.share.chapter.share.ChapterAdapter

class BookChapterUnionFragment : BookChapterUnionBaseFragment() {

    companion object {
        const val _FRAGMENT_TAG_BOOK_CHAPTER = "book_chapter_union_fragment"

        /**
         * Returns false and changes nothing if a tagged instance is found and is already visible.
         * In every other case it shows the fragment and returns true.
         */
        @JvmStatic
        fun showFragment(ctx: Context, fm: FragmentManager, @IdRes id: Int): Boolean {
            val cacheFragment = fm.findFragmentByTag(_FRAGMENT_TAG_BOOK_CHAPTER)

            var ts: FragmentTransaction
            if (null != cacheFragment && cacheFragment is BookChapterUnionFragment) {
                if (!cacheFragment.isHidden) {
                    return false
                }

                ts = fm.beginTransaction()
                // A cached instance that is not added is added again first. The add is committed
                // at once and kept off the back stack, so only the later show can be popped.
                if(!cacheFragment.isAdded){
                    ts.add(id, cacheFragment, _FRAGMENT_TAG_BOOK_CHAPTER)
                            .commitNow()

                    ts = fm.beginTransaction()
                }
                ts.show(cacheFragment)
                ts.addToBackStack(_FRAGMENT_TAG_BOOK_CHAPTER)
                ts.commit()
            } else {
                ts = fm.beginTransaction()
                // A new instance is created with no arguments and registered under the same tag
                // that later lookups use.
                val newFragment = Fragment.instantiate(ctx, BookChapterUnionFragment::class.java.name, null)

                ts.add(id, newFragment, _FRAGMENT_TAG_BOOK_CHAPTER)
                        .commitNow()
                ts = fm.beginTransaction()
                        .show(newFragment)
                ts.addToBackStack(_FRAGMENT_TAG_BOOK_CHAPTER)
                ts.commit()
            }

            return true
        }

        @JvmStatic
        fun hideFragment(fm: FragmentManager) {
            // Pops the tagged entry and every entry above it. Because only the show was recorded,
            // the fragment is hidden, not removed.
            fm.popBackStack(_FRAGMENT_TAG_BOOK_CHAPTER, FragmentManager.POP_BACK_STACK_INCLUSIVE)
        }
    }

    private lateinit var navTitle: TextView
    private lateinit var navMore: View

    /**
     * This interaction is separate from the one in the base class, so the host must implement both
     * interfaces or one of the onAttach checks throws.
     */
    private var mInteraction: BookChapterUnionFragmentInteraction? = null

    override fun onAttach(context: Context?) {
        super.onAttach(context)

        if (context !is BookChapterUnionFragmentInteraction) {
            throw IllegalArgumentException("Activity must implement TextBookChapterUnionInteraction.")
        }

        mInteraction = context
    }

    override fun onDetach() {
        super.onDetach()

        mInteraction = null
    }

    override fun onCreateContentView(inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view: View = inflater!!.inflate(R.layout.sws_fragment_book_chapter_union, container, false)

        return view
    }

    override fun initViews(view: View?) {
        // The content view must come from the inflated layout before super.initViews runs, because
        // that call attaches the adapter and starts the request through this view.
        mContentView = view?.findViewById(R.id.contentView)

        super.initViews(view)

        view?.apply {
            findViewById<View>(R.id.sws_dialog_title_back)
                    .visibility = View.GONE

            navTitle = findViewById(R.id.sws_dialog_title)
            navTitle.text = "教材章节"

            navMore = findViewById(R.id.sws_dialog_title_more)
            navMore.setOnClickListener {
                hideSelf()
            }
        }
    }

    private fun hideSelf() {
        hideFragment(fragmentManager)
    }

    /**
     * The adapter is created lazily, on first access from initViews. A leaf click sends the
     * content view's book id (passed through orDefault), the text of its book text view and the
     * node's data to the host, and then hides this fragment.
     */
    override val chapterAdapter : ChapterAdapter by lazy {
        ChapterAdapter(context, {
            mInteraction?.onTextBookChapterUnionResult(mContentView?.bookId.orDefault(), mContentView?.bookText?.text.toString(), it.data)

            hideSelf()
        })
    }
}
