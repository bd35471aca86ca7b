/*
 * Presents a Material as a list-title row with its image from Pic, heading from Name and a
 * description built from the upload date. isSelect and sourceType are transient UI state kept out
 * of serialization, and equality and hashing use ResRefID alone.
 */
package ucux.mdl.belmerex.viewmodel.common

import com.alibaba.fastjson.annotation.JSONField
import com.fenrovio.util.friendlyString

import ucux.entity.sws.common.Material
import ucux.mdl.common.widget.listtitle.ListTitleBaseData
import ucux.mdl.belmerex.R

class MaterialVM: Material(), ListTitleBaseData {
    @Transient
    @get:JSONField(deserialize = false,serialize = false)
    @set:JSONField(deserialize = false,serialize = false)
    var isSelect = false
    @Transient
    @get:JSONField(deserialize = false,serialize = false)
    @set:JSONField(deserialize = false,serialize = false)
    var sourceType = 1

    @get:JSONField(deserialize = false, serialize = false)
    private val _desc: String by lazy {
        Date.friendlyString() + " 上传"
    }

    override val listTitleDefaultImage: Int
        @JSONField(deserialize = false, serialize = false) get() = R.drawable.ph_img_loading

    override val listTitleImageUrl: String?
        @JSONField(deserialize = false, serialize = false) get() = Pic

    override val listTitleHeading: String?
        @JSONField(deserialize = false, serialize = false) get() = Name

    override val listTitleDesc: String?
        @JSONField(deserialize = false, serialize = false) get() = _desc

    val subDesc: String get() = Size

    /**
     * Any Material with the same ResRefID counts as equal, which matches hashCode below.
     */
    override fun equals(other: Any?): Boolean {
        return other != null && other is Material && ResRefID == other.ResRefID
    }

    override fun hashCode(): Int {
        return ResRefID.hashCode()
    }
}
