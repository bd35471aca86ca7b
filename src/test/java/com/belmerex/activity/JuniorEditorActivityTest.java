/*
 * Drives the editor's jobs on a clip made with SwsVideoStudioActivityTest's helpers, then reads
 * the results from ControlDb, from the static element JuniorEditorActivity.mKnowledgeElementsDB
 * and from VideoEditFragment's static filter fields. Cuts, joins and recordings run on real
 * background threads and post to the main looper, so the helpers keep alternating real sleeps with
 * idling the looper (settle), and waitFor polls for a condition. started builds whichever screen
 * the last click launched. Each test runs after the previous one's pool work has drained, which
 * the @After method waits for.
 */
package com.belmerex.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static ucux.mdl.belmerex.SwsTesting.waitFor;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.SeekBar;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.concurrent.ThreadPoolExecutor;

import com.belmerex.api.db.ControlDb;
import com.belmerex.api.db.KnowledgeElementsDB;
import com.belmerex.api.model.Kplist;
import com.belmerex.api.model.VideoUtil;
import com.belmerex.api.model.Vtt_json;
import com.belmerex.api.player.application.PlayerInfo;
import com.belmerex.api.player.tools.PlayerKpListTools;
import com.belmerex.api.player.tools.RecordTools;
import com.belmerex.api.thread.BelmerexThreadPoolManager;
import com.belmerex.api.tools.FFmpegTools;
import com.belmerex.api.tools.FileTools;
import com.belmerex.api.tools.GsonTools;
import com.belmerex.demo.sewisesdk.R;
import com.belmerex.fragment.VideoEditFragment;

import ucux.app.DevicePictures;
import ucux.app.LaunchApp;
import ucux.mdl.belmerex.SwsTesting;

/**
 * The editor's jobs on a recorded clip, as SwsVideoStudioActivityTest records and opens it: split
 * and save, a drawing in the PPT editor, the filters, a replaced voice, an added video.
 */
@RunWith(RobolectricTestRunner.class)
public class JuniorEditorActivityTest {

    /**
     * The editor's video loads run on its thread pool and post to the main looper when done: one
     * left running would post into the next test's setup (a MediaPlayer made without its context).
     */
    @After
    public void theEditorsLoadsEnd() throws Exception {
        // The pool is taken by reflection from the manager's private executor field, so renaming
        // that field breaks the teardown of every test here.
        java.lang.reflect.Field field = BelmerexThreadPoolManager.class.getDeclaredField("executor");
        field.setAccessible(true);
        ThreadPoolExecutor pool = (ThreadPoolExecutor) field.get(BelmerexThreadPoolManager.getInstance());
        // Each round waits for the pool to empty and then runs the main looper; the second round
        // also covers work that the first settle's posted tasks put back on the pool.
        for (int i = 0; i < 2; i++) {
            waitFor(() -> pool.getActiveCount() == 0 && pool.getQueue().isEmpty());
            settle();
        }
    }

