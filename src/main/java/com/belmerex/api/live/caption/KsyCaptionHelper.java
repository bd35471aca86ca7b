/*
 * Turns the KSYStreamer's raw audio into caption text. start() sets isOpen and installs, once, a
 * raw-audio listener that buffers samples as big-endian bytes. Each time more than 5000 ms have
 * passed, the listener hands the buffer to a thread-pool task, which resamples it from 44.1 kHz
 * mono to 16 kHz little-endian and feeds it to a new SpeechRecognizer. printResult joins the
 * partial results on a single background scheduler. When the last result arrives, it appends a
 * VttJson to the list getVttJsons returns and posts non-empty text to the IOnCaptionText on the
 * main thread. setData supplies the duration and id stamped on each chunk. stop() only clears
 * isOpen, while release() also clears isInit so that later tasks skip recognition and the next
 * start() installs a fresh listener and buffer.
 */
package com.belmerex.api.live.caption;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.RecognizerListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechRecognizer;
import com.ksyun.media.streamer.kit.KSYStreamer;
import com.ksyun.media.streamer.kit.OnAudioRawDataListener;
import com.belmerex.api.MyLog;
import com.belmerex.api.speech.AudioFormat;
import com.belmerex.api.speech.JSSRCResampler;
import com.belmerex.api.speech.JsonParser;
import com.belmerex.api.thread.BelmerexThreadPoolManager;
import com.belmerex.api.util.VttJson;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * All audio handling runs through the listener installed by init, and each flushed chunk is
 * recognized in its own task with its own result map.
 */
public class KsyCaptionHelper extends CaptionManage {
    private static final String TAG = KsyCaptionHelper.class.getSimpleName();
    private Context context;

    /**
     * streamerTools must be non-null by the time start() runs, because init registers the audio
     * listener on it.
     */
    public KsyCaptionHelper(Context context, KSYStreamer streamerTools) {
        this.context = context;
        this.streamerTools = streamerTools;
    }

    private IOnCaptionText onCaptionText;
    private boolean isInit = false;
    private boolean isOpen = false;
    /**
     * Finished caption entries, one per chunk whose last recognition result carried text; nothing
     * in this class removes entries.
     */
    private List<VttJson> vtt_jsons = new ArrayList<>();
    /**
     * Chunk length in milliseconds; it also sets the caption window, since startTime is duration
     * minus MAX_TIME / 1000, that is, duration minus 5.
     */
    private static final int MAX_TIME = 5000;
    /**
     * Wall-clock time of the last flush or of init; the audio callback compares it with the
     * current time to decide when a chunk is complete.
     */
    private long isSpeedTime = 0;
    /**
     * Holds the current chunk as big-endian 16-bit samples; only the audio callback writes, reads
     * and resets it.
     */
    private ByteArrayOutputStream swapStream;
    private KSYStreamer streamerTools;

    @Override
    public boolean isOpen() {
        return isOpen;
    }

    @Override
    public List<VttJson> getVttJsons() {
        return vtt_jsons;
    }

    /**
     * Read when a chunk is flushed, so each chunk is stamped with the values current at flush
     * time, not when its audio began.
     */
    private int duration;
    private int id;

    @Override
    public void setData(int duration, int id) {
        this.duration = duration;
        this.id = id;
    }

    @Override
    public void setIOnCaptionText(IOnCaptionText onCaptionText) {
        this.onCaptionText = onCaptionText;
    }

    @Override
    public void start() {
        // isOpen is set before init so the listener buffers from its first callback.
        isOpen = true;
        init();
    }

    @Override
    public void stop() {
        // Only pauses buffering: the listener stays installed and swapStream keeps what it holds,
        // so after start() those samples go out with the next flush.
        isOpen = false;
    }

    @Override
    public void release() {
        isOpen = false;
        // Clearing isInit lets the next start() install a new listener and buffer, and makes
        // SpeechRecognitionRunnable tasks that run afterwards skip recognition.
        isInit = false;
    }

