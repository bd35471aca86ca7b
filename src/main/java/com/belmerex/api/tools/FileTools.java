package com.belmerex.api.tools;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.StatFs;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Where the SDK keeps its files, and the file helpers (type, md5, free space) it needs.
 */
public class FileTools {

    private static final String ROOT = "belmerex";

    /**
     * The app's external files folder (internal files when there is no external storage), where
     * the recorder writes its video folder (VideoStudioActivity: getExternalFilesDir(null) + "/video"),
     * created when missing.
     */
    public static String getAppStoragePath(Context context) {
        File dir = context.getExternalFilesDir(null);
        if (dir == null) {
            dir = context.getFilesDir();
        }
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getAbsolutePath();
    }

    /**
     * A sub folder of the storage folder, created when missing.
     */
    public static File getAppStoragePath(Context context, String name) {
        File dir = new File(getAppStoragePath(context), name);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    public static String getAppStorageCachePath(Context context) {
        File base = context.getExternalCacheDir();
        if (base == null) {
            base = context.getCacheDir();
        }
        File dir = new File(base, ROOT);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getAbsolutePath();
    }

    /**
     * The folder of the resources of one knowledge element.
     */
    public static String getAppKnowledgeElementsPath(Context context, long id) {
        File dir = new File(getAppStoragePath(context), "knowledgeElements/" + id);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getAbsolutePath();
    }

    /**
     * Deletes a file, or a folder with all it holds.
     */
    public static boolean delete(String path) {
        return delete(new File(path));
    }

    private static boolean delete(File file) {
        if (!file.exists()) {
            return false;
        }
        if (file.isDirectory()) {
            File[] children = file.listFiles();
            if (children != null) {
                for (File child : children) {
                    delete(child);
                }
            }
        }
        return file.delete();
    }

    /**
     * The path of a content or file uri, or null when it has none.
     */
    public static String getFileByUri(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            return uri.getPath();
        }
        if (ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())) {
            Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.MediaColumns.DATA}, null, null, null);
            if (cursor != null) {
                try {
                    if (cursor.moveToFirst()) {
                        int index = cursor.getColumnIndex(MediaStore.MediaColumns.DATA);
                        if (index >= 0) {
                            return cursor.getString(index);
                        }
                    }
                } finally {
                    cursor.close();
                }
            }
        }
        return null;
    }

    /**
     * Free bytes of the file system that holds dir.
     */
    public static long GetAvailabelMemory(Context context, File dir) {
        StatFs statFs = new StatFs(dir.getPath());
        return statFs.getAvailableBlocksLong() * statFs.getBlockSizeLong();
    }

    public static long GetTotalMemory(Context context, File dir) {
        StatFs statFs = new StatFs(dir.getPath());
        return statFs.getBlockCountLong() * statFs.getBlockSizeLong();
    }

    public static String getMD5(byte[] bytes) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            return toHex(digest.digest(bytes));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * MD5 of the file's content, or "" when it can't be read.
     */
    public static String getFileMD5(File file) {
        if (file == null || !file.isFile()) {
            return "";
        }
        InputStream in = null;
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            in = new FileInputStream(file);
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                digest.update(buffer, 0, len);
            }
            return toHex(digest.digest());
        } catch (IOException | NoSuchAlgorithmException e) {
            return "";
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    private static String toHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }

    /**
     * The type of a file told by its first bytes (jpg, png, gif, bmp, pdf, mp4, ts, mp3, wav),
     * or "" when it is none of them or can't be read.
     */
    public static String getFileType(String path) {
        byte[] head = new byte[12];
        InputStream in = null;
        int n;
        try {
            in = new FileInputStream(path);
            n = in.read(head);
        } catch (IOException e) {
            return "";
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {
                }
            }
        }
        if (n < 4) {
            return "";
        }
        int b0 = head[0] & 0xff, b1 = head[1] & 0xff, b2 = head[2] & 0xff, b3 = head[3] & 0xff;
        if (b0 == 0xFF && b1 == 0xD8) return "jpg";
        if (b0 == 0x89 && b1 == 'P' && b2 == 'N' && b3 == 'G') return "png";
        if (b0 == 'G' && b1 == 'I' && b2 == 'F') return "gif";
        if (b0 == 'B' && b1 == 'M') return "bmp";
        if (b0 == '%' && b1 == 'P' && b2 == 'D' && b3 == 'F') return "pdf";
        if (b0 == 0x47) return "ts";
        if (b0 == 'I' && b1 == 'D' && b2 == '3') return "mp3";
        if (b0 == 'R' && b1 == 'I' && b2 == 'F' && b3 == 'F') return "wav";
        if (n >= 8 && head[4] == 'f' && head[5] == 't' && head[6] == 'y' && head[7] == 'p') return "mp4";
        return "";
    }

    /**
     * The extension of a path with its dot (".mp4"), or "" when it has none.
     */
    public static String getFileType_(String path) {
        String name = new File(path).getName();
        int dot = name.lastIndexOf('.');
        if (dot < 0) {
            return "";
        }
        return name.substring(dot).toLowerCase();
    }
}
