package ucux.mdl.belmerex.ui.share.chapter.book.view;

/**
 * What the textbook list asks of its host: the grade and subject to list books for, and where to
 * report a failed request.
 */
public interface TextBookListInteraction {
    long getUnionGradeId();

    long getUnionSubjectId();

    void renderRequestTextBookListError(Throwable e);
}
