package ucux.impl;

import org.jetbrains.annotations.Nullable;

import java.util.Date;

/**
 * A comment under a circle or class-space post, as the comment lists show it.
 */
public interface TopicCommentDisplay {
    long getDisplayId();

    long getDisplaySno();

    long getDisplayGid();

    long getDisplayUid();

    @Nullable
    String getDisplayUserName();

    @Nullable
    String getDisplayText();

    @Nullable
    Date getDisplayDate();
}
