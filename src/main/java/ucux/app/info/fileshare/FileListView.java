package ucux.app.info.fileshare;

import java.util.List;
import ucux.entity.common.fileshare.GroupFile;
import ucux.frame.mvp.MvpView;

/**
 * View of the file list of one folder.
 */
public interface FileListView extends MvpView {
    void notifyForMarkingFileExist();

    void removeFileSuccess(long gfid);

    void renameFileSuccess(long gfid, String name);

    void renderFiles(boolean isPullDown, List<GroupFile> groupFileList);
}
