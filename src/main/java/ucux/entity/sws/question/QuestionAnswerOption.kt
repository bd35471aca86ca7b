package ucux.entity.sws.question

import com.alibaba.fastjson.annotation.JSONField

/**
 * An option of a question, ordered by Sort. ST (the student's commit state) and isUserSelect are
 * filled on the device and not sent.
 */
open class QuestionAnswerOption {
    var Sort: Int = 0
    var Name: String? = null

    @field:JSONField(serialize = false, deserialize = false)
    var ST: Int = 0

    @field:JSONField(serialize = false, deserialize = false)
    var isUserSelect: Boolean = false

    override fun toString(): String = Name ?: ""
}
