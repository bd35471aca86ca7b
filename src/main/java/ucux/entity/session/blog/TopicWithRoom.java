/*
 * Presents a topic posted in a room as an ICircleListView item. The room supplies the id, picture,
 * name and default picture, and the topic supplies the primary id and date. Counts, praise and
 * comment lists are fixed at zero, false or null. getContent lazily turns the Cont string into an
 * InfoContent and caches it on the instance.
 */
package ucux.entity.session.blog;

import UXBL.DROID.R;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;

import java.util.Date;
import java.util.List;

import ucux.entity.content.InfoContent;
import ucux.entity.session.Comment;
import ucux.entity.session.Praise;
import ucux.enums.ContentType;
import ucux.impl.ICircleListView;
import ucux.impl.IInfoPBContent;
import ucux.lib.util.DateFormater;

public class TopicWithRoom implements ICircleListView {
    public long TopicID;
    public long RoomID;
    public long PID;
    public String Cont ;
    public ContentType ContType ;
    public Date CDate ;
    public String RoomPic;
    public String RoomName;

    @Override
    public boolean isAsc() {
        return false;
    }

    @Override
    public Date getDate() {
        return CDate;
    }

    @Override
    public long getPrimaryId() {
        return TopicID;
    }

    /**
     * The room id, not a user id, is returned as the UID.
     */
    @Override
    public long getUID() {
        return RoomID;
    }

    @Override
    public String getPic() {
        return RoomPic;
    }

    @Override
    public int getDefaultPic() {
        return R.drawable.placeholder_room;
    }

    @Override
    public String getName() {
        return RoomName;
    }

    @Override
    public String getDateString() {
        // A missing date yields an empty string instead of a formatted one.
        return CDate == null ? "" : DateFormater.toFriendlyString(CDate);
    }

    @Override
    public int getFavCnt() {
        return 0;
    }

    @Override
    public int getCmtCnt() {
        return 0;
    }

    @Override
    public boolean isHotArtical() {
        return false;
    }

    @Override
    public boolean getIsPraise() {
        return false;
    }

    private InfoContent infoContent;
    @Override
    public IInfoPBContent getContent() {
        // Parsing happens only once, while Cont is non-empty; an empty Cont returns null, and
        // later edits to Cont are ignored after the first parse.
        if (!TextUtils.isEmpty(Cont) && infoContent == null) {
            try {
                infoContent = JSON.parseObject(Cont, InfoContent.class);
                // When JSON parsing yields null, the raw Cont text becomes the description.
                if (infoContent == null) {
                    //like .text json string
                    infoContent = new InfoContent();
                    infoContent.setDesc(Cont);
                }
            } catch (Exception e) {
                // Text that is not JSON throws while parsing and is kept whole as the description.
                infoContent = new InfoContent();
                infoContent.setDesc(Cont);
            }
        }
        return infoContent;
    }

    @Override
    public int getFloorNo() {
        return 0;
    }

    @Override
    public List<Praise> getTop5Praises() {
        // Returns null rather than an empty list, so callers must check for null.
        return null;
    }

    @Override
    public List<Comment> getTop5Comment() {
        return null;
    }
}