    @Test
    public void aSplitClipIsCutJoinedAndSavedAsTheElementsVideo() throws Exception {
        // Nine seconds are recorded so the clip check that follows, at least 8 seconds, has a
        // margin.
        JuniorEditorActivity editor = recorded(Duration.ofSeconds(9));
        long id = JuniorEditorActivity.mKnowledgeElementsDB.getId();
        String recordedVideo = JuniorEditorActivity.mKnowledgeElementsDB.getVideoPath();
        double clipLength = JuniorEditorActivity.mKnowledgeElementsDB.geteTime() - JuniorEditorActivity.mKnowledgeElementsDB.getsTime();
        assertTrue(clipLength >= 8);

        // The split is made at the editor's current place, and 确定 opens the save page with the two
        // parts.
        editor.findViewById(R.id.tv_split_vedio).performClick();
        editor.findViewById(R.id.btn_sure).performClick();
        VideoSaveActivity save = started(editor);
        assertEquals(2, ((GridView) save.findViewById(R.id.horizontal_gridview)).getAdapter().getCount());
        JSONArray split = JSON.parseArray(JuniorEditorActivity.mKnowledgeElementsDB.getData());
        // The second part's length is kept, because after it is moved first the first clip must
        // end at exactly this value.
        long second = split.getJSONObject(1).getLongValue("eTime") - split.getJSONObject(1).getLongValue("sTime");
        // Moving the selected second part backward puts it ahead of the first before 下一步 cuts and
        // joins the video.
        save.findViewById(R.id.btn_backward).performClick();
        save.findViewById(R.id.btn_next).performClick();
        // the cut's worker sets the new video's path, then its clips
        waitFor(() -> !recordedVideo.equals(JuniorEditorActivity.mKnowledgeElementsDB.getVideoPath())
                && JSON.parseArray(JuniorEditorActivity.mKnowledgeElementsDB.getData()).getJSONObject(0).getLongValue("eTime") == second);
        save.findViewById(R.id.tv_save).performClick();
        assertTrue(save.isFinishing());

        // The lesson's clip now holds the video cut at the split and joined again, the second part
        // (moved back) first.
        KnowledgeElementsDB kept = ControlDb.getInstance().getKnowledgeElementsDB(id);
        // The joined video is a new file, and its length must match the recorded clip within 50
        // ms, so cutting and joining neither drop nor add time.
        assertNotEquals(recordedVideo, kept.getVideoPath());
        assertEquals(clipLength, FFmpegTools.getVideoDuration(kept.getVideoPath()), 0.05);
        assertEquals(clipLength, kept.geteTime() - kept.getsTime(), 0.05);
        JSONArray clips = JSON.parseArray(kept.getData());
        assertEquals(2, clips.size());
        // With the second part lasting S, the first clip spans 0 to S and the next one starts at
        // S.
        assertEquals(0, clips.getJSONObject(0).getLongValue("sTime"));
        assertEquals(second, clips.getJSONObject(0).getLongValue("eTime"));
        assertEquals(second, clips.getJSONObject(1).getLongValue("sTime"));
    }

    /**
     * The 360 by 640 dp phone screen set below is the size on which the 描边 option must lie within
     * the dialog.
     */
    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void aShapeDrawnOnTheVideoInThePptEditorIsKept() throws Exception {
        JuniorEditorActivity editor = recorded(Duration.ofSeconds(5));
        long id = JuniorEditorActivity.mKnowledgeElementsDB.getId();

        editor.findViewById(R.id.rBtn_PPT).performClick();
        EditorPPTActivity ppt = started(editor);
        ppt.findViewById(R.id.btn_paint_video).performClick();
        ppt.findViewById(R.id.btn_add_shape).performClick();
        Dialog shapes = ShadowDialog.getLatestDialog();
        shapes.findViewById(R.id.add_circle).performClick();
        // Its preview draws the shape before any colour is picked.
        View preview = shapes.findViewById(R.id.mDrawPPTView);
        // The bitmap is at least 1 by 1 because a view not laid out yet can report zero size, and
        // createBitmap rejects zero dimensions.
        preview.draw(new Canvas(Bitmap.createBitmap(Math.max(1, preview.getWidth()), Math.max(1, preview.getHeight()), Bitmap.Config.ARGB_8888)));
        // A red rectangle, filled and then outlined (描边, at the dialog's foot, within it on a phone's screen).
        GridView colours = shapes.findViewById(R.id.gd_color);
        // Cell 5 is the colour that the final check expects to be stored as #ea3f2d.
        colours.performItemClick(colours.getChildAt(5), 5, 5);
        shapes.findViewById(R.id.add_rectangle).performClick();
        View outline = shapes.findViewById(R.id.radio2);
        // Fill is chosen first and the outline afterwards, so the stored shape must end with
        // isFill 0.
        shapes.findViewById(R.id.radio1).performClick();
        // Layout has to run before the option's height and on-screen rectangle can be checked.
        settle();
        assertTrue(outline.getHeight() > 0 && outline.getGlobalVisibleRect(new android.graphics.Rect()));
        outline.performClick();
        shapes.findViewById(R.id.btn_ok).performClick();
        ppt.findViewById(R.id.tv_save).performClick();
        // Saving finishes on later looper turns, so the test waits instead of checking at once.
        waitFor(ppt::isFinishing);

        JSONArray canvases = JSON.parseArray(ControlDb.getInstance().getKnowledgeElementsDB(id).getVideoCanvasData());
        assertEquals(1, canvases.size());
        // The stored canvas data is a list of canvases, each holding a data list of shapes whose
        // own data carries colour and fill.
        JSONObject shape = canvases.getJSONObject(0).getJSONArray("data").getJSONObject(0);
        assertEquals("rect", shape.getString("type"));
        assertEquals("#ea3f2d", shape.getJSONObject("data").getString("color"));
        assertEquals(0, shape.getJSONObject("data").getIntValue("isFill"));
    }

