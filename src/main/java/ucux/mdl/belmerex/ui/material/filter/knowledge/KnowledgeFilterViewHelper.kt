/*
 * Connects a KnowledgeFilterView to the knowledge-list request flow inherited from
 * KnowledgeContentListHelper, and holds the chosen grade and subject IDs. startRequest stores a
 * new grade/subject pair and requests the list only when the pair differs from the stored one.
 * onClick requests it again for the stored pair, but only once both IDs are positive. The three
 * overrides pass loading, error and result straight to the view.
 */
package ucux.mdl.belmerex.ui.material.filter.knowledge

import android.view.View
import android.widget.Toast

import ucux.entity.sws.common.Knowledge
import ucux.mdl.belmerex.ui.share.knowledge.content.KnowledgeContentListHelper
import ucux.mdl.belmerex.ui.share.knowledge.content.KnowledgeDataWrapper

class KnowledgeFilterViewHelper(view: KnowledgeFilterView, val interaction: KnowledgeFilterViewInteraction) : KnowledgeContentListHelper() {

    init {
        // Uses the constructor parameter, because the view property below is initialized only
        // after this block, in declaration order.
        view.callback = interaction
    }

    val view = view

    constructor(view: KnowledgeFilterView, popGradeID:Long, subjectID:Long, interaction: KnowledgeFilterViewInteraction):this(view,interaction) {
        this.popGradeID = popGradeID
        this.subjectID = subjectID
    }

    var popGradeID: Long = 0

    var subjectID: Long = 0

    fun onClick(v: View?) {
        //年级或科目未选时显示提示语句，否则请求知识点列表
        var str: String = ""
        // An ID of zero or less counts as not chosen; with both unset the toast reads 请先选择年级和科目,
        // and with only the subject unset it reads 请先选择科目.
        if (popGradeID <= 0) {
            str = "年级"
        }

        if (subjectID <= 0) {
            if (str.length == 0)
                str = "科目"
            else
                str += "和科目"
        }

        if (str.length > 0) {
            Toast.makeText(view.context, "请先选择$str", Toast.LENGTH_SHORT).show()
        } else {
            requestUpdateKnowledgeList(subjectID, popGradeID, mSelectedKnowledgeData)
        }
    }

    var mSelectedKnowledgeData: List<Knowledge>? = null
        private set

    fun startRequest(subjectId:Long, gradeId:Long, selected:List<Knowledge>?) {
        // An unchanged pair returns early, ignoring the passed selection and leaving the view's
        // selection untouched.
        if (this.subjectID == subjectId && this.popGradeID == gradeId)
            return

        //重置选中的数据
        view.setKnowledgeDataSelected(null)

        this.subjectID = subjectId
        this.popGradeID = gradeId

        startRequestImpl(subjectId, gradeId, selected)
    }

    private fun startRequestImpl(subjectId:Long, gradeId:Long, selected:List<Knowledge>?) {
        requestUpdateKnowledgeList(subjectId, gradeId, selected)
    }

    override fun onRequestKnowledgeWrapperListResult(knowledgeWrapperList: List<KnowledgeDataWrapper>, selected: List<Knowledge>?) {
        // Tags the result with the IDs stored at the time it arrives.
        view.requestKnowledgeListResult(subjectID, popGradeID, knowledgeWrapperList, selected)
    }

    override fun requestKnowledgeListLoading() {
        view.requestKnowledgeListLoading()
    }

    override fun requestKnowledgeListError(e: Throwable?) {
        view.requestKnowledgeListError(e)
    }
}
