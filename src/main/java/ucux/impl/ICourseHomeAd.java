package ucux.impl;

/**
 * An advert page of the course home banner.
 */
public interface ICourseHomeAd {
    String getUrl();

    String getConverUrl();

    String getTitle();
}
