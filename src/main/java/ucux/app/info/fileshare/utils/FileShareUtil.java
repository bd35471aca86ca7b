/*
 * Static helpers for the file-sharing screens: turning sizes, names and server dates into display
 * text, choosing icons and MIME types, hashing files, and converting between file, message and
 * video models. The upload path runs from selectFileFromLocal, through resolving the picked Uri to
 * a path, to a size check against the upload limit of the chosen module, and ends by starting
 * FileUploadListActivity for a result. deleteFileCache clears the stored records, the local cache
 * index and the download and record folders together. openFile tries the in-app reader, then a
 * browser SDK file reader, and only if that throws does it look for another app through an
 * ACTION_VIEW intent.
 */
package ucux.app.info.fileshare.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;
import android.widget.Toast;

import com.easemob.util.TextFormater;
import com.fenrovio.android.util.Util_uriKt;
import com.fenrovio.util.Util_collectionKt;
import com.tencent.smtt.sdk.QbSdk;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.TimeZone;

import ucux.app.R;
import ucux.app.hxchat.MediaUtil;
import ucux.app.info.fileshare.CacheFileLocal;
import ucux.app.info.fileshare.FileUploadListActivity;
import ucux.app.reader.EReader;
import ucux.biz.FileShareBiz;
import ucux.entity.common.fileshare.FileEntity;
import ucux.entity.content.FileContent;
import ucux.entity.content.VideoContent;
import ucux.mdl.common.alioss.AliOssUtil;
import ucux.mdl.common.alioss.processor.AliOssFactory;

public class FileShareUtil {

    /**
     * Uses 1024-based steps; 1536 gives "1.50KB" and 3145728 gives "3.00M", while anything under
     * 1024 keeps whole bytes, such as "512B".
     */
    public static String formatFileSize(long fileSize){
        if (fileSize < 1024) {
            return fileSize + "B";
        } else if (fileSize < 1024 * 1024) {
            return String.format("%.2fKB", (double) fileSize / 1024);
        } else {
            return String.format("%.2fM", (double) fileSize / 1024 / 1024);
        }
    }

    /**
     * Keys are lower-case with a leading dot and are matched exactly, so ".JPG" or ".xlsx" gets
     * the default icon.
     */
    static public HashMap<String, Integer> TYPE_DRAW_MAP = new HashMap<String, Integer>() {{
        put(".jpg", R.drawable.file_icon_pic);
        put(".png", R.drawable.file_icon_pic);
        put(".doc", R.drawable.file_icon_word);
        put(".docx", R.drawable.file_icon_word);
        put(".xls", R.drawable.file_icon_excel);
        put(".mp3", R.drawable.file_icon_mp3);
        put(".mp4", R.drawable.file_icon_mp4);
        put(".avi", R.drawable.file_icon_video);
        put(".pdf", R.drawable.file_icon_pdf);
        put(".ppt", R.drawable.file_icon_ppt);
    }};

    /**
     * A null or empty extension, or one not among the map keys, leaves the default file icon.
     */
    public static int getFileDrawByName(String fileName) {
        int fileDraw = R.drawable.file_icon_def;
        String extension = AliOssUtil.getFileExtension(fileName);
        if (!TextUtils.isEmpty(extension)) {
            Integer drawResId = TYPE_DRAW_MAP.get(extension);
            if (drawResId != null) {
                fileDraw = drawResId;
            }
        }
        return fileDraw;
    }

    public static Date parseToDate(String date) {
        Date dt = null;
        if (TextUtils.isEmpty(date)) {
            return dt;
        }

        try {
            // Expects a timestamp with milliseconds and a literal trailing Z; the Z is quoted in
            // the pattern, so the UTC zone is set explicitly.
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
            simpleDateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
            dt = simpleDateFormat.parse(date);
        } catch (Exception e) {
            e.printStackTrace();
            // If the pattern does not match, the string falls back to Date(String) parsing.
            dt = new Date(date);
        }

        return dt;
    }