    @Test
    public void aChosenFilterAndItsAdjustmentAreKeptForTheClip() throws Exception {
        VideoSaveActivity save = cut(recorded(Duration.ofSeconds(5)));
        // The senior tab is chosen before the filter, adjustment and voice buttons are pressed.
        save.findViewById(R.id.radioSenior).performClick();

        save.findViewById(R.id.tv_filter).performClick();
        SelectFilterVideoActivity filters = started(save);
        GridView grid = filters.findViewById(R.id.horizontal_gridview);
        // sky, past the screen's edge until the strip is scrolled to it
        View sky = grid.getChildAt(7);
        // With immediate set to true, the strip scrolls at once so that cell 7 comes into view
        // before it is clicked.
        sky.requestRectangleOnScreen(new android.graphics.Rect(0, 0, sky.getWidth(), sky.getHeight()), true);
        settle();
        assertTrue(sky.getGlobalVisibleRect(new android.graphics.Rect()));
        grid.performItemClick(sky, 7, 7);
        settle();
        // The chosen position, 7, is kept as the fragment's static filter model.
        assertEquals(7, VideoEditFragment.filterModel);
        // Only the chosen cell shows its marker line, and its neighbour's line is hidden.
        assertEquals(View.VISIBLE, grid.getChildAt(7).findViewById(R.id.line).getVisibility());
        assertEquals(View.INVISIBLE, grid.getChildAt(6).findViewById(R.id.line).getVisibility());
        filters.finish();

        save.findViewById(R.id.tv_modulation).performClick();
        SettingFilterVideoActivity adjust = started(save);
        SeekBar bar = adjust.findViewById(R.id.seekBarVideo);
        bar.setProgress(40);
        // setProgress alone never ends a touch, so the stop callback is called directly; progress
        // 40 gives brightness 0.4, and contrast and saturation stay 1.0.
        shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
        assertEquals("eq=brightness=0.4:contrast=1.0:saturation=1.0", VideoEditFragment.settingFilter);
    }

