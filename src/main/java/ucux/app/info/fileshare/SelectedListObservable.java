/*
 * Keeps a list of selected items in the order added, with no duplicates by equals(), and tells
 * registered observers whenever the list really changes. Each mutator calls setChanged() before
 * notifyObservers(), because java.util.Observable skips notification while the changed flag is
 * unset. Observers get a read-only view of the live list, so what they see follows later changes.
 * replace() notifies even when the content is the same, while add, addAll and both removes notify
 * only when something was added or removed.
 */
package ucux.app.info.fileshare;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Observable;

/**
 * 选择列表
 */

public class SelectedListObservable<T> extends Observable {

    /**
     * getSelectedList hands out this list itself, and changes made through it reach no observer.
     */
    private List<T> mSelectedList = new ArrayList<>();

    public List<T> getSelectedList() {
        return mSelectedList;
    }

    public void add(T item) {
        // Unlike addAll, a null item is not filtered here and can be added once.
        if (!mSelectedList.contains(item)) {
            mSelectedList.add(item);
            setChanged();
            notifyObservers(Collections.unmodifiableList(mSelectedList));
        }
    }

    public void replace(List<T> items) {
        mSelectedList.clear();
        if (items != null && !items.isEmpty()) {
            mSelectedList.addAll(items);
        }
        setChanged();
        notifyObservers(Collections.unmodifiableList(mSelectedList));
    }

    public void addAll(List<T> items){
        if (items == null || items.isEmpty()) {
            return;
        }

        boolean isChanged = false;

        // Nulls and items already present are skipped; one notification is sent for the whole
        // batch, or none if nothing was added.
        for (T item : items) {
            if (item != null && !mSelectedList.contains(item)) {
                isChanged = true;
                mSelectedList.add(item);
            }
        }
        if (isChanged) {
            setChanged();
            notifyObservers(Collections.unmodifiableList(mSelectedList));
        }
    }

    public boolean contains(T data){
        return mSelectedList.contains(data);
    }

    public void remove(T item) {
        if (mSelectedList.contains(item)) {
            mSelectedList.remove(item);
            setChanged();
            notifyObservers(Collections.unmodifiableList(mSelectedList));
        }
    }

    public void remove(List<T> selectedFiles) {
        if (selectedFiles == null) {
            return;
        }
        boolean isChanged = false;
        for (T selectedFile : selectedFiles) {
            // Removes one occurrence per entry, and a null argument list is ignored without
            // notifying.
            if (mSelectedList.contains(selectedFile)) {
                mSelectedList.remove(selectedFile);
                isChanged = true;
            }
        }

        if (isChanged) {
            setChanged();
            notifyObservers(Collections.unmodifiableList(mSelectedList));
        }
    }
}
