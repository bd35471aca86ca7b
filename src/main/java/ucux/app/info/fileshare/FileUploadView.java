/*
 * Callbacks through which upload logic reports to the screen; progress and failure identify each
 * upload by its local store path.
 */
package ucux.app.info.fileshare;

import java.util.List;
import ucux.entity.common.fileshare.FileEntity;
import ucux.frame.mvp.MvpView;

/**
 * View of the upload queue.
 */
public interface FileUploadView extends MvpView {
    void addFileSuccess(FileEntity fileEntity);

    void checkServerFilesCompleted(List<FileEntity> files);

    void renderProgress(String storePath, int progress);

    void uploadFileFail(String storePath);
}
