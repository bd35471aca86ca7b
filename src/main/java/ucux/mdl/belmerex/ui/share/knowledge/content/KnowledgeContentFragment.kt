/*
 * Lets the user pick knowledge items for one grade and subject. Items are loaded through a list
 * helper, shown in a checkable list, and the checked items are handed to the host when the user
 * confirms. The adapter's interaction keeps the confirm button label in step with the number
 * checked. A multi-state view covers the loading, empty and error states. A change of grade or
 * subject, whether pushed in or read from the host when the fragment is shown again, triggers a
 * reload.
 */
package ucux.mdl.belmerex.ui.share.knowledge.content

import android.content.Context
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button

import com.fenrovio.android.widget.ItemDecorationLinearColor
import com.fenrovio.util.orDefault

import ucux.core.app.CoreApp
import ucux.entity.sws.common.Knowledge
import ucux.frame.activity.base.impl.UxFragment
import ucux.frame.app.getFriendlyMessage
import ucux.mdl.common.widget.MultiStateInteraction
import ucux.mdl.belmerex.R
import ucux.mdl.belmerex.ui.share.knowledge.KnowledgeAdapter
import ucux.mdl.belmerex.ui.share.knowledge.KnowledgeAdapterInteraction

/**
 * 年级科目课程内容
 */
class KnowledgeContentFragment : UxFragment(),View.OnClickListener {
    protected lateinit var mOkBtn: Button
    protected lateinit var mResetBtn: Button
    private lateinit var mMultiStateView: MultiStateInteraction
    private var mGradeId:Long = 0
    private var mSubjectId:Long = 0
    private lateinit var mRecyclerView: RecyclerView
    private var mInteraction:KnowledgeContentFragmentInteraction? = null
    /**
     * Lazy, so context!! is read on first use in initViews. Its callbacks write mOkBtn, so they
     * must not fire before initViews assigns the button.
     */
    val adapter:KnowledgeAdapter by lazy {
        KnowledgeAdapter(context!!,object:KnowledgeAdapterInteraction{
            override fun onKnowledgeListCheckChanged(checkedList: MutableList<KnowledgeDataWrapper>?) {
                // A null or empty list gives the plain label; three checked items give the label
                // with "(3)".
                if(checkedList == null || checkedList.isEmpty()) {
                    mOkBtn.text = "确定"
                } else {
                    mOkBtn.text = "确定(${checkedList.size})"
                }
            }

            override fun onKnowledgeCheckChanged(data: KnowledgeDataWrapper) {
                // Uses the adapter's total rather than the toggled item, so the label counts every
                // checked node.
                val cnt = adapter.checkCount
                if(cnt <= 0) {
                    mOkBtn.text = "确定"
                } else {
                    mOkBtn.text = "确定(${cnt})"
                }
            }
        })
    }


    companion object {
        fun newInstance(gradeId:Long,subjectId:Long): KnowledgeContentFragment {
            val bundle = Bundle()
            // These keys are read back in onCreate; the grade goes under the first key and the
            // subject under the second.
            bundle.putLong("extra_data", gradeId)
            bundle.putLong("extra_data1", subjectId)
            val f = KnowledgeContentFragment()
            f.arguments = bundle
            return f
        }
    }
    private val mHelper = object : KnowledgeContentListHelper() {
        override fun onRequestKnowledgeWrapperListResult(knowledgeWrapperList: List<KnowledgeDataWrapper>, selected: List<Knowledge>?) {
            // replaceAll also fires onKnowledgeListCheckChanged, which refreshes the confirm label
            // for the new list.
            adapter.replaceAll(knowledgeWrapperList)
            if(adapter.itemCount<=0) {
                mMultiStateView.showMultiStateText("无相关信息")
            } else {
                mMultiStateView.hideMultiState()
            }
        }

        override fun requestKnowledgeListLoading() {
            mMultiStateView.showMultiStateLoading()
        }

        override fun requestKnowledgeListError(e: Throwable?) {
            // Tapping the error text retries with the current subject and grade IDs.
            mMultiStateView.showMultiStateText("请求失败，点击重新加载\n${e?.let { getFriendlyMessage(it) }}") {
                startRequestData()
            }
        }

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // If there are no arguments, both IDs take orDefault's fallback value.
        mGradeId = arguments?.getLong("extra_data").orDefault()
        mSubjectId = arguments?.getLong("extra_data1").orDefault()
    }

    override fun initViews(view: View?) {
       mOkBtn = view!!.findViewById(R.id.sws_btn_confirm) as Button
        mOkBtn.setOnClickListener(this)
        mResetBtn = view.findViewById(R.id.sws_btn_reset) as Button
        mResetBtn.setOnClickListener(this)
        mRecyclerView = view.findViewById(R.id.recyclerView) as RecyclerView
        mRecyclerView.layoutManager= LinearLayoutManager(context)
        mRecyclerView.addItemDecoration(ItemDecorationLinearColor(1,context!!.resources.getColor(R.color.divider_gray)))
        mRecyclerView.adapter = adapter
        mMultiStateView = view.findViewById(R.id.multiStateView) as MultiStateInteraction
        // The request starts only after the adapter and multi-state view exist, because the helper
        // callbacks use both.
        startRequestData()
    }

    override fun onCreateContentView(inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater!!.inflate(R.layout.sws_fragment_knowledge_content_select,container,false)
    }

    override fun onAttach(context: Context?) {
        super.onAttach(context)
        // The host is kept only if it implements the interaction; otherwise confirm has no
        // receiver.
        if(context is KnowledgeContentFragmentInteraction) {
            mInteraction = context
        }
    }

    override fun onDetach() {
        super.onDetach()
        // Cleared so that no later confirm or hidden-change callback reaches a detached host.
        mInteraction = null
    }

    override fun onClick(v: View?) {
        try {
            when(v?.id) {
                R.id.sws_btn_confirm -> {
                    // Unwraps each checked node back to its Knowledge entity before handing the
                    // list to the host.
                    mInteraction?.onKnowledgeDataSelected(adapter.checkedList.map { k->
                        k.data
                    })
                }

                R.id.sws_btn_reset -> {
                    adapter.clearCheckState()
                }
            }

        }catch (e:Exception) {
            // Any exception from confirm or reset is shown as an alert instead of propagating.
            CoreApp.instance().funcDelegate.alertException(context!!, e)
        }
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        try {
            val i = mInteraction
            i?.let {
                if(!hidden) {
                    // When the fragment becomes visible again, it compares its IDs with the host's
                    // current union IDs. For example, if the host's subject is 5 and the stored
                    // subject is 3, it reloads.
                    if(mSubjectId != i.unionSubjectId || mGradeId != i.unionGradeId) {
                        updateSubjectAndGradeId(i.unionSubjectId,i.unionGradeId)
                    }
                }
            }
        } catch (e: Throwable) {
        }
    }

    fun updateSubjectAndGradeId(subjectId:Long,gradeId:Long) {
        try {
            // An unchanged pair skips the reload. Note the argument order here is subject then
            // grade, while newInstance takes grade then subject.
            if(subjectId != mSubjectId || mGradeId != gradeId) {
                mSubjectId = subjectId
                mGradeId = gradeId
                startRequestData()
            }
        } catch (e: Throwable) {
        }
    }

    fun startRequestData() {
        // The helper receives the subject first and the grade second.
        mHelper.requestUpdateKnowledgeList(mSubjectId,mGradeId)
    }

}
