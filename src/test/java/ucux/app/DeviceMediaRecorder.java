/*
 * Records real audio for a Robolectric MediaRecorder: when an audio source was set, start()
 * launches a thread that reads 16-bit mono samples from an AudioRecord, keeps their peak for
 * getMaxAmplitude, and passes them to Encoder. Encoder resamples them to the codec's rate, fills
 * whole frames and writes packets through FFmpeg into the output path. stop, reset and release
 * each call finish(), which clears the flag and waits for the thread, whose finally block closes
 * the encoder and writes the file's trailer. A RuntimeException on the thread is kept in failed
 * and rethrown by stop on the caller's thread.
 */
package ucux.app;

import static org.bytedeco.ffmpeg.global.avcodec.*;
import static org.bytedeco.ffmpeg.global.avformat.*;
import static org.bytedeco.ffmpeg.global.avutil.*;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

import org.bytedeco.ffmpeg.avcodec.AVCodec;
import org.bytedeco.ffmpeg.avcodec.AVCodecContext;
import org.bytedeco.ffmpeg.avcodec.AVPacket;
import org.bytedeco.ffmpeg.avformat.AVFormatContext;
import org.bytedeco.ffmpeg.avformat.AVIOContext;
import org.bytedeco.ffmpeg.avformat.AVStream;
import org.bytedeco.ffmpeg.avutil.AVFrame;
import org.bytedeco.javacpp.BytePointer;
import org.bytedeco.javacpp.FloatPointer;
import org.bytedeco.javacpp.ShortPointer;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaRecorder;

import java.io.File;

/**
 * The test device's MediaRecorder (named in robolectric.properties): from start to stop it records what the
 * device's microphone hears (an AudioRecord at 44.1 kHz, as LaunchApp.microphone() feeds it) and writes it to
 * the output file in the container and with the encoder, rate, channels and bit rate asked, through FFmpeg's
 * libraries (org.bytedeco:ffmpeg: libopencore's AMR-NB, vo-amrwbenc's AMR-WB, FFmpeg's AAC). Robolectric's own
 * writes no file.
 */
@Implements(MediaRecorder.class)
public class DeviceMediaRecorder extends ShadowMediaRecorder {

    /**
     * Rate the AudioRecord is opened at; record() reads MIC_RATE / 50 = 882 samples (20 ms) at a
     * time.
     */
    private static final int MIC_RATE = 44100;

    private Thread reader;
    /**
     * Written by the caller's thread and read by the reader thread each loop, hence volatile; peak
     * and failed cross threads the other way.
     */
    private volatile boolean recording;
    private volatile int peak;
    private volatile RuntimeException failed;

    /** Whether the app asked for sound (a recording of pictures alone writes none here). */
    private boolean audio;

    @Override
    @Implementation
    protected void setAudioSource(int audioSource) {
        super.setAudioSource(audioSource);
        // start() checks this flag, so a recorder without an audio source starts no thread and
        // writes no file here.
        audio = true;
    }

    @Override
    @Implementation
    protected void start() {
        super.start();
        if (!audio) return;
        recording = true;
        // Cleared so that stop reports only a failure of this run.
        failed = null;
        reader = new Thread(this::record, "device-mediarecorder");
        reader.start();
    }

