/*
 * Image message content mapped to JSON keys such as LUrl, Width and Height. The large-image URL
 * comes from JSON when present and is otherwise derived from the thumbnail on first read. The
 * description reads as a placeholder when unset.
 */
package ucux.entity.content;

import android.text.TextUtils;

import com.alibaba.fastjson.annotation.JSONField;

import ucux.enums.ContentType;

public class ImageContent extends BaseContent {

    /** 大图地址 */
    private String lUrl;
    private String localPath;
    private int width;
    private int height;
    private String schemaPath;
    public String __type;

    public ImageContent() {
        this.type = ContentType.Image;
    }

    @JSONField(name = "LUrl")
    public String getLUrl() {
        // Derived once and cached, and an empty thumbnail caches "". Because serialization reads
        // this getter, serialized JSON carries the derived value.
        if (lUrl == null){
            lUrl = ContentUtil.getLargeImageUrl(thumbImg);
        }
        return lUrl;
    }
    @JSONField(name = "LUrl")
    public void setLUrl(String url){
        lUrl = url;
    }
    @JSONField(name = "LocalPath")
    public String getLocalPath() {
        return localPath;
    }
    @JSONField(name = "LocalPath")
    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }
    @Override
    @JSONField(name = "Desc")
    public String getDesc() {
        // Only the returned text changes: empty gives "[图片]", otherwise the trimmed desc; the
        // stored field keeps its raw value.
        return TextUtils.isEmpty(desc) ? "[图片]" : desc.trim();
    }
    @JSONField(name = "Width")
    public int getWidth() {
        return width;
    }
    @JSONField(name = "Width")
    public void setWidth(int width) {
        this.width = width;
    }
    @JSONField(name = "Height")
    public int getHeight() {
        return height;
    }
    @JSONField(name = "Height")
    public void setHeight(int height) {
        this.height = height;
    }
    @JSONField(name = "SchemaPath")
    public String getSchemaPath() {
        return schemaPath;
    }
    @JSONField(name = "SchemaPath")
    public void setSchemaPath(String schemaPath) {
        this.schemaPath = schemaPath;
    }
}
