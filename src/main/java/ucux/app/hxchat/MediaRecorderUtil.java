/*
 * Records microphone audio to a mono 8 kHz AMR-NB file and, while recording, reports a loudness
 * level to the given handler through a task that reposts itself. startRecording first calls
 * discardRecording, so it can be called again without leaving an old recorder open.
 * discardRecording removes the pending task and frees the recorder. The recorder, the recording
 * flag and the handler are shared by both public methods and the task.
 */
package ucux.app.hxchat;

import android.content.Context;
import android.media.MediaRecorder;
import android.os.Handler;

import java.io.File;

/**
 * 录制语音消息（AMR）：录音时每 100 毫秒把音量等级（0 到 13）作为 what 发给 handler。
 */
public class MediaRecorderUtil {

    /**
     * Number of volume levels; the task maps the amplitude onto 0 to LEVELS - 1.
     */
    private static final int LEVELS = 14;

    private final Handler handler;
    private MediaRecorder recorder;
    private boolean isRecording;
    private String voiceFilePath;

    public MediaRecorderUtil(Handler handler) {
        this.handler = handler;
    }

    /**
     * Starts recording into dir/fileName and returns that path.
     */
    public String startRecording(Context context, String dir, String fileName) throws Exception {
        // Releases any earlier recorder and removes a pending volume task, so a repeated start
        // does not leave two recorders or two posting loops.
        discardRecording();
        new File(dir).mkdirs();
        voiceFilePath = dir + File.separator + fileName;
        recorder = new MediaRecorder();
        recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
        recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
        recorder.setAudioChannels(1);
        recorder.setAudioSamplingRate(8000);
        recorder.setAudioEncodingBitRate(64);
        recorder.setOutputFile(voiceFilePath);
        recorder.prepare();
        recorder.start();
        isRecording = true;
        handler.post(volumeTask);
        return voiceFilePath;
    }

    private final Runnable volumeTask = new Runnable() {
        @Override
        public void run() {
            // Ends the loop once discardRecording has cleared the flag or the recorder.
            if (!isRecording || recorder == null)
                return;
            int level = 0;
            try {
                // For example, a peak of 16384 gives 16384 * 14 / 32768 = 7; the clamp below keeps
                // the result within 0 to 13 whatever the amplitude.
                level = recorder.getMaxAmplitude() * LEVELS / 32768;
            } catch (Exception ignored) {
            }
            handler.sendEmptyMessage(Math.max(0, Math.min(LEVELS - 1, level)));
            handler.postDelayed(this, 100);
        }
    };

    /**
     * Stops the recorder and lets it go; the file written so far stays.
     */
    public void discardRecording() {
        handler.removeCallbacks(volumeTask);
        if (recorder != null) {
            try {
                // stop is only tried after a successful start, and a failing stop is swallowed so
                // that release still runs.
                if (isRecording)
                    recorder.stop();
            } catch (Exception ignored) {
            }
            recorder.release();
            recorder = null;
        }
        isRecording = false;
    }

    public String getVoiceFilePath() {
        return voiceFilePath;
    }
}
