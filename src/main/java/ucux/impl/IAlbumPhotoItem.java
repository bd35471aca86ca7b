package ucux.impl;

import java.util.Date;

import ms.frame.imagescan.IImageScanItem;

/**
 * A photo of an album: shown in the album grids and lists and in the image viewer.
 */
public interface IAlbumPhotoItem extends IImageScanItem {
    long getPrimaryId();

    Date getExifDate();

    long getFid();

    int getPraiseCnt();

    int getCommentCnt();
}