    /**
     * The chosen file comes back in onActivityResult under reqCode, where uploadFile(Activity,
     * Uri, int) can turn the Uri into a path.
     */
    public static void selectFileFromLocal(Activity ctx, int reqCode) {
        Intent intent;
        // ACTION_OPEN_DOCUMENT exists only from API 19, so older systems use ACTION_GET_CONTENT
        // limited to openable content.
        if (Build.VERSION.SDK_INT < 19) {
            intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType("*/*");//设置类型，我这里是任意类型，任意后缀的可以这样写。
            intent.addCategory(Intent.CATEGORY_OPENABLE);
        } else {
            intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
            intent.setType("*/*");
        }
        ctx.startActivityForResult(intent, reqCode);
    }

    /**
     * Algorithm names passed to MessageDigest.getInstance; only the SHA1 one is used by the public
     * overload.
     */
    public final static String HASHTYPE_MD5 = "MD5";

    public final static String HASHTYPE_SHA1 = "SHA1";

    public final static String HASHTYPE_SHA_256 = "SHA-256";

    public final static String HASHTYPE_SHA_384 = "SHA-384";

    public final static String HASHTYPE_SHA_512 = "SHA-512";

    /**
     * Returns the SHA1 digest as 40 upper-case hex characters, or null if the file cannot be read.
     */
    public static String getFileHashCode(String filePath) {
        return getFileHashCode(filePath, HASHTYPE_SHA1);
    }

    private static String getFileHashCode(String filePath, String hexcodeType) {

        String retHexCode = null;

        try {

            InputStream fis = new FileInputStream(filePath);

            // The file is read in 1024-byte chunks, so large files are hashed without being loaded
            // whole.
            byte[] buffer = new byte[1024];

            MessageDigest md5 = MessageDigest.getInstance(hexcodeType);

            int numRead = 0;

            // read returns -1 at end of file, which ends the loop; only numRead bytes of each
            // chunk are fed to the digest.
            while ((numRead = fis.read(buffer)) > 0) {

                md5.update(buffer, 0, numRead);

            }

            fis.close();

            // Any exception, such as a missing file or unknown algorithm, skips this and leaves
            // the result null.
            retHexCode = bytesToHex(md5.digest());

        } catch (Exception e) {

            e.printStackTrace();

        }

        return retHexCode;

    }

    private final static char[] hexArray = "0123456789ABCDEF".toCharArray();

    /**
     * Each byte becomes two characters, high half first; byte 0xAB (-85 as a Java byte) masks to
     * 171, giving 10 for "A" and then 11 for "B".
     */
    private static String bytesToHex(byte[] bytes) {

        if (bytes == null || bytes.length == 0) {
            return null;
        }

        char[] hexChars = new char[bytes.length * 2];


        for (int j = 0; j < bytes.length; j++) {

            // Masking with 0xFF turns the signed byte into 0..255 before the shift, so negative
            // bytes do not index the table with a negative number.
            int v = bytes[j] & 0xFF;

            hexChars[j * 2] = hexArray[v >>> 4];

            hexChars[j * 2 + 1] = hexArray[v & 0x0F];

        }

        return new String(hexChars);

    }

    /**
     * Shows a toast when the Uri cannot be resolved to a file path; otherwise it goes on as a
     * plain file upload.
     */
    public static void uploadFile(Activity ctx, Uri uri, int reqCode){
        String filePath = Util_uriKt.getReallyPath(uri, ctx);
        if (TextUtils.isEmpty(filePath)) {
            Toast.makeText(ctx, String.format("选择文件不存在"), Toast.LENGTH_LONG).show();
        } else {
            uploadFile(ctx, filePath, reqCode);
        }
    }

    /**
     * Module 0 selects the general file upload settings and module 1 the video ones, and each has
     * its own size limit.
     */
    public static void uploadFile(Activity ctx, String filePath, int reqCode) {
        uploadFile(ctx, filePath, 0, reqCode);
    }

    public static void uploadVideo(Activity ctx, String filePath, int reqCode) {
        uploadFile(ctx, filePath, 1, reqCode);
    }

    public static void uploadVideo(Fragment fragment, String filePath, int reqCode) {
        uploadFile(fragment, filePath, 1, reqCode);
    }

