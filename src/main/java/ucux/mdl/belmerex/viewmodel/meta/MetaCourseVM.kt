/*
 * Adapts a MetaCourse entity to ListGridData for a list grid: a fixed placeholder drawable, Pic as
 * the image URL, MetaCourseName as the heading, and Date passed through friendlyString as the
 * description.
 */
package ucux.mdl.belmerex.viewmodel.meta

import com.alibaba.fastjson.annotation.JSONField
import com.fenrovio.util.friendlyString

import ucux.entity.sws.meta.MetaCourse
import ucux.mdl.common.widget.listgrid.ListGridData
import ucux.mdl.belmerex.R

class MetaCourseVM : MetaCourse(), ListGridData {

    override val listTitleDefaultImage: Int
        /**
         * Turning off both JSONField flags keeps these derived getters out of fastjson output and
         * input.
         */
        @JSONField(serialize = false, deserialize = false)
        get() = R.drawable.ic_sws_lk_placeholder

    override val listTitleImageUrl: String?
        @JSONField(serialize = false, deserialize = false)
        get() = Pic

    override val listTitleHeading: String?
        @JSONField(serialize = false, deserialize = false)
        get() = MetaCourseName

    override val listTitleDesc: String?
        @JSONField(serialize = false, deserialize = false)
        get() = Date.friendlyString()

}
