/*
 * Loads the knowledge tree for one subject and grade on apiScheduler and turns each nested
 * Knowledge into a KnowledgeDataWrapper. tileNodeListTo then flattens the wrappers into one list.
 * Loading, errors and results go back to the KnowledgeView. The request's subjectID, popGradeID
 * and currentSelect come back with the result, so the view can record which pair the list belongs
 * to.
 */
package ucux.mdl.belmerex.ui.share.knowledge.content

import ucux.core.net.base.apiScheduler
import ucux.entity.sws.common.Knowledge
import ucux.frame.api.base.ApiSubscriber
import ucux.mdl.common.widget.treelist.data.tileNodeListTo
import ucux.mdl.belmerex.api.SwsCommonApi

class KnowledgePresenter(val view: KnowledgeView){

    fun getKnowledgeList(
        subjectID: Long,
        popGradeID: Long,
        currentSelect: List<Knowledge>?
    ){
        apiScheduler(SwsCommonApi.getKnowledgeList( subjectID, popGradeID)
            .map { knowledgeResult ->
                knowledgeResult?.let {
                    // A null response stays null, and the helper turns it into an empty list.
                    transformToWrapperList(it)
                }
            }).subscribe(object : ApiSubscriber<List<KnowledgeDataWrapper>?>() {
            override fun onStart() {
                super.onStart()
                view.requestKnowledgeListLoading()
            }

            override fun onError(e: Throwable?) {
                view.requestKnowledgeListError(e)
            }

            override fun onNext(result: List<KnowledgeDataWrapper>?) {
                view.requestKnowledgeListResult(subjectID, popGradeID, result, currentSelect)
            }
        })

    }

    private fun transformToWrapperList(dataList: List<Knowledge>): List<KnowledgeDataWrapper> {

        val resultList = arrayListOf<KnowledgeDataWrapper>()

        // Each top-level record becomes a root wrapper with a null parent. Its children are built
        // recursively inside transformToNodeData.
        dataList.map {
            transformToNodeData(null, it)
        }.tileNodeListTo(resultList)

        return resultList
    }

    private fun transformToNodeData(parent: KnowledgeDataWrapper?, data: Knowledge):
            KnowledgeDataWrapper {
        val wrapper = KnowledgeDataWrapper(data, parent, null)
        // Children are wrapped with this wrapper as their parent before Children is cleared.
        // Clearing first would leave every node a leaf.
        wrapper.children = data.Children?.map { transformToNodeData(wrapper, it) }

        //提取出所以数据再返回,避免外层遍历关系重复
        data.Children = null

        return wrapper
    }


}
