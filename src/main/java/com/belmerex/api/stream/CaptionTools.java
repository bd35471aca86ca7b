/*
 * Turns live stream audio into caption text by cutting it into five-second chunks for iFlytek
 * cloud recognition. start() registers one audio callback on StreamerTools, which packs samples
 * into swapStream and hands each finished chunk to the thread pool. A SpeechRecognitionRunnable
 * resamples the chunk to 16 kHz, and initSpeecd feeds it to a new SpeechRecognizer whose results
 * reach printResult. printResult merges partial results on RxJava's single scheduler, stores
 * finished captions in vtt_jsons and passes their text to OnCaptionText on the main thread. Each
 * chunk's window and id come from duration and id when it is cut.
 */
package com.belmerex.api.stream;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.RecognizerListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechRecognizer;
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
 * 简单生成字幕功能，没有做时间轴的处理
 * 这里可以根据自己的业务逻辑去做延迟处理
 */
public class CaptionTools {

    /**
     * Chunk length in milliseconds; MAX_TIME / 1000 = 5 is also subtracted from duration to get a
     * chunk's start.
     */
    private static final int MAX_TIME = 1000 * 5;
    private static final String TAG = CaptionTools.class.getSimpleName();
    private StreamerTools streamerTools;
    private Context context;
    // 直播开关
    private boolean isInit = false;
    /**
     * Gates buffering in the audio callback, while isInit guards one-time registration and is
     * checked again by each runnable, so release() turns queued chunks into no-ops.
     */
    private boolean isOpen = false;
    /**
     * Finished captions, appended only on the Schedulers.single() thread in printResult;
     * getVtt_jsons returns this same list.
     */
    private List<VttJson> vtt_jsons = new ArrayList<>();
    /**
     * Time in milliseconds of the last chunk cut, or of init, used to measure the five-second
     * interval.
     */
    private long isSpeedTime = 0;
    /**
     * Holds the current chunk as 16-bit big-endian bytes and is reset after each chunk is copied
     * out.
     */
    private ByteArrayOutputStream swapStream;
    /**
     * End of the current chunk's window, set through setData; a chunk covers duration − 5 to
     * duration, clamped at 0.
     */
    private int duration;
    private int id;
    private OnCaptionText onCaptionText;

    public CaptionTools(Context context,StreamerTools streamerTools) {
        this.context = context;
        this.streamerTools = streamerTools;
    }

    public boolean isOpen() {
        return isOpen;
    }

    public List<VttJson> getVtt_jsons() {
        return vtt_jsons;
    }



    /**
     * One chunk of work for the thread pool, with its own LinkedHashMap so partial results of
     * different chunks never mix.
     */
    private class SpeechRecognitionRunnable implements Runnable{
        private byte[] bytes;
        private int startTime;
        private int endTime;
        private int id;
        private HashMap<String, String> mResultStr = new LinkedHashMap<>();
        public SpeechRecognitionRunnable(byte[] bytes,int startTime,int endTime,int id){
            this.bytes = bytes;
            this.startTime = startTime;
            this.endTime = endTime;
            this.id = id;
        }
        @Override
        public void run() {
                // Skipped when release() ran after the chunk was queued.
                if (isInit) {
                    byte[] bytes1 = null;
                    try {
                        // If resampling throws, bytes1 stays null and the chunk is dropped after
                        // the stack trace is printed.
                        bytes1 = pcm44kTo16k(bytes);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    if (bytes1 != null) {
                        initSpeecd(bytes1, startTime, endTime, id, mResultStr);
                    }
                }
        }
    }


    /**
     * Call as the stream advances; the values are read when the next chunk is cut, not when its
     * results arrive.
     */
    public void setData(int duration, int id) {
        this.duration = duration;
        this.id = id;
    }

    public void setOnCaptionText(OnCaptionText onCaptionText) {
        this.onCaptionText = onCaptionText;
    }

    public void start() {
        isOpen = true;
        init();
    }

    /**
     * The buffer and isSpeedTime are kept, so after start() the first callback more than five
     * seconds after the last cut sends the pre-stop bytes as a chunk.
     */
    public void stop() {
        isOpen = false;
    }

    /**
     * The callback stays registered but buffers nothing while isOpen is false; clearing isInit
     * makes the next start() register a new callback with a fresh buffer.
     */
    public void release() {
        isOpen = false;
        isInit = false;
    }

