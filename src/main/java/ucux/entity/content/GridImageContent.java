/*
 * Image-grid content whose type is pinned: setType ignores its argument and getType always returns
 * GridImage, so JSON cannot change it.
 */
package ucux.entity.content;

import java.util.List;

import ucux.enums.ContentType;

public class GridImageContent extends BaseContent {

    public List<ImageContent> Images;

    public GridImageContent() {
        this.type = ContentType.GridImage;
    }

    @Override
    public void setType(ContentType type) {
    }

    @Override
    public ContentType getType() {
        return ContentType.GridImage;
    }
}
