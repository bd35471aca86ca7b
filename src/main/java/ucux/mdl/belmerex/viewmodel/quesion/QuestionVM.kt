/*
 * Extends Question with a selection flag and a comma-joined knowledge string, and gives it an
 * identity based on ResRefID.
 */
package ucux.mdl.belmerex.viewmodel.quesion

import com.alibaba.fastjson.annotation.JSONField

import ucux.entity.sws.question.Question

class QuestionVM : Question() {

    @get:JSONField(deserialize = false, serialize = false)
    val relateKnowledgeString:String by lazy {
        // Computed once on the first read; ["A","B"] gives "A,B" and a null list gives "".
        KnowledgeName?.joinToString(",") ?: ""
    }

    @get:JSONField(deserialize = false, serialize = false)
    @set:JSONField(deserialize = false, serialize = false)
    var isSelect = false

    override fun equals(other: Any?): Boolean {
        // Both equality and hashCode key on ResRefID alone.
        return other != null && other is Question && other.ResRefID == ResRefID
    }
    override fun hashCode(): Int {
        return ResRefID.hashCode()
    }
}