    private void init() {
        // The guard keeps repeated start() calls from registering the listener again.
        if (!isInit) {
            isInit = true;
            swapStream = new ByteArrayOutputStream();
            isSpeedTime = System.currentTimeMillis();
            streamerTools.setOnAudioRawDataListener(new OnAudioRawDataListener() {
                @Override
                public short[] OnAudioRawData(short[] shorts, int count, int sampleRate, int channels) {
                    if (isOpen) {
                        // A flush happens on the first callback after more than 5000 ms; the
                        // samples of that callback are not added to any chunk.
                        if ((System.currentTimeMillis() - isSpeedTime) > MAX_TIME) {
                            isSpeedTime = System.currentTimeMillis();
                            //写入完成
                            byte[] bytes = swapStream.toByteArray();
                            MyLog.i(TAG, "aad orssss bytes : " + bytes.length);
                            // Example: duration 12 gives a window of 7 to 12, and duration 3 gives
                            // -2, clamped to 0, so the window is 0 to 3.
                            int startTime = duration - MAX_TIME / 1000;
                            if (startTime < 0)
                                startTime = 0;
                            int endTime = duration;
                            //开辟线程处理语音
                            BelmerexThreadPoolManager.getInstance().execute(new SpeechRecognitionRunnable(bytes, startTime, endTime, id));
                            // toByteArray made a copy, so resetting here does not touch the array
                            // handed to the task.
                            swapStream.reset();
                        } else {
                            //5s内继续缓存数据
                            for (short s : shorts) {
                                // Writes each sample high byte first: 0x1234 becomes 0x12, 0x34,
                                // and -2 (0xFFFE) becomes 0xFF, 0xFE; pcm44kTo16k reads them back
                                // as big-endian.
                                swapStream.write((s >>> 8) & 0xFF);
                                swapStream.write((s >>> 0) & 0xFF);
                            }
                        }
                    }
                    // The samples are returned unchanged in every branch.
                    return shorts;
                }
            });
        }
    }

    /**
     * 44.1k音频 --- 16k音频
     */
    private byte[] pcm44kTo16k(byte[] inputBytes) throws IOException {
        // Treats the input as 44,100 Hz mono and returns 16,000 Hz data with each 16-bit sample in
        // little-endian order; resampler errors surface as IOException.
        MyLog.i(TAG, "pcm44kTo16k");
        InputStream sbs = new ByteArrayInputStream(inputBytes);
        AudioFormat inFormat = new AudioFormat(44100, 1);
        AudioFormat outFormat = new AudioFormat(16000, 1);
        JSSRCResampler resampler = new JSSRCResampler(inFormat, outFormat, sbs);
        byte[] buffer = new byte[4096];
        int len;
        ByteArrayOutputStream byteArrayBos = new ByteArrayOutputStream();
        // read returns -1 at end of stream; each pass handles up to 4096 resampled bytes.
        while ((len = resampler.read(buffer)) != -1) {
            ByteBuffer bufferBig = ByteBuffer.wrap(buffer, 0, len);
            bufferBig.order(ByteOrder.BIG_ENDIAN);
            // Both views start at offset 0 of the same array, so each putShort overwrites the two
            // bytes just read: 0x12, 0x34 is read as 0x1234 and written back as 0x34, 0x12. With
            // an odd len, the last byte is left as it is.
            ByteBuffer bufferLittle = ByteBuffer.wrap(buffer);
            bufferLittle.order(ByteOrder.LITTLE_ENDIAN);
            while (bufferBig.remaining() > 1) {
                bufferLittle.putShort(bufferBig.getShort());
            }
            byteArrayBos.write(buffer, 0, len);
        }
        byte[] bytes = byteArrayBos.toByteArray();
        byteArrayBos.close();
        resampler.close();
        sbs.close();
        return bytes;
    }

