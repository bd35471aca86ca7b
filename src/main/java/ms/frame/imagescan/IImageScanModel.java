package ms.frame.imagescan;

/** The images an image viewer pages through, and what it may do with them. */
public interface IImageScanModel {

    int getScanFirstPosition();

    int getScanCount();

    IImageScanItem getScanItem(int position);

    boolean canDeleteItem();

    /** Removes the image at [position]; returns whether it was removed. */
    boolean deleteScanItem(int position);

    String[] getScanMoreButtonMenus();

    boolean showMoreButton();
}
