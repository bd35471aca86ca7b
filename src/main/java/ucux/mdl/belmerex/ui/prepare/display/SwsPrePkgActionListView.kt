/*
 * Adds to the package list the report that one package was deleted.
 */
package ucux.mdl.belmerex.ui.prepare.display

import ucux.mdl.belmerex.viewmodel.prepkg.PrePkgDetlVM

interface SwsPrePkgActionListView : SwsPrePkgContentListView {
    fun renderOnPreparationDelete(data: PrePkgDetlVM)
}
