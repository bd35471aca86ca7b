/*
 * Wraps a ProjPkgItem for list titles and keeps a playPath that expires one hour after it was last
 * set to a non-empty value. The heading is ResName and the description is Duration as text.
 */
package ucux.mdl.belmerex.viewmodel.projpkg

import com.alibaba.fastjson.annotation.JSONField

import ucux.entity.sws.projpkg.ProjPkgItem
import ucux.mdl.common.widget.listtitle.ListTitleBaseData
import ucux.mdl.belmerex.R

open class ProjPkgItemVM : ProjPkgItem(), ListTitleBaseData {

    @field:JSONField(deserialize = false, serialize = false)
    private var playPathUpdateTime = 0L
    @field:JSONField(deserialize = false, serialize = false)
    @get:JSONField(deserialize = false, serialize = false)
    @set:JSONField(deserialize = false, serialize = false)
    var playPath: String? = null
        get() {
            // 60*60*1000 is 3,600,000 ms, so a path set at time t reads back until t + 3,600,000
            // and returns null after that.
            return if (System.currentTimeMillis() - playPathUpdateTime  > 60 * 60 *1000) {
                null
            } else {
                field
            }
        }
        set(value) {
            field = value
            // A null or empty value is stored but does not refresh the timestamp.
            if (!value.isNullOrEmpty()) {
                playPathUpdateTime = System.currentTimeMillis()
            }
        }

    override val listTitleDefaultImage: Int
        @JSONField(serialize = false, deserialize = false)
        get() = R.drawable.ph_img_loading

    override val listTitleImageUrl: String?
        @JSONField(serialize = false, deserialize = false)
        get() = Pic

    override val listTitleHeading: String?
        @JSONField(serialize = false, deserialize = false)
        get() = ResName

    override val listTitleDesc: String?
        @JSONField(serialize = false, deserialize = false)
        get() = "$Duration"

}
