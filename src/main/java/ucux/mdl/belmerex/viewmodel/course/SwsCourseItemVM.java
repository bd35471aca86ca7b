/*
 * Adapts a course item entity for a list row. It hands the row widget the entity's picture URL,
 * its title and its date as formatted by friendlyString, with a fixed loading placeholder as the
 * default image. Each adapter getter is kept out of fastjson in both directions, so serialized
 * items carry only the entity's own fields.
 */
package ucux.mdl.belmerex.viewmodel.course;

import com.alibaba.fastjson.annotation.JSONField;
import com.fenrovio.util.Util_dateKt;

import org.jetbrains.annotations.Nullable;

import ucux.entity.sws.course.SwsCourseItem;
import ucux.mdl.common.widget.listtitle.ListTitleBaseData;
import ucux.mdl.belmerex.R;

public class SwsCourseItemVM extends SwsCourseItem implements ListTitleBaseData {


    @Override
    @JSONField(deserialize = false, serialize = false)
    public int getListTitleDefaultImage() {
        return R.drawable.ph_img_loading;
    }

    @Nullable
    @Override
    @JSONField(deserialize = false, serialize = false)
    public String getListTitleImageUrl() {
        return Pic;
    }

    @Nullable
    @Override
    @JSONField(deserialize = false, serialize = false)
    public String getListTitleHeading() {
        return Title;
    }

    @Nullable
    @Override
    @JSONField(deserialize = false, serialize = false)
    public String getListTitleDesc() {
        return Util_dateKt.friendlyString(Date);
    }
}
