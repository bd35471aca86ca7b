package ucux.app.pbcoms.imageprovider;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.Date;

import ms.frame.imagescan.ImageItemNoDetail;

/**
 * One local image; equality is by Path only, and both url getters are kept out of JSON output.
 */
public class ImageItem extends ImageItemNoDetail implements Cloneable {
    public String Name;
    public String Path;
    public Date AddedDate;

    @Override
    public boolean equals(Object o) {
        if (o != null && (o instanceof ImageItem)) {
            ImageItem item = (ImageItem)o;
            // Throws if the other item's Path is null, since equals is called on it first.
            return item.Path.equals(this.Path) || item.Path == this.Path;
        }
        else return false;
    }

    /** The file url of the image, the form ImageContent's SchemaPath takes. */
    @JSONField(serialize = false)
    public String getSchemaPath() {
        return Path == null ? null : "file://" + Path;
    }

    @JSONField(serialize = false)
    @Override
    public String getThumbImageUrl() {
        return Path;
    }

    @JSONField(serialize = false)
    @Override
    public String getLargeImageUrl() {
        // Local images have no separate large version, so only the thumbnail url is given.
        return null;
    }

    @Override
    public Object clone() {
        ImageItem o = null;
        try {
            // A shallow copy is made; on failure null is returned, so callers must not assume a
            // result.
            o = (ImageItem) super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return o;
    }
}
