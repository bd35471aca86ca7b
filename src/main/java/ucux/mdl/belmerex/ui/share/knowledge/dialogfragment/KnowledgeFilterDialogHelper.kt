/*
 * Loads a knowledge list for a subject and grade and shows it in a dialog, with every UI effect
 * routed through the interaction. startRequest either reuses a loaded list for the same IDs or
 * starts the inherited request flow. That flow then calls back into the loading, error and result
 * overrides. The loaded flag and the two IDs together act as a cache key, and showDialog guards
 * against opening a second copy.
 */
package ucux.mdl.belmerex.ui.share.knowledge.dialogfragment

import ucux.entity.sws.common.Knowledge
import ucux.mdl.belmerex.ui.share.knowledge.content.KnowledgeContentListHelper
import ucux.mdl.belmerex.ui.share.knowledge.content.KnowledgeDataWrapper

class KnowledgeFilterDialogHelper(val interaction: KnowledgeFilterDialogInteraction) : KnowledgeContentListHelper() {


    /**
     * Built once, with the interaction's rule on whether an empty selection is allowed.
     */
    val knowledgeDialog by lazy { KnowledgeDialog.newInstance(interaction.isKnowledgeSelectCanEmpty()) }

    var popGradeID: Long = 0

    var subjectID:  Long = 0

    private var loaded = false

    constructor(popGradeID: Long, subjectID: Long, interaction: KnowledgeFilterDialogInteraction) : this(interaction) {
        this.popGradeID = popGradeID
        this.subjectID = subjectID
    }

    /**
     * A change of subject or grade, or a list not yet loaded, triggers a new request; otherwise the
     * same IDs reopen the dialog with the list already loaded. Pass activeEventWhenIdNotSame = false to switch IDs without
     * clearing the caller's selection.
     */
    fun startRequest(subjectId: Long, gradeId: Long, selected: List<Knowledge>?, activeEventWhenIdNotSame: Boolean = true) {
        // Example: after a load for subject 3 and grade 7, a call with 3 and 7 only reopens the
        // dialog. A call with 3 and 8 clears the caller's selection (if the flag is true), resets
        // loaded and requests again.
        if (!loaded || subjectID != subjectId || popGradeID != gradeId) {
            if(activeEventWhenIdNotSame && (subjectID != subjectId || popGradeID != gradeId)) interaction.onKnowledgeDataSelected(null)
            // Reset before the request, so if it fails, the next call requests again instead of
            // showing a stale list.
            loaded = false
            subjectID = subjectId
            popGradeID = gradeId
            startRequestImpl(subjectId, gradeId, selected)
        }else {
            showDialog()
        }
    }

    private fun startRequestImpl(subjectId: Long, gradeId: Long, selected: List<Knowledge>?) {
        requestUpdateKnowledgeList(subjectId, gradeId, selected)
    }

    override fun onRequestKnowledgeWrapperListResult(knowledgeWrapperList: List<KnowledgeDataWrapper>, selected: List<Knowledge>?) {
        this.knowledgeDialog.knowledgeWrapperList = knowledgeWrapperList
        loaded = true
        showDialog()
        interaction.hideRequestLoading()
    }

    private fun showDialog() {
        // The dialog is shown only when no fragment tagged "knowledge" is present or it is not
        // added, so repeated calls do not stack a second dialog.
        if (interaction.supportFragmentManager.findFragmentByTag("knowledge") == null ||
                this@KnowledgeFilterDialogHelper.interaction.supportFragmentManager.findFragmentByTag("knowledge").isAdded == false) {
            // The choice goes straight to the interaction, not to this helper.
            knowledgeDialog.callback = this.interaction
            knowledgeDialog.show(this@KnowledgeFilterDialogHelper.interaction.supportFragmentManager, "knowledge")
        }
    }

    override fun requestKnowledgeListLoading() {
        interaction.showRequestLoading()
    }

    override fun requestKnowledgeListError(e: Throwable?) {
        interaction.showRequestError(e)
    }
}
