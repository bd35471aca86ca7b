/*
 * Actions on one knowledge element row: open its attributes, edit it, or delete it.
 */
package ucux.mdl.belmerex.ui.share.meta

import ucux.mdl.belmerex.viewmodel.meta.MetaDetlVM

interface MetaItemEditInteraction {
    fun onMetaItemEditAttributeClick(data: MetaDetlVM)
    fun onMetaItemEditClick(data: MetaDetlVM)
    fun onMetaItemEditDeleteClick(data: MetaDetlVM)
}
