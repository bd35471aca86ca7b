package ucux.live.bean.impl;

/**
 * A course tag as the tag tabs and the tag tree read it.
 */
public interface ICourseTag {

    long getTagID();

    String getTagName();

    String getTagPic();

    long getPid();

    long getLevel();

    int getCptSNO();

    int getCmd();
}
