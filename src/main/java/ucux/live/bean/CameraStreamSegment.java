package ucux.live.bean;

import java.io.Serializable;
import java.util.Date;

/**
 * A stretch of recorded camera video and the address it is played from.
 */
public class CameraStreamSegment implements Serializable {

    public String NvrUrl;

    public Date SegStartDate;

    public Date SegEndDate;
}
