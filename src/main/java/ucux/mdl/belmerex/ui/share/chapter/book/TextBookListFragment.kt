/*
 * Shows a list of textbooks and reports the row the user picks to the host, which must implement
 * TextBookListFragmentInteraction. The host is captured in onAttach, handed to the presenter view,
 * and cleared in onDetach and onDestroyView. The companion's showFragment adds or re-shows one
 * tagged instance on the back stack, and hideFragment pops that entry. Because popping reverses
 * only the show, the fragment stays added but hidden, so the next showFragment reuses it.
 */
package ucux.mdl.belmerex.ui.share.chapter.book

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

import ucux.core.app.CoreApp
import ucux.frame.activity.base.BaseView
import ucux.frame.activity.base.impl.UxFragment
import ucux.mdl.belmerex.R
import ucux.mdl.belmerex.ui.share.chapter.book.view.TextBookListPresenterView
import ucux.mdl.belmerex.viewmodel.common.TextBook

class TextBookListFragment  : UxFragment(), BaseView, View.OnClickListener {

    /**
     * The click callback reads adapter only when a row is tapped, after lazy initialisation has
     * finished, so referring to the property inside its own initializer works.
     */
    private val adapter: TextBookAdapter by lazy {
        TextBookAdapter(context, {
            // Context is taken before the try so the catch can still alert with it.
            val ctx: Context = context
            try {
                // The clicked row view is mapped to its adapter position; a failed lookup
                // is reported by the catch instead of crashing.
                val book: TextBook = adapter.getItem(mPresenterView.recyclerView.getChildAdapterPosition(it))
                mInteraction?.onTextBookListResult(book)
                hideSelf()
            } catch (e: Exception) {
                CoreApp.instance().funcDelegate.alertException(ctx, e)
            }
        })
    }

    private lateinit var mPresenterView: TextBookListPresenterView
    private var mInteraction: TextBookListFragmentInteraction? = null

    override fun onAttach(ctx: Context?) {
        super.onAttach(ctx)
        // A host that does not implement the interface leaves mInteraction null, so selections and
        // close clicks are silently not reported.
        if (ctx != null && ctx is TextBookListFragmentInteraction) {
            mInteraction = ctx
        }
    }

    override fun onDetach() {
        super.onDetach()
        mInteraction = null
    }

    override fun onCreateContentView(inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?): View {

        val view: View = inflater!!.inflate(R.layout.sws_fragment_text_book_list, container, false)

        return view
    }

    override fun initViews(view: View?) {
        view!!.findViewById<View>(R.id.sws_dialog_title_back)?.setOnClickListener(this)
        view.findViewById<View>(R.id.sws_dialog_title_more)?.setOnClickListener(this)
        (view.findViewById<View>(R.id.sws_dialog_title) as? TextView)?.text = "教材章节"

        // The layout must hold a TextBookListPresenterView under this id, or the cast throws;
        // onViewCreated, onDestroyView and onHiddenChanged use this lateinit field afterwards.
        mPresenterView = view.findViewById<View>(R.id.presenterView) as TextBookListPresenterView
        mPresenterView.setTextBookListInteraction(mInteraction)
                .setAdapter(adapter)
        mPresenterView.startRequest()
    }

    override fun onViewCreated(view: View?, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        mPresenterView.setTextBookListInteraction(mInteraction)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Clearing the interaction keeps the presenter from calling the host once the view is
        // gone.
        mPresenterView.setTextBookListInteraction(null)
    }

    override fun onClick(v: View?) {
        val ctx: Context = context
        try {

            when (v?.id) {
                R.id.sws_dialog_title_back -> {
                    hideSelf()
                }
                R.id.sws_dialog_title_more -> {
                    // The fragment is popped first and the host is notified afterwards.
                    hideSelf()
                    mInteraction?.onTextBookListCloseClick()
                }

            }

        } catch (e: Exception) {
            CoreApp.instance().funcDelegate.alertException(ctx, e)
        }
    }

    private fun hideSelf() {
        TextBookListFragment.hideFragment(fragmentManager)
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // Any failure, including an uninitialised mPresenterView, is swallowed here.
        try {
            mPresenterView.onHiddenChanged(hidden)
        } catch (e: Throwable) {
        }
    }

    companion object {
        private const val _FRAGMENT_TAG_BOOK_LIST = "book_list_fragment"

        @JvmStatic
        fun showFragment(ctx: Context, fm: FragmentManager, @IdRes id: Int): Boolean {
            val cacheFragment: Fragment? = fm.findFragmentByTag(_FRAGMENT_TAG_BOOK_LIST)
            if (cacheFragment != null && cacheFragment is TextBookListFragment) {
                if (!cacheFragment.isHidden) {
                    return false
                }
                var ts: FragmentTransaction = fm.beginTransaction()
                if (!cacheFragment.isAdded) {
                    // commitNow adds the fragment synchronously, and a new transaction is needed
                    // because a committed one cannot be reused.
                    ts.add(id, cacheFragment, _FRAGMENT_TAG_BOOK_LIST).commitNow()
                    ts = fm.beginTransaction()
                }
                ts.show(cacheFragment)
                // Only the show goes on the back stack, so hideFragment's pop hides the fragment
                // without removing it.
                ts.addToBackStack(_FRAGMENT_TAG_BOOK_LIST)
                ts.commit()
            } else {
                val ts: FragmentTransaction = fm.beginTransaction()
                // A fresh instance is created with no arguments when no fragment carries the tag.
                val fragment: Fragment = Fragment.instantiate(ctx, TextBookListFragment::class.java.name, null)
                ts.add(id, fragment, _FRAGMENT_TAG_BOOK_LIST).commitNow()
                val ts2: FragmentTransaction = fm.beginTransaction().show(fragment)
                ts2.addToBackStack(_FRAGMENT_TAG_BOOK_LIST)
                ts2.commit()
            }
            return true
        }

        @JvmStatic
        fun hideFragment(fm: FragmentManager) {
            // pops the back stack up to and including the entry added by showFragment
            fm.popBackStack(_FRAGMENT_TAG_BOOK_LIST, FragmentManager.POP_BACK_STACK_INCLUSIVE)
        }

    }
}
