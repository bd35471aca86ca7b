package ucux.mdl.belmerex.viewmodel.common;

import com.alibaba.fastjson.annotation.JSONField;
import com.fenrovio.util.Util_dateKt;

import org.jetbrains.annotations.Nullable;

import java.util.Date;

import ucux.mdl.belmerex.R;
import ucux.mdl.common.widget.listtitle.ListTitleBaseData;

/**
 * A textbook assistant (教辅) in brief: the textbook it follows, its cover and when it was updated.
 * isDefault marks the one shown first, as a full-width row.
 */
public class TbkAssistantBriefVM implements ListTitleBaseData {
    public long TextBookID;
    public String TextBookName;
    public String Pic;
    public String Desc;
    public Date Date;

    @JSONField(deserialize = false, serialize = false)
    public boolean isDefault;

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
        return TextBookName;
    }

    @Nullable
    @Override
    @JSONField(deserialize = false, serialize = false)
    public String getListTitleDesc() {
        return Desc != null ? Desc : Util_dateKt.friendlyString(Date);
    }
}
