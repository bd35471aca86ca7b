package ucux.app.info.fileshare;

import java.util.List;
import ucux.entity.common.fileshare.Folder;
import ucux.frame.mvp.MvpView;

/**
 * View of the group file cabinet's folder list.
 */
public interface FileFolderView extends MvpView {
    void addFolderSuccess();

    void removeFolderSuccess(long folderId);

    void renameFolderSuccess(long folderId, String name);

    void renderFolder(List<Folder> folderList);
}