    @Test
    public void theRecordedVoiceReplacesTheClipsSound() throws Exception {
        VideoSaveActivity save = cut(recorded(Duration.ofSeconds(5)));
        long id = JuniorEditorActivity.mKnowledgeElementsDB.getId();
        String video = JuniorEditorActivity.mKnowledgeElementsDB.getVideoPath();
        save.findViewById(R.id.radioSenior).performClick();
        save.findViewById(R.id.tv_voice).performClick();
        ReplaceVoiceActivity voice = started(save);

        LaunchApp.microphone();
        View record = voice.findViewById(R.id.btn_record);
        LaunchApp.touch(record, MotionEvent.ACTION_DOWN);
        // The button is held for two seconds of real time while the looper runs, so the recorder's
        // threads keep reading the microphone.
        for (long until = System.currentTimeMillis() + 2000; System.currentTimeMillis() < until; ) settle();
        LaunchApp.touch(record, MotionEvent.ACTION_UP);
        // 保存 is pressed once the recorder's read and write threads have ended, as a user's
        // press comes long after them (one pressed at once would encode the pcm before its last chunk).
        waitFor(() -> Thread.getAllStackTraces().values().stream().noneMatch(stack -> java.util.Arrays.stream(stack)
                .anyMatch(frame -> frame.getClassName().startsWith(RecordTools.class.getName()))));
        settle();
        voice.findViewById(R.id.tv_save).performClick();
        waitFor(voice::isFinishing);

        // The clip gets a new video, made with what the microphone took.
        String replaced = ControlDb.getInstance().getKnowledgeElementsDB(id).getVideoPath();
        assertNotEquals(video, replaced);
        // The replace_pcm_ files are sorted by name and the last one is taken as this recording's.
        String[] pcm = new File(FileTools.getAppStoragePath(voice) + "/pcm/").list((dir, name) -> name.startsWith("replace_pcm_"));
        java.util.Arrays.sort(pcm);
        byte[] taken = Files.readAllBytes(new File(FileTools.getAppStoragePath(voice) + "/pcm/" + pcm[pcm.length - 1]).toPath());
        // More than 44100 bytes shows that microphone data reached the file.
        assertTrue(taken.length > 44100);
    }

