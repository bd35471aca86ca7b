package ucux.mdl.belmerex.ui.material.filter.type

import ucux.mdl.belmerex.viewmodel.common.MaterialTypeVM

/**
 * Shows the material type list request: loading, result, failure.
 */
interface MaterialTypeView {
    fun renderRequestMaterialTypeLoading()

    fun renderRequestMaterialTypeResult(result: List<MaterialTypeVM>?)

    fun renderRequestMaterialTypeError(e: Throwable?)
}