    private void init() {
        if (!isInit) {
            isInit = true;

            swapStream = new ByteArrayOutputStream();
            isSpeedTime = System.currentTimeMillis();
            // The callback returns samples unchanged, so captioning never alters the streamed
            // audio.
            streamerTools.setOnAudioRawDataListener(new OnAudioRawDataListener() {

                @Override
                public short[] OnAudioRawData(short[] samples, int nsamples, int sampleRate, int channels) {
                    if (isOpen) {
                        // On the call that cuts a chunk, the incoming samples are only returned
                        // and are not appended to swapStream.
                        if (System.currentTimeMillis() - isSpeedTime > MAX_TIME) {
                            isSpeedTime = System.currentTimeMillis();
                            byte[] bytes = swapStream.toByteArray();
                            MyLog.i(TAG,"aad orssss bytes : "+bytes.length);
                            // Example: duration = 12 gives the window 7 to 12; duration = 3 gives
                            // −2, which is clamped to 0.
                            int startTimeSS = duration - MAX_TIME / 1000;
                            if (startTimeSS < 0) {
                                startTimeSS = 0;
                            }
                            BelmerexThreadPoolManager.getInstance().execute(new SpeechRecognitionRunnable(bytes, startTimeSS, duration, id));
                            // toByteArray already copied the bytes, so resetting here does not
                            // touch the queued runnable's data.
                            swapStream.reset();
                        } else {
                            // Each sample becomes two bytes, high byte first; sampleRate and
                            // channels are not consulted, while pcm44kTo16k assumes 44100 Hz mono.
                            for (short s : samples) {
                                swapStream.write((s >>> 8) & 0xFF);//先填高位
                                swapStream.write((s >>> 0) & 0xFF);//再填低位
                            }
                        }
                    }
                    return samples;
                }
            });
        }
    }


    /**
     * Resamples big-endian 16-bit mono PCM from 44100 Hz to 16000 Hz and returns little-endian
     * bytes; five seconds of input, 441000 bytes, comes out near 160000 bytes.
     */
    private byte[] pcm44kTo16k(byte[] bytes) throws IOException {
        MyLog.i(TAG,"pcm44kTo16k");
        InputStream sbs = new ByteArrayInputStream(bytes);
        AudioFormat inFormat = new AudioFormat(44100, 1);
        AudioFormat outFormat = new AudioFormat(16000, 1);
        JSSRCResampler resampler = new JSSRCResampler(inFormat, outFormat, sbs);
        byte[] buffer = new byte[4096];
        int len = 0;
        ByteArrayOutputStream byteArrayBos = new ByteArrayOutputStream();
        // Each read fills up to 4096 bytes, and the loop ends when the resampler returns -1.
        while ((len = resampler.read(buffer)) != -1) {
            ByteBuffer outputBuffer = ByteBuffer.wrap(buffer, 0, len);
            outputBuffer.order(ByteOrder.BIG_ENDIAN);
            // 转换为16bit little endian
            ByteBuffer writeBuffer = ByteBuffer.wrap(buffer);
            writeBuffer.order(ByteOrder.LITTLE_ENDIAN);
            // The byte swap is done in place: each short is read before the same two positions are
            // written back, so no input is overwritten early; an odd trailing byte stays
            // unchanged.
            while (outputBuffer.remaining() > 1) {
                // 注意，此处只是做了单声道的处理
                writeBuffer.putShort(outputBuffer.getShort());
            }
            byteArrayBos.write(buffer, 0 , len);
        }
        byte[] b = byteArrayBos.toByteArray();
        byteArrayBos.close();
        resampler.close();
        sbs.close();
        return b;
    }


    /**
     * The merge runs on Schedulers.single(), so results from all chunks are handled one at a time
     * on one thread, and vtt_jsons is only changed there.
     */
    private void printResult(final RecognizerResult results, final int startTime,final int endTime, final boolean isLast, final int id, final HashMap<String, String> mResultStr) {
        PrintResultModel printResultModel = new PrintResultModel();
        printResultModel.results = results;
        printResultModel.startTime = startTime;
        printResultModel.endTime = endTime;
        printResultModel.isLast = isLast;
        printResultModel.id = id;
        printResultModel.mResultStr = mResultStr;
        Observable.just(printResultModel).observeOn(Schedulers.single())
                .map(new Function<PrintResultModel, String>() {
                    @Override
                    public String apply(PrintResultModel printResultModel) throws Exception {
                        String text = JsonParser.parseIatResult(printResultModel.results.getResultString());
                        int jsonId = 0;
                        String sn = null;
                        try {
                            // sn identifies a partial result; if the JSON fails to parse the key
                            // stays null, which LinkedHashMap accepts.
                            sn = new JSONObject(printResultModel.results.getResultString()).optString("sn");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // Putting an existing sn again replaces its text but keeps its first
                        // position, so the concatenation below follows insertion order.
                        printResultModel.mResultStr.put(sn, text);
                        StringBuffer resultBuffer = new StringBuffer();
                        for (String key : printResultModel.mResultStr.keySet()) {
                            resultBuffer.append(printResultModel.mResultStr.get(key));
                        }
                        //如果是最后一条，并且有识别结果
                        MyLog.i(TAG, "resultBuffer:" + resultBuffer + "---startTime:" + printResultModel.startTime + "---endTime:" + printResultModel.endTime);
                        String contentString = "";
                        // Only a chunk's last result with text produces a caption; every other
                        // result returns an empty string, which onNext filters out.
                        if (resultBuffer.length() > 0 && printResultModel.isLast) {
                            VttJson vttJson = new VttJson();
                            vttJson.setContent(resultBuffer.toString());
                            vttJson.seteTime(printResultModel.endTime + "");
                            vttJson.setsTime(printResultModel.startTime + "");
                            vttJson.setId(jsonId);
                            vttJson.setColor("#ffffff");
                            vttJson.setSize(15);
                            // This replaces the earlier setId(jsonId), so the chunk id is what the
                            // caption keeps.
                            vttJson.setId(printResultModel.id);
                            MyLog.i(TAG, "resultString:" + resultBuffer.toString());
                            vtt_jsons.add(vttJson);
                            printResultModel.mResultStr.clear();
                            contentString = vttJson.getContent();
                        }
                        return contentString;
                    }
                }).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<String>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(String s) {
                        if(!TextUtils.isEmpty(s)){
                            if(onCaptionText!=null){
                                onCaptionText.onCaptionTextVule(s);
                            }
                        }

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });

    }
    /**
     * Carries printResult's arguments into the Rx chain as a single value.
     */
    private class PrintResultModel {
        public int startTime;
        public int endTime;
        public boolean isLast;
        public int id;
        public RecognizerResult results;
        public HashMap<String, String> mResultStr;

    }



