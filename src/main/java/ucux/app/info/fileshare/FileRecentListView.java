package ucux.app.info.fileshare;

import java.util.List;
import ucux.entity.common.fileshare.GroupFile;
import ucux.entity.common.fileshare.RangeFiles;
import ucux.frame.mvp.MvpView;

/**
 * View of the recently shared files, grouped by time range.
 */
public interface FileRecentListView extends MvpView {
    void notifyForMarkingFileExist();

    void renderRecentFiles(List<RangeFiles> rangeFilesList);

    void renderRecentFilesMore(List<GroupFile> files);
}
