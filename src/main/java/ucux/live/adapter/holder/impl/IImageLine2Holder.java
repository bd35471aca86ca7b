package ucux.live.adapter.holder.impl;

/**
 * A row with a cover, a title, a description and an optional arrow.
 */
public interface IImageLine2Holder {

    String getImageLine2HolderCoverUrl();

    int getDefaultImageResourseId();

    String getImageLine2HolderTitle();

    String getImageLine2HolderDesc();

    boolean isShowImageLine2Arrow();
}
