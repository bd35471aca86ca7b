/*
 * Builds a vertical filter panel from a layout: a multi-state area wrapping a knowledge list, a
 * flow of selected tags, and reset and confirm buttons. The loading, error and result calls switch
 * the state display, and a result also replaces the list contents. Check changes in the adapter
 * and tag removals in the helper come back through two listener objects, which keep the confirm
 * label, the tags and the selected area in step. Confirm passes the checked items to callback.
 */
package ucux.mdl.belmerex.ui.material.filter.knowledge

import android.content.Context
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import com.fenrovio.android.widget.ItemDecorationLinearColor

import self.lucio.component.ui.flowlayout.FlowLayout

import ucux.core.app.CoreApp
import ucux.entity.sws.common.Knowledge
import ucux.mdl.common.widget.MultiStateView
import ucux.mdl.belmerex.R
import ucux.mdl.belmerex.ui.share.knowledge.KnowledgeAdapter
import ucux.mdl.belmerex.ui.share.knowledge.content.KnowledgeDataWrapper
import ucux.mdl.belmerex.ui.share.knowledge.content.KnowledgeView
import ucux.mdl.belmerex.ui.share.knowledge.tagshow.KnowledgeTagShowHelper

class KnowledgeFilterView(
        context: Context?,
        attrs: AttributeSet?,
        defStyleAttr: Int) :
        LinearLayout(context, attrs, defStyleAttr), View.OnClickListener, KnowledgeView {

    var callback: KnowledgeFilterViewInteraction? = null

    val adapter: KnowledgeAdapter by lazy {
        // Evaluated in init when the adapter is attached to the recycler view, which happens after
        // every view lookup.
        KnowledgeAdapter(context!!, KnowledgeFilterViewAdapterListener(this))
    }

    /**
     * Must stay lazy: mSelectContainer is assigned only in init, so building the helper earlier
     * would read an uninitialized lateinit.
     */
    internal val tagShowHelper: KnowledgeTagShowHelper by lazy {
        KnowledgeTagShowHelper(context!!, mSelectContainer, KnowledgeFilterViewTagShowHelperListener(this))
    }

    internal lateinit var mSelectLayout: View
    private lateinit var mSelectContainer: FlowLayout
    private val multiStateView: MultiStateView
    private val recyclerView: RecyclerView

    private val resetBtn: TextView
    internal lateinit var confirmBtn: TextView

    constructor(context: Context?) : this(context, null)

    constructor(context: Context?, attrs: AttributeSet?) : this(context, attrs, 0)

    init {
        orientation = LinearLayout.VERTICAL

        setBackgroundResource(R.color.white)

        layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT)

        (context!!.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater).inflate(
                R.layout.sws_layout_filter_view_knowledge, this, true
        )

        mSelectLayout = findViewById(R.id.selectedLayout)
        mSelectContainer = findViewById(R.id.selectedContainer) as FlowLayout
        multiStateView = findViewById(R.id.multiStateView) as MultiStateView
        recyclerView = findViewById(R.id.recyclerView) as RecyclerView

        resetBtn = findViewById(R.id.sws_btn_reset) as TextView
        resetBtn.setOnClickListener(this)
        confirmBtn = findViewById(R.id.sws_btn_confirm) as TextView
        confirmBtn.setOnClickListener(this)

        recyclerView.layoutManager = LinearLayoutManager(context)
        recyclerView.addItemDecoration(
                ItemDecorationLinearColor(RecyclerView.VERTICAL, context.resources.getColor(R.color.divider_gray)))
        recyclerView.adapter = adapter
    }

    override fun onClick(v: View?) {
        val ctx = context
        try {
            when (v?.id) {
                R.id.sws_btn_confirm -> {
                    // Checked wrappers are unwrapped to their Knowledge data. Nothing happens if
                    // no callback is set.
                    val checkList = adapter.checkedList
                    callback?.onKnowledgeDataSelected(
                            checkList.map { it.data }
                    )
                }
                R.id.sws_btn_reset -> {
                    adapter.clearCheckState()
                }
                else -> {
                }
            }
        } catch (e: Exception) {
            // The context is captured before the try block, so any exception from either button
            // goes to the app-wide alert with it.
            CoreApp.instance().funcDelegate.alertException(ctx, e)
        }
    }

    override fun requestKnowledgeListLoading() {
        multiStateView.showMultiStateLoading()
    }

    override fun requestKnowledgeListError(e: Throwable?) {
        e?.printStackTrace()
        // The error text is clickable, and the tap is forwarded to the callback so it can reissue
        // the request.
        multiStateView.showMultiStateText("获取数据失败，点击重新尝试。") {
            callback?.onRetryForRequestError()
        }
    }

    override fun requestKnowledgeListResult(subjectID: Long, popGradeID: Long, result: List<KnowledgeDataWrapper>?, currentSelect: List<Knowledge>?) {
        adapter.replaceAll(result)
        // The row count is checked after the replacement. Zero rows, for example from an empty
        // result, shows a clickable empty message; otherwise the state overlay is hidden.
        if (adapter.itemCount <= 0) {
            multiStateView.showMultiStateText("没有相关知识点") {
                callback?.onClickForEmptyContent()
            }
        } else {
            multiStateView.hideMultiState()
        }
        // The selection is reapplied after every list load, and here it goes only to the tag
        // helper.
        setKnowledgeDataSelected(currentSelect)
    }

    fun setKnowledgeDataSelected(select: List<Knowledge>?) {
        tagShowHelper.onKnowledgeDataSelected(select)
    }

}
