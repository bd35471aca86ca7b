/*
 * Project package detail screen: loading, the loaded detail (nullable), or the request error.
 */
package ucux.mdl.belmerex.ui.projpkg.detl

import ucux.mdl.belmerex.viewmodel.projpkg.ProjPkgDetlVM

interface SwsProjPkgDetlView {
    fun renderDetlInfo(data: ProjPkgDetlVM?)
    fun renderRequestDetlInfoError(e: Throwable?)
    fun renderRequestDetlInfoLoading()
}
