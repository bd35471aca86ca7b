/*
 * Picker screens built on this class forward every image-folder and selection call to the session
 * returned by `AlbumImageProviderHelper.instance()`, so all screens opened in one session share
 * one selection. A session must have been opened with `newSession` before any of these calls.
 */
package ucux.app.activitys.album;

import android.content.Context;

import java.util.List;

import ucux.app.pbcoms.imageprovider.IImageFolderActivity;
import ucux.app.pbcoms.imageprovider.ImageFolder;
import ucux.app.pbcoms.imageprovider.ImageItem;
import ucux.frame.activity.base.BaseReplaceToFragmentActivity;

abstract class AlbumImageFolderActivity extends BaseReplaceToFragmentActivity implements IImageFolderActivity {
    @Override
    public List<ImageFolder> getImageFolders(Context context) {
        // The `context` argument is ignored; the activity itself is passed on.
        return AlbumImageProviderHelper.instance().getImageFolders(this);
    }

    @Override
    public List<ImageItem> getChoiceItems() {
        return AlbumImageProviderHelper.instance().getChoiceItems();
    }

    @Override
    public boolean addChoiceItem(ImageItem data) throws Exception {
        return AlbumImageProviderHelper.instance().addChoiceItem(data);
    }

    @Override
    public boolean removeChoiceItem(ImageItem data) {
        return AlbumImageProviderHelper.instance().removeChoiceItem(data);
    }

    @Override
    public void clearChoiceItems() {
        AlbumImageProviderHelper.instance().clearChoiceItems();
    }

    @Override
    public int containsChoiceItem(ImageItem data) {
        return AlbumImageProviderHelper.instance().containsChoiceItem(data);
    }

    @Override
    public int switchChoiceItem(ImageItem data) throws Exception {
        return AlbumImageProviderHelper.instance().switchChoiceItem(data);
    }

    @Override
    public void setChoiceItems(List<ImageItem> items) throws Exception {
        AlbumImageProviderHelper.instance().setChoiceItems(items);
    }

    /**
     * Registration goes through the session so that `newSession` or `clearSession` also
     * unregisters this activity; pair each call with `unregisterAlbumEvent`.
     */
    protected void registerAlbumEvent() {
        AlbumImageProviderHelper.instance().registerEvent(this);
    }

    protected void unregisterAlbumEvent() {
        // Exceptions are only printed so teardown in `onDestroy` can continue.
        try {
            AlbumImageProviderHelper.instance().unregisterEvent(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
