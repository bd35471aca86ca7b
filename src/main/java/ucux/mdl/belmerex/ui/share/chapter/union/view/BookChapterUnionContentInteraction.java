package ucux.mdl.belmerex.ui.share.chapter.union.view;

/**
 * What the textbook-and-chapter view asks of its host: the grade and subject to show books for,
 * and to open the textbook list.
 */
public interface BookChapterUnionContentInteraction {
    long getUnionGradeId();

    long getUnionSubjectId();

    void showTextBookListInteraction();
}
