package ucux.lib.config;

/**
 * 状态码常量
 */
public class Cnst {
    /**
     * 请求码
     */
    public class RQ {
        /**
         * 匿名单例状态获取startActivityForResult请求码初始代码
         */
        public static final int RQ_ANONYMOUS_INTENT = 0x1000;

        /**
         * 多选图像请求码
         */
        public static final int RQ_GET_ALBUM_PHOTOS = 0x9700;

        /**
         * 单选相册图像请求码
         */
        public static final int RQ_GET_ALBUM_PHOTO = 0x9701;

        /**
         * 单选相机图像请求码
         */
        public static final int RQ_GET_CAMERA_PHOTO = 0x9702;

        /**
         * 扫描二维码请求码
         */
        public static final int RQ_GET_QR_CODE = 0x9703;

        /**
         * 选则文件回调请求码
         */
        public static final int RQ_FILE_CHOOSE = 0x9704;

        /**
         * 获取视频地址回调请求码
         */
        public static final int RQ_VIDEO_URL_FOR_WEB = 0x9705;

        /**
         * 播放视频
         */
        public static final int RQ_PLAYER_MEDIA_FOR_WEB = 0x9801;

        /**
         * 播放直播
         */
        public static final int RQ_PLAYER_LIVE_FOR_WEB = 0x9802;

        /**
         * 拉流(推流对象)
         */
        public static final int RQ_PLAYER_PUSH_FOR_WEB = 0x9803;
    }
}
