/*
 * Describes one directory of images as a menu row. Its title shows the name and count, its picture
 * is the cover image's path, and its key is the hash of the folder path. The image list is either
 * built from bare file names, each joined to the folder path, or set directly as a ready list.
 */
package ucux.app.pbcoms.imageprovider;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import ucux.app.R;
import ucux.impl.IMenuWithImg;

public class ImageFolder implements IMenuWithImg {

    public String Name;
    public int Count;
    public String Path;
    public ImageItem Cover;
    private List<ImageItem> imageItems;

    @Override
    public String getPicUrl() {
        return Cover.Path;
    }

    @Override
    public int getDefResID() {
        return R.drawable.ph_square_img;
    }

    @Override
    public String getTitle() {
        // For Name "Camera" and Count 12 the title is "Camera(12)".
        return String.format("%s(%d)",Name, Count);
    }

    @Override
    public boolean showRightArrow() {
        return true;
    }

    @Override
    public String getSubTitle() {
        return null;
    }

    @Override
    public int getDescMaxLines() {
        return 0;
    }

    @Override
    public long getPrimaryKey() {
        return Path.hashCode();
    }

    public List<ImageItem> getImageItems()
    {
        return imageItems;
    }

    public void setImageItemsByItemNames(String[] fileNames)
    {
        imageItems = new ArrayList<>(fileNames.length);
        // One blank item serves as a template and is cloned once per name, so every item starts
        // with the blank item's values. For Path /sdcard/DCIM and name a.jpg, the item path
        // becomes /sdcard/DCIM/a.jpg.
        ImageItem imageClone = new ImageItem();
        for (String item: fileNames) {
            ImageItem imageItem = (ImageItem) imageClone.clone();
            imageItem.Path = Path + File.separator + item;
            imageItem.Name = item;
            imageItems.add(imageItem);
        }
    }

    public void setImageItems(List<ImageItem> items)
    {
        imageItems = items;
    }
}
