package ucux.mdl.belmerex.ui.share.knowledge.content;

import java.util.List;

import ucux.entity.sws.common.Knowledge;

/**
 * Receives the knowledge list request of a subject and grade: loading, failure, result.
 */
public interface KnowledgeView {
    void requestKnowledgeListLoading();

    void requestKnowledgeListError(Throwable e);

    void requestKnowledgeListResult(long subjectID, long popGradeID, List<KnowledgeDataWrapper> result,
                                    List<Knowledge> currentSelect);
}
