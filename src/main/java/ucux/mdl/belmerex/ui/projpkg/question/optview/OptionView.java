package ucux.mdl.belmerex.ui.projpkg.question.optview;

import java.util.List;

import ucux.entity.sws.question.QuestionAnswerOption;

/**
 * A question's option area that reads back the answer the student entered or chose.
 */
public interface OptionView {
    List<QuestionAnswerOption> getSelectOptionContent();
}
