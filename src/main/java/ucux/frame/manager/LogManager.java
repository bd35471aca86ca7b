package ucux.frame.manager;

import android.os.Environment;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import ucux.frame.util.PathUtil;

/**
 * The app's log files that a user can upload with a feedback: push contents (written here, one file a day),
 * crash logs, and the chat SDK's logs.
 */
public class LogManager {

    /** True while a LogFileUploader is uploading. */
    public static volatile boolean isLogUploading = false;

    private static File getLogDir(String name) {
        return new File(PathUtil.getDirRootPath() + File.separator + "log" + File.separator + name);
    }

    /** Appends a received push, with the time, to today's push log. */
    public static synchronized void writePushContent(String title, String content) {
        File dir = getLogDir("push");
        if (!dir.exists() && !dir.mkdirs()) {
            return;
        }
        Date now = new Date();
        File file = new File(dir, new SimpleDateFormat("yyyyMMdd", Locale.CHINA).format(now) + ".txt");
        try (FileWriter writer = new FileWriter(file, true)) {
            writer.write(new SimpleDateFormat("HH:mm:ss", Locale.CHINA).format(now) + " " + title + content + "\r\n");
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static List<File> getPushFilesToUpload() {
        return listFiles(getLogDir("push"));
    }

    public static List<File> getCrashFilesToUpload() {
        return listFiles(getLogDir("crash"));
    }

    /** The chat SDK keeps its logs under a folder named after its app key ("org#app" → "org/app/log"). */
    public static String getHxRelateDirPath(String appKey) {
        return (appKey == null ? "" : appKey.replace('#', File.separatorChar)) + File.separator + "log";
    }

    public static List<File> getHxLogFilesToUpload(String hxRelateDir) {
        return listFiles(new File(Environment.getExternalStorageDirectory(), hxRelateDir));
    }

    private static List<File> listFiles(File dir) {
        File[] files = dir.listFiles();
        List<File> result = new ArrayList<>();
        if (files != null) {
            for (File f : files) {
                if (f.isFile() && f.length() > 0) {
                    result.add(f);
                }
            }
        }
        return result;
    }
}
