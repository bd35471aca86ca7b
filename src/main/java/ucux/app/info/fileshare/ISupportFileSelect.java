package ucux.app.info.fileshare;

import java.util.List;
import java.util.Observer;

import ucux.entity.common.fileshare.GroupFile;

/**
 * A host screen in which the file cabinet lists let the user pick group files; the lists read and
 * change the host's selection and watch it through an Observer.
 */
public interface ISupportFileSelect {

    boolean isSelectMode();

    int getSelectMaxCount();

    void addSelectedItem(GroupFile item);

    void addSelectedList(List<GroupFile> list);

    void replaceSelectedList(List<GroupFile> list);

    List<GroupFile> getSelectedList();

    boolean containsItem(GroupFile item);

    void removeSelectedItems(List<GroupFile> list);

    void removeSelectedItem(GroupFile file);

    void registerSelectedFilesObserver(Observer observer);

    void unregisterSelectedFilesObserver(Observer observer);
}
