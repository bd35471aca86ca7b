/*
 * A host implements this to receive the PrePkgDetlVM picked in the PrePkg select dialog.
 */
package ucux.mdl.belmerex.ui.prepare.display

import ucux.mdl.belmerex.viewmodel.prepkg.PrePkgDetlVM

interface SwsPrePkgSelectDialogInteraction {
    fun onPrePkgSelected(data: PrePkgDetlVM)
}
