package ms.frame.imagescan;

/** Asked before an image is deleted from the viewer. */
public interface IImageScanListener {

    /** Deletes the image's data; returns true when the viewer may drop it. */
    boolean onImageScanDeleteItem(IImageScanItem item);
}
