package ucux.app.info.fileshare;

import java.util.List;
import ucux.entity.common.fileshare.FileEntity;
import ucux.frame.mvp.MvpView;

/**
 * View of the device's file picker.
 */
public interface FileLocalView extends MvpView {
    void renderLoadFiles(List<FileEntity> files);
}
