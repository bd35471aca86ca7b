/*
 * Records audio from an AudioRecord on a background thread. Each read is written as little-endian
 * 16-bit samples to a .pcm file, and a thinned copy goes into inBuf, which draw paints as a
 * scrolling wave on the WaveSurfaceView. Start must run before Stop: Start sets the paths, starts
 * recording and starts the thread. Stop clears isRecording and joins the thread so the .pcm file
 * is closed, then stops the AudioRecord. It then has pcmToWav copy the samples behind a 44-byte
 * header into the .wav file and hands the callback a message with what = 1.
 */
package com.belmerex.api.widget.audioPlay.view;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.media.AudioRecord;
import android.os.Handler;
import android.os.Message;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

/**
 * Records from an AudioRecord into filePath/fileName.pcm while drawing the wave on a
 * WaveSurfaceView; Stop() ends the recording and writes filePath/fileName.wav beside it, then
 * tells the callback (message what = 1).
 */
public class WaveCanvas {
    /**
     * The wave keeps one sample in every 200. A read of 1024 samples adds indexes 0, 200, 400,
     * 600, 800 and 1000, six points, each of which becomes one pixel column.
     */
    private static final int DIVIDER = 200;

    /** the y of the centre line */
    public int baseLine = 0;

    /**
     * Wave points waiting to be drawn, one per pixel column. record appends to the end, draw trims
     * from the front and Stop clears it.
     */
    private final ArrayList<Short> inBuf = new ArrayList<>();
    /**
     * Volatile so the record thread sees the false written by Stop at its next loop check.
     */
    private volatile boolean isRecording = false;
    private AudioRecord audioRecord;
    private int recBufSize;
    private String pcmPath;
    private String wavPath;
    private Handler.Callback callback;
    private Thread recordThread;

    /**
     * path and audioName are joined by plain concatenation, so path needs its trailing separator:
     * "/x/rec/" and "a" give /x/rec/a.pcm and /x/rec/a.wav. All fields are set before the thread
     * starts because record reads them.
     */
    public void Start(AudioRecord audioRecord, int recBufSize, final WaveSurfaceView sfv, String audioName, String path, Handler.Callback callback) {
        this.audioRecord = audioRecord;
        this.recBufSize = recBufSize;
        this.callback = callback;
        new File(path).mkdirs();
        this.pcmPath = path + audioName + ".pcm";
        this.wavPath = path + audioName + ".wav";
        isRecording = true;
        audioRecord.startRecording();
        recordThread = new Thread() {
            @Override
            public void run() {
                record(sfv);
            }
        };
        recordThread.start();
    }