    /**
     * A path that does not exist ends here with no message and no result for reqCode.
     */
    private static void uploadFile(Activity ctx, String filePath, int moduleName, int reqCode) {

        File file = new File(filePath);

        if (file.exists()) {

            // Upload limit in bytes, taken from the processor for this module.
            long maxSize = AliOssFactory.getAliOssProcessor(moduleName).getUploadMaxSize();
            // A file exactly at the limit is allowed; only a larger one is refused, with the limit
            // shown through formatFileSize.
            if (file.length() > maxSize) {
                String strMaxFileSzie = formatFileSize(maxSize);
                Toast.makeText(ctx, String.format("上传文件大小不能超过%s", strMaxFileSzie), Toast.LENGTH_LONG).show();
            } else {
                ArrayList<String> files = new ArrayList<>();
                files.add(filePath);
                // The upload list gets the single path and module, and its result comes back to
                // the caller under reqCode.
                ctx.startActivityForResult(FileUploadListActivity.newIntent(ctx, files, moduleName), reqCode);
            }
        }
    }

    /**
     * Same checks as the Activity version, but the result is delivered to the fragment's
     * onActivityResult.
     */
    private static void uploadFile(Fragment fragment, String filePath, int moduleName, int reqCode) {

        File file = new File(filePath);

        if (file.exists()) {

            long maxSize = AliOssFactory.getAliOssProcessor(moduleName).getUploadMaxSize();
            if (file.length() > maxSize) {
                String strMaxFileSzie = formatFileSize(maxSize);
                Toast.makeText(fragment.getContext(), String.format("上传文件大小不能超过%s", strMaxFileSzie), Toast.LENGTH_LONG).show();
            } else {
                ArrayList<String> files = new ArrayList<>();
                files.add(filePath);
                fragment.startActivityForResult(FileUploadListActivity.newIntent(fragment.getContext(), files, moduleName), reqCode);
            }
        }
    }

    /**
     * 获取将文件大小转换为显示名称
     * @param fileSize
     * @return
     */
    public static String getFileSizeText(long fileSize) {
        // Unlike formatFileSize, the text here comes from TextFormater.getDataSize.
        return TextFormater.getDataSize(fileSize);
    }

    //region 分享号码显示的类型转换方法

    public static FileEntity toFileEntity(FileContent fileContent) {
        // A null input gives null instead of an empty entity.
        if (fileContent == null) {
            return null;
        }

        FileEntity fileEntity = new FileEntity();
        fileEntity.fid = fileContent.FID;
        fileEntity.remoteUrl = fileContent.FileUrl;
        String name = fileContent.getTitle();
        fileEntity.name = name;
        fileEntity.setSize(fileContent.FileSize);
        if (!TextUtils.isEmpty(name)) {
            int index = name.lastIndexOf(".");
            if (index >= 0) {
                // The extension keeps its dot, so "notes.final.pdf" gives ".pdf"; a title with no
                // dot leaves the extension unset.
                String extension = name.substring(index, name.length());
                fileEntity.extension = extension;
            }
        }

        return fileEntity;
    }

    public static FileContent toFileContent(FileEntity fileEntity) {
        if (fileEntity == null) {
            return null;
        }

        // Copies both the remote and local URLs, so the content can point at a downloaded copy.
        FileContent fileContent = new FileContent();
        fileContent.FID = fileEntity.fid;
        fileContent.FileUrl = fileEntity.remoteUrl;
        fileContent.LocalFileUrl = fileEntity.localUrl;
        fileContent.setTitle(fileEntity.name);
        fileContent.FileSize = fileEntity.size;

        return fileContent;
    }

    public static VideoContent toVideoContent(Context context, FileEntity fileEntity) {
        if (fileEntity == null) {
            return null;
        }

        // The thumbnail and duration are read from the local file, so localUrl should point at an
        // existing video.
        VideoContent videoContent = new VideoContent();
        videoContent.setFid(fileEntity.fid);
        videoContent.setDataUrl(fileEntity.remoteUrl);
        videoContent.setLocalDataUrl(fileEntity.localUrl);
        videoContent.setTitle(fileEntity.name);
        videoContent.setLocalThumbUrl(MediaUtil.createVideoThumbnail(context, fileEntity.localUrl));
        videoContent.setLength(fileEntity.size);
        // getVideoDuration's result is divided by 1000 to get seconds as a float.
        videoContent.setDuration(MediaUtil.getVideoDuration(fileEntity.localUrl) / 1000f);

        return videoContent;
    }