    /** The microphone's samples encoded into the output file until stop. */
    private void record() {
        Encoder encoder = null;
        int size = AudioRecord.getMinBufferSize(MIC_RATE, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
        // bufferSizeInBytes is at least MIC_RATE / 5 = 8820 bytes, which is 4410 16-bit samples or
        // 100 ms.
        AudioRecord mic = new AudioRecord(MediaRecorder.AudioSource.MIC, MIC_RATE, AudioFormat.CHANNEL_IN_MONO,
                AudioFormat.ENCODING_PCM_16BIT, Math.max(size, MIC_RATE / 5));
        try {
            // The encoder opens before the microphone starts, so a failed open throws before any
            // read, and finally still releases the mic; an unset channel count (0) becomes mono.
            encoder = new Encoder(getOutputFormat(), getAudioEncoder(), getAudioSamplingRate(),
                    Math.max(1, getAudioChannels()), getAudioEncodingBitRate(), new File(getOutputPath()).getAbsolutePath());
            mic.startRecording();
            short[] samples = new short[MIC_RATE / 50];
            while (recording) {
                int n = mic.read(samples, 0, samples.length);
                // An empty read sleeps 20 ms and re-checks recording instead of spinning.
                if (n <= 0) {
                    Thread.sleep(20);
                    continue;
                }
                int max = 0;
                // A short is promoted to int before Math.abs, so -32768 gives 32768, not a
                // negative value.
                for (int i = 0; i < n; i++) max = Math.max(max, Math.abs(samples[i]));
                // The peak accumulates over every read until getMaxAmplitude resets it.
                peak = Math.max(peak, max);
                encoder.add(samples, n);
            }
        } catch (RuntimeException e) {
            failed = e;
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        } finally {
            // encoder is still null when its constructor threw, and then there is nothing to
            // flush.
            if (encoder != null) encoder.close();
            mic.stop();
            mic.release();
        }
    }

    /** The loudest sample heard since the last call. */
    @Implementation
    protected int getMaxAmplitude() {
        int p = peak;
        // Read-then-reset, so each call covers only the samples heard since the previous call, and
        // gives 0 with no recording.
        peak = 0;
        return p;
    }

    @Override
    @Implementation
    protected void stop() {
        super.stop();
        // The wait lets the reader finish the file before stop returns, so a test can open it
        // right afterwards.
        finish();
        if (failed != null) throw failed;
    }

    @Override
    @Implementation
    protected void reset() {
        finish();
        super.reset();
    }

    @Override
    @Implementation
    protected void release() {
        finish();
        super.release();
    }

    /** Ends the recording: the encoder takes what is left and finishes the file. */
    private void finish() {
        recording = false;
        try {
            // join returns after at most 10 s whether or not the thread ended; reader is cleared
            // either way, so a later finish() does not wait again.
            if (reader != null) reader.join(10000);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        reader = null;
    }

    /** One audio stream encoded into a file: the microphone's 44.1 kHz samples moved to the codec's rate. */
    private static final class Encoder {
        /**
         * An empty pointer holder that avformat_alloc_output_context2 fills in.
         */
        private final AVFormatContext out = new AVFormatContext(null);
        private final AVCodecContext codec;
        private final AVStream stream;
        private final AVFrame frame = av_frame_alloc();
        private final AVPacket packet = av_packet_alloc();
        /**
         * One frame of mono samples in [-1, 1); encode() copies each value to every channel.
         */
        private final float[] pending;
        private int filled;
        private long pts;
        /** Position of the next output sample, in microphone samples. */
        private double at;
        /**
         * Last microphone sample of the previous block, used to interpolate across the block
         * boundary.
         */
        private short last;

        Encoder(int format, int encoder, int rate, int channels, int bitRate, String path) {
            // An unset encoder follows the container: AMR_WB format gives AMR-WB, AAC_ADTS or
            // MPEG_4 gives AAC, anything else gives AMR-NB.
            if (encoder == MediaRecorder.AudioEncoder.DEFAULT) {
                encoder = format == MediaRecorder.OutputFormat.AMR_WB ? MediaRecorder.AudioEncoder.AMR_WB
                        : format == MediaRecorder.OutputFormat.AAC_ADTS || format == MediaRecorder.OutputFormat.MPEG_4
                        ? MediaRecorder.AudioEncoder.AAC : MediaRecorder.AudioEncoder.AMR_NB;
            }
            String name;
            switch (encoder) {
                case MediaRecorder.AudioEncoder.AMR_NB:
                    name = "libopencore_amrnb";
                    // AMR codecs accept only one rate and mono, so the requested rate and channel
                    // count are overridden.
                    rate = 8000;
                    channels = 1;
                    break;
                case MediaRecorder.AudioEncoder.AMR_WB:
                    name = "libvo_amrwbenc";
                    rate = 16000;
                    channels = 1;
                    break;
                default: // AAC, HE_AAC, AAC_ELD: FFmpeg's AAC-LC
                    name = "aac";
                    if (rate <= 0) rate = MIC_RATE;
            }
            String container;
            switch (format) {
                case MediaRecorder.OutputFormat.AMR_NB:
                case MediaRecorder.OutputFormat.AMR_WB:
                    container = "amr";
                    break;
                case MediaRecorder.OutputFormat.AAC_ADTS:
                    container = "adts";
                    break;
                case MediaRecorder.OutputFormat.MPEG_4:
                    container = "mp4";
                    break;
                default: // DEFAULT, THREE_GPP
                    container = "3gp";
            }
            AVCodec c = avcodec_find_encoder_by_name(name);
            check(avformat_alloc_output_context2(out, null, container, path), "container " + container);
            stream = avformat_new_stream(out, null);
            codec = avcodec_alloc_context3(c);
            // The encoder's first listed format is used, and encode() handles s16 or float, planar
            // or packed.
            codec.sample_fmt(c.sample_fmts().get(0));
            codec.sample_rate(rate);
            av_channel_layout_default(codec.ch_layout(), channels);
            // a bit rate the codec can't take is moved to the nearest it can, as a device's encoder does
            if (bitRate > 0) codec.bit_rate(bitRate);
            // With time base 1/rate, pts counts samples.
            codec.time_base(av_make_q(1, rate));
            // The flag has to be set before avcodec_open2 for the codec to produce its global
            // header, which parameters_from_context then copies into the stream.
            if ((out.oformat().flags() & AVFMT_GLOBALHEADER) != 0) codec.flags(codec.flags() | AV_CODEC_FLAG_GLOBAL_HEADER);
            check(avcodec_open2(codec, c, (org.bytedeco.ffmpeg.avutil.AVDictionary) null), "encoder " + name);
            check(avcodec_parameters_from_context(stream.codecpar(), codec), "stream");
            stream.time_base(codec.time_base());
            AVIOContext io = new AVIOContext(null);
            check(avio_open(io, path, AVIO_FLAG_WRITE), path);
            out.pb(io);
            check(avformat_write_header(out, (org.bytedeco.ffmpeg.avutil.AVDictionary) null), "header");
            // AMR-NB's frame is 160 samples (20 ms at 8 kHz); encoders that report 0 get 1024.
            frame.nb_samples(codec.frame_size() > 0 ? codec.frame_size() : 1024);
            frame.format(codec.sample_fmt());
            av_channel_layout_copy(frame.ch_layout(), codec.ch_layout());
            check(av_frame_get_buffer(frame, 0), "frame");
            pending = new float[frame.nb_samples()];
        }

        /** Microphone samples, moved to the codec's rate (linear between neighbours), encoded a frame at a time. */
        void add(short[] samples, int n) {
            // For AMR-NB, step = 44100 / 8000 = 5.5125 microphone samples per output sample.
            double step = (double) MIC_RATE / codec.sample_rate();
            // Position at lies between samples i-1 and i, with at = 0 on last; for a 882-sample
            // block that yields 160 outputs (882 / 5.5125), and at ends at exactly 882.
            for (; at < n; at += step) {
                int i = (int) at;
                double f = at - i;
                double before = i == 0 ? last : samples[i - 1], after = samples[i];
                pending[filled++] = (float) ((before + (after - before) * f) / 32768);
                if (filled == pending.length) encode(filled);
            }
            // The fractional remainder carries into the next block; in the example it becomes 0.
            at -= n;
            last = samples[n - 1];
        }

        private void encode(int count) {
            // The encoder may still hold a reference to the previous buffer, so it is made
            // writable first.
            check(av_frame_make_writable(frame), "frame");
            frame.nb_samples(count);
            int channels = codec.ch_layout().nb_channels();
            int fmt = codec.sample_fmt();
            for (int ch = 0; ch < channels; ch++) {
                boolean planar = fmt == AV_SAMPLE_FMT_FLTP || fmt == AV_SAMPLE_FMT_S16P;
                BytePointer data = frame.data(planar ? ch : 0);
                boolean shorts = fmt == AV_SAMPLE_FMT_S16 || fmt == AV_SAMPLE_FMT_S16P;
                ShortPointer asShorts = shorts ? new ShortPointer(data) : null;
                FloatPointer asFloats = shorts ? null : new FloatPointer(data);
                for (int i = 0; i < count; i++) {
                    // Planar formats have one plane per channel; packed formats interleave
                    // channels in plane 0.
                    int index = planar ? i : i * channels + ch;
                    if (shorts) asShorts.put(index, (short) Math.round(pending[i] * 32767));
                    else asFloats.put(index, pending[i]);
                }
            }
            frame.pts(pts);
            // pts advances by the samples in this frame, matching the 1/rate time base.
            pts += count;
            filled = 0;
            check(avcodec_send_frame(codec, frame), "encode");
            drain();
        }

        private void drain() {
            // Each packet is received until the codec returns an error code (needs more input or
            // ended).
            while (avcodec_receive_packet(codec, packet) == 0) {
                // avformat_write_header may have changed the stream's time base, so packets are
                // rescaled from the codec's.
                av_packet_rescale_ts(packet, codec.time_base(), stream.time_base());
                packet.stream_index(stream.index());
                check(av_interleaved_write_frame(out, packet), "write");
            }
        }

        /** What is left encoded, the file finished and closed. */
        void close() {
            // An encoder with variable frame size takes a short last frame; others get the rest of
            // the frame padded with silence.
            if (filled > 0 && (codec.codec().capabilities() & AV_CODEC_CAP_VARIABLE_FRAME_SIZE) != 0) encode(filled);
            else if (filled > 0) {
                java.util.Arrays.fill(pending, filled, pending.length, 0f);
                encode(pending.length);
            }
            // A null frame flushes the encoder, and drain() writes its last packets before the
            // trailer.
            avcodec_send_frame(codec, null);
            drain();
            av_write_trailer(out);
            avio_closep(out.pb());
            av_frame_free(frame);
            av_packet_free(packet);
            avcodec_free_context(codec);
            avformat_free_context(out);
        }

        private static void check(int ret, String what) {
            if (ret < 0) {
                byte[] text = new byte[256];
                av_strerror(ret, text, text.length);
                // av_strerror leaves the unused bytes as zero characters, which trim() strips.
                throw new IllegalStateException("the device's audio encoder: " + what + ": " + new String(text).trim());
            }
        }
    }
}
