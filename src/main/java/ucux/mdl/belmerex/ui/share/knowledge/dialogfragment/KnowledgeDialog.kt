/*
 * Shows a frameless dialog for picking knowledge items from a list and hands the picked items'
 * data to a listener. The caller builds it with newInstance, which stores whether an empty pick is
 * allowed, and sets knowledgeWrapperList and callback before it is shown. Its view is inflated
 * once and kept. The list is loaded into the adapter each time the view is created, and the
 * adapter's check events keep the confirm button's label in step with the checked count. Confirm,
 * reset and the title's extra button are all routed through onClick.
 */
package ucux.mdl.belmerex.ui.share.knowledge.dialogfragment

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import android.widget.Toast

import com.fenrovio.android.widget.ItemDecorationLinearColor
import com.fenrovio.util.orDefault

import kotlinx.android.synthetic.main.sws_dialog_fragment_knowledge.view.*

import ucux.core.app.CoreApp
import ucux.mdl.belmerex.R
import ucux.mdl.belmerex.ui.share.knowledge.KnowledgeAdapter
import ucux.mdl.belmerex.ui.share.knowledge.KnowledgeAdapterInteraction
import ucux.mdl.belmerex.ui.share.knowledge.content.KnowledgeDataWrapper
import ucux.mdl.belmerex.ui.share.knowledge.tagshow.OnKnowledgeSelectedListener

//知识点弹窗选择
class KnowledgeDialog : android.support.v4.app.DialogFragment(), View.OnClickListener {
    /**
     * Read in onViewCreated, so it must be set before the view is created; later changes are not
     * shown until then.
     */
    var knowledgeWrapperList: List<KnowledgeDataWrapper>? = null
    var callback: OnKnowledgeSelectedListener? = null
    /**
     * When false, confirm refuses to close with nothing checked.
     */
    private var canEmpty: Boolean = false
    private var cachedView: View? = null


    override fun onCreate(savedInstanceState: Bundle?) {

        super.onCreate(savedInstanceState)
        this.setStyle(STYLE_NO_FRAME, android.R.style.Theme_Holo_Light)
        val bundle = arguments
        // Reads the flag that newInstance writes under the same key.
        canEmpty = bundle?.getBoolean("extra_type").orDefault()
    }

    override fun onCreateView(inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflation and initViews run only once, so listeners and the item decoration are not
        // added again when the view is reused.
        if (cachedView == null) {
            cachedView = inflater!!.inflate(R.layout.sws_dialog_fragment_knowledge, container, false)
            initViews(cachedView!!)
        } else{
            (cachedView!!.parent as? ViewGroup)?.removeView(cachedView)
        }
        return cachedView
    }

    override fun onViewCreated(view: View?, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        adapter.replaceAll(knowledgeWrapperList)
    }

    /**
     * Dropping the listener keeps it from being held after the fragment is destroyed.
     */
    override fun onDestroy() {
        super.onDestroy()
        callback = null
    }

    /**
     * Both check callbacks write to mOkBtn, which initViews assigns before this adapter is first
     * used. For example, three checked items label it 确定(3), and none gives plain 确定.
     */
    val adapter: KnowledgeAdapter by lazy {
        KnowledgeAdapter(context, object : KnowledgeAdapterInteraction {
            override fun onKnowledgeListCheckChanged(checkedList: List<KnowledgeDataWrapper>?) {
                if (checkedList == null || checkedList.isEmpty()) {
                    mOkBtn.text = "确定"
                } else
                    mOkBtn.text = "确定(${checkedList.size})"
            }

            override fun onKnowledgeCheckChanged(data: KnowledgeDataWrapper) {
                val cnt = adapter.checkCount
                if (cnt <= 0)
                    mOkBtn.text = "确定"
                else
                    mOkBtn.text = "确定($cnt)"
            }

        })
    }

    private fun initViews(v: View) {
        mOkBtn = v.findViewById(R.id.sws_btn_confirm) as Button
        mResetBtn = v.findViewById(R.id.sws_btn_reset) as Button
        v.findViewById<View>(R.id.sws_dialog_title_back).visibility = View.INVISIBLE
        (v.findViewById(R.id.sws_dialog_title) as TextView).text = "知识点"
        mOkBtn.setOnClickListener(this)
        mResetBtn.setOnClickListener(this)
        v.findViewById<View>(R.id.sws_dialog_title_more).setOnClickListener(this)

        v.recyclerView.layoutManager = LinearLayoutManager(context)
        v.recyclerView.addItemDecoration(ItemDecorationLinearColor(1, context!!.resources.getColor(R.color.divider_gray)))
        v.recyclerView.adapter = adapter
    }

    override fun onClick(v: View?) {
        val context = context
        try {
            when (v?.id) {
                R.id.sws_btn_confirm -> {
                    val checkList = adapter.checkedList
                    if (!canEmpty) {
                        // With nothing checked, a toast is shown and the dialog stays open without
                        // calling the listener.
                        if (checkList.isNullOrEmpty()) {
                            val message = "您还未选择任何知识点！"

                            Toast.makeText(activity, message, Toast.LENGTH_SHORT).show()
                            return
                        }
                    }
                    // Hands over each checked wrapper's data, in the order of checkedList, then
                    // closes.
                    callback?.let { it.onKnowledgeDataSelected(checkList.map { item -> item.data }) }
                    dismiss()
                }
                R.id.sws_btn_reset -> {
                    adapter.clearCheckState()
                }
                // Closes without calling the listener.
                R.id.sws_dialog_title_more -> {
                    dismiss()
                }
            }
        }
        catch (e: Exception) {
            // Any exception from these actions goes to the app-wide alert, using the context read
            // on entry.
            CoreApp.instance().funcDelegate.alertException(context, e)
        }
    }

    companion object {

        @JvmStatic
        fun newInstance(canEmpty: Boolean = false): KnowledgeDialog {
            val args = Bundle()
            args.putBoolean("extra_type", canEmpty)
            val fragment = KnowledgeDialog()
            fragment.arguments = args
            return fragment
        }
    }

    /**
     * Assigned in initViews; reading it before that throws.
     */
    protected lateinit var mOkBtn: Button
    protected lateinit var mResetBtn: Button
}
