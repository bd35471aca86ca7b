package ucux.live.bean;

import java.io.Serializable;

/**
 * The play address of a section and its state (ST) when it is opened.
 */
public class CourseSectionPlay implements Serializable {

    public String Url;

    public String Desc;

    public int ST;

    public int ChatST;
}
