package ucux.impl;

/**
 * An advert as the click and view reporting sees it: its source, image, link and report URLs.
 */
public interface ADData {
    int getADSrc();

    String getViewUrl();

    String getClickUrl();

    String getImageUrl();

    String getLinkUrl();

    String getDeeplinkUrl();
}
