/*
 * Converts interleaved 16-bit PCM to another sample rate on demand. read hands out bytes of frames
 * that produceFrame computes one at a time around a fractional input position. fill loads input
 * into per-channel arrays as the filter window needs it, and drop discards frames the window has
 * passed. The arrays hold input frames firstIndex to firstIndex + count - 1.
 */
package com.belmerex.api.speech;

import java.io.IOException;
import java.io.InputStream;

/**
 * Converts 16-bit little-endian PCM from one sample rate to another with a Kaiser-windowed sinc
 * low-pass filter (the window uses I0Bessel). read() hands out the converted samples in big-endian
 * byte order. Channels are interleaved in both formats; the channel count must match.
 */
public class JSSRCResampler {
    private static final int HALF_TAPS = 16;
    private static final double KAISER_BETA = 8.0;

    private final InputStream in;
    private final int channels;
    private final double step;
    private final double cutoff;
    private final double i0Beta;

    /** input samples per channel, kept while needed */
    private short[][] samples;
    private int count;
    private long firstIndex;
    private boolean eof;
    private double position;

    private byte[] pending = new byte[0];
    private int pendingPos;

    public JSSRCResampler(AudioFormat inFormat, AudioFormat outFormat, InputStream in) {
        if (inFormat.getChannels() != outFormat.getChannels()) {
            throw new IllegalArgumentException("channel count differs");
        }
        this.in = in;
        this.channels = inFormat.getChannels();
        // step is input frames per output frame, so 44100 to 22050 gives 2.0. cutoff then becomes
        // 0.5, narrowing the sinc so that downsampling does not alias; upsampling keeps cutoff at
        // 1.
        this.step = (double) inFormat.getSampleRate() / outFormat.getSampleRate();
        this.cutoff = Math.min(1.0, 1.0 / step);
        this.i0Beta = I0Bessel.value(KAISER_BETA);
        this.samples = new short[channels][4096];
    }

    /**
     * Fills buffer with converted bytes; returns how many, or -1 at the end of the input.
     */
    public int read(byte[] buffer) throws IOException {
        int written = 0;
        while (written < buffer.length) {
            // Bytes of a frame that did not fit the last buffer go out first, so a frame can be
            // split across two calls.
            if (pendingPos < pending.length) {
                int n = Math.min(buffer.length - written, pending.length - pendingPos);
                System.arraycopy(pending, pendingPos, buffer, written, n);
                pendingPos += n;
                written += n;
                continue;
            }
            if (!produceFrame()) {
                break;
            }
        }
        // -1 is returned only when nothing was written, which also happens for a zero-length
        // buffer.
        return written == 0 ? -1 : written;
    }

    public void close() throws IOException {
        in.close();
    }

    /**
     * Computes one output frame into pending; false at the end of the input.
     */
    private boolean produceFrame() throws IOException {
        long center = (long) Math.floor(position);
        // Reads until index center + 16, the last tap, is buffered or the input ends.
        while (!eof && firstIndex + count <= center + HALF_TAPS) {
            fill();
        }
        // After the end of input, output stops once floor(position) passes the last buffered
        // frame.
        if (eof && center >= firstIndex + count) {
            return false;
        }
        byte[] frame = new byte[channels * 2];
        for (int c = 0; c < channels; c++) {
            double sum = 0;
            double weight = 0;
            // Uses 32 taps, from center - 15 to center + 16. Taps outside the buffered frames read
            // as zero.
            for (long k = center - HALF_TAPS + 1; k <= center + HALF_TAPS; k++) {
                double x = position - k;
                double w = kaiser(x / HALF_TAPS) * sinc(x * cutoff) * cutoff;
                weight += w;
                sum += w * sample(c, k);
            }
            // Dividing by the summed weights makes the taps add to one, so a constant input comes
            // out unchanged.
            int v = (int) Math.round(weight == 0 ? 0 : sum / weight);
            v = Math.max(Short.MIN_VALUE, Math.min(Short.MAX_VALUE, v));
            frame[c * 2] = (byte) (v >> 8);
            frame[c * 2 + 1] = (byte) v;
        }
        pending = frame;
        pendingPos = 0;
        position += step;
        // The next frame needs frames from floor(position) - 15 on, so frames before
        // floor(position) - 16 may go.
        drop((long) Math.floor(position) - HALF_TAPS);
        return true;
    }

    private double sample(int channel, long index) {
        if (index < firstIndex || index >= firstIndex + count) {
            return 0;
        }
        return samples[channel][(int) (index - firstIndex)];
    }

    private double kaiser(double t) {
        if (t <= -1 || t >= 1) {
            return 0;
        }
        return I0Bessel.value(KAISER_BETA * Math.sqrt(1 - t * t)) / i0Beta;
    }

    private static double sinc(double x) {
        if (x == 0) {
            return 1;
        }
        double px = Math.PI * x;
        return Math.sin(px) / px;
    }

    private void fill() throws IOException {
        byte[] raw = new byte[channels * 2 * 1024];
        int len = 0;
        while (len < raw.length) {
            int n = in.read(raw, len, raw.length - len);
            if (n == -1) {
                eof = true;
                break;
            }
            len += n;
        }
        // Only whole frames are stored. raw is filled completely unless the input ends, so
        // leftover bytes occur only at the end.
        int frames = len / (channels * 2);
        // Grows each channel array to twice its size, or to count + frames if that is larger, and
        // keeps the stored frames.
        if (count + frames > samples[0].length) {
            int size = Math.max(samples[0].length * 2, count + frames);
            for (int c = 0; c < channels; c++) {
                short[] bigger = new short[size];
                System.arraycopy(samples[c], 0, bigger, 0, count);
                samples[c] = bigger;
            }
        }
        for (int f = 0; f < frames; f++) {
            for (int c = 0; c < channels; c++) {
                int i = (f * channels + c) * 2;
                samples[c][count + f] = (short) ((raw[i] & 0xff) | (raw[i + 1] << 8));
            }
        }
        count += frames;
    }

    private void drop(long keepFrom) {
        int n = (int) (keepFrom - firstIndex);
        // Compacts only when at least 2048 frames can go, so the copy runs rarely rather than
        // after every frame.
        if (n <= 0 || n < 2048) {
            return;
        }
        n = Math.min(n, count);
        for (int c = 0; c < channels; c++) {
            System.arraycopy(samples[c], n, samples[c], 0, count - n);
        }
        count -= n;
        firstIndex += n;
    }
}
