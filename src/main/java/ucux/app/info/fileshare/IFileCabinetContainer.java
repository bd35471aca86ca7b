package ucux.app.info.fileshare;

import ucux.entity.common.fileshare.Folder;

/**
 * Host of the file cabinet's fragments: switches between the recent, folder and file-list pages,
 * keeps the group and the open folder, and remembers which lists must reload.
 */
public interface IFileCabinetContainer {

    void selectRecentFragment();

    void selectFolderFragment();

    void selectFileListFragment(Folder folder);

    long getGid();

    void setCurrentFolder(Folder folder);

    Folder getCurrentFolder();

    void shouldRefreshFolderList(boolean shouldRefresh);

    boolean shouldRefreshFolderList();

    void shouldRefreshRecentFileList(boolean shouldRefresh);

    boolean shouldRefreshRecentFileList();
}
