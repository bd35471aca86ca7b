/*
 * Exposes MSImageLoaderListener under this package's name, adding no methods.
 */
package ucux.core.integration.imageloader;

import ms.frame.manager.MSImageLoaderListener;

public interface ImageLoaderListener extends MSImageLoaderListener {
    
}
