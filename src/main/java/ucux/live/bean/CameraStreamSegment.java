package ucux.live.bean;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;
import java.util.Date;

import ucux.mgr.cpt.IDateCpt;

/**
 * A stretch of recorded camera video and the address it is played from.
 */
public class CameraStreamSegment implements Serializable, IDateCpt {

    public String NvrUrl;

    public Date SegStartDate;

    public Date SegEndDate;

    /**
     * Segments sort by their start.
     */
    @JSONField(serialize = false)
    @Override
    public Date getCptDate() {
        return SegStartDate;
    }
}
