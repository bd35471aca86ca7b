/*
 * Shows the content list of one pre-package whose id and title are kept in the arguments bundle
 * under "extra_data" and "extra_title", with a back button that pops the enclosing fragment
 * manager's back stack. Item clicks are passed to the host activity when it implements
 * SwsSourcewarePrePkgInteraction. resetPrePkg lets a host reuse the same instance for another
 * package by rewriting those arguments and reloading the list.
 */
package ucux.mdl.belmerex.ui.share.courseware

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.fenrovio.util.orDefault
import com.fenrovio.util.orDefaultIfNullOrEmpty

import ucux.mdl.belmerex.R
import ucux.mdl.belmerex.ui.prepare.detl.SwsPrePkgDetlContentListFragment

class SwsCourseawrePrePkgDetailFragment: SwsPrePkgDetlContentListFragment() {
    /**
     * Set only while attached to an activity that implements the interaction; while it is null,
     * item clicks do nothing.
     */
    private var mInteraction: SwsSourcewarePrePkgInteraction? = null
    private lateinit var mParentNameText: TextView

    public override fun onAttach(activity: Context?) {
        super.onAttach(activity)
        if (activity is SwsSourcewarePrePkgInteraction) {
            mInteraction = activity
        }
    }

    public override fun onDetach() {
        super.onDetach()
        mInteraction = null
    }

    override fun onCreateContentView(inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater!!.inflate(R.layout.sws_fragment_sourceware_pkg_detal, container, false)
    }

    override fun initViews(view: View?) {
        super.initViews(view)
        mParentNameText = view!!.findViewById(R.id.tv_folder_name) as TextView
        mParentNameText.setText(arguments?.getString("extra_title"))
        view.findViewById<View>(R.id.btn_back).setOnClickListener {
            fragmentManager.popBackStack()
        }
    }

    /**
     * Requires initViews to have run first, otherwise reading mParentNameText throws; that
     * failure, like any other here, is only printed.
     */
    fun resetPrePkg(prePkgId :Long,prePkgName :String){
        try {
            val oldName = arguments?.getString("extra_title").orDefaultIfNullOrEmpty(mParentNameText.text.toString())
            val oldId = arguments?.getLong("extra_data").orDefault()
            // Reloads only when the id or the name differs; e.g. with stored (5, "A"),
            // resetPrePkg(5, "A") keeps the current list, while resetPrePkg(6, "A") clears it and
            // refreshes.
            if(oldName!=prePkgName || oldId!=prePkgId) {
                // The arguments are updated too, so the next comparison and a later initViews both
                // see the new package.
                arguments.putLong("extra_data", prePkgId)
                arguments.putString("extra_title", prePkgName)

                mParentNameText.text = prePkgName
                mPrePkgId = prePkgId
                mAdapter.clear()

                //重新开始刷新
                startRefresh(150)
            }
        }catch (e :Throwable){
            e.printStackTrace()
        }
    }

    override fun onItemClick(view: View) {
        // The clicked row's adapter position selects the item, and a null Format is sent on as an
        // empty string.
        val item = mAdapter.getItem(recyclerView.getChildAdapterPosition(view))
        mInteraction?.onSwsSourcewareItemSelect(item.Format ?: "",item.ResID,item.ResType)
    }

    companion object {

        fun newInstance(prePkgId:Long,prePkgName :String): SwsCourseawrePrePkgDetailFragment {
            val bundle = Bundle();
            bundle.putLong("extra_data", prePkgId)
            bundle.putString("extra_title", prePkgName)
            return newInstance(bundle)
        }

        fun newInstance(bundle: Bundle): SwsCourseawrePrePkgDetailFragment {
            val fragment = SwsCourseawrePrePkgDetailFragment()
            fragment.setArguments(bundle)
            return fragment
        }
    }
}