    public static String getExtension(FileEntity fileEntity) {
        // Every dot is removed, not just the first, so ".pdf" becomes "pdf"; a null or empty
        // extension is returned as it is.
        String extension = fileEntity.getExtension();
        if (!TextUtils.isEmpty(extension)) {
            extension = extension.replace(".", "");
        }
        return extension;
    }

    /**
     * Keeps the dot, so "a.b.pdf" gives ".pdf"; a null or empty name, or one without a dot, gives
     * "".
     */
    public static String getExtension(String fileName) {
        if (!TextUtils.isEmpty(fileName)) {
            int dotPos = fileName.lastIndexOf(".");
            if (dotPos != -1) {
                return fileName.substring(dotPos, fileName.length());
            }
        }

        return "";
    }

    /**
     * Cuts at the last dot, so "report.v2.docx" gives "report.v2"; a name with no dot comes back
     * whole, and null or empty gives null.
     */
    public static String getNameWithoutSuffix(String name) {
        if (TextUtils.isEmpty(name)) {
            return null;
        }

        String nameWithoutSuffix = new String(name);
        int dotPos = nameWithoutSuffix.lastIndexOf(".");
        if (dotPos != -1) {
            nameWithoutSuffix = nameWithoutSuffix.substring(0, dotPos);
        }
        return nameWithoutSuffix;
    }

    public static void deleteFileCache(Context context) {

        // Clears the stored file records first, then the in-memory index, so nothing still points
        // at the files deleted below.
        FileShareBiz.deleteAll();

        CacheFileLocal.instance().clear();

        File downLoadDir = new File(AliOssUtil.getDownLoadDirPath(context));
        deleteDirectory(downLoadDir);

        File ossRecordDir = new File(AliOssUtil.getOssRecordDirPath(context));
        deleteDirectory(ossRecordDir);
    }

    /** Where the resumable uploads keep their records (made if missing: the OSS SDK takes only an existing directory). */
    public static String getOssRecordDirPath(Context context) {
        String path = AliOssUtil.getOssRecordDirPath(context);
        new File(path).mkdirs();
        return path;
    }

    /**
     * Deletes depth first; a plain file or an empty folder is deleted at once, and the first child
     * that fails stops the walk and returns false.
     */
    private static boolean deleteDirectory(File path) {

        boolean result = false;

        if (path.isDirectory()) {
            String[] children = path.list();
            // A null list, which a folder that cannot be read can give, is handled like an empty
            // one.
            if (children == null || children.length == 0) {
                return path.delete();
            }
            for (String child : children) {
                boolean success = deleteDirectory(new File(path, child));
                if (!success) {
                    return result;
                }
            }
        }

        return path.delete();
    }

    /**
     * Package names that do not count as a viewer when they are the only app able to handle the
     * intent.
     */
    private static Set<String> UNSUPPORT_OPEN_WAYS = new HashSet<String>() {{
        add("com.tencent.mobileqq");
    }};

    /**
     * 打开文件
     *
     * @param context
     * @param path
     */
    public static void openFile(Context context, String path) {

        // EReader gets the first try; a true result means it handled the file and nothing else is
        // tried.
        if (EReader.open(context, path)) {
            return;
        }

        try {
            // The system ACTION_VIEW path below runs only if this call throws, not if the reader
            // merely fails to show the file.
            QbSdk.openFileReader(context, path, null, null);
        } catch (Exception e) {

            e.printStackTrace();

            // NEW_TASK is added because the context may not be an Activity, and starting an
            // activity from any other context needs it.
            Intent intent = new Intent();
            // 设置intent的Action属性
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setAction(Intent.ACTION_VIEW);
            // 获取文件file的MIME类型
            File file = new File(path);
            // The MIME type comes only from the name's extension, since the file content is never
            // read.
            String type = getMIMEType(file);
            // 设置intent的data和Type属性。
            intent.setDataAndType(Uri.fromFile(file), type);

            //添加判断是否有处理程序读取该类型文件
            boolean isSupportOpen = false;
            PackageManager packageManager = context.getPackageManager();
            List<ResolveInfo> resolveInfos = packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
            // Resolving the intent first lets the code show its own message instead of starting an
            // activity that nothing can handle.
            if (!Util_collectionKt.isNullOrEmpty(resolveInfos)) {
                isSupportOpen = true;

                //只有QQ能处理时视为不支持打开
                if (resolveInfos != null && resolveInfos.size() == 1) {
                    // With exactly one handler, and that handler listed in UNSUPPORT_OPEN_WAYS,
                    // the file is treated as having no viewer.
                    ResolveInfo resolveInfo = resolveInfos.get(0);
                    if (resolveInfo.activityInfo != null && resolveInfo.activityInfo.applicationInfo != null
                            && UNSUPPORT_OPEN_WAYS.contains(resolveInfo.activityInfo.applicationInfo.packageName)) {
                        isSupportOpen = false;
                    }
                }
            }

            // startActivity can still throw, for example if the handler cannot be started, so that
            // case shows the same toast.
            try {

                if (isSupportOpen) {
                    context.startActivity(intent);
                } else {
                    Toast.makeText(context, "没有找到打开此类文件的程序", Toast.LENGTH_SHORT).show();
                }

            } catch (Exception e2) {
                e2.printStackTrace();
                Toast.makeText(context, "没有找到打开此类文件的程序", Toast.LENGTH_SHORT).show();
            }
        }
    }


