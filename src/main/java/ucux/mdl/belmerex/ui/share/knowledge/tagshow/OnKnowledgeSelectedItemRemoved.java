package ucux.mdl.belmerex.ui.share.knowledge.tagshow;

import java.util.List;

import ucux.entity.sws.common.Knowledge;

/**
 * Changes of the shown tag strip: the selection was replaced, or one tag was removed from it.
 */
public interface OnKnowledgeSelectedItemRemoved {
    void onKnowledgeSelectUpdate(List<Knowledge> selected);

    void onKnowledgeSelectRemoved(Knowledge removed, List<Knowledge> selected);
}
