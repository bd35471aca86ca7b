/*
 * Fragment for the start and end date picker screen, forwarding back and confirm clicks to the
 * host context when it implements SwsDateFilterFragmentInteraction. Picking and holding dates is
 * left to a SwsDateFilterViewHelper built on the content view. The confirm handler reads the
 * helper's start and end dates when it is clicked, not when it is set up.
 */
package ucux.mdl.belmerex.ui.share.datefilter

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import ucux.frame.activity.base.impl.UxFragment
import ucux.mdl.belmerex.R

class SwsDateFilterFragment : UxFragment() {

    private lateinit var mFilterViewHelper: SwsDateFilterViewHelper
    private var mInteraction: SwsDateFilterFragmentInteraction? = null

    override fun onAttach(context: Context?) {
        super.onAttach(context)
        // If the host doesn't implement the interface, mInteraction stays null and the back and
        // confirm clicks do nothing.
        if (context != null && context is SwsDateFilterFragmentInteraction)
            mInteraction = context
    }

    override fun onDetach() {
        super.onDetach()
        mInteraction = null
    }

    override fun initViews(view: View?) {
        // A null view throws here.
        mFilterViewHelper = SwsDateFilterViewHelper(view!!)
        view.findViewById<View>(R.id.navBack).setOnClickListener {
            mInteraction?.onSwsDateFilterFragmentBackClick()
        }
        (view.findViewById(R.id.navTitle) as? TextView)?.text = "选择日期"
        mFilterViewHelper.initActionButton("确定") {
            mInteraction?.onSwsDateFilterFragmentConfirm(mFilterViewHelper.mStartDate,
                    mFilterViewHelper.mEndDate)
        }
    }

    override fun onCreateContentView(inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater!!.inflate(R.layout.sws_activity_date_filter, container, false)
    }

}
