/*
 * Hands out one of three processor singletons, created at class load, so every caller with the
 * same scene code shares one client and cached config.
 */
package ucux.app.info.fileshare;

public class AliOssFactory {
    public static final int SCENE_FILE_SHARE = 0;
    public static final int SCENE_VIDEO_SHARE = 1;
    public static final int SCENE_ZX_SHARE = 2;
    private static  AliOssVideoShare ALI_OSS_SHARE_VIDEO = new AliOssVideoShare();
    private static AliOssFileShare   ALI_OSS_SHARE_FILE  = new AliOssFileShare();
    private static AliOssZXShare ALI_OSS_SHARE_ZX = new AliOssZXShare();

    /**
     * Any code other than 1 or 2, such as -1, falls back to the file-share processor.
     */
    public static AliOssProcessor getAliOssProcessor(int module) {
        return module == SCENE_VIDEO_SHARE ? ALI_OSS_SHARE_VIDEO : (module == SCENE_ZX_SHARE ? ALI_OSS_SHARE_ZX : ALI_OSS_SHARE_FILE);
    }
}
