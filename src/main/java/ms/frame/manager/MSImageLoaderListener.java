package ms.frame.manager;

/** Told when an image load has ended, whether it succeeded or not. */
public interface MSImageLoaderListener {
    void onMSImageLoadFinish();
}