    /**
     * 显示转语结果
     */
    private void printResult(final RecognizerResult results, final int startTime, final int endTime, final boolean isLast, final int id, HashMap<String, String> mResultStr) {
        //{"sn":86,"ls":false,"bg":0,"ed":0,"ws":[{"bg":0,"cw":[{"sc":0,"w":" "}]}]}
        PrintResultModel printResultModel = new PrintResultModel();
        printResultModel.results = results;
        printResultModel.startTime = startTime;
        printResultModel.endTime = endTime;
        printResultModel.isLast = isLast;
        printResultModel.id = id;
        printResultModel.mResultStr = mResultStr;

        // observeOn(Schedulers.single()) runs every map step of every chunk on one shared thread,
        // so this class's updates to mResultStr and vtt_jsons happen one at a time.
        Observable.just(printResultModel)
                .observeOn(Schedulers.single())
                .map(new Function<PrintResultModel, String>() {
                    @Override
                    public String apply(PrintResultModel printResultModel) throws Exception {
                        String resultString = JsonParser.parseIatResult(printResultModel.results.getResultString());
                        int jsonId = 0;
                        String sn = null;
                        try {
                            JSONObject resultJson = new JSONObject(printResultModel.results.getResultString());
                            // sn keys each partial result; optString gives an empty string when it
                            // is missing, and a parse failure leaves sn null, which the
                            // LinkedHashMap accepts as a key.
                            sn = resultJson.optString("sn");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // A repeated sn replaces its earlier text, and the LinkedHashMap keeps
                        // first-arrival order, so the joined text follows the order in which each
                        // sn first came in.
                        printResultModel.mResultStr.put(sn, resultString);

                        StringBuffer resultBuffer = new StringBuffer();
                        for (String key : printResultModel.mResultStr.keySet()) {
                            resultBuffer.append(printResultModel.mResultStr.get(key));
                        }

                        MyLog.i(TAG, "resultBuffer:" + resultBuffer + "---startTime:" + printResultModel.startTime + "---endTime:" + printResultModel.endTime);
                        // An entry is made only for the last result of a chunk with non-empty
                        // joined text; every other call returns an empty string, which onNext
                        // filters out.
                        if (resultBuffer.length() > 0 && printResultModel.isLast) {
                            VttJson json = new VttJson();
                            json.setContent(resultBuffer.toString());
                            json.seteTime(String.valueOf(printResultModel.endTime));
                            json.setsTime(String.valueOf(printResultModel.startTime));
                            json.setId(jsonId);
                            json.setColor("#ffffff");
                            json.setSize(15);
                            json.setId(printResultModel.id);
                            MyLog.i(TAG, "resultString:" + resultBuffer.toString());
                            // Appended from a background thread while getVttJsons returns the same
                            // unsynchronized list.
                            vtt_jsons.add(json);
                            // Clearing the chunk's map after its last result leaves it empty if it
                            // receives further results.
                            printResultModel.mResultStr.clear();
                            // The caption text travels to the main-thread observer below.
                            return json.getContent();
                        }
                        return "";
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<String>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(String value) {
                        // If setIOnCaptionText was never called, the text is still stored in
                        // vtt_jsons but not pushed anywhere.
                        if (!TextUtils.isEmpty(value) && onCaptionText != null) {
                            onCaptionText.onCaptionTextVule(value);
                        }
                    }

                    // Exceptions from the map step end the chain here, with no log or callback.
                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });

    }


    /**
     * Creates a new recognizer for every chunk and writes the whole chunk in one call;
     * stopListening then ends the input, and results arrive in onResult, with isLast marking the
     * final one.
     */
    private void initSpeecd(final byte[] bytes, final int startTime, final int endTime, final int id, HashMap<String, String> mResultStr) {
        if (bytes == null || bytes.length <= 0)
            return;
        MyLog.i(TAG, "initSpeecd \u5f53\u524d\u7ebf\u7a0b:" + Thread.currentThread().getId());
        MyLog.i(TAG, "initSpeecd \u5f53\u524d\u7ebf\u7a0b:" + Thread.currentThread().getName());
        // mStreamInitListener only logs the init code; nothing checks it before startListening.
        SpeechRecognizer mStreamIat = SpeechRecognizer.createRecognizer(context, mStreamInitListener);
        setParam(mStreamIat, null);
        mStreamIat.startListening(new RecognizerListener() {
            @Override
            public void onVolumeChanged(int volume, byte[] data) {

            }

            @Override
            public void onBeginOfSpeech() {
                MyLog.i(TAG, "---------\u5f00\u59cb\u8bed\u97f3\u8f93\u5165");
            }

            @Override
            public void onEndOfSpeech() {
                MyLog.i(TAG, "----------\u8bed\u97f3\u8bfb\u5199\u7ed3\u675f");
            }

            @Override
            public void onResult(RecognizerResult results, boolean isLast) {
                MyLog.i(TAG, "\u6570\u636e\uff1a222222---" + results.toString() + "---isLast:" + isLast);
                // Each partial result carries this chunk's times, id and shared result map into
                // printResult.
                printResult(results, startTime, endTime, isLast, id, mResultStr);
            }

            @Override
            public void onError(SpeechError error) {
                // On a recognition error only a log line is written, so the chunk yields no
                // caption.
                MyLog.i(TAG, "----------\u8bed\u97f3\u8bfb\u5199\u9519\u8bef" + error.toString());
            }

            @Override
            public void onEvent(int eventType, int arg1, int arg2, Bundle obj) {

            }
        });
        MyLog.i(TAG, "----byte[] length:" + bytes.length);
        mStreamIat.writeAudio(bytes, 0, bytes.length);
        mStreamIat.stopListening();
    }

    /**
     * 默认转语配置
     */
    private void setParam(SpeechRecognizer mStreamIat, String channel) {
        // 清空参数
        mStreamIat.setParameter("params", null);
        // 设置听写引擎
        mStreamIat.setParameter("engine_type", "cloud");
        // 设置返回结果格式
        mStreamIat.setParameter("result_type", "json");
        mStreamIat.setParameter("domain", "iat");
        //设置语音输入语言，zh_cn为简体中文
        mStreamIat.setParameter("language", "zh_cn");
        mStreamIat.setParameter("accent", "mandarin");
        // 设置语音前端点:静音超时时间，即用户多长时间不说话则当做超时处理
        mStreamIat.setParameter("vad_bos", "40000");
        // 设置语音后端点:后端点静音检测时间，即用户停止说话多长时间内即认为不再输入， 自动停止录音
        mStreamIat.setParameter("vad_eos", "10000");
        // 设置标点符号,设置为"0"返回结果无标点,设置为"1"返回结果有标点
        mStreamIat.setParameter("asr_ptt", "1");
        // 音频由 writeAudio 写入
        mStreamIat.setParameter("audio_source", "-1");
    }

    private InitListener mStreamInitListener = new InitListener() {
        @Override
        public void onInit(int code) {
            MyLog.i(TAG, "SpeechRecognizer init() code = " + code);
        }
    };

    /**
     * Bundles printResult's arguments so they travel through the Observable chain as one item.
     */
    private class PrintResultModel {
        public RecognizerResult results;
        public int startTime;
        public int endTime;
        public boolean isLast;
        public int id;
        public HashMap<String, String> mResultStr;
    }

    /**
     * Each task owns its own mResultStr, so partial results of different chunks never mix.
     */
    private class SpeechRecognitionRunnable implements Runnable {
        private byte[] bytes;
        private int startTime;
        private int endTime;
        private int id;
        private HashMap<String, String> mResultStr = new LinkedHashMap<>();

        public SpeechRecognitionRunnable(byte[] bytes, int startTime, int endTime, int id) {
            this.bytes = bytes;
            this.startTime = startTime;
            this.endTime = endTime;
            this.id = id;
        }

        @Override
        public void run() {
            // A release() between queuing and running makes the task drop its chunk.
            if (isInit) {
                byte[] bytes16k = null;
                try {
                    // If resampling throws IOException, bytes16k stays null and the chunk is
                    // dropped.
                    bytes16k = pcm44kTo16k(bytes);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                if (bytes16k != null)
                    initSpeecd(bytes16k, startTime, endTime, id, mResultStr);
            }
        }
    }
}
