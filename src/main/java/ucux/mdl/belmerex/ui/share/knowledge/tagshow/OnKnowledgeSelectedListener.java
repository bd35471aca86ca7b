package ucux.mdl.belmerex.ui.share.knowledge.tagshow;

import java.util.List;

import ucux.entity.sws.common.Knowledge;

/**
 * The knowledge points chosen; null when the choice was cleared.
 */
public interface OnKnowledgeSelectedListener {
    void onKnowledgeDataSelected(List<Knowledge> list);
}
