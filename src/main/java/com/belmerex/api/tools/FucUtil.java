package com.belmerex.api.tools;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * File and buffer helpers for the recorded audio.
 */
public class FucUtil {

    /**
     * The whole content of a file, or null when it can't be read.
     */
    public static byte[] File2byte(String filePath) {
        InputStream in = null;
        try {
            in = new FileInputStream(filePath);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            return out.toByteArray();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    /**
     * The samples of a raw .pcm file, or null when it can't be read.
     */
    public static byte[] getPCMData(String filePath) {
        File file = new File(filePath);
        if (!file.isFile()) {
            return null;
        }
        return File2byte(filePath);
    }

    /**
     * Deletes a file, or a folder and all it holds.
     */
    public static void deleteFile(File file) {
        if (file == null || !file.exists()) {
            return;
        }
        if (file.isDirectory()) {
            File[] children = file.listFiles();
            if (children != null) {
                for (File child : children) {
                    deleteFile(child);
                }
            }
        }
        file.delete();
    }

    /**
     * Cuts the first length bytes of buffer into pieces of spsize bytes; the last piece may be
     * shorter.
     */
    public static List<byte[]> splitBuffer(byte[] buffer, int length, int spsize) {
        List<byte[]> array = new ArrayList<>();
        if (spsize <= 0 || length <= 0 || buffer == null || buffer.length < length) {
            return array;
        }
        int read = 0;
        while (read < length) {
            int size = Math.min(spsize, length - read);
            byte[] part = new byte[size];
            System.arraycopy(buffer, read, part, 0, size);
            array.add(part);
            read += size;
        }
        return array;
    }
}
