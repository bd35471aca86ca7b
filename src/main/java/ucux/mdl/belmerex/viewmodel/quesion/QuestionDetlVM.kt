/*
 * Converts a QuestionDetl into a new QuestionVM by copying six fields; every other field keeps its
 * QuestionVM default.
 */
package ucux.mdl.belmerex.viewmodel.quesion

import ucux.entity.sws.question.QuestionDetl

fun QuestionDetl.toQuestionVM():QuestionVM{
    val data=QuestionVM()
    data.ResRefID=ResRefID;//试题资源ID
    data.questionType=questionType;//试题题型
    data.stem=stem;//试题题干
    data.optContent=optContent;//试题选项
    data.KnowledgeName=KnowledgeName;
    data.ChapterName=ChapterName;
    return data
}
