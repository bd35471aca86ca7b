/*
 * Shows swipeable text pages read from a string array resource and tells the host activity when
 * the enter button is tapped. The host must implement OnGuideFinishedListener; it is picked up in
 * onAttach and dropped in onDetach, so a tap after detach does nothing. The enter button shows
 * only on the last page, tracked by a page change listener, or from the start when there is at
 * most one page.
 */
package ucux.app.v4.activitys.entrance

import android.content.Context
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.view.PagerAdapter
import android.support.v4.view.ViewPager
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import ucux.app.R

/**
 * 首次运行（或新版本）的引导页，翻到最后一页点"立即体验"结束
 */
class GuideFragment : Fragment() {

    interface OnGuideFinishedListener {
        fun onGuideFinished()
    }

    private var mListener: OnGuideFinishedListener? = null

    override fun onAttach(context: Context?) {
        super.onAttach(context)
        // as? yields null for a host without the interface, and the button then does nothing.
        mListener = context as? OnGuideFinishedListener
    }

    override fun onDetach() {
        super.onDetach()
        mListener = null
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val root = inflater.inflate(R.layout.fragment_guide, container, false)
        val pager = root.findViewById<ViewPager>(R.id.guidePager)
        val enterBtn = root.findViewById<View>(R.id.guideEnterBtn)
        val pages = resources.getStringArray(R.array.guide_pages)
        pager.adapter = GuideAdapter(pages)
        // The page listener below only reacts to later selections, so the starting state is set
        // here: with zero or one page the button shows at once.
        enterBtn.visibility = if (pages.size <= 1) View.VISIBLE else View.GONE
        pager.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) {
                // With 3 pages the button shows only at position 2 and hides again if the user
                // swipes back.
                enterBtn.visibility = if (position == pages.size - 1) View.VISIBLE else View.GONE
            }
        })
        enterBtn.setOnClickListener { mListener?.onGuideFinished() }
        return root
    }

    private class GuideAdapter(val pages: Array<String>) : PagerAdapter() {
        override fun getCount(): Int = pages.size

        /**
         * instantiateItem returns the page view itself as the key, so an identity check is enough.
         */
        override fun isViewFromObject(view: View, obj: Any): Boolean = view === obj

        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            val page = TextView(container.context)
            page.gravity = Gravity.CENTER
            page.textSize = 22f
            page.text = pages[position]
            container.addView(page, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            return page
        }

        override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
            // Removes the same view that instantiateItem added for this position.
            container.removeView(obj as View)
        }
    }

    companion object {
        @JvmStatic
        fun newInstance(): GuideFragment = GuideFragment()
    }
}
