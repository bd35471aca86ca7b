package ucux.entity.base;

import ucux.entity.content.BaseContent;

/**
 * A message of the system or cloud message lists: its id and its parsed content.
 */
public interface SystemMessageData {
    long getMsgID();

    int getContentType();

    BaseContent getBaseContent();
}