    // 讯飞初始化
    private InitListener mStreamInitListener = new InitListener() {

        @Override
        public void onInit(int code) {
            MyLog.i(TAG, "SpeechRecognizer init() code = " + code);
        }
    };

    /**
     * A new recognizer is made for every chunk; the whole chunk goes in one writeAudio call and
     * stopListening ends input, after which results arrive asynchronously through the listener.
     * Null or empty buffers are ignored.
     */
    private void initSpeecd(byte[] b, int startTime, int endTime, int id, HashMap<String, String> mResultStr) {
        if (b != null && b.length > 0) {
            MyLog.i(TAG, "initSpeecd 当前线程:"+Thread.currentThread().getId());
            MyLog.i(TAG, "initSpeecd 当前线程:"+Thread.currentThread().getName());
            SpeechRecognizer mStreamIat = SpeechRecognizer.createRecognizer(context, mStreamInitListener);
            setParam(mStreamIat, null);
            mStreamIat.startListening(new RecognizerListener() {
                @Override
                public void onBeginOfSpeech() {
                    MyLog.i(TAG, "---------开始语音输入");
                }

                @Override
                public void onError(SpeechError error) {
                    MyLog.i(TAG, "----------语音读写错误" + error.toString());
                }

                @Override
                public void onEndOfSpeech() {
                    MyLog.i(TAG, "----------语音读写结束");
                }

                @Override
                public void onResult(final RecognizerResult results, final boolean isLast) {
                    MyLog.i(TAG, "数据：222222---"+results.toString()+"---isLast:"+isLast);
                    // startTime, endTime, id and mResultStr belong to this chunk, so every result
                    // is tagged with the window it came from.
                    printResult(results, startTime,endTime, isLast, id, mResultStr);
                }

                @Override
                public void onVolumeChanged(int i, byte[] bytes) {

                }

                @Override
                public void onEvent(int i, int i1, int i2, Bundle bundle) {

                }
            });
            MyLog.i(TAG, "----byte[] length:" + b.length);
            mStreamIat.writeAudio(b, 0, b.length);
            mStreamIat.stopListening();
        }
    }


    private void setParam(SpeechRecognizer mIat, String mEngineType) {
        // 清空参数
        mIat.setParameter("params", null);
        // 设置听写引擎
        mIat.setParameter("engine_type", "cloud");
        // 设置返回结果格式
        mIat.setParameter("result_type", "json");
        mIat.setParameter("domain", "iat");
        String lag = "mandarin";
        mIat.setParameter("language", "zh_cn");
        mIat.setParameter("accent", lag);

        // 设置语音前端点:静音超时时间，即用户多长时间不说话则当做超时处理
        mIat.setParameter("vad_bos", "40000");


        // 设置语音后端点:后端点静音检测时间，即用户停止说话多长时间内即认为不再输入， 自动停止录音
        mIat.setParameter("vad_eos", "10000");

        // 设置标点符号,设置为"0"返回结果无标点,设置为"1"返回结果有标点
        mIat.setParameter("asr_ptt", "1");

        // Value -1 makes the recognizer take audio from writeAudio calls rather than recording it
        // itself.
        mIat.setParameter("audio_source", "-1");


    }


    /**
     * Receives each finished caption's text on the main thread, and only when that text is
     * non-empty.
     */
    public interface OnCaptionText{
        void onCaptionTextVule(String val);
    }
}
