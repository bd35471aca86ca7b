package ucux.impl;

import java.util.List;

import ucux.entity.content.BaseContent;
import ucux.entity.content.ImageContent;

/**
 * Content of a notice or comment: text, images, a forwarded content and attachments.
 */
public interface IInfoPBContent {
    String getContent();

    List<ImageContent> getImageList();

    BaseContent getForwordTContent();

    List<BaseContent> getAttachContent();
}
