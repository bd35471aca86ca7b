package ucux.mdl.belmerex.viewmodel.common

/**
 * A material type (file, video) offered by the material type filter; two are the same type when
 * their ids match.
 */
class MaterialTypeVM {
    var MatrTypeID: Long = 0
    var MatrTypeName: String? = null

    /** Whether the filter shows this type as chosen. */
    var isSelect: Boolean = false

    override fun equals(other: Any?): Boolean = other is MaterialTypeVM && other.MatrTypeID == MatrTypeID

    override fun hashCode(): Int = MatrTypeID.hashCode()
}