    @Test
    public void aRecordingWhoseFileCannotBeOpenedIsReportedAsFailed() throws Exception {
        LaunchApp.microphone();
        // The buffer uses the platform's minimum size for 44100 Hz, mono, 16-bit input.
        int size = AudioRecord.getMinBufferSize(44100, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
        AudioRecord microphone = new AudioRecord(MediaRecorder.AudioSource.MIC, 44100, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, size);
        // compareAndSet from 0 keeps only the first arg1 reported, so a later message cannot
        // overwrite the failure code.
        java.util.concurrent.atomic.AtomicInteger reported = new java.util.concurrent.atomic.AtomicInteger();
        RecordTools recorder = new RecordTools();
        // a folder that is not there: nothing can be saved
        recorder.Start(microphone, size, "replace_pcm_1", "/no-such-folder/pcm/", msg -> reported.compareAndSet(0, msg.arg1));
        try {
            // The recorder must report -2 for a file it cannot open.
            waitFor(() -> reported.get() == -2);
        } finally {
            // Stop runs in the finally block so the recorder's threads end even when the wait
            // fails.
            recorder.Stop();
        }
    }

    @Test
    public void aKnowledgeListsCaptionsKeepTheirPlaceInEachClip() throws Exception {
        // two clips of 10 s, each with captions at 0-2 s and 6-8 s and an empty one between them
        String clip = "{content:{slide:{cuepoint:[{start:0,end:10,params:{}}]},caption:[{start:0,end:2,text:'a'},{start:2,end:4,text:''},{start:6,end:8,text:'b'}]}}";
        // The test JSON uses single quotes and unquoted keys, which the lenient parser behind
        // GsonTools accepts here.
        Kplist list = GsonTools.getInstance().fromJson("{clips:[" + clip + "," + clip + "]}", Kplist.class);
        // The private initData function is taken by reflection and applied directly, with no Rx
        // chain or player; the constructor's two null arguments are not used on this path.
        java.lang.reflect.Field initData = PlayerKpListTools.class.getDeclaredField("initData");
        initData.setAccessible(true);
        @SuppressWarnings("unchecked")
        PlayerInfo info = ((io.reactivex.functions.Function<java.util.List<Kplist>, PlayerInfo>) initData.get(new PlayerKpListTools(null, null)))
                .apply(java.util.Collections.singletonList(list));
        // The empty caption at 2 to 4 s is dropped; the first clip gives starts at 0 and 6, and
        // the second clip is shifted by the first clip's 10 s cue end, giving 10 and 16.
        assertArrayEquals(new double[]{0, 6, 10, 16}, info.getTvvUtils().stream().mapToDouble(Vtt_json::getsTime).toArray(), 0);
    }

    @Test
    public void aVideoChosenUnderAddVideoIsJoinedWholeAfterTheClip() throws Exception {
        VideoSaveActivity save = cut(recorded(Duration.ofSeconds(5)));
        String clipVideo = JuniorEditorActivity.mKnowledgeElementsDB.getVideoPath();
        double clip = FFmpegTools.getVideoDuration(clipVideo);

        save.findViewById(R.id.tv_add_video).performClick();
        // The add-video screen is started for a result, so its intent is read from the
        // started-for-result record.
        Intent add = shadowOf(save).getNextStartedActivityForResult().intent;
        assertEquals(AddVideoActivity.class.getName(), add.getComponent().getClassName());
        VideoUtil chosen = new VideoUtil();
        // A video of the device: an MP4 of 6 s, which the cutter reads through its TS copy.
        File video = new File(new File(clipVideo).getParentFile(), "VID_0001.mp4");
        DevicePictures.video(video, 6000);
        chosen.setPath(video.getPath());
        // Result code 110 with a "list" extra of VideoUtil is the shape of result that the save
        // page is handed here for a chosen video.
        shadowOf(save).receiveResult(add, 110, new Intent().putExtra("list", new java.util.ArrayList<>(java.util.Collections.singletonList(chosen))));
        waitFor(() -> !clipVideo.equals(JuniorEditorActivity.mKnowledgeElementsDB.getVideoPath()));

        // The joined video must last the clip plus the whole 6 s video, within 0.1 s.
        assertEquals(clip + 6,
                FFmpegTools.getVideoDuration(JuniorEditorActivity.mKnowledgeElementsDB.getVideoPath()), 0.1);
    }

    private static JuniorEditorActivity recorded(Duration length) throws Exception {
        // the device's media player opens what it is given from the first screen on
        org.robolectric.shadows.ShadowMediaPlayer.setMediaInfoProvider(source -> new org.robolectric.shadows.ShadowMediaPlayer.MediaInfo());
        SwsTesting.teacher();
        Intent studio = SwsVideoStudioActivityTest.recorder(SwsVideoStudioActivityTest.lessons());
        VideoStudioActivity recorder = Robolectric.buildActivity(VideoStudioActivity.class, studio).setup().visible().get();
        JSONObject lesson = SwsVideoStudioActivityTest.record(recorder, length);
        return SwsVideoStudioActivityTest.editor(lesson);
    }

    /** 确定 on the editor, then 下一步: the clip cut as it is and the element's page shown. */
    private static VideoSaveActivity cut(JuniorEditorActivity editor) throws Exception {
        // The path before the cut is kept so the wait can tell when the cut's worker has replaced
        // it.
        String recordedVideo = JuniorEditorActivity.mKnowledgeElementsDB.getVideoPath();
        editor.findViewById(R.id.btn_sure).performClick();
        VideoSaveActivity save = started(editor);
        save.findViewById(R.id.btn_next).performClick();
        waitFor(() -> !recordedVideo.equals(JuniorEditorActivity.mKnowledgeElementsDB.getVideoPath()));
        settle();
        return save;
    }

    /** The screen the activity started last, shown. */
    @SuppressWarnings("unchecked")
    private static <T extends Activity> T started(Activity from) throws Exception {
        Intent next = shadowOf(from).getNextStartedActivity();
        // The class comes from the started intent's component; the cast to the caller's T is
        // unchecked, so a mismatch surfaces as a ClassCastException where the result is used.
        T activity = (T) Robolectric.buildActivity((Class<T>) Class.forName(next.getComponent().getClassName()), next)
                .setup().visible().get();
        settle();
        return activity;
    }

    private static void settle() throws InterruptedException {
        // Twenty-five rounds of a 20 ms real sleep plus 30 ms of looper time give about half a
        // second of wall time for background threads while their posted work runs.
        for (int i = 0; i < 25; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(30));
        }
    }
}
