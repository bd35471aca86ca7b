/*
 * A process-wide singleton that holds one image-picking session: the maximum count, the selected
 * items and a lazily read list of the device's image folders. init starts a session and has to
 * come before switchItem. Until then mMaxCount is 0, so any new selection throws. Every change to
 * the selection posts the text "完成(n/max)" on EventBus with the tag EVENT_TAG_BOTTOM_CHANGE.
 */
package ucux.app.managers;

import org.simple.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

import ucux.app.entity.ImageFolder;
import ucux.app.pbcoms.imageprovider.ImageItem;
import ucux.app.pbcoms.imageprovider.ImageProviderHelper;
import ucux.lib.LibApp;

/**
 * 选图界面的数据：设备上的相册目录与已选图片（最多 maxCount 张）
 */
public class ImageSelectManager {

    private static final ImageSelectManager sInstance = new ImageSelectManager();

    public static ImageSelectManager instance() {
        return sInstance;
    }

    private int mMaxCount;
    private final List<ImageItem> mSelected = new ArrayList<>();
    private List<ImageFolder> mFolders;

    private ImageSelectManager() {
    }

    public void init(int maxCount) {
        init(maxCount, null);
    }

    /**
     * 开始一次选图：目录重新读取，已选图片为传入的列表
     */
    public void init(int maxCount, List<ImageItem> selected) {
        mMaxCount = maxCount;
        // The passed items are copied into mSelected, so later changes to the caller's list do not
        // affect the selection. A null list leaves the selection empty.
        mSelected.clear();
        if (selected != null) mSelected.addAll(selected);
        // Dropping the cache makes the next getFolders read the folders from the device again.
        mFolders = null;
        onSelectedCntChange();
    }

    public List<ImageItem> getSelectedDatas() {
        // This is the live list, not a copy. Changes that callers make to it post no count event.
        return mSelected;
    }

    public List<ImageFolder> getFolders() {
        if (mFolders == null) {
            mFolders = new ArrayList<>();
            // Folders are read on the caller's thread and wrapped into the app's own ImageFolder
            // type.
            for (ucux.app.pbcoms.imageprovider.ImageFolder folder : new ImageProviderHelper().getImageFolders(LibApp.Companion.instance())) {
                mFolders.add(new ImageFolder(folder.Name, folder.getImageItems()));
            }
        }
        return mFolders;
    }

    public boolean isContainImage(ImageItem item) {
        return indexOf(item) >= 0;
    }

    /**
     * 切换选中状态，返回切换后是否选中；已选满时再选抛出异常
     */
    public boolean switchItem(ImageItem item) throws Exception {
        // Items are matched by Path, not by object identity, so a different ImageItem with the
        // same path counts as the same selection.
        int index = indexOf(item);
        if (index >= 0) {
            mSelected.remove(index);
            onSelectedCntChange();
            return false;
        }
        // For example, with maxCount 9 and 9 items already selected, a new item throws "最多选择9张"
        // and the list stays unchanged. Removing an item is always allowed.
        if (mSelected.size() >= mMaxCount) {
            throw new Exception(String.format("最多选择%d张", mMaxCount));
        }
        mSelected.add(item);
        onSelectedCntChange();
        return true;
    }

    /**
     * 通知底部栏刷新“完成”按钮文字与已选缩略图
     */
    public void onSelectedCntChange() {
        EventBus.getDefault().post(String.format("完成(%d/%d)", mSelected.size(), mMaxCount), "EVENT_TAG_BOTTOM_CHANGE");
    }

    private int indexOf(ImageItem item) {
        for (int i = 0; i < mSelected.size(); i++) {
            ImageItem selected = mSelected.get(i);
            // A selected item whose Path is null never matches anything.
            if (selected.Path != null && selected.Path.equals(item.Path)) return i;
        }
        return -1;
    }
}
