/*
 * Stands in for the recorder's native libraries "x264" and "record" (the natives of
 * com.belmerex.jni.JNI), which are not shipped: a Robolectric shadow, named in
 * robolectric.properties, so that the class loads without them. filecheck and ffgetduration read
 * the file's header (MP4 boxes or MPEG-TS packets) for its GOP (frames from one key frame to the
 * next) and its duration in seconds; the rest answer as the Java side reads a finished call: the
 * recorder takes frames and stops cleanly, a cut or an ffmpeg command leaves its output file and
 * reports success through JNI.onExecuted. A stream copy to a .ts file writes MPEG-TS as ffmpeg
 * does (inputs one after another with their time stamps moved on, -ss/-t keep that span of the
 * first input's video, a second input's bytes become its audio stream); an MP4 recorded by the
 * KSY stand-in (a header, no picture data) gives one packet a frame: a PES with its time stamp and
 * an empty slice, IDR once a GOP. Any other command copies its input: no encoder is rebuilt.
 * tsparseridx writes the index FFmpegTools reads: 16 bytes (GOP at 4, duration in ms at 8, packet
 * count at 12), then for each key frame and for the end its time in ms and its packet number.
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
import java.util.Arrays;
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

    /** Writes the key-frame index of a video file (see above); 0 when done. */
    @Implementation
    protected static int tsparseridx(String src, String dst) {
        try {
            Media m = Media.read(src);
            if (m == null) return -1;
            int millis = Math.round(m.seconds * 1000);
            java.nio.ByteBuffer idx = java.nio.ByteBuffer.allocate(16 + 8 * (m.keys.size() + 1));
            idx.putInt(0).putInt(m.gop).putInt(millis).putInt(m.packets);
            for (long[] key : m.keys) idx.putInt((int) key[0]).putInt((int) key[1]);
            idx.putInt(millis).putInt(m.packets);
            Files.write(new File(dst).toPath(), idx.array());
            return 0;
        } catch (IOException e) {
            return -1;
        }
    }

    /** Runs an ffmpeg command as far as its output file goes (see above), then reports how it ended. */
    @Implementation
    protected static int ffmpegExec(String cmd, int argv) {
        String[] args = cmd.trim().split("\\s+");
        List<String> inputs = new ArrayList<>();
        boolean concat = false;
        boolean streamCopy = false;
        double from = 0;
        double span = -1;
        for (int i = 0; i < args.length - 1; i++) {
            if (args[i].equals("-f") && args[i + 1].equals("concat")) concat = true;
            if (args[i].equals("-i")) inputs.add(args[i + 1]);
            if (args[i].equals("-c") && args[i + 1].equals("copy")) streamCopy = true;
            if (args[i].equals("-ss") && inputs.isEmpty()) from = seconds(args[i + 1]);
            if (args[i].equals("-t") && inputs.isEmpty()) span = seconds(args[i + 1]);
        }
        String output = args[args.length - 1];
        if (concat && !inputs.isEmpty()) inputs = listedFiles(inputs.get(0));
        if (streamCopy && output.endsWith(".ts") && !inputs.isEmpty()) {
            String audio = !concat && inputs.size() > 1 ? inputs.get(1) : null;
            JNI.onExecuted(writeTs(concat ? inputs : inputs.subList(0, 1), audio, from, span, output) ? 0 : 1);
            return 0;
        }
        if (!inputs.isEmpty()) copy(inputs.get(0), output);
        JNI.onExecuted(0);
        return 0;
    }

    /** An ffmpeg time: seconds, or [hh:]mm:ss[.fraction]. */
    private static double seconds(String time) {
        double seconds = 0;
        for (String part : time.split(":")) seconds = seconds * 60 + Double.parseDouble(part);
        return seconds;
    }

    private static List<String> listedFiles(String list) {
        List<String> files = new ArrayList<>();
        try {
            for (String line : Files.readAllLines(new File(list).toPath(), StandardCharsets.UTF_8)) {
                if (line.startsWith("file ")) files.add(line.substring(5).trim());
            }
        } catch (IOException ignored) {
        }
        return files;
    }

    /**
     * The videos one after another, each from -ss for -t seconds (-1: to its end), time stamps
     * from 0 on; the audio file's bytes, if given, as the audio stream.
     */
    private static boolean writeTs(List<String> videos, String audio, double from, double span, String dst) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int[] counters = new int[2];
        long start = Math.round(from * 90000);
        long offset = 0;
        try {
            for (String video : videos) {
                Media m = Media.read(video);
                if (m == null) return false;
                long duration = Math.round(m.seconds * 90000);
                long end = span < 0 ? duration : Math.min(duration, start + Math.round(span * 90000));
                if (m.ts != null) {
                    long pts = 0;
                    for (int at = 0; at + 188 <= m.ts.length; at += 188) {
                        byte[] p = Arrays.copyOfRange(m.ts, at, at + 188);
                        int pid = ((p[1] & 0x1F) << 8) | (p[2] & 0xFF);
                        int pes = pesAt(p);
                        if (pid != m.videoPid) {
                            if (audio != null || start != 0 || span >= 0) continue;
                            if (pes >= 0 && (p[pes + 7] & 0x80) != 0) writePts(p, pes + 9, readPts(p, pes + 9) - m.firstPts + offset);
                            out.write(p);
                            continue;
                        }
                        if (pes >= 0 && (p[pes + 7] & 0x80) != 0) pts = readPts(p, pes + 9) - m.firstPts;
                        if (pts < start || pts >= end) continue;
                        if (pes >= 0 && (p[pes + 7] & 0x80) != 0) writePts(p, pes + 9, pts - start + offset);
                        out.write(p);
                    }
                } else {
                    for (int i = 0; i < m.frames; i++) {
                        long pts = Math.round((double) i * duration / m.frames);
                        if (pts < start || pts >= end) continue;
                        byte[] nal = {0, 0, 0, 1, (byte) (i % m.gop == 0 ? 0x65 : 0x41), (byte) 0x88};
                        packets(out, 0x100, 0xE0, pts - start + offset, nal, counters, 0);
                    }
                }
                offset += Math.max(0, end - start);
            }
            if (audio != null) packets(out, 0x101, 0xC0, 0, Files.readAllBytes(new File(audio).toPath()), counters, 1);
            File file = new File(dst);
            if (file.getParentFile() != null) file.getParentFile().mkdirs();
            Files.write(file.toPath(), out.toByteArray());
            return true;
        } catch (IOException | RuntimeException e) {
            return false;
        }
    }

    /** One PES (stream id, time stamp, data) in 188-byte packets of that pid; the last is stuffed. */
    private static void packets(ByteArrayOutputStream out, int pid, int stream, long pts, byte[] data, int[] counters, int counter) {
        byte[] pes = new byte[14 + data.length];
        pes[2] = 1;
        pes[3] = (byte) stream;
        pes[6] = (byte) 0x80;
        pes[7] = (byte) 0x80;
        pes[8] = 5;
        writePts(pes, 9, pts);
        System.arraycopy(data, 0, pes, 14, data.length);
        for (int at = 0; at < pes.length; ) {
            int payload = Math.min(184, pes.length - at);
            byte[] p = new byte[188];
            p[0] = 0x47;
            p[1] = (byte) ((at == 0 ? 0x40 : 0) | (pid >> 8));
            p[2] = (byte) pid;
            p[3] = (byte) ((payload < 184 ? 0x30 : 0x10) | (counters[counter]++ & 0x0F));
            if (payload < 184) {
                p[4] = (byte) (183 - payload);
                if (payload < 183) Arrays.fill(p, 5, 188 - payload, (byte) 0xFF);
                if (payload < 183) p[5] = 0;
            }
            System.arraycopy(pes, at, p, 188 - payload, payload);
            out.write(p, 0, 188);
            at += payload;
        }
    }

    /** Where a packet's PES header starts, -1 when it starts none. */
    private static int pesAt(byte[] p) {
        if ((p[1] & 0x40) == 0 || (p[3] & 0x10) == 0) return -1;
        int at = 4 + ((p[3] & 0x20) != 0 ? 1 + (p[4] & 0xFF) : 0);
        return at + 14 <= 188 && p[at] == 0 && p[at + 1] == 0 && p[at + 2] == 1 ? at : -1;
    }

    private static long readPts(byte[] p, int at) {
        return ((long) (p[at] & 0x0E) << 29) | ((p[at + 1] & 0xFF) << 22) | ((p[at + 2] & 0xFE) << 14)
                | ((p[at + 3] & 0xFF) << 7) | ((p[at + 4] & 0xFE) >> 1);
    }

    private static void writePts(byte[] p, int at, long pts) {
        p[at] = (byte) (0x21 | ((pts >> 29) & 0x0E));
        p[at + 1] = (byte) (pts >> 22);
        p[at + 2] = (byte) (((pts >> 14) & 0xFE) | 1);
        p[at + 3] = (byte) (pts >> 7);
        p[at + 4] = (byte) (((pts << 1) & 0xFE) | 1);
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

    /**
     * What the header of an MP4 or MPEG-TS file tells: its GOP, its duration, its key frames (time
     * in ms, packet number; for an MP4 as a stream copy to TS lays it out, one packet a frame).
     */
    static final class Media {
        int gop;
        float seconds;
        int frames;
        int packets;
        final List<long[]> keys = new ArrayList<>();
        byte[] ts;
        int videoPid = -1;
        long firstPts = -1;

        static Media read(String path) throws IOException {
            File f = new File(path);
            if (!f.isFile()) return null;
            Media m;
            try (RandomAccessFile in = new RandomAccessFile(f, "r")) {
                if (in.length() >= 188 && in.read() == 0x47) {
                    in.seek(188);
                    if (in.length() == 188 || in.read() == 0x47) return ts(Files.readAllBytes(f.toPath()));
                }
                m = mp4(in);
            }
            if (m == null) return null;
            m.gop = Math.max(1, m.gop);
            for (int i = 0; i < m.frames; i += m.gop) m.keys.add(new long[]{Math.round(i * m.seconds * 1000 / m.frames), i});
            m.packets = m.frames;
            return m;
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
                long[] stts = box(in, stbl[0], stbl[1], "stts");
                m.frames = (int) Math.max(1, stts != null ? samples(in, stts) : Math.round(m.seconds * 25));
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
                    m.gop = m.frames;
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
         * The video stream's PES packets give the first and last PTS (the duration, with the last
         * frame's length), the key frames, and its H.264 NAL units the frames from one IDR
         * picture to the next (the GOP).
         */
        private static Media ts(byte[] file) {
            Media m = new Media();
            m.ts = file;
            long lastPts = -1;
            long frame = 0;
            ByteArrayOutputStream es = new ByteArrayOutputStream();
            for (int n = 0; (n + 1) * 188 <= file.length && file[n * 188] == 0x47; n++) {
                byte[] p = Arrays.copyOfRange(file, n * 188, n * 188 + 188);
                m.packets = n + 1;
                int pid = ((p[1] & 0x1F) << 8) | (p[2] & 0xFF);
                int at = 4;
                if ((p[3] & 0x20) != 0) at += 1 + (p[4] & 0xFF);
                if ((p[3] & 0x10) == 0 || at >= 188) continue;
                int pes = pesAt(p);
                if (pes >= 0) {
                    int stream = p[pes + 3] & 0xFF;
                    if (m.videoPid < 0 && stream >= 0xE0 && stream <= 0xEF) m.videoPid = pid;
                    if (pid != m.videoPid) continue;
                    at = pes + 9 + (p[pes + 8] & 0xFF);
                    if ((p[pes + 7] & 0x80) != 0) {
                        long pts = readPts(p, pes + 9);
                        if (m.firstPts < 0) m.firstPts = pts;
                        if (lastPts >= 0) frame = pts - lastPts;
                        lastPts = pts;
                        for (int i = at; i + 3 < 188; i++) {
                            if (p[i] == 0 && p[i + 1] == 0 && p[i + 2] == 1 && (p[i + 3] & 0x1F) == 5) {
                                m.keys.add(new long[]{(pts - m.firstPts) / 90, n});
                                break;
                            }
                        }
                    }
                }
                if (pid == m.videoPid && at < 188) es.write(p, at, 188 - at);
            }
            if (m.videoPid < 0) return null;
            m.seconds = m.firstPts < 0 ? 0 : (lastPts - m.firstPts + frame) / 90000f;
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
