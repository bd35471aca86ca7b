/*
 * Reads one file of a lesson-preparation package as JSON and shows it as a list-title row. The
 * four list-title values come from its own fields, and none of them is read or written in JSON.
 */
package ucux.mdl.belmerex.viewmodel.prepkg

import com.alibaba.fastjson.annotation.JSONField
import com.fenrovio.util.friendlyString

import java.util.Date

import ucux.mdl.common.widget.listtitle.ListTitleBaseData
import ucux.mdl.belmerex.R

/**
 * A file of a lesson-preparation package, shown as a list-title row.
 */
class PrePkgItemVM : ListTitleBaseData {
    var PrePkgItemID: Long = 0
    var ResRefID: Long = 0
    var ResID: Long = 0
    var ResType: Int = 0
    var ResName: String? = null
    var Format: String? = null
    var Pic: String? = null
    var Date: Date? = null

    /**
     * Each getter is marked with serialize and deserialize off, so these values are neither sent
     * nor read as fields.
     */
    override val listTitleDefaultImage: Int
        @JSONField(serialize = false, deserialize = false)
        get() = R.drawable.ph_img_loading

    override val listTitleImageUrl: String?
        @JSONField(serialize = false, deserialize = false)
        get() = Pic

    override val listTitleHeading: String?
        @JSONField(serialize = false, deserialize = false)
        get() = ResName

    /**
     * Shows the file's Date, made readable by friendlyString.
     */
    override val listTitleDesc: String?
        @JSONField(serialize = false, deserialize = false)
        get() = Date.friendlyString()
}
