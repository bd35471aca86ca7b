/*
 * Holds one process-wide picker session in `Holder`. The session wraps an `ImageProviderHelper`
 * configured with a recent-photos folder of up to 100 items and, optionally, a maximum choice
 * count. `newSession` replaces the instance after unregistering every event-bus subscriber
 * registered through the old one. `clearSession` does the same and leaves no instance. Selection
 * calls forward to the wrapped helper, and `switchChoiceItem` additionally posts the new selection
 * size through `AlbumEvent`.
 */
package ucux.app.activitys.album;

import android.content.Context;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import ucux.app.pbcoms.imageprovider.IImageProviderHelper;
import ucux.app.pbcoms.imageprovider.ImageFolder;
import ucux.app.pbcoms.imageprovider.ImageItem;
import ucux.app.pbcoms.imageprovider.ImageProviderHelper;
import ucux.app.utils.AppUtil;

public class AlbumImageProviderHelper implements IImageProviderHelper {
    static final String MAX_LATEST_DIR_NAME = "最近照片";
    static final int MAX_LATEST_ITEM_COUNT = 100;


    /**
     * Remembers subscribers registered through this session so that ending the session can
     * unregister all of them.
     */
    List<Object> eventRegisters;

    private ImageProviderHelper helper;

    private AlbumImageProviderHelper(boolean showMaxLatest) {
        helper = new ImageProviderHelper(showMaxLatest, MAX_LATEST_ITEM_COUNT, MAX_LATEST_DIR_NAME);
        this.eventRegisters = new ArrayList<>();
    }

    private AlbumImageProviderHelper(boolean showMaxLatest, int maxChoiceCount) {
        helper = new ImageProviderHelper(showMaxLatest, MAX_LATEST_ITEM_COUNT, MAX_LATEST_DIR_NAME, maxChoiceCount);
        this.eventRegisters = new ArrayList<>();
    }

    public void registerEvent(Object subscriber) {
        AppUtil.registEventBus(subscriber);
        eventRegisters.add(subscriber);
    }

    public void unregisterEvent(Object subscriber) {
        try {
            AppUtil.unregistEventBus(subscriber);
            // The list entry is dropped only if unregistering did not throw; exceptions are
            // printed and swallowed.
            eventRegisters.remove(subscriber);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void unregisterAll() {
        if (eventRegisters.size() != 0) {
            Iterator<Object> iterator = eventRegisters.iterator();
            while (iterator.hasNext()) {
                Object subscriber = iterator.next();
                AppUtil.unregistEventBus(subscriber);
                // Removing through the iterator avoids a `ConcurrentModificationException` while
                // walking the list.
                iterator.remove();
            }
        }
    }

    @Override
    public List<ImageFolder> getImageFolders(Context context) {
        return helper.getImageFolders(context);
    }

    @Override
    public List<ImageItem> getChoiceItems() {
        return helper.getChoiceItems();
    }

    @Override
    public boolean addChoiceItem(ImageItem data) throws Exception {
        return helper.addChoiceItem(data);
    }

    @Override
    public boolean removeChoiceItem(ImageItem data) {
        return helper.removeChoiceItem(data);
    }

    @Override
    public void clearChoiceItems() {
        helper.clearChoiceItems();
    }

    @Override
    public void setChoiceItems(List<ImageItem> items) throws Exception {
        helper.setChoiceItems(items);
    }

    @Override
    public int containsChoiceItem(ImageItem data) {
        return helper.containsChoiceItem(data);
    }

    @Override
    public int switchChoiceItem(ImageItem data) throws Exception {
        int result = helper.switchChoiceItem(data);
        // The count is read after the switch so listeners see the new size;
        // `add`/`remove`/`set`/`clear` post nothing.
        AlbumEvent.postAlbumChoiceCountChange(helper.getChoiceItems().size());
        return result;
    }

    public ImageProviderHelper getHelper() {
        return helper;
    }

    /**
     * Any previous session, with its selection, is discarded.
     */
    public static AlbumImageProviderHelper newSession(boolean showMaxLatest) {
        return Holder.newSession(showMaxLatest);
    }

    public static AlbumImageProviderHelper newSession(boolean showMaxLatest, int maxChoiceCount) {
        return Holder.newSession(showMaxLatest, maxChoiceCount);
    }

    public static void clearSession() {
        Holder.clearSession();
    }

    /**
     * Returns null before the first `newSession` and after `clearSession`.
     */
    public static AlbumImageProviderHelper instance() {
        return Holder.getInstance();
    }


    private static class Holder {
        private static AlbumImageProviderHelper instance;

        public static AlbumImageProviderHelper newSession(boolean showMaxLatest) {
            // Old subscribers are unregistered so they stop receiving events once the session is
            // replaced.
            if (instance != null) {
                instance.unregisterAll();
            }
            instance = new AlbumImageProviderHelper(showMaxLatest);
            return instance;
        }

        public static AlbumImageProviderHelper newSession(boolean showMaxLatest, int maxChoiceCount) {
            if (instance != null) {
                instance.unregisterAll();
            }
            instance = new AlbumImageProviderHelper(showMaxLatest, maxChoiceCount);
            return instance;
        }

        public static AlbumImageProviderHelper getInstance() {
            return instance;
        }

        public static void clearSession() {
            if (instance != null)
                instance.unregisterAll();
            instance = null;
        }
    }
}
