/*
 * Declares what a circle post row reads: author, counts, praise state, content, floor number and
 * the first five praises and comments, with date ordering taken from DateComparator.
 */
package ucux.impl;

import java.util.List;

import ucux.entity.session.Comment;
import ucux.entity.session.Praise;

/**
 * A circle post as the circle lists show it.
 */
public interface ICircleListView extends DateComparator {
    long getPrimaryId();

    long getUID();

    String getPic();

    int getDefaultPic();

    String getName();

    String getDateString();

    int getFavCnt();

    int getCmtCnt();

    boolean isHotArtical();

    boolean getIsPraise();

    IInfoPBContent getContent();

    int getFloorNo();

    List<Praise> getTop5Praises();

    List<Comment> getTop5Comment();
}
