/*
 * Keeps a cached list of image folders and an editable list of chosen images, with an optional cap
 * on how many may be chosen. The folder list is fetched from ImageProvider on the first
 * getImageFolders call and reused from then on. Add, remove and toggle operations match images by
 * Path. The add paths throw an Exception carrying the cap message once the list is full, and a cap
 * of zero or below means there is no limit.
 */
package ucux.app.pbcoms.imageprovider;

import android.content.Context;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 图片数据帮助类
 */
public class ImageProviderHelper implements IImageProviderHelper {
    List<ImageItem> mChoiceItems;
    /**
     * Every check tests mMaxChoiceCount > 0, so -1 or any value at or below zero leaves choices
     * unlimited.
     */
    int mMaxChoiceCount = -1;
    String mLatestDirName;
    boolean mContainsLatest;
    int mMaxLatestCount;
    List<ImageFolder> mImageFolders;

    public ImageProviderHelper() {
        this(false, 0, null);
    }

    public ImageProviderHelper(boolean containsLatest, int maxLatestCount, String latestDirName) {
        this(containsLatest, maxLatestCount, latestDirName, -1);
    }

    public ImageProviderHelper(boolean containsLatest, int maxLatestCount, String latestDirName, int maxChoiceCount) {
        mContainsLatest = containsLatest;
        mMaxLatestCount = maxLatestCount;
        mLatestDirName = latestDirName;
        mMaxChoiceCount = maxChoiceCount;
        mChoiceItems = new ArrayList<>();
    }

    public void setMaxChoiceCount(int maxChoiceCount) {
        mMaxChoiceCount = maxChoiceCount;
    }

    @Override
    public List<ImageFolder> getImageFolders(Context context) {
        // The list is loaded once and cached; later calls ignore the context and never reload it.
        if (mImageFolders == null) {
            mImageFolders = ImageProvider.getImageFolderList(context.getApplicationContext(), mContainsLatest, mMaxLatestCount, mLatestDirName);
        }
        return mImageFolders;
    }

    @Override
    public List<ImageItem> getChoiceItems() {
        return mChoiceItems;
    }

    @Override
    public boolean addChoiceItem(ImageItem data) throws Exception {
        // The cap is checked before the duplicate scan, so a full list throws even when data is
        // already chosen.
        checkMaxChoiceCount();
        for (ImageItem item : mChoiceItems) {
            if (item.Path.equals(data.Path)) {
                return false;
            }
        }
        return mChoiceItems.add(data);
    }

    @Override
    public boolean removeChoiceItem(ImageItem data) {
        Iterator<ImageItem> iterator = mChoiceItems.iterator();
        while (iterator.hasNext()) {
            ImageItem item = iterator.next();
            if (item.Path.equals(data.Path)) {
                iterator.remove();
                return true;
            }
        }
        return false;
    }

    @Override
    public void clearChoiceItems() {
        mChoiceItems.clear();
    }

    @Override
    public void setChoiceItems(List<ImageItem> items) throws Exception {
        // The replacement list must fit by itself: with a cap of 9, passing 10 items throws and
        // leaves the current choices unchanged.
        if (mMaxChoiceCount > 0 && items.size() > mMaxChoiceCount) {
            throw new Exception(String.format("最多选择%d张", mMaxChoiceCount));
        }
        mChoiceItems.clear();
        mChoiceItems.addAll(items);
    }

    @Override
    public int containsChoiceItem(ImageItem data) {
        // Uses ImageItem.equals through indexOf, unlike add and remove, which compare Path.
        return mChoiceItems.indexOf(data);
    }

    @Override
    public int switchChoiceItem(ImageItem data) throws Exception {
        // Toggles the item: if a match by Path is removed the result is -1; otherwise it is
        // appended after the cap check and its new index is returned.
        boolean isRemove = removeChoiceItem(data);
        if (!isRemove) {
            checkMaxChoiceCount();
            if (mChoiceItems.add(data)) {
                return mChoiceItems.size() - 1;
            }
        }
        return -1;
    }

    private void checkMaxChoiceCount() throws Exception {
        // Uses >= because the check runs before adding: with a cap of 3 and 3 chosen, a fourth add
        // throws.
        if (mMaxChoiceCount > 0 && mChoiceItems.size() >= mMaxChoiceCount) {
            throw new Exception(String.format("最多选择%d张", mMaxChoiceCount));
        }
    }

}