    /**
     * 根据文件后缀名获得对应的MIME类型。
     *
     * @param file
     */
    private static String getMIMEType(File file) {

        String fName = file.getName();

        /* 获取文件的后缀名 */
        String end = fName.substring(fName.lastIndexOf(".") + 1, fName.length()).toLowerCase();

        // The extension is lower-cased first, so "Report.PDF" is looked up as "pdf"; a name with
        // no dot is looked up whole, since lastIndexOf gives -1 and the substring starts at 0.
        MimeTypeMap mime = MimeTypeMap.getSingleton();
        return mime.getMimeTypeFromExtension(end);
    }


    public static String getFridendlyDateString(Date date) {

        String friendlyDate;
        // Null or a date before the GregorianCalendar cut-off shows as "-".
        if (date == null || date.before(new GregorianCalendar(1, 1, 1).getTime())) {
            return "-";
        }

        Calendar currentDt = Calendar.getInstance();
        currentDt.setTime(new Date());

        Calendar userDt = Calendar.getInstance();
        userDt.setTime(date);

        // Negative for a future date, which also counts as under ten minutes and shows as 刚刚.
        long duration = currentDt.getTimeInMillis() - userDt.getTimeInMillis();
        if (duration < 10 * 60 * 1000) {
            friendlyDate = "刚刚";
            return friendlyDate;
        }

        // Whole 24-hour periods, used only when the two dates fall in different years.
        long days = duration / (1000 * 60 * 60 * 24);

        if (currentDt.get(Calendar.YEAR) == userDt.get(Calendar.YEAR)) {
            // Within one year the count is calendar days, so 23:00 yesterday seen at 08:00 today
            // gives 1 and shows "昨天 23:00", even though fewer than 24 hours have passed.
            days = currentDt.get(Calendar.DAY_OF_YEAR) - userDt.get(Calendar.DAY_OF_YEAR);
        } else {
            // Across a year boundary the elapsed days are rounded up by one, so 23:00 on the last
            // day of the year seen two hours later gives 0 + 1 = 1, which is 昨天.
            days++;
        }

        // 0 shows only the time, 1 and 2 put 昨天 or 前天 before it, and larger counts show the date,
        // with the year only when it differs from the current one.
        if (days == 0) {
            friendlyDate = new SimpleDateFormat("HH:mm", Locale.getDefault()).format(date);
        } else if (days == 1) {
            friendlyDate = String.format("%s %s", "昨天", new SimpleDateFormat("HH:mm", Locale.getDefault()).format(date));
        } else if (days == 2) {
            friendlyDate = String.format("%s %s", "前天", new SimpleDateFormat("HH:mm", Locale.getDefault()).format(date));
        } else {
            if (currentDt.get(Calendar.YEAR) != userDt.get(Calendar.YEAR)) {
                friendlyDate = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(date);
            } else {
                friendlyDate = new SimpleDateFormat("MM-dd", Locale.getDefault()).format(date);
            }
        }

        return friendlyDate;
    }
    //endregion
}
