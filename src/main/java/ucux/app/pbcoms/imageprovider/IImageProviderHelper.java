/*
 * The contract for a source of album folders and of the selected images. addChoiceItem,
 * setChoiceItems and switchChoiceItem declare Exception, so callers have to handle a rejected
 * selection.
 */
package ucux.app.pbcoms.imageprovider;

import android.content.Context;

import java.util.List;

/**
 * 图片数据提供者：相册目录与已选图片
 */
public interface IImageProviderHelper {

    List<ImageFolder> getImageFolders(Context context);

    List<ImageItem> getChoiceItems();

    boolean addChoiceItem(ImageItem data) throws Exception;

    boolean removeChoiceItem(ImageItem data);

    void clearChoiceItems();

    void setChoiceItems(List<ImageItem> items) throws Exception;

    /**
     * 已选中时返回其序号，否则 -1
     */
    int containsChoiceItem(ImageItem data);

    /**
     * 切换选中状态：返回新选中项的序号，取消选中时返回 -1
     */
    int switchChoiceItem(ImageItem data) throws Exception;
}
