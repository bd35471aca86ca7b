/*
 * Adapts a course entity for a grid list. It exposes the entity's picture, title and
 * friendlyString-formatted date through the grid data getters, with a loading placeholder as the
 * default image.
 */
package ucux.mdl.belmerex.viewmodel.course;

import com.alibaba.fastjson.annotation.JSONField;
import com.fenrovio.util.Util_dateKt;

import org.jetbrains.annotations.Nullable;

import ucux.entity.sws.course.SwsCourse;
import ucux.mdl.common.widget.listgrid.ListGridData;
import ucux.mdl.belmerex.R;

public class SwsCourseVM extends SwsCourse implements ListGridData {

    /**
     * Selection state for the UI only. It is excluded from fastjson serialization and parsing, so
     * it stays out of payloads and starts false on every parsed object.
     */
    @JSONField(deserialize = false, serialize = false)
    public boolean isSelect;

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
