package ms.frame.imagescan;

/** One image of the image viewer. */
public interface IImageScanItem {

    String getThumbImageUrl();

    /** The full-size image; empty when only the thumbnail exists. */
    String getLargeImageUrl();

    /** Whether the viewer shows the title and description panel for this image. */
    boolean showDetailButton();

    String getImageScanTitle();

    String getImageScanDesc();
}
