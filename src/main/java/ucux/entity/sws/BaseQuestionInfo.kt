/*
 * Parses the options JSON into a typed option list, picked by QuestionType and sorted by Sort,
 * then builds a comma-joined answer string from it. The list is computed once, so later changes to
 * QuestionType or OptContent do not refresh it.
 */
package ucux.entity.sws

import com.alibaba.fastjson.annotation.JSONField
import com.fenrovio.integration.converter.toObjectList
import com.fenrovio.util.toSuperList

import ucux.entity.sws.question.QuestionAnswerOption
import ucux.entity.sws.question.QuestionChoiceOption
import ucux.entity.sws.question.QuestionFillBlankOption
import ucux.entity.sws.question.QuestionJudgeOption
import ucux.entity.sws.question.QuestionType

open class BaseQuestionInfo{
    @QuestionType
    var QuestionType: Int = 0


    /**
     * 题干
     */
    var Stem: String? = null
    /**
     * 选项内容
     */
    var OptContent: String? = null//json
    /**
     * JSON conversion skips this property. A list with only one element is not sorted, since
     * sorting would not change it.
     */
    @get:JSONField(deserialize = false, serialize = false)
    val optionContentList: List<QuestionAnswerOption>? by lazy {
        when (QuestionType) {
            1, 2 -> OptContent.toObjectList(QuestionChoiceOption::class.java)
            3 -> OptContent.toObjectList(QuestionJudgeOption::class.java)
            4 -> OptContent.toObjectList(QuestionFillBlankOption::class.java)
            else -> OptContent.toObjectList(QuestionAnswerOption::class.java)
        }?.toSuperList(QuestionAnswerOption::class.java)?.apply { if(size>1) sortBy { it.Sort } }
    }
    @JSONField(deserialize = false, serialize = false)
    fun getAnswerOptionContentString(): String? =
            when (QuestionType) {
                // Keeps only the options marked IsAnswer and joins them with commas. The cast
                // matches the subclass chosen above for types 1 and 2.
                1,2 -> (optionContentList as List<QuestionChoiceOption>?)?.filter { it.IsAnswer }?.joinToString(",", transform = { it.toString() })
                3 ->  (optionContentList as List<QuestionJudgeOption>?)?.filter { it.IsAnswer }?.joinToString(",", transform = { it.toString() })
                // Fill-blank answers include every option, with no IsAnswer filter.
                4 -> (optionContentList as List<QuestionFillBlankOption>?)?.joinToString(",", transform = { it.toString() })
                else -> OptContent
            }

}
