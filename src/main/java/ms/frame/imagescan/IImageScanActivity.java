package ms.frame.imagescan;

/** The viewer screen: its model, and the taps and page changes of its pages. */
public interface IImageScanActivity extends IImageScanModel {

    void onScanItemClick(int position);

    void onScanItemSelected(int position);
}
