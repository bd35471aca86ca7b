/*
 * An immutable pair of a folder name and its images; the getter returns the very list passed to
 * the constructor, so any later change to that list shows through.
 */
package ucux.app.entity;

import java.util.List;

import ucux.app.pbcoms.imageprovider.ImageItem;

/**
 * 选图界面的一个相册目录：名称及其中的图片
 */
public class ImageFolder {

    private final String name;
    private final List<ImageItem> images;

    public ImageFolder(String name, List<ImageItem> images) {
        this.name = name;
        this.images = images;
    }

    public String getName() {
        return name;
    }

    public List<ImageItem> getIamges() {
        return images;
    }
}
