package ucux.mdl.belmerex.viewmodel.common

import com.alibaba.fastjson.annotation.JSONField
import com.fenrovio.util.friendlyString

import java.util.Date

import ucux.mdl.common.widget.listtitle.ListTitleBaseData
import ucux.mdl.belmerex.R

/**
 * A textbook assistant (教辅) in brief: the textbook it follows, its cover and when it was updated.
 * isDefault marks the one shown first, as a full-width row.
 */
class TbkAssistantBriefVM : ListTitleBaseData {
    var TextBookID: Long = 0
    var TextBookName: String? = null
    var Pic: String? = null
    var Desc: String? = null
    var Date: Date? = null

    @get:JSONField(serialize = false, deserialize = false)
    @set:JSONField(serialize = false, deserialize = false)
    var isDefault = false

    override val listTitleDefaultImage: Int
        @JSONField(serialize = false, deserialize = false)
        get() = R.drawable.ph_img_loading

    override val listTitleImageUrl: String?
        @JSONField(serialize = false, deserialize = false)
        get() = Pic

    override val listTitleHeading: String?
        @JSONField(serialize = false, deserialize = false)
        get() = TextBookName

    override val listTitleDesc: String?
        @JSONField(serialize = false, deserialize = false)
        get() = Desc ?: Date.friendlyString()
}
