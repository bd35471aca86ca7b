/*
 * Resolves directory and file paths for each kind of stored media. When external storage is
 * mounted, a directory sits under the app root folder on external storage; otherwise it falls back
 * to the app's internal cache directory. Each directory is worked out once on first request, kept
 * in its own static field, and returned unchanged after that. The file helpers ask for the
 * directory and append a separator and the file name.
 */
package ucux.frame.util;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import java.io.File;
import java.util.Date;

import ucux.lib.config.BaseConfig;
import ucux.lib.util.DateFormater;
import ucux.mgr.cache.AppDataCache;

public class PathUtil {

    /**
     * Not cached: it reads the external storage root again on every call and appends the
     * configured root folder name.
     */
    public static String getDirRootPath() {
        return Environment.getExternalStorageDirectory().toString() + File.separator + BaseConfig.DIR_ROOT;
    }

    /**
     * An empty string means not yet resolved. Once set, a path is never recomputed for the rest of
     * the process, even if the storage mount state changes later.
     */
    private static String cachePath = "";

    private static String imagePath = "";

    private static String audioPath = "";

    private static String videoPath = "";

    private static String skinPath = "";

    public static String getAudioDir(Context context) {
        if (TextUtils.isEmpty(audioPath)) {
            boolean sdCardExist = Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) ? true : false;
            if (sdCardExist) {
                audioPath = getDirRootPath() + File.separator + BaseConfig.DIR_AUDIO;
            } else {
                // Audio, cache, image and document all fall back to the bare cache directory, so
                // without external storage their files share one folder.
                audioPath = context.getCacheDir().getPath();
            }
        }
        return audioPath;
    }

    /**
     * The name is appended as given, without checks, so an empty name yields the directory path
     * plus a trailing separator.
     */
    public static String getAudioPath(Context context, String fileName) {
        String dirPath = getAudioDir(context);
        dirPath += File.separator;
        return dirPath + fileName;
    }

    public static String getCacheDir(Context context) {
        if (TextUtils.isEmpty(cachePath)) {
            boolean sdCardExist = Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) ? true : false;
            if (sdCardExist) {
                cachePath = getDirRootPath() + File.separator + BaseConfig.DIR_CACHE;
            } else {
                cachePath = context.getCacheDir().getPath();
            }
        }
        return cachePath;
    }

    public static String getImageDir(Context context) {
        if (TextUtils.isEmpty(imagePath)) {
            boolean sdCardExist = Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) ? true : false;
            if (sdCardExist) {
                imagePath = getDirRootPath() + File.separator + BaseConfig.DIR_IMAGE;
            } else {
                imagePath = context.getCacheDir().getPath();
            }
        }
        return imagePath;
    }

    public static String getImagePath(Context context, String fileName) {
        String dirPath = getImageDir(context);
        dirPath += File.separator;
        return dirPath + fileName;
    }

    public static String getTempImagePath(Context context) {
        String dirPath = getImageDir(context);
        dirPath += File.separator;
        // The name comes from the current time down to the second, so two calls within the same
        // second return the same path.
        dirPath += DateFormater.toString(new Date(), "yyyyMMddHHmmss");
        return dirPath + ".jpg";
    }

    public static String getSkinDir(Context context) {
        if (TextUtils.isEmpty(skinPath)) {
            boolean sdCardExist = Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) ? true : false;
            if (sdCardExist) {
                skinPath = getDirRootPath() + File.separator + BaseConfig.DIR_SKIN;
            } else {
                // Unlike the other fallbacks, the skin directory keeps its own subfolder inside
                // the cache directory.
                skinPath = context.getCacheDir().getPath() + File.separator + BaseConfig.DIR_SKIN;
            }
        }
        return skinPath;
    }

    public static String getSkinPath(Context context, String fileName) {
        String dirPath = getSkinDir(context);
        dirPath += File.separator;
        return dirPath + fileName;
    }

    public static String getVideoDir(Context context) {
        if (TextUtils.isEmpty(videoPath)) {
            boolean sdCardExist = Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) ? true : false;
            // The user id is read only while the path is first resolved. For example, uid 42 with
            // storage mounted gives the root folder, then the video folder, then 42; a uid of 0 or
            // less gives the shared video folder.
            long uid = AppDataCache.instance().getUID();
            if(sdCardExist) {
                if(uid > 0){
                    videoPath = getDirRootPath()+File.separator + BaseConfig.DIR_Video + File.separator + uid;
                }else{
                    videoPath = getDirRootPath()+File.separator + BaseConfig.DIR_Video;
                }
            } else {
                // Without mounted external storage, this falls back to the cache dir, with a
                // per-user subfolder when uid is positive.
                if(uid > 0){
                    videoPath = context.getCacheDir().getPath() + File.separator + uid;
                }else{
                    videoPath = context.getCacheDir().getPath();
                }
            }

            // Only the video and document directories are created here. The other getters return a
            // path without touching the file system.
            File dir = new File(videoPath);
            if(!dir.exists())
                dir.mkdirs();
        }
        return videoPath;
    }

    private static String documentPath = "";

    /**
     * Downloaded documents. Same fallback rule as getAudioDir; the directory is created here,
     * since downloads write straight into it.
     */
    public static String getDocumentDir(Context context) {
        if (TextUtils.isEmpty(documentPath)) {
            boolean sdCardExist = Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
            if (sdCardExist) {
                documentPath = getDirRootPath() + File.separator + "Document";
            } else {
                documentPath = context.getCacheDir().getPath();
            }
            File dir = new File(documentPath);
            if (!dir.exists())
                dir.mkdirs();
        }
        return documentPath;
    }
}
