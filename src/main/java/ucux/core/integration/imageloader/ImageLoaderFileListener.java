/*
 * Callback pair that receives a loaded File or the exception from a load.
 */
package ucux.core.integration.imageloader;

import java.io.File;

public interface ImageLoaderFileListener {
	void onImageFileLoadSuccess(File file);
	void onImageFileLoadFailed(Exception cause);
}
