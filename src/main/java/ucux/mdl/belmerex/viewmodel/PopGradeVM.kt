package ucux.mdl.belmerex.viewmodel

import com.alibaba.fastjson.annotation.JSONField

import ucux.entity.sws.PopGrade
import ucux.impl.ISingleLine

/**
 * Equality is by PopGradeID only and accepts any PopGrade; hashCode is derived from PopGradeID
 * so hash-based collections treat equal view models as one.
 */
class PopGradeVM : PopGrade(), ISingleLine {
    @get:JSONField(serialize = false, deserialize = false)
    override val primaryKey: Long
        get() = PopGradeID

    @get:JSONField(serialize = false, deserialize = false)
    override val title: String
        get() = PopGradeName ?: ""

    @JSONField(deserialize = false, serialize = false)
    override fun equals(other: Any?): Boolean {
        // Matches any PopGrade subclass with the same ID, including plain PopGrade entities.
        return other != null && other is PopGrade && other.PopGradeID == PopGradeID
    }

    override fun hashCode(): Int {
        return PopGradeID.hashCode()
    }
}
