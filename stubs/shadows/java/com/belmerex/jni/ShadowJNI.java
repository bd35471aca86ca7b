/*
 * Stands in for the recorder's native libraries "x264" and "record" (the natives of
 * com.belmerex.jni.JNI), which are not shipped: a Robolectric shadow, named in
 * robolectric.properties, so that the class loads without them. filecheck and ffgetduration read
 * the file's header (MP4 boxes or MPEG-TS packets) for its GOP (frames from one key frame to the
 * next) and its duration in seconds; the rest answer as the Java side reads a finished call: the
 * recorder takes frames and stops cleanly, a cut or an ffmpeg command leaves its output file (a
 * copy of its input: no encoder is rebuilt) and reports success through JNI.onExecuted.
 */
package com.belmerex.jni;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;

@Implements(JNI.class)
public class ShadowJNI {

    private static volatile boolean recording;

    /** No native library to load. */
    @Implementation
    protected static void __staticInitializer__() {
    }

    /** The GOP of a video file (1..n), or -1 when it is no video this check can read. */
    @Implementation
    protected static int filecheck(String filepath) {
        try {
            Media m = Media.read(filepath);
            return m == null ? -1 : m.gop;
        } catch (IOException e) {
            return -1;
        }
    }

    /** The duration of a video file in seconds, 0 when it can't be read. */
    @Implementation
    protected static float ffgetduration(String filepath) {
        try {
            Media m = Media.read(filepath);
            return m == null ? 0 : m.seconds;
        } catch (IOException e) {
            return 0;
        }
    }

    @Implementation
    protected static int recorderStart(String format) {
        recording = true;
        return 0;
    }

    @Implementation
    protected static int putAudio(byte[] abuf, int size, int channel, int flag) {
        return recording ? size : -1;
    }

    @Implementation
    protected static int putVideo(byte[] ybuf, int length, int rotation, int flag) {
        return recording ? length : -1;
    }

    @Implementation
    protected static void setRecordRes(int width, int height) {
    }

    @Implementation
    protected static int recorderStatus() {
        return recording ? 1 : 0;
    }

    @Implementation
    protected static int recorderStop() {
        recording = false;
        return 0;
    }

    @Implementation
    protected static int StopCmdThread() {
        return 0;
    }

    @Implementation
    protected static int tsparserCut(String src, String dst, String start, String duration) {
        return copy(src, dst) ? 0 : -1;
    }

    /** Writes the key-frame index of a TS file; 0 when done. */
    @Implementation
    protected static int tsparseridx(String src, String dst) {
        try {
            Media m = Media.read(src);
            if (m == null) return -1;
            Files.write(new File(dst).toPath(), ("gop " + m.gop + "\n").getBytes(StandardCharsets.UTF_8));
            return 0;
        } catch (IOException e) {
            return -1;
        }
    }

    /** Runs an ffmpeg command as far as its output file goes (a copy of its input), then reports success. */
    @Implementation
    protected static int ffmpegExec(String cmd, int argv) {
        String[] args = cmd.trim().split("\\s+");
        String input = null;
        boolean concat = false;
        for (int i = 0; i < args.length - 1; i++) {
            if (args[i].equals("-f") && args[i + 1].equals("concat")) concat = true;
            if (args[i].equals("-i") && input == null) input = args[i + 1];
        }
        if (concat && input != null) input = firstListedFile(input);
        if (input != null) copy(input, args[args.length - 1]);
        JNI.onExecuted(0);
        return 0;
    }

    private static String firstListedFile(String list) {
        try {
            for (String line : Files.readAllLines(new File(list).toPath(), StandardCharsets.UTF_8)) {
                if (line.startsWith("file ")) return line.substring(5).trim();
            }
        } catch (IOException ignored) {
        }
        return null;
    }

