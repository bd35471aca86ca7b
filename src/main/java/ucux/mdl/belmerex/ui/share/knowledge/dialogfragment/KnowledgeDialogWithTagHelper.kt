/*
 * Connects an add button in the activity's layout to a knowledge-picking dialog, and shows the
 * chosen knowledge items as tags in a flow layout, with a hint text when there are none. bind()
 * must run first, because it fills the lateinit views that the click handler and the lazily built
 * tag helper use. A click checks the grade and subject IDs and then calls the inherited
 * requestUpdateKnowledgeList. Its loading, error and result hooks are overridden here: the result
 * fills and shows the dialog. The dialog's choice comes back through onKnowledgeDataSelected.
 * mSelectedKnowledgeData is shared by the tag callbacks and the next request, which gets it as the
 * preselection.
 */
package ucux.mdl.belmerex.ui.share.knowledge.dialogfragment

import android.support.v4.app.FragmentActivity
import android.view.View
import android.widget.Toast

import self.lucio.component.ui.flowlayout.FlowLayout

import ucux.entity.sws.common.Knowledge
import ucux.frame.activity.base.BaseView
import ucux.mdl.belmerex.ui.share.knowledge.content.KnowledgeContentListHelper
import ucux.mdl.belmerex.ui.share.knowledge.content.KnowledgeDataWrapper
import ucux.mdl.belmerex.ui.share.knowledge.tagshow.KnowledgeTagShowHelper
import ucux.mdl.belmerex.ui.share.knowledge.tagshow.OnKnowledgeSelectedItemRemoved
import ucux.mdl.belmerex.ui.share.knowledge.tagshow.OnKnowledgeSelectedListener

open class KnowledgeDialogWithTagHelper(val activity: FragmentActivity, val view: BaseView) : KnowledgeContentListHelper(), View.OnClickListener, OnKnowledgeSelectedListener {
    var popGradeID: Long = 0
    var subjectID: Long = 0

    lateinit var addBtn: View
    lateinit var hintText: View

    lateinit var containerLayout: FlowLayout
    /**
     * This is built on first use and reads containerLayout, so bind() must have run before it is
     * touched, or the lateinit access throws.
     */
    private val tagShowHelper by lazy {
        KnowledgeTagShowHelper(activity, containerLayout, object : OnKnowledgeSelectedItemRemoved {
            // Keeps the selection in sync and shows either the tags or the hint text
            override fun onKnowledgeSelectUpdate(selected: MutableList<Knowledge>?) {
                mSelectedKnowledgeData = selected
                // Visibility follows the number of tag views the flow layout holds, not the list
                // it was given.
                if (containerLayout.childCount > 0) {
                    hintText.visibility = View.GONE
                    containerLayout.visibility = View.VISIBLE
                } else {
                    hintText.visibility = View.VISIBLE
                    containerLayout.visibility = View.GONE
                }
            }

            override fun onKnowledgeSelectRemoved(removed: Knowledge, selected: MutableList<Knowledge>?) {
                onKnowledgeSelectUpdate(selected)
            }
        })
    }
    /**
     * A single dialog instance is reused for every click in this helper's lifetime.
     */
    val knowledgeDialog by lazy { KnowledgeDialog.newInstance() }

    /**
     * It is passed as the preselected items into each new list request.
     */
    var mSelectedKnowledgeData: List<Knowledge>? = null
        private set

    constructor(activity: FragmentActivity, popGradeID: Long, subjectID: Long, view: BaseView) : this(activity, view) {
        this.popGradeID = popGradeID
        this.subjectID = subjectID
    }

    fun bind() {
        addBtn = activity.findViewById<View>(ucux.mdl.belmerex.R.id.sws_share_knowledge_add_btn)
        hintText = activity.findViewById<View>(ucux.mdl.belmerex.R.id.sws_share_knowledge_hint_text)
        containerLayout = activity.findViewById<View>(ucux.mdl.belmerex.R.id.sws_share_knowledge_container_layout) as FlowLayout
        addBtn.setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        var tag = ""
        // Zero or below counts as not chosen. For example, popGradeID 0 with subjectID 5 gives
        // "年级", so the toast asks for the grade first; if both are 0, it asks for "年级和科目".
        if (this.popGradeID <= 0) {
            tag = "年级"
        }
        if (this.subjectID <= 0) {
            tag = if (tag!!.isEmpty()) "科目" else "${tag}和科目"
        }
        if (tag!!.length > 0) {
            Toast.makeText(this.activity, "请先选择" + tag!!, Toast.LENGTH_SHORT).show()
        } else {
            requestUpdateKnowledgeList(subjectID, popGradeID, mSelectedKnowledgeData)
        }
    }

    fun updateSubjectAndGradeId(subjectId: Long, gradeId: Long) {
        // On any change, the tags from the old pair are dropped before the new IDs are stored. The
        // same IDs leave the tags as they are.
        if (subjectID != subjectId || popGradeID != gradeId) {
            this.tagShowHelper.onKnowledgeDataSelected(null)
            subjectID = subjectId
            popGradeID = gradeId
        }
    }

    override fun onRequestKnowledgeWrapperListResult(knowledgeWrapperList: List<KnowledgeDataWrapper>, selected: List<Knowledge>?) {
        this.knowledgeDialog.knowledgeWrapperList = knowledgeWrapperList
        // The dialog reports its choice to this helper, which lands in onKnowledgeDataSelected.
        this.knowledgeDialog.callback = this
        this.knowledgeDialog.show(this.activity.supportFragmentManager, "knowledge")
        view.hideRequestLoading()
    }

    override fun requestKnowledgeListLoading() {
        view.showRequestLoading("正在加载，请稍后...")
    }

    override fun requestKnowledgeListError(e: Throwable?) {
        view.showRequestError(e)
    }

    override fun onKnowledgeDataSelected(data: List<Knowledge>?) {
        // A new list is stored, so later changes to the dialog's list do not alter the saved
        // selection.
        this.mSelectedKnowledgeData = data?.toMutableList()
        this.tagShowHelper.onKnowledgeDataSelected(data)
    }
}
