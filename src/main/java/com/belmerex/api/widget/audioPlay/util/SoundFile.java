/*
 * create checks that the file exists, and readWav parses it. It checks the RIFF/WAVE header, then
 * walks the chunks, taking the format fields from fmt and the bytes from data. The bytes are
 * wrapped as little-endian shorts, and one gain per frame is computed with progress reports along
 * the way. A missing file throws, while any format the reader rejects yields null. getSamples
 * gives each caller its own view of the shared samples.
 */
package com.belmerex.api.widget.audioPlay.util;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.ShortBuffer;

/**
 * A 16-bit PCM .wav file in memory: its samples and, per frame of SAMPLES_PER_FRAME samples,
 * the loudest sample (the gain the waveform draws).
 */
public class SoundFile {
    /**
     * Counted per channel: at 44100 Hz, that is about 43 frames per second.
     */
    public static final int SAMPLES_PER_FRAME = 1024;

    /**
     * Called once per frame, after that frame's gain, with a fraction in (0, 1].
     */
    public interface ProgressListener {
        /**
         * @return false to stop reading
         */
        boolean reportProgress(double fractionComplete);
    }

    private int mSampleRate;
    private int mChannels;
    private ShortBuffer mSamples;
    private int mNumFrames;
    private int[] mFrameGains;

    /**
     * Reads a .wav file; null when it is not 16-bit PCM or the listener stops the reading.
     */
    public static SoundFile create(String fileName, ProgressListener progressListener) throws IOException {
        File f = new File(fileName);
        if (!f.exists()) {
            // Only a missing file throws here; an unsupported format gives null instead.
            throw new java.io.FileNotFoundException(fileName);
        }
        SoundFile soundFile = new SoundFile();
        if (!soundFile.readWav(f, progressListener)) {
            return null;
        }
        return soundFile;
    }

    private boolean readWav(File file, ProgressListener listener) throws IOException {
        // Closed in the finally block on every return and every exception.
        RandomAccessFile raf = new RandomAccessFile(file, "r");
        try {
            byte[] header = new byte[12];
            // A file shorter than 12 bytes throws EOFException here.
            raf.readFully(header);
            // Checks only bytes 0-3 and 8-11; the RIFF size in bytes 4-7 is not checked.
            if (header[0] != 'R' || header[1] != 'I' || header[2] != 'F' || header[3] != 'F'
                    || header[8] != 'W' || header[9] != 'A' || header[10] != 'V' || header[11] != 'E') {
                return false;
            }
            int bits = 0;
            byte[] data = null;
            byte[] chunk = new byte[8];
            // Each chunk starts with an 8-byte header: a 4-character id, then a little-endian
            // size.
            while (raf.getFilePointer() + 8 <= raf.length()) {
                raf.readFully(chunk);
                int size = ByteBuffer.wrap(chunk, 4, 4).order(ByteOrder.LITTLE_ENDIAN).getInt();
                String id = new String(chunk, 0, 4, "US-ASCII");
                if ("fmt ".equals(id)) {
                    // The offsets follow the WAV fmt layout: format code at 0, channel count at 2,
                    // sample rate at 4 and bits per sample at 14.
                    byte[] fmt = new byte[size];
                    raf.readFully(fmt);
                    ByteBuffer bb = ByteBuffer.wrap(fmt).order(ByteOrder.LITTLE_ENDIAN);
                    int format = bb.getShort(0);
                    mChannels = bb.getShort(2);
                    mSampleRate = bb.getInt(4);
                    bits = bb.getShort(14);
                    // Only format code 1, integer PCM, is accepted.
                    if (format != 1) {
                        return false;
                    }
                } else if ("data".equals(id)) {
                    // Clamped to the bytes left in the file: a size of 100000 with 60000 bytes
                    // remaining reads 60000.
                    int len = (int) Math.min(size, raf.length() - raf.getFilePointer());
                    data = new byte[len];
                    raf.readFully(data);
                    // Reading stops at the data chunk, so an fmt chunk that comes after it is
                    // never seen. bits then stays 0 and the file is rejected.
                    break;
                } else {
                    // Other chunks are skipped by their stated size.
                    raf.seek(raf.getFilePointer() + size);
                }
            }
            // Rejects anything other than 16 bits, a file without a data chunk, and a channel
            // count of zero or less.
            if (bits != 16 || data == null || mChannels <= 0) {
                return false;
            }
            // Samples stay interleaved by channel; a trailing odd byte is dropped by
            // asShortBuffer.
            mSamples = ByteBuffer.wrap(data).order(ByteOrder.LITTLE_ENDIAN).asShortBuffer();
            // Counts per channel: 10000 shorts in stereo gives 5000 samples.
            int numSamples = mSamples.remaining() / mChannels;
            // Rounds up, so 5000 samples make 5 frames, the last of them 904 samples long.
            mNumFrames = (numSamples + SAMPLES_PER_FRAME - 1) / SAMPLES_PER_FRAME;
            mFrameGains = new int[mNumFrames];
            for (int frame = 0; frame < mNumFrames; frame++) {
                int gain = 0;
                int end = Math.min(numSamples, (frame + 1) * SAMPLES_PER_FRAME);
                for (int s = frame * SAMPLES_PER_FRAME; s < end; s++) {
                    for (int c = 0; c < mChannels; c++) {
                        // The gain is the peak absolute value over all channels of the frame.
                        // Widening to int before abs turns -32768 into 32768 instead of
                        // overflowing a short.
                        gain = Math.max(gain, Math.abs((int) mSamples.get(s * mChannels + c)));
                    }
                }
                // The square root compresses the range: a peak of 32768 gives 181, and 100 gives
                // 10.
                mFrameGains[frame] = (int) Math.sqrt(gain);
                // A false answer from the listener stops the read, and create returns null.
                if (listener != null && !listener.reportProgress((double) (frame + 1) / mNumFrames)) {
                    return false;
                }
            }
            return true;
        } finally {
            raf.close();
        }
    }

    public int getSampleRate() {
        return mSampleRate;
    }

    public int getChannels() {
        return mChannels;
    }

    public int getNumFrames() {
        return mNumFrames;
    }

    public int[] getFrameGains() {
        return mFrameGains;
    }

    public ShortBuffer getSamples() {
        // The duplicate shares the sample data but has its own position and limit, so one reader
        // does not move another's place.
        return mSamples.duplicate();
    }
}
