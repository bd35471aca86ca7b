/*
 * Callback pair that receives a decoded Bitmap or the exception from a load.
 */
package ucux.core.integration.imageloader;

import android.graphics.Bitmap;

public interface ImageLoaderBitmapListener {
	void onImageFileLoadSuccess(Bitmap bitmap);
	void onImageFileLoadFailed(Exception cause);
}
