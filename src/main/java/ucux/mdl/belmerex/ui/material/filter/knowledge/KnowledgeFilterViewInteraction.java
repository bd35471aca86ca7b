package ucux.mdl.belmerex.ui.material.filter.knowledge;

import ucux.mdl.belmerex.ui.share.knowledge.tagshow.OnKnowledgeSelectedListener;

/**
 * The knowledge filter panel's actions: the confirmed points, retry after a failed load, and a
 * tap on the empty content.
 */
public interface KnowledgeFilterViewInteraction extends OnKnowledgeSelectedListener {
    void onRetryForRequestError();

    void onClickForEmptyContent();
}
