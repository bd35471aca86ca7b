/*
 * Shows a frameless, translucent dialog that lists MetaDetlVM items in a two-column grid. Callers
 * create it with newInstance, which stores the list as JSON in the fragment arguments. initViews
 * reads the list back through resolveData and loads it into the adapter. The layout is inflated
 * and wired only once and then cached, so later onCreateView calls return the same view without
 * binding again. Close and cancel clicks dismiss the dialog, and exceptions from the click handler
 * are reported through the app's alertException.
 */
package ucux.mdl.belmerex.ui.share.meta.mergesort

import android.os.Bundle
import android.support.v4.app.DialogFragment
import android.support.v4.app.Fragment
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import com.fenrovio.android.util.dip
import com.fenrovio.android.widget.ItemDecorationGrid
import com.fenrovio.integration.converter.toJson
import com.fenrovio.integration.converter.toObjectList
import ucux.core.app.CoreApp
import ucux.mdl.belmerex.R
import ucux.mdl.belmerex.viewmodel.meta.MetaDetlVM

class MetaMergeAlertDialog : DialogFragment(), View.OnClickListener {
    /**
     * Built on first access, which happens in initViews while the fragment is attached, because
     * context!! needs a host; false is the showIndicator flag passed to each cell.
     */
    internal val adapter: MetaMergeSortAdapter by lazy { MetaMergeSortAdapter(context!!, false)}

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NO_FRAME, R.style.TranslucentDialog)
    }

    override fun onCreateView(inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflating and initializing happen only while the cache is empty, so the adapter is not
        // filled a second time when the view is requested again.
        if (cachedView == null) {
            cachedView = inflater!!.inflate(R.layout.sws_dialog_fragment_merge_info, container, false)
            initViews(cachedView!!)
        }
        return cachedView
    }

    private fun initViews(v: View) {
        v.findViewById<RecyclerView>(R.id.recyclerView).apply {
            layoutManager = GridLayoutManager(context, 2)
            addItemDecoration(ItemDecorationGrid.Builder()
                    .setSpanCount(2)
                    .setSpaceSize(context.dip(8))
                    .setDividerColor(context.resources.getColor(R.color.white))
                    .setIncludeTBEdge(true)
                    .build())
            adapter = this@MetaMergeAlertDialog.adapter
        }
        // The list is read from the arguments rather than a field, because arguments are kept when
        // the system re-creates the fragment.
        adapter.replaceAll(resolveData(this))
        v.findViewById<Button>(R.id.cancelBtn).setOnClickListener(this)
        v.findViewById<Button>(R.id.okBtn).setOnClickListener(this)
        v.findViewById<ImageView>(R.id.closeBtn).setOnClickListener(this)
    }

    override fun onClick(v: View?) = with(context!!) {
        try {
            when (v?.id) {
                R.id.closeBtn, R.id.cancelBtn -> dismiss()
            }
        } catch (e: Exception) {
            CoreApp.instance().funcDelegate.alertException(this, e)
        }
    }

    /**
     * Set in onCreateView and then reused for the life of this instance.
     */
    private var cachedView: View? = null

    companion object {
        @JvmStatic
        fun newInstance(dataList: List<MetaDetlVM>): MetaMergeAlertDialog = MetaMergeAlertDialog().also {
            // Stored as a JSON string under "extra_data"; resolveData must read the same key.
            it.arguments = Bundle().also { data -> data.putString("extra_data", dataList.toJson()) }
        }

        @JvmStatic
        internal fun resolveData(fragment: Fragment): List<MetaDetlVM>? =
                fragment.arguments!!.getString("extra_data").toObjectList(MetaDetlVM::class.java)
    }
}
