package ucux.mdl.belmerex.ui.share.knowledge.content;

import ucux.mdl.belmerex.ui.share.knowledge.tagshow.OnKnowledgeSelectedListener;

/**
 * The host of the knowledge content fragment, told the confirmed choice.
 */
public interface KnowledgeContentFragmentInteraction extends OnKnowledgeSelectedListener {
    long getUnionGradeId();

    long getUnionSubjectId();
}
