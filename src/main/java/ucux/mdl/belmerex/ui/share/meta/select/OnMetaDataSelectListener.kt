/*
 * Hears one knowledge element being chosen or unchosen.
 */
package ucux.mdl.belmerex.ui.share.meta.select

import ucux.mdl.belmerex.viewmodel.meta.MetaDetlVM

interface OnMetaDataSelectListener {
    fun onMetaDataSelect(data: MetaDetlVM)
    fun onMetaDataUnSelect(data: MetaDetlVM)
}
