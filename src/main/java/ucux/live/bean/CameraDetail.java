package ucux.live.bean;

import java.io.Serializable;
import java.util.List;

/**
 * A camera as opened for watching: its live address, the recorded segments and the viewing time
 * left to the user.
 */
public class CameraDetail implements Serializable {

    public boolean AllowPlay;

    public String LiveUrl;

    public String Postion;

    public int RemainMinutes;

    public List<CameraStreamSegment> Segments;
}
