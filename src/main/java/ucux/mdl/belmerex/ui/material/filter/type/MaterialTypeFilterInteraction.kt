package ucux.mdl.belmerex.ui.material.filter.type

import ucux.mdl.belmerex.viewmodel.common.MaterialTypeVM

/**
 * The material types the type filter confirmed.
 */
interface MaterialTypeFilterInteraction {
    fun onMaterialTypeFilterResult(data: List<MaterialTypeVM>?)
}
