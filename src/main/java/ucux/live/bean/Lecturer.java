/*
 * Maps the lecturer fields parsed from JSON onto the two-line image row: Pic gives the cover, Name
 * the title and Desc the description, with a fixed avatar drawable as the default image.
 */
package ucux.live.bean;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

import ucux.live.R;
import ucux.live.adapter.holder.impl.IImageLine2Holder;

/**
 * The lecturer of a course, shown as a row (picture, name, description) on the course detail.
 */
public class Lecturer implements Serializable, IImageLine2Holder {

    public long LecturerID;

    public String Name;

    public String Pic;

    public String Desc;

    /**
     * The row getters have serialize and deserialize turned off, so fastjson neither writes them
     * as extra properties nor looks for them when parsing.
     */
    @JSONField(serialize = false, deserialize = false)
    @Override
    public String getImageLine2HolderCoverUrl() {
        return Pic;
    }

    @JSONField(serialize = false, deserialize = false)
    @Override
    public int getDefaultImageResourseId() {
        return R.drawable.skin_ph_avatar;
    }

    @JSONField(serialize = false, deserialize = false)
    @Override
    public String getImageLine2HolderTitle() {
        return Name;
    }

    @JSONField(serialize = false, deserialize = false)
    @Override
    public String getImageLine2HolderDesc() {
        return Desc;
    }

    @JSONField(serialize = false, deserialize = false)
    @Override
    public boolean isShowImageLine2Arrow() {
        // The arrow shows for every lecturer, whatever the data holds.
        return true;
    }
}
