/*
 * Shows knowledge entries as a checkable tree list and reports check changes to an optional
 * interaction listener. Single-node toggles are reported through the view holder callback.
 * Whole-list changes (replacing the list or clearing all checks) report the adapter's checked list
 * instead.
 */
package ucux.mdl.belmerex.ui.share.knowledge

import android.content.Context
import android.view.ViewGroup

import ucux.entity.sws.common.Knowledge
import ucux.mdl.belmerex.ui.share.knowledge.content.KnowledgeDataWrapper
import ucux.mdl.belmerex.ui.share.tree.SwsTreeCheckableNodeVH
import ucux.mdl.belmerex.ui.share.tree.SwsTreeNodeCheckableAdapter

class KnowledgeAdapter(
        ctx: Context,
        allNodeList:MutableList<KnowledgeDataWrapper>,
        val interaction: KnowledgeAdapterInteraction?)
    : SwsTreeNodeCheckableAdapter<KnowledgeDataWrapper>(ctx,allNodeList){

    /**
     * Starts with an empty, mutable node list that is filled later through replaceAll.
     */
    constructor(ctx: Context, interaction: KnowledgeAdapterInteraction? = null) : this(ctx, ArrayList(), interaction)

    override fun onCreateViewHolderImpl(parent: ViewGroup?, viewType: Int): SwsTreeCheckableNodeVH<KnowledgeDataWrapper> {
        // Without an interaction, view holders get a null callback, so toggling a single row is
        // not reported to anyone.
        return if(interaction == null)
            SwsTreeCheckableNodeVH(ctx,parent,viewType,null)
        else
            SwsTreeCheckableNodeVH(ctx,parent,viewType,{ data: KnowledgeDataWrapper ->
                interaction.onKnowledgeCheckChanged(data)
            })
    }

    override fun replaceAll(mList: List<KnowledgeDataWrapper>?) {
        super.replaceAll(mList)
        // The checked list is reported after every replace, so a listener can refresh any count it
        // shows when new data arrives.
        interaction?.onKnowledgeListCheckChanged(checkedList)
    }

    override fun clearCheckState() {
        super.clearCheckState()
        interaction?.onKnowledgeListCheckChanged(checkedList)
    }

    fun clearItemCheckState(item: Knowledge) {
        // Matches on KnowledgeID, not object identity. Only the first match is unchecked, and an
        // ID not in the list does nothing.
        val idx = allNodeList.indexOfFirst { k->
            k.data.KnowledgeID == item.KnowledgeID
        }
        if(idx >= 0) {
            val data = allNodeList[idx]
            data.setSelfCheck(false)
            // Only this row is redrawn, and the interaction is not told, unlike in
            // clearCheckState.
            notifyItemChanged(idx)
        }
    }

}
