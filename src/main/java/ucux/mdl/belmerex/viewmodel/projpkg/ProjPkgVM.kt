/*
 * Maps a ProjPkg onto ListGridData with a placeholder drawable, Pic, ProjPkgName and the friendly
 * Date; unlike the sibling view models, its getters carry no JSONField exclusion.
 */
package ucux.mdl.belmerex.viewmodel.projpkg

import com.fenrovio.util.friendlyString

import ucux.entity.sws.projpkg.ProjPkg
import ucux.mdl.common.widget.listgrid.ListGridData
import ucux.mdl.belmerex.R

class ProjPkgVM : ProjPkg(), ListGridData {

    override val listTitleDefaultImage: Int
        get() = R.drawable.ph_img_loading

    override val listTitleImageUrl: String?
        get() = Pic

    override val listTitleHeading: String?
        get() = ProjPkgName

    override val listTitleDesc: String?
        get() = Date.friendlyString()

}
