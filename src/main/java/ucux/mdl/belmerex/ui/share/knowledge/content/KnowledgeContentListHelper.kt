/*
 * Keeps the flattened knowledge-node list for the last subject and grade pair that was loaded and
 * applies a selection to it. A request for the same pair only re-marks the checks on the cached
 * list. Any other pair goes to KnowledgePresenter, which answers through
 * requestKnowledgeListResult. That method records the pair and stores the list, then runs the same
 * check refresh. Every path ends in onRequestKnowledgeWrapperListResult.
 */
package ucux.mdl.belmerex.ui.share.knowledge.content

import ucux.entity.sws.common.Knowledge

/**
 *
 * 知识点列表批量操作协助器，同一科目和年级只需要重新刷新选择集合的选择状态即可
 */
abstract class KnowledgeContentListHelper : KnowledgeView {

    private val mPresenter: KnowledgePresenter by lazy {
        KnowledgePresenter(this)
    }

    private lateinit var knowledgeWrapperList: List<KnowledgeDataWrapper>

    /**
     * -1 stands for no loaded list. Both IDs are written only when a result arrives, not when a
     * request is sent.
     */
    private var lastRequestSubjectId: Long = -1

    private var lastRequestPopGradeID: Long = -1


    fun requestUpdateKnowledgeList(
        subjectID: Long,
        popGradeID: Long,
        currentSelect: List<Knowledge>? = null
    ) {
        // A match means knowledgeWrapperList was already assigned by an earlier result, so no
        // network call is made.
        if (lastRequestSubjectId == subjectID && lastRequestPopGradeID == popGradeID) {
            refreshDataListSelectState(currentSelect)
        } else {
            //重新请求绑定列表
            mPresenter.getKnowledgeList(subjectID, popGradeID, currentSelect)
        }

    }


    // currentSelect 当前选中的
    private fun refreshDataListSelectState(selected: List<Knowledge>? = null) {

        //先重置下选择状态
        knowledgeWrapperList.forEach {
            // Every node is cleared first, so a null or empty selection leaves nothing checked.
            it.setSelfCheck(false)
        }

        //如果有初始化选中的，那么刷选确定对应节点的选中状态
        selected?.forEach { selectedItem ->
            knowledgeWrapperList.forEach {
                //用知识点原始ID对比
                if (it.data.KnowledgeID == selectedItem.KnowledgeID) {
                    // Matching is by KnowledgeID across the whole flattened list, so a selected
                    // child is found at any depth. A duplicate ID in selected just checks the same
                    // node again.
                    it.setSelfCheck(true)
                }
            }
        }

        onRequestKnowledgeWrapperListResult(knowledgeWrapperList, selected)

    }

    override fun requestKnowledgeListResult(
        subjectID: Long,
        popGradeID: Long,
        result: List<KnowledgeDataWrapper>?,
        currentSelect: List<Knowledge>?
    ) {
        lastRequestSubjectId = subjectID
        lastRequestPopGradeID = popGradeID

        // A null result becomes an empty list, so later refreshes loop over nothing.
        knowledgeWrapperList = result ?: ArrayList()

        refreshDataListSelectState(currentSelect) //刷新初始化选择


    }

    abstract fun onRequestKnowledgeWrapperListResult(
        knowledgeWrapperList: List<KnowledgeDataWrapper>,
        selected: List<Knowledge>? = null
    )
}
