/*
 * Wraps a MetaDetl entity with UI state flags and list-title getters. The title comes from Pic and
 * MetaName with an empty description, and equality is by MetaID.
 */
package ucux.mdl.belmerex.viewmodel.meta

import com.alibaba.fastjson.annotation.JSONField
import com.fenrovio.integration.converter.toObjectOrNull
import com.belmerex.api.model.Kplist

import ucux.entity.sws.meta.MetaDetl
import ucux.mdl.common.widget.listtitle.ListTitleBaseData
import ucux.mdl.belmerex.R

class MetaDetlVM : MetaDetl(), ListTitleBaseData {

    /**
     * The field, getter and setter are all excluded from fastjson, so this flag never round-trips
     * with the entity.
     */
    @field:JSONField(serialize = false, deserialize = false)
    @get:JSONField(serialize = false, deserialize = false)
    @set:JSONField(serialize = false, deserialize = false)
    var isDownloadSuccess = false

    /**
     * Parsed from ResExtJson once, on the first read, and then cached, so later changes to
     * ResExtJson are not seen.
     */
    @get:JSONField(serialize = false, deserialize = false)
    val kpList: Kplist? by lazy {
        ResExtJson.toObjectOrNull(Kplist::class.java)
    }

    /**
     * Unlike isDownloadSuccess, these flags carry no JSONField exclusion.
     */
    var isDraft = false

    var isExpand = false

    var isSelectForAdd = false
    var isSelectForMerge = false

    override val listTitleDefaultImage: Int
        @JSONField(serialize = false, deserialize = false)
        get() = R.drawable.ph_img_loading

    override val listTitleImageUrl: String?
        @JSONField(serialize = false, deserialize = false)
        get() = Pic

    override val listTitleHeading: String?
        @JSONField(serialize = false, deserialize = false)
        get() = MetaName

    override val listTitleDesc: String?
        @JSONField(serialize = false, deserialize = false)
        get() = ""

    override fun equals(other: Any?): Boolean {
        // Any MetaDetl with the same MetaID counts as equal, whether it is wrapped or not.
        return other != null && other is MetaDetl && other.MetaID == MetaID
    }
}
