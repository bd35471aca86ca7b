package ucux.app.hxchat;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.media.ThumbnailUtils;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.fenrovio.EncoderKt;

import java.io.File;
import java.io.FileOutputStream;

import ucux.frame.util.PathUtil;

/**
 * 聊天视频的本地文件：下载保存的路径、缩略图和时长。
 */
public class MediaUtil {

    private MediaUtil() {
    }

    /**
     * Where a remote video is kept: the video folder, named by the MD5 of the remote path (with its
     * suffix), so the same remote file always maps to the same local file.
     */
    public static String createVideoLocalPath(Context context, String remotePath) {
        String dir = PathUtil.getVideoDir(context);
        new File(dir).mkdirs();
        String suffix = ".mp4";
        if (!TextUtils.isEmpty(remotePath)) {
            String name = remotePath;
            int q = name.indexOf('?');
            if (q >= 0)
                name = name.substring(0, q);
            int dot = name.lastIndexOf('.');
            if (dot > name.lastIndexOf('/'))
                suffix = name.substring(dot);
        }
        return dir + File.separator + EncoderKt.toMd5(String.valueOf(remotePath)) + suffix;
    }

    /**
     * Makes a JPEG thumbnail of a local video beside the other videos; null when none can be made.
     */
    public static String createVideoThumbnail(Context context, String localPath) {
        if (TextUtils.isEmpty(localPath) || !new File(localPath).exists())
            return null;
        Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(localPath, MediaStore.Images.Thumbnails.MINI_KIND);
        if (bitmap == null)
            return null;
        String dir = PathUtil.getVideoDir(context);
        new File(dir).mkdirs();
        String thumbPath = dir + File.separator + "thumb_" + new File(localPath).getName() + ".jpg";
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(thumbPath);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            return thumbPath;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            try {
                if (out != null)
                    out.close();
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * The video's length in milliseconds; 0 when it can't be read.
     */
    public static long getVideoDuration(String localPath) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(localPath);
            String d = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            return TextUtils.isEmpty(d) ? 0 : Long.parseLong(d);
        } catch (Exception e) {
            return 0;
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
    }
}
