package ucux.live.bean;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

/**
 * A section of a course as listed on the detail screen.
 */
public class CourseSection implements Serializable {

    public long SectionID;

    public String Title;

    public String Url;

    public String ChatRoomID;

    public boolean IsPlayed;

    /**
     * Set on the section that the player is showing; never sent or read as JSON.
     */
    @JSONField(serialize = false, deserialize = false)
    private boolean mIsPlaying;

    @JSONField(serialize = false, deserialize = false)
    public boolean isPlaying() {
        return mIsPlaying;
    }

    @JSONField(serialize = false, deserialize = false)
    public void setIsPlaying(boolean isPlaying) {
        mIsPlaying = isPlaying;
    }
}
