/*
 * Holds one comment as public fields that fastjson fills, and exposes them through the
 * TopicCommentDisplay getters, each of which is kept out of JSON. Only the display text takes
 * work: it parses the raw Content string into a BaseContent the first time it is asked for and
 * caches the result.
 */
package ucux.entity.dns;

import com.alibaba.fastjson.annotation.JSONField;

import org.jetbrains.annotations.Nullable;

import java.util.Date;

import ucux.entity.content.BaseContent;
import ucux.enums.ContentType;
import ucux.impl.TopicCommentDisplay;

/**
 * A comment under a class-space topic; Content holds the comment content as JSON.
 */
public class DnsComment implements TopicCommentDisplay {
    public long ID;
    public long BID;
    public long GID;
    public long UID;
    public String UName;
    public String UPic;
    public String Content;
    public ContentType ContentType;
    public long PCommID;
    public long PUID;
    public String PUName;
    public String PDesc;
    public Date Date;

    /**
     * Cache of the parsed Content. It is excluded from JSON, so it is neither written out nor read
     * back, and it stays null until getDisplayText first runs.
     */
    @JSONField(serialize = false, deserialize = false)
    private BaseContent _realContent;

    @Override
    @JSONField(serialize = false, deserialize = false)
    public long getDisplayId() {
        return ID;
    }

    /**
     * Returns ID as well, the same value as getDisplayId.
     */
    @Override
    @JSONField(serialize = false, deserialize = false)
    public long getDisplaySno() {
        return ID;
    }

    @Override
    @JSONField(serialize = false, deserialize = false)
    public long getDisplayGid() {
        return GID;
    }

    @Override
    @JSONField(serialize = false, deserialize = false)
    public long getDisplayUid() {
        return UID;
    }

    @Nullable
    @Override
    @JSONField(serialize = false, deserialize = false)
    public String getDisplayUserName() {
        return UName;
    }

    /**
     * The description of the parsed content; the content is parsed once.
     */
    @Nullable
    @Override
    @JSONField(serialize = false, deserialize = false)
    public String getDisplayText() {
        // Parses only while the cache is empty and Content is present. A null Content leaves the
        // cache null, so the method returns an empty string rather than null. Changing Content
        // after a successful parse does not refresh the cache.
        if (_realContent == null && Content != null) {
            // Without a ContentType the one-argument parser is used; otherwise the type is passed
            // along with the string.
            _realContent = ContentType == null ? BaseContent.toRealContent(Content)
                    : BaseContent.toRealContent(ContentType, Content);
        }
        return _realContent == null ? "" : _realContent.getDesc();
    }

    @Nullable
    @Override
    @JSONField(serialize = false, deserialize = false)
    public Date getDisplayDate() {
        return Date;
    }
}
