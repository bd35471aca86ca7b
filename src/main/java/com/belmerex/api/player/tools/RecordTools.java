/*
 * Records PCM audio from an AudioRecord supplied by the caller into a file at path + audioName +
 * ".pcm", using two workers that share list buffers. Start raises both flags, launches
 * WriteRunnable on a new thread and runs RecordTask. The task reads blocks of 16-bit samples,
 * keeps a thinned copy in inBuf and queues every block as little-endian bytes in write_data, which
 * the writer thread drains to the file. Stop clears isRecording and stops the recorder; the task
 * then clears isWriting, and the writer empties the queue and closes the file. Failures are
 * reported through the callback with arg1 -2 and the exception message.
 */
package com.belmerex.api.player.tools;

import android.media.AudioRecord;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.belmerex.api.MyLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

public class RecordTools {
    private final String TAG = RecordTools.class.getSimpleName();
    private AudioRecord audioRecord;
    /**
     * Sample count returned by the most recent AudioRecord.read.
     */
    private int readsize;
    private String savePcmPath;
    private Handler.Callback callback;

    /**
     * Guarded by synchronizing on the list; holds one sample out of every rateX read.
     */
    private ArrayList<Short> inBuf = new ArrayList<Short>();
    /**
     * Queue of byte blocks waiting to be written: RecordTask appends and WriteRunnable takes from
     * the head, both while holding the list's lock.
     */
    private ArrayList<byte[]> write_data = new ArrayList<byte[]>();

    public boolean isRecording = false;        //线程控制标记
    private boolean isWriting = false;
    int recBufSize;

    /**
     * For a 1024-sample read with rateX 100, the indices 0, 100, ..., 1000 are kept, which is 11
     * samples.
     */
    public int rateX = 100;  //inBuf 的采样间隔

    /**
     * Stop relies on the recorder passed to Start; the file is not closed here, only after the
     * task ends and the writer has drained the queue.
     */
    public void Stop() {
        MyLog.e("test", "stop start");
        isRecording = false;
        audioRecord.stop();
    }

    public void clear() {
        inBuf.clear();
    }

    /**
     * The path and name are joined with no separator, so "dir/" with "a" gives "dir/a.pcm".
     */
    public void Start(AudioRecord audioRecord, int recBufSize, String audioName, String path, Handler.Callback callback) {
        this.audioRecord = audioRecord;
        this.callback = callback;
        isRecording = true;

        isWriting = true;
        this.recBufSize = recBufSize;
        savePcmPath = path + audioName + ".pcm";

        MyLog.i(TAG, "savePcmPath:" + savePcmPath);
        new Thread(new WriteRunnable()).start();
        new RecordTask(audioRecord, recBufSize, callback).execute();
    }

    //写数据到PCM文件的线程
    class WriteRunnable implements Runnable {

        @Override
        public void run() {
            try {
                FileOutputStream fos2wav = null;
                try {
                    File file2wav = new File(savePcmPath);
                    if (file2wav.exists()) {
                        file2wav.delete();
                    }
                    fos2wav = new FileOutputStream(file2wav);
                } catch (Exception e) {
                    e.printStackTrace();
                    // Nothing can be saved: reported as a recording failure (arg1 -2).
                    Message msg = new Message();
                    msg.arg1 = -2;
                    msg.obj = e.getMessage();
                    callback.handleMessage(msg);
                    return;
                }

                byte[] buffer = null;

                // Writing continues after isWriting goes false until the queue is empty, so blocks
                // read before the stop are still saved.
                while (isWriting || write_data.size() > 0) {
                    buffer = null;
                    // Only the removal happens under the lock; the slower file write runs outside
                    // it so the task can keep appending.
                    synchronized (write_data) {
                        if (write_data.size() > 0) {
                            buffer = write_data.get(0);
                            write_data.remove(0);
                        }
                    }
                    if (buffer != null) {
                        try {
                            fos2wav.write(buffer);
                            fos2wav.flush();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }

                // A file that could not be opened was reported above; a failed close ends the
                // thread through the outer catch.
                fos2wav.close();
            } catch (Throwable t) {
            }
        }//end of run
    }

    class RecordTask extends AsyncTask<Object, Object, Object> {
        private AudioRecord audioRecord;
        private int recBufSize;
        private Handler.Callback callback;

        public RecordTask(AudioRecord audioRecord, int recBufSize, Handler.Callback callback) {
            super();
            this.audioRecord = audioRecord;
            this.recBufSize = recBufSize;
            this.callback = callback;
            // The thinned sample buffer is emptied each time a new recording task is created.
            inBuf.clear();
        }

        @Override
        protected Object doInBackground(Object... params) {
            try {
                short[] buffer = new short[recBufSize];
                //记录开始录音
                audioRecord.startRecording();

                while (isRecording) {
                    readsize = audioRecord.read(buffer, 0, recBufSize);
                    synchronized (inBuf) {
                        for (int i = 0; i < readsize; i = i + rateX) {
                            inBuf.add(buffer[i]);
                        }
                    }
                    publishProgress();
                    // A read that returns ERROR_INVALID_OPERATION queues no bytes; the sampling
                    // loop above runs zero times for it.
                    if (AudioRecord.ERROR_INVALID_OPERATION != readsize) {
                        synchronized (write_data) {
                            // Each sample becomes two bytes, so a read of 512 samples queues 1024
                            // bytes.
                            byte[] bys = new byte[readsize * 2];
                            for (int i = 0; i < readsize; i++) {
                                byte[] ss = getBytes(buffer[i]);
                                bys[i * 2] = ss[0];
                                bys[i * 2 + 1] = ss[1];
                            }
                            write_data.add(bys);
                        }

                    }
                }
                // Lets the writer thread finish once the queue has been emptied.
                isWriting = false;
            } catch (Throwable t) {
                isWriting = false;
                Message msg = new Message();
                msg.arg1 = -2;
                msg.obj = t.getMessage();
                callback.handleMessage(msg);
            }
            return null;
        }

        @Override
        protected void onProgressUpdate(Object... values) {
            super.onProgressUpdate(values);
        }

        /**
         * Low byte first: 0x1234 gives {0x34, 0x12}, the little-endian order used for the PCM
         * file.
         */
        public byte[] getBytes(short s) {
            byte[] buf = new byte[2];
            for (int i = 0; i < buf.length; i++) {
                buf[i] = (byte) (s & 0x00ff);
                s >>= 8;
            }
            return buf;
        }
    }
}
