/*
 * Shows the host activity's items in a two-column grid that can be reordered by dragging, and
 * hands the host the new order or a set of items selected for merging. The host activity must
 * implement MetaMergeSortFragmentInteraction: it supplies the list through mergeSortMetaList and
 * receives the save and merge requests. The list is pulled from the host when the views are built
 * and again each time the fragment is shown. The back button hides the fragment rather than
 * removing it, which is why that refresh on showing is needed. The merge button's visibility comes
 * from the arguments built by newArgs.
 */
package ucux.mdl.belmerex.ui.share.meta.mergesort

import android.content.Context
import android.os.Bundle
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.helper.ItemTouchHelper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import android.widget.Toast

import com.fenrovio.android.util.dip
import com.fenrovio.android.widget.ItemDecorationGrid
import com.fenrovio.util.orDefault

import ucux.core.app.CoreApp
import ucux.frame.activity.base.impl.UxFragment
import ucux.mdl.belmerex.R
import ucux.mdl.belmerex.ui.construct.ItemTouchMoveCallBack
import ucux.mdl.belmerex.ui.construct.ItemTouchMoveHelper

/**
A simple [Fragment] subclass.
Activities that contain this fragment must implement the
[MetaMergeSortFragment.MetaMergeSortFragmentInteraction] interface
to handle interaction events.
Use the [MetaMergeSortFragment.newArgs] factory method to create arguments as new instance parameters.

 */
class MetaMergeSortFragment : UxFragment(), View.OnClickListener {

    /**
     * Set in onAttach and cleared in onDetach; every call on it uses safe access, so nothing
     * reaches the host once the fragment is detached.
     */
    private var mInteraction: MetaMergeSortFragmentInteraction? = null

    /**
     * Read once in onCreate from the "extra_data" argument; when no arguments are set, orDefault
     * supplies the value.
     */
    private var showMergeBtn = false

    /**
     * Lazy, so the adapter is first built in initViews after attach; touching it before attach or
     * after detach would throw on context!!.
     */
    internal val adapter: MetaMergeSortAdapter by lazy { MetaMergeSortAdapter(context!!, true) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        showMergeBtn = arguments?.getBoolean("extra_data").orDefault()
    }

    override fun onAttach(context: Context?) {
        super.onAttach(context)
        if (context is MetaMergeSortFragmentInteraction) {
            mInteraction = context
        } else {
            // A host that does not implement the interface fails here at attach, not later on the
            // first click.
            throw IllegalArgumentException("activity must implement ${MetaMergeSortFragmentInteraction::class.java.name}")
        }
    }

    override fun onDetach() {
        super.onDetach()
        mInteraction = null
    }

    override fun onCreateContentView(inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater!!.inflate(R.layout.activity_sws_cnstrct_meta_merge_and_sort, container, false)
        return view
    }


    override fun initViews(view: View?) {
        // Both branches register the click listener; a GONE button simply never delivers clicks.
        if (showMergeBtn) {
            view!!.findViewById<Button>(R.id.metaMergeBtn).visibility = View.VISIBLE
            view.findViewById<Button>(R.id.metaMergeBtn).setOnClickListener(this)
        } else {
            view!!.findViewById<Button>(R.id.metaMergeBtn).visibility = View.GONE
            view.findViewById<Button>(R.id.metaMergeBtn).setOnClickListener(this)
        }

        view!!.findViewById<Button>(R.id.metaSaveBtn).setOnClickListener(this)

        val recyclerView = view.findViewById<RecyclerView>(R.id.msRecyclerView)
        recyclerView.layoutManager = GridLayoutManager(recyclerView.context, 2)
        recyclerView.addItemDecoration(ItemDecorationGrid.Builder()
                .setSpanCount(2)
                .setSpaceSize(dip(recyclerView.context, 8))
                .setDividerColor(recyclerView.context.resources.getColor(R.color.white))
                .setIncludeTBEdge(true)
                .build())
        recyclerView.adapter = adapter
        // The cast requires the adapter to implement ItemTouchMoveCallBack, otherwise it throws
        // ClassCastException; this is what enables drag reordering in the grid.
        ItemTouchHelper(ItemTouchMoveHelper(adapter as ItemTouchMoveCallBack)).attachToRecyclerView(recyclerView)
        updateRecyclerData()

        view.findViewById<View>(R.id.navBack).setOnClickListener(this)

        view.findViewById<TextView>(R.id.navTitle)
            .apply {
                text = "并列排序"
            }
    }

    /**
     * Re-reads the host's list on every call, so changes the host made while the fragment was
     * hidden are shown; when no host is attached, null is passed to replaceAll.
     */
    fun updateRecyclerData() {
        adapter.replaceAll(mInteraction?.mergeSortMetaList)
    }

    /**
     * Back only hides this fragment, so the same view is reused; refreshing when it becomes
     * visible keeps the grid in step with the host.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (!hidden) {
            updateRecyclerData()
        }
    }

    /**
     * Exceptions from any handler, including the host callbacks, are shown through alertException
     * instead of crashing; ctx is taken before the try so the alert has a context.
     */
    override fun onClick(v: View?) {
        val ctx = context!!
        try {
            when (v?.id) {
                R.id.metaMergeBtn ->  onMergeBtnClick()
                R.id.metaSaveBtn -> onSortSaveClick()
                R.id.navBack -> {
                    // Hides the fragment and keeps it with its state in the manager;
                    // onHiddenChanged then refreshes the grid when it is shown again.
                    activity!!.supportFragmentManager.beginTransaction()
                        .hide(this@MetaMergeSortFragment)
                        .commit()
                }
            }
        }catch (e:Exception){
            CoreApp.instance().funcDelegate.alertException(ctx,e)
        }
    }

    private fun onSortSaveClick(){
        // Passes the whole list in the adapter's current order, which includes drag moves, along
        // with this fragment.
        val dataList = adapter.dataList
        mInteraction?.requestSortMetaItemList(dataList, this)
    }

    private fun onMergeBtnClick() {
        // Keeps only the items toggled through the cell indicator; for example, one selected item
        // shows the toast and the host is not called.
        val dataList = adapter.dataList.filter { it.isSelectForMerge }
        if (dataList.size < 2) {
            val message = "请先勾选你要合并的知识元(至少2个)。"
            val toast = Toast.makeText(activity!!, message, Toast.LENGTH_SHORT)
            toast.show()
        } else {
            mInteraction?.requestMergeMetaItemList(dataList, this)
        }
    }

    companion object {

        @JvmStatic
        fun newArgs(showMergeBtn:Boolean): Bundle {
            return Bundle().apply {
                putBoolean("extra_data",  showMergeBtn)
            }
        }
    }

}
