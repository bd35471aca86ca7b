package ucux.live.bean.impl;

import ucux.mgr.cpt.ISnoCpt;

/**
 * A course tag as the tag tabs and the tag tree read it.
 */
public interface ICourseTag extends ISnoCpt {

    long getTagID();

    String getTagName();

    String getTagPic();

    long getPid();

    long getLevel();

    int getCmd();
}
