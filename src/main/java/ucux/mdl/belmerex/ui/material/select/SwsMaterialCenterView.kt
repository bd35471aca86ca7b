package ucux.mdl.belmerex.ui.material.select

import ucux.frame.activity.base.BaseView

/**
 * The material centre's results: materials removed, made favourites, or added to a prep package.
 */
interface SwsMaterialCenterView : BaseView {
    fun onMaterialRemoveSuccess(ids: List<Long>)

    fun onMaterialAddFavorSuccess(ids: List<Long>)

    fun onMaterialAddToPrePkgSuccess(prePkgName: String)
}