    private static boolean copy(String src, String dst) {
        File in = new File(src);
        File out = new File(dst);
        if (!in.isFile() || in.equals(out)) return false;
        try {
            if (out.getParentFile() != null) out.getParentFile().mkdirs();
            Files.copy(in.toPath(), out.toPath(), StandardCopyOption.REPLACE_EXISTING);
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    /** What the header of an MP4 or MPEG-TS file tells: its GOP and its duration. */
    static final class Media {
        int gop;
        float seconds;

        static Media read(String path) throws IOException {
            File f = new File(path);
            if (!f.isFile()) return null;
            try (RandomAccessFile in = new RandomAccessFile(f, "r")) {
                if (in.length() >= 376 && in.read() == 0x47) {
                    in.seek(188);
                    if (in.read() == 0x47) return ts(in);
                }
                return mp4(in);
            }
        }

        /** moov/mvhd gives the duration; the video trak's stss (or its stts count) the GOP. */
        private static Media mp4(RandomAccessFile in) throws IOException {
            long[] moov = box(in, 0, in.length(), "moov");
            if (moov == null) return null;
            Media m = new Media();
            long[] mvhd = box(in, moov[0], moov[1], "mvhd");
            if (mvhd != null) {
                in.seek(mvhd[0]);
                boolean v1 = in.readInt() >>> 24 == 1;
                in.skipBytes(v1 ? 16 : 8);
                long scale = in.readInt() & 0xFFFFFFFFL;
                long duration = v1 ? in.readLong() : in.readInt() & 0xFFFFFFFFL;
                m.seconds = scale == 0 ? 0 : (float) duration / scale;
            }
            for (long at = moov[0]; ; ) {
                long[] trak = box(in, at, moov[1], "trak");
                if (trak == null) return null;
                at = trak[1];
                long[] mdia = box(in, trak[0], trak[1], "mdia");
                long[] hdlr = mdia == null ? null : box(in, mdia[0], mdia[1], "hdlr");
                if (hdlr == null) continue;
                in.seek(hdlr[0] + 8);
                byte[] type = new byte[4];
                in.readFully(type);
                if (!"vide".equals(new String(type, StandardCharsets.US_ASCII))) continue;
                long[] minf = box(in, mdia[0], mdia[1], "minf");
                long[] stbl = minf == null ? null : box(in, minf[0], minf[1], "stbl");
                if (stbl == null) return null;
                long[] stss = box(in, stbl[0], stbl[1], "stss");
                if (stss == null) {
                    m.gop = 1;
                    return m;
                }
                in.seek(stss[0] + 4);
                long count = in.readInt() & 0xFFFFFFFFL;
                if (count >= 2) {
                    long first = in.readInt() & 0xFFFFFFFFL;
                    m.gop = (int) ((in.readInt() & 0xFFFFFFFFL) - first);
                } else {
                    m.gop = (int) samples(in, box(in, stbl[0], stbl[1], "stts"));
                }
                return m;
            }
        }

        private static long samples(RandomAccessFile in, long[] stts) throws IOException {
            if (stts == null) return 1;
            in.seek(stts[0] + 4);
            long entries = in.readInt() & 0xFFFFFFFFL;
            long total = 0;
            for (long i = 0; i < entries; i++) {
                total += in.readInt() & 0xFFFFFFFFL;
                in.skipBytes(4);
            }
            return total;
        }

        /** The content range [start, end) of the first box of that type within [from, to). */
        private static long[] box(RandomAccessFile in, long from, long to, String type) throws IOException {
            byte[] name = new byte[4];
            for (long at = from; at + 8 <= to; ) {
                in.seek(at);
                long size = in.readInt() & 0xFFFFFFFFL;
                in.readFully(name);
                long header = 8;
                if (size == 1) {
                    size = in.readLong();
                    header = 16;
                } else if (size == 0) {
                    size = to - at;
                }
                if (size < header) return null;
                if (type.equals(new String(name, StandardCharsets.US_ASCII))) return new long[]{at + header, Math.min(to, at + size)};
                at += size;
            }
            return null;
        }

        /**
         * The video stream's PES packets give the first and last PTS (the duration) and its H.264
         * NAL units the frames from one IDR picture to the next (the GOP).
         */
        private static Media ts(RandomAccessFile in) throws IOException {
            in.seek(0);
            byte[] p = new byte[188];
            int videoPid = -1;
            long firstPts = -1;
            long lastPts = -1;
            ByteArrayOutputStream es = new ByteArrayOutputStream();
            while (in.read(p) == 188 && p[0] == 0x47) {
                int pid = ((p[1] & 0x1F) << 8) | (p[2] & 0xFF);
                boolean start = (p[1] & 0x40) != 0;
                int at = 4;
                if ((p[3] & 0x20) != 0) at += 1 + (p[4] & 0xFF);
                if ((p[3] & 0x10) == 0 || at >= 188) continue;
                if (start && at + 14 <= 188 && p[at] == 0 && p[at + 1] == 0 && p[at + 2] == 1) {
                    int stream = p[at + 3] & 0xFF;
                    if (videoPid < 0 && stream >= 0xE0 && stream <= 0xEF) videoPid = pid;
                    if (pid != videoPid) continue;
                    if ((p[at + 7] & 0x80) != 0) {
                        long pts = ((long) (p[at + 9] & 0x0E) << 29) | ((p[at + 10] & 0xFF) << 22) | ((p[at + 11] & 0xFE) << 14)
                                | ((p[at + 12] & 0xFF) << 7) | ((p[at + 13] & 0xFE) >> 1);
                        if (firstPts < 0) firstPts = pts;
                        lastPts = pts;
                    }
                    at += 9 + (p[at + 8] & 0xFF);
                }
                if (pid == videoPid && at < 188) es.write(p, at, 188 - at);
            }
            if (videoPid < 0) return null;
            Media m = new Media();
            m.seconds = firstPts < 0 ? 0 : (lastPts - firstPts) / 90000f;
            List<Integer> idr = new ArrayList<>();
            int frames = 0;
            byte[] b = es.toByteArray();
            for (int i = 0; i + 3 < b.length; i++) {
                if (b[i] != 0 || b[i + 1] != 0 || b[i + 2] != 1) continue;
                int nal = b[i + 3] & 0x1F;
                if (nal == 5 && (i + 4 >= b.length || (b[i + 4] & 0x80) != 0)) idr.add(frames);
                if ((nal == 1 || nal == 5) && (i + 4 >= b.length || (b[i + 4] & 0x80) != 0)) frames++;
            }
            m.gop = idr.size() >= 2 ? idr.get(1) - idr.get(0) : frames;
            return m;
        }
    }
}
