/*
 * Builds storage paths under the parent of the app's external files directory and keeps a small
 * file-based map from a hash code to an OSS object key. writeObjectKey creates
 * oss_record/object_key/ if needed and stores the key text in a file named after the hash code.
 * getObjectKey reads that file back, returning null when the hash is empty, the file is absent or
 * reading throws. parseToObjectKey and getFileExtension are pure string helpers.
 */
package ucux.mdl.common.alioss;

import android.content.Context;
import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;

public class AliOssUtil {

    /**
     * 获取应用目录
     */
    public static String getAppDirPath(Context context) {
        // Takes the parent of getExternalFilesDir(null), so the folders built below sit beside the
        // files directory rather than inside it.
        return context.getExternalFilesDir(null).getParentFile().getAbsolutePath();
    }

    public static String getOssRecordDirPath(Context context) {
        return getAppDirPath(context) + File.separator + "oss_record" + File.separator;
    }

    public static String getDownLoadDirPath(Context context){
        return getAppDirPath(context) + File.separator + "Download" + File.separator;
    }

    /**
     * fileName is appended as given, so "a.mp4" becomes <app dir>/Download/a.mp4.
     */
    public static String getDownloadFilePath(Context context, String fileName){
        return getDownLoadDirPath(context) + fileName;
    }

    /**
     * 获取文件的ObjectKey目录路径
     */
    public static String getOssObjectKeyDirPath(Context context) {
        // Each directory path ends with a separator so a file name can be appended directly.
        return getAppDirPath(context) + File.separator + "oss_record" + File.separator + "object_key" + File.separator;
    }

    /**
     * 记录对应hashCode的ObjectKey
     */
    public static void writeObjectKey(Context context, String hashCode, String objectKey) {
        String ossObjectKeyDirPath = getOssObjectKeyDirPath(context);
        File recordDir = new File(ossObjectKeyDirPath);
        if (!recordDir.exists()) {
            recordDir.mkdirs();
        }
        FileOutputStream out = null;
        try {
            File file = new File(recordDir, hashCode);
            if (!file.exists()) {
                file.createNewFile();
            }
            // Opening without append mode truncates the file, so a second write for the same hash
            // replaces the earlier key.
            out = new FileOutputStream(file);
            out.write(objectKey.getBytes());
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 得到对应hashCode的objectKey
     */
    public static String getObjectKey(Context context, String hashCode) {
        String objectKey = null;
        if (!TextUtils.isEmpty(hashCode)) {
            String ossObjectKeyDirPath = getOssObjectKeyDirPath(context);
            File file = new File(ossObjectKeyDirPath, hashCode);
            if (file.exists()) {
                try {
                    FileInputStream inputStream = new FileInputStream(file);
                    // Only the result of one read call, at most 1024 bytes, becomes the key,
                    // decoded with the same default charset used by writeObjectKey.
                    byte[] bytes = new byte[1024];
                    int read = inputStream.read(bytes);
                    objectKey = new String(bytes, 0, read);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return objectKey;
    }

    /**
     * 将commonUrl转换成objectKey
     */
    public static String parseToObjectKey(String commonUrl) {
        try {
            URL url = new URL(commonUrl);
            String path = url.getPath();
            if (!TextUtils.isEmpty(path)) {
                return path.substring(1);
            }
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
        // Malformed URLs and empty paths both end here with null.
        return null;
    }

    /**
     * 得到文件后缀名
     */
    public static String getFileExtension(String filePath) {
        if (TextUtils.isEmpty(filePath)) {
            return "";
        } else {
            int i = filePath.lastIndexOf(".");
            if (i < 0) {
                return "";
            } else {
                // The result keeps the dot and uses the last one: "b.tar.gz" gives ".gz", while a
                // path with no dot gives "".
                return filePath.substring(i);
            }
        }
    }
}
