package ucux.mdl.belmerex.ui.share.knowledge;

import java.util.List;

import ucux.mdl.belmerex.ui.share.knowledge.content.KnowledgeDataWrapper;

/**
 * Check changes in the knowledge list: one item, or the whole checked list after a bulk change.
 */
public interface KnowledgeAdapterInteraction {
    void onKnowledgeCheckChanged(KnowledgeDataWrapper data);

    void onKnowledgeListCheckChanged(List<KnowledgeDataWrapper> checkedList);
}
