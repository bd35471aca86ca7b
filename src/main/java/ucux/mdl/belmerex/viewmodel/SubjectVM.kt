/*
 * Wraps a Subject as a single-line item whose key is SubjectID and whose title is SubjectName,
 * with both properties hidden from fastjson.
 */
package ucux.mdl.belmerex.viewmodel

import com.alibaba.fastjson.annotation.JSONField

import ucux.entity.sws.Subject
import ucux.impl.ISingleLine

class SubjectVM : Subject(), ISingleLine {
    @get:JSONField(serialize = false, deserialize = false)
    override val primaryKey: Long
        get() = SubjectID

    @get:JSONField(serialize = false, deserialize = false)
    override val title: String
        get() = SubjectName ?: ""

    @JSONField(deserialize = false, serialize = false)
    override fun equals(other: Any?): Boolean {
        // Any Subject with the same SubjectID counts as equal, so a plain Subject can equal a
        // SubjectVM; hashCode below uses the same ID.
        return other != null && other is Subject && other.SubjectID == SubjectID
    }

    override fun hashCode(): Int {
        return SubjectID.hashCode()
    }

}
