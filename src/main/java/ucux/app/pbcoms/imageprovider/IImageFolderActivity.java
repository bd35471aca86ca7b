/*
 * Adds the folder screen's calls to the image provider: handling a tapped folder and giving the
 * images of the folder at a position.
 */
package ucux.app.pbcoms.imageprovider;

import java.util.List;

/**
 * 承载图片目录列表与目录图片网格的Activity
 */
public interface IImageFolderActivity extends IImageProviderHelper {

    void onFolderClick(int folderPosition);

    List<ImageItem> getImageItemsByFolderPosition(int position);
}
