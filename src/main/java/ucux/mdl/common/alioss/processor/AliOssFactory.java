/*
 * Maps a scene number to one of three processor instances that are created once when the class
 * loads and are shared by every caller.
 */
package ucux.mdl.common.alioss.processor;

import ucux.app.info.fileshare.AliOssFileShare;
import ucux.app.info.fileshare.AliOssProcessor;
import ucux.app.info.fileshare.AliOssZXShare;

/**
 * 阿里云OSS工厂类
 */
public class AliOssFactory {

    public static final int SCENE_FILE_SHARE = 0;

    public static final int SCENE_VIDEO_SHARE = 1;

    public static final int SCENE_ZX_SHARE = 2;

    private static AliOssVideoShare ALI_OSS_SHARE_VIDEO = new AliOssVideoShare();

    private static AliOssFileShare ALI_OSS_SHARE_FILE = new AliOssFileShare();

    private static AliOssZXShare ALI_OSS_SHARE_ZX = new AliOssZXShare();

    /**
     * Only 1 and 2 select the video or ZX processor; 0 and any unknown scene fall back to file
     * share.
     */
    public static AliOssProcessor getAliOssProcessor(int scene){
        return (scene == SCENE_VIDEO_SHARE) ?
                ALI_OSS_SHARE_VIDEO : (scene == SCENE_ZX_SHARE) ?
                ALI_OSS_SHARE_ZX : ALI_OSS_SHARE_FILE;
    }

}
