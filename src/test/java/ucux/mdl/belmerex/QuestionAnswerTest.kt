package ucux.mdl.belmerex

import com.alibaba.fastjson.JSON
import org.junit.Assert.assertEquals
import org.junit.Test

import ucux.mdl.belmerex.viewmodel.quesion.QuestionVM

/**
 * A question as the server sends it: its options are read by kind and ordered by Sort, and the
 * answer of a choice question lists only the right options.
 */
class QuestionAnswerTest {

    @Test
    fun multipleChoiceAnswerListsRightOptionsInOrder() {
        val json = """{"ResRefID":5,"QuestionType":2,"Stem":"选出偶数",
            "OptContent":"[{\"Sort\":3,\"Section\":\"C\",\"Name\":\"4\",\"IsAnswer\":true},{\"Sort\":1,\"Section\":\"A\",\"Name\":\"2\",\"IsAnswer\":true},{\"Sort\":2,\"Section\":\"B\",\"Name\":\"3\"}]"}"""
        val question = JSON.parseObject(json, QuestionVM::class.java)

        assertEquals(2, question.questionType)
        assertEquals(listOf("2", "3", "4"), question.optionContentList?.map { it.Name })
        assertEquals("A,C", question.getAnswerOptionContentString())
    }

    @Test
    fun fillBlankAnswerListsEveryBlank() {
        val json = """{"QuestionType":4,"OptContent":"[{\"Sort\":2,\"Name\":\"秋\"},{\"Sort\":1,\"Name\":\"春\"}]"}"""
        val question = JSON.parseObject(json, QuestionVM::class.java)

        assertEquals("春,秋", question.getAnswerOptionContentString())
    }
}
