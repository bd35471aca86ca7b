/*
 * Comment content for an info post, exposed through IInfoPBContent. Its text is the description
 * and its images map to the ImageList key, while forwarded and attached content are always null.
 */
package ucux.entity.content;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

import ucux.enums.ContentType;
import ucux.impl.IInfoPBContent;

public class InfoCmtContent extends BaseContent implements IInfoPBContent{
    private List<ImageContent> imageList;

    public InfoCmtContent() {
        this.type = ContentType.InfoCmt;
    }

    @Override
    @JSONField(name = "ImageList")
    public List<ImageContent> getImageList() {
        return imageList;
    }
    @JSONField(name = "ImageList")
    public void setImageList(List<ImageContent> imageList) {
        this.imageList = imageList;
    }
    @Override
    public String getContent() {
        // Returns the raw field, which can be null, unlike getDesc, which turns null into "".
        return desc;
    }
    @Override
    public BaseContent getForwordTContent() {
        return null;
    }
    @Override
    public List<BaseContent> getAttachContent() {
        return null;
    }

}
