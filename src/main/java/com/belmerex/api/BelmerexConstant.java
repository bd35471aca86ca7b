/*
 * Collects the SDK's shared constants: handler result codes, activity request and result codes,
 * intent extra keys, media-kind and download-state flags, and sort keys. It also holds a few
 * mutable static values that any class in the process can read or change. videErrorInfo turns a
 * player error code into a message for the user.
 */
package com.belmerex.api;

import com.belmerex.api.model.VideoUtil;

import java.util.ArrayList;
import java.util.List;

public class BelmerexConstant {
    public static final int VERSION_CODE = 1;
    public static final String VERSION_NAME = "1.0.0";
    /**
     * Result codes handed to BelmerexEventHandler callbacks; only SUCCESS is zero, so callers can
     * test for failure with anything nonzero.
     */
    public static final int SUCCESS = 0;
    public static final int ERROR = -1;
    public static final int PARAM_ERROR = -2;
    public static final int TOKEN_ERROR = -3;


    /**
     * These request codes are 256–259, so they stay apart from the photo codes 2, 3, 4 and 6 and
     * from REQUEST_PERMISSION 5 when one activity receives results of both kinds.
     */
    public  static  final int REQUEST_CODE_VIDEO_STUDIO = 256;
    public  static  final int REQUEST_CODE_SELECT_PDF = 257;
    public  static  final int REQUEST_CODE_EDIT_LOCAL_COURSE  = 258;
    public  static  final int REQUEST_CODE_CONFIGURE_QUESTION = 259;
    /**
     * Only RESULT_CODE_NULL is zero, which separates "no result" from success (1) and failure (2).
     */
    public static final int RESULT_CODE_NULL = 0;
    public static final int RESULT_CODE_SUCCESS = 1;
    public static final int RESULT_CODE_FAIL = 2;

    public static final int PHOTO_REQUEST_GALLERY = 2;
    public static final int PHOTO_REQUEST_PHOTOZOOM = 3;
    public static final int PHOTO_REQUEST_CREAME = 4;
    public static final int PHOTO_REQUEST_VIDEO = 6;

    /**
     * The sender and the receiving screen must use the same key string, or the extra reads back as
     * missing.
     */
    public static final String INTENT_CHAPTER = "intent_chapter";
    public static final String INTENT_COURSE = "intent_course";
    public static final String INTENT_PDF_PATH = "intent_pdf_path";
    public static final String INTENT_USER_INFO = "intent_user_info";
    public static final String INTENT_PRICE = "intent_price";

    public static final String INTENT_TEACHAER_INFO = "intent_teacher_info";
    public static final String INTENT_TYPE = "intent_type";

    public static final String INTENT_LOCAL_VIDE_ID = "intent_local_video_id";

    public static final String INTENT_LIVE_ROOM_INFO = "intent_live_room_info";

    public static  final  int  REQUEST_PERMISSION = 5;

    public static final String CACHE_FILE = ".cache_";
    /**
     * This field is not final, so it can be reassigned at runtime. Its initial value matches
     * LOCAL_URL_HTTP + ":" + LOCAL_URL_HOST.
     */
    public static  String LOCAL_SERVICE_HTTP = "http://127.0.0.1:8020";

    public static final String PRE_IP = "http://";
    public static final String PRE_IPS = "https://";
    /**
     * Media kinds are numbered 0, 1 and 2, so 0 means camera video and not "unset".
     */
    public static final int CAMERA_VIDEO = 0;
    public static final int OTHER_VIDEO = 1;
    public static final int AUDIO = 2;

    public static final int DOWNLOADING = 1;
    public static final int NULL = 2;

    public  static  final String LOCAL_URL_HTTP = "http://127.0.0.1";
    public  static  final int LOCAL_URL_HOST = 8020;

    public  static  final  int NOTICE = 110;
    public static final int FINISH = -110;

    public  static  final  int NOTICE_VIDEO = 111;

    /**
     * 200 * 1024 * 1024 is computed in int as 209,715,200 bytes (200 MiB), which fits below 2^31
     * before it is widened to long.
     */
    public  static  final long NOTICE_MEMORY = 200 * 1024 * 1024;

    public static final String ALI_HOST = "oss.media-cloud.example";

    public  static  final  String ORDER_DAY = "day";
    public static final String ORDER_SALE = "sale";
    public  static  final  String ORDER_SCORE = "score";
    public  static  final  String ORDER_STAR = "star";
    /**
     * Any caller can mutate this shared static list, and no locking is applied.
     */
    public  static  List<VideoUtil> videoUtilsSelect = new ArrayList<>();

    /**
     * Codes not listed return an empty string rather than null. For example, -10008 gives the
     * invalid-address text and 0 gives "".
     */
    public  static  String videErrorInfo(int errorCode){
        String info = "";
        switch (errorCode){
            case -10002:
                info = "请确认网络连接是否通畅";
                break;
            case -10004:
                info = "请确认网络是否通畅，播放的地址是否还有效";
                break;
            case -1004:
                info = "网络不好，请重试";
                break;
            case -10008:
                info = "播放地址无效";
                break;
        }
        return  info;
    }

    /**
     * This is a process-wide static flag with no synchronization. Whatever code changes it must
     * also reset it.
     */
    public  static  boolean isDataChange = false;
}