    /**
     * The thread is joined first so the .pcm stream is closed and complete before pcmToWav reads
     * its length. Start must have run, since audioRecord is used directly. If the conversion
     * throws, only the stack trace is printed and the callback still gets what = 1.
     */
    public void Stop() {
        isRecording = false;
        if (recordThread != null) {
            try {
                recordThread.join();
            } catch (InterruptedException e) {
                // Restores the interrupt flag that catching the exception cleared, so the calling
                // thread can still see it.
                Thread.currentThread().interrupt();
            }
            recordThread = null;
        }
        audioRecord.stop();
        inBuf.clear();
        try {
            pcmToWav(pcmPath, wavPath, audioRecord.getSampleRate(), audioRecord.getChannelCount());
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (callback != null) {
            Message msg = new Message();
            msg.what = 1;
            callback.handleMessage(msg);
        }
    }

    private void record(WaveSurfaceView sfv) {
        // The buffer holds half of recBufSize shorts, which is recBufSize bytes of samples. It is
        // kept at least one long when recBufSize is 0 or 1.
        short[] buffer = new short[Math.max(recBufSize / 2, 1)];
        byte[] bytes = new byte[buffer.length * 2];
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(pcmPath);
            while (isRecording) {
                int read = audioRecord.read(buffer, 0, buffer.length);
                // A result of zero or below, meaning nothing was read or an error code came back,
                // skips writing and drawing. The loop then reads again while isRecording holds.
                if (read <= 0) {
                    continue;
                }
                // Each sample is written low byte first, the order the WAV data chunk uses; sample
                // 0x1234 becomes 0x34, 0x12.
                for (int i = 0; i < read; i++) {
                    bytes[i * 2] = (byte) buffer[i];
                    bytes[i * 2 + 1] = (byte) (buffer[i] >> 8);
                }
                out.write(bytes, 0, read * 2);
                synchronized (inBuf) {
                    for (int i = 0; i < read; i += DIVIDER) {
                        inBuf.add(buffer[i]);
                    }
                }
                // draw runs on this record thread, once after every successful read.
                draw(sfv);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    /**
     * Clears the surface, draws the centre line at baseLine, then drops the oldest points until
     * inBuf fits the canvas width. Each remaining point is drawn as a vertical line at its index.
     * A null canvas, when the surface is not ready, skips the frame.
     */
    private void draw(WaveSurfaceView sfv) {
        Canvas canvas = sfv.getHolder().lockCanvas();
        if (canvas == null) {
            return;
        }
        canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        Paint paint = new Paint();
        paint.setColor(Color.parseColor("#33c4ff"));
        Paint center = new Paint();
        center.setColor(Color.parseColor("#9e9e9e"));
        int width = canvas.getWidth();
        canvas.drawLine(0, baseLine, width, baseLine, center);
        // The wave's half-height is baseLine less the free margin, at least 1. With baseLine 100
        // and line_off 20, half is 80: Short.MAX_VALUE reaches 80 px above and below the line, and
        // 16384 reaches about 40. A negative sample gives the same length drawn the other way.
        float half = Math.max(1, baseLine - sfv.getLine_off());
        synchronized (inBuf) {
            // Removing from the front while record appends at the end makes the wave scroll left.
            while (inBuf.size() > width) {
                inBuf.remove(0);
            }
            for (int x = 0; x < inBuf.size(); x++) {
                float y = inBuf.get(x) * half / Short.MAX_VALUE;
                canvas.drawLine(x, baseLine - y, x, baseLine + y, paint);
            }
        }
        sfv.getHolder().unlockCanvasAndPost(canvas);
    }

    /**
     * Puts a 44-byte RIFF header for 16-bit PCM in front of the raw samples.
     */
    private static void pcmToWav(String pcmPath, String wavPath, int sampleRate, int channels) throws IOException {
        File pcm = new File(pcmPath);
        long dataLen = pcm.length();
        // The byte rate is bits times sampleRate times channels over 8, so 44100 Hz mono gives
        // 88200 bytes a second.
        long byteRate = 16L * sampleRate * channels / 8;
        FileInputStream in = new FileInputStream(pcm);
        FileOutputStream out = new FileOutputStream(wavPath);
        try {
            byte[] header = new byte[44];
            writeString(header, 0, "RIFF");
            // The RIFF size is the file size less 8, that is, the 36 header bytes after this field
            // plus the data.
            writeInt(header, 4, (int) (dataLen + 36));
            writeString(header, 8, "WAVE");
            writeString(header, 12, "fmt ");
            writeInt(header, 16, 16);
            // Audio format 1 means PCM. Header bytes left unset stay 0, so single-byte writes at
            // 20, 22, 32 and 34 fill little-endian 16-bit fields.
            header[20] = 1;
            header[22] = (byte) channels;
            writeInt(header, 24, sampleRate);
            writeInt(header, 28, (int) byteRate);
            // Block align is the bytes per frame, 2 per channel for 16-bit samples.
            header[32] = (byte) (2 * channels);
            header[34] = 16;
            writeString(header, 36, "data");
            writeInt(header, 40, (int) dataLen);
            out.write(header);
            byte[] buffer = new byte[8192];
            int len;
            // The raw samples are copied unchanged after the header, 8 KB at a time.
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
        } finally {
            in.close();
            out.close();
        }
    }

    /**
     * Takes the first four chars as one byte each, so s needs at least four chars.
     */
    private static void writeString(byte[] b, int offset, String s) {
        for (int i = 0; i < 4; i++) {
            b[offset + i] = (byte) s.charAt(i);
        }
    }

    /**
     * Writes the int low byte first, the little-endian order RIFF fields use.
     */
    private static void writeInt(byte[] b, int offset, int v) {
        b[offset] = (byte) v;
        b[offset + 1] = (byte) (v >> 8);
        b[offset + 2] = (byte) (v >> 16);
        b[offset + 3] = (byte) (v >> 24);
    }
}
