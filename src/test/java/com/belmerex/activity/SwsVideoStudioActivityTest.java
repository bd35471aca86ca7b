package com.belmerex.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static ucux.mdl.belmerex.SwsTesting.shows;
import static ucux.mdl.belmerex.SwsTesting.waitFor;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.support.v4.app.DialogFragment;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.time.Duration;
import java.util.List;

import com.belmerex.api.db.ControlDb;
import com.belmerex.api.db.KnowledgeDB;
import com.belmerex.api.service.BelmerexService;
import com.belmerex.demo.sewisesdk.R;

import ucux.mdl.belmerex.SwsTesting;
import ucux.mdl.belmerex.api.InjectApi;
import ucux.mdl.belmerex.integration.BelmerexMgr;
import ucux.mdl.belmerex.ui.construct.detl.SwsMetaCourseInfoActivity;
import ucux.mdl.belmerex.ui.construct.home.SwsMetaCourseHomeActivity;
import ucux.mdl.belmerex.ui.share.meta.attribute.MetaAttributeEditActivity;
import ucux.server.StandInApiServer;

/**
 * 录课 on the micro-lessons screen opens the recorder (the microphone allowed, storage free); a
 * recording with its knowledge point, ended, is kept on the device as a lesson whose clip is named
 * after the lesson's title and opens in the editor with its video, and the micro-lessons screen keeps
 * it on the server as a draft lesson; 发布 uploads it to the micro-lesson cloud and the server holds it
 * as published under the name given, its element under the name given in 属性.
 */
@RunWith(RobolectricTestRunner.class)
public class SwsVideoStudioActivityTest {

    @Test
    public void aRecordingIsKeptAsALessonWithItsClip() throws Exception {
        StandInApiServer server = SwsTesting.teacher();
        // The recorder's engine signs in to the micro-lesson cloud anew (an earlier test's engine stays in the process).
        BelmerexMgr.INSTANCE.resetEngine();
        SwsMetaCourseHomeActivity home = lessons();
        Intent studio = recorder(home);
        String title = studio.getStringExtra("title");

        VideoStudioActivity activity = Robolectric.buildActivity(VideoStudioActivity.class, studio).setup().visible().get();
        View content = activity.findViewById(android.R.id.content);
        assertEquals(title, ((TextView) activity.findViewById(R.id.tv_swl_name)).getText().toString());
        assertTrue(shows(content, "开始(仅录制)"));
        assertTrue(ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing());

        JSONObject result = record(activity, Duration.ofSeconds(5));
        List<KnowledgeDB> clips = ControlDb.getInstance().getKnowledgeDBList(result.getString("localCourseId"));
        assertEquals(1, clips.size());
        assertEquals(title + "-知识点0", clips.get(0).getTitle());
        assertEquals(clips.get(0).getKey(), result.getJSONArray("localClipsId").getString(0));

        // The clip opens in the editor: its title and its recorded video, which passes the editor's file check.
        JuniorEditorActivity editor = editor(result);
        assertEquals(title + "-知识点0", ((TextView) editor.findViewById(R.id.klg_title)).getText().toString());
        Dialog shown = ShadowDialog.getLatestDialog();
        assertTrue(shown == null || !shown.isShowing() || shown instanceof ProgressDialog);

        shadowOf(home).receiveResult(studio, 1, shadowOf(activity).getResultIntent());
        waitFor(() -> lesson(server, result.getString("localCourseId")) != null);
        JSONObject saved = lesson(server, result.getString("localCourseId"));
        try {
            assertEquals(title, saved.getString("MetaCourseName"));
            assertEquals(1, saved.getJSONArray("MetaIDs").size());
            SwsMetaCourseInfoActivity info = Robolectric.buildActivity(SwsMetaCourseInfoActivity.class,
                    SwsMetaCourseInfoActivity.newIntent(saved.getLongValue("MetaCourseID"))).setup().visible().get();
            waitFor(() -> info.findViewById(ucux.mdl.belmerex.R.id.newBtn).isShown());
            // Its element carries the clip's name and the teacher's grade and subject, which its 属性 shows;
            // a name given there is kept.
            View row = SwsTesting.row(info.findViewById(ucux.mdl.belmerex.R.id.metaRecyclerView), 0);
            row.findViewById(ucux.mdl.belmerex.R.id.contentLayout).performClick();
            row.findViewById(ucux.mdl.belmerex.R.id.attributeBtn).performClick();
            Intent edit = shadowOf(info).getNextStartedActivityForResult().intent;
            MetaAttributeEditActivity attributes = Robolectric.buildActivity(MetaAttributeEditActivity.class, edit).setup().get();
            assertEquals(title + "-知识点0", ((TextView) attributes.findViewById(ucux.mdl.belmerex.R.id.nameEdit)).getText().toString());
            assertEquals("三年级", ((TextView) attributes.findViewById(ucux.mdl.belmerex.R.id.sws_share_grade_text)).getText().toString());
            assertEquals("数学", ((TextView) attributes.findViewById(ucux.mdl.belmerex.R.id.sws_share_subject_text)).getText().toString());
            ((EditText) attributes.findViewById(ucux.mdl.belmerex.R.id.nameEdit)).setText("三角形的边");
            attributes.findViewById(ucux.mdl.belmerex.R.id.actionBtn).performClick();
            waitFor(attributes::isFinishing);
            shadowOf(info).receiveResult(edit, shadowOf(attributes).getResultCode(), shadowOf(attributes).getResultIntent());

            // 发布 on the lesson's screen (更多 → 发布, a name, 确定): the micro-lesson cloud keeps the lesson
            // in a new course with its clip, which went to OSS, and the server holds it as published, its
            // element under the name given in 属性.
            info.findViewById(ucux.mdl.belmerex.R.id.navMore).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            View publish = SwsTesting.find(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), "发布");
            while (!(publish.getParent() instanceof ListView)) publish = (View) publish.getParent();
            ((ListView) publish.getParent()).performItemClick(publish, ((ListView) publish.getParent()).getPositionForView(publish), 0);
            shadowOf(Looper.getMainLooper()).idle();
            View form = ((DialogFragment) info.getSupportFragmentManager().findFragmentByTag("publish_alert_dialog")).getView();
            ((EditText) form.findViewById(ucux.mdl.belmerex.R.id.nameText)).setText("三角形的认识");
            // The upload service runs, and binding to it hands the app its binder, as on a device.
            ServiceController<BelmerexService> service = Robolectric.buildService(BelmerexService.class).create();
            shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                    new ComponentName(RuntimeEnvironment.getApplication(), BelmerexService.class), service.get().onBind(null));
            form.findViewById(ucux.mdl.belmerex.R.id.confirmBtn).performClick();
            for (int i = 0; i < 1500 && !saved.getBooleanValue("IsPub"); i++) {
                Thread.sleep(20);
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(30));
            }
            assertTrue(saved.getBooleanValue("IsPub"));
            assertEquals("三角形的认识", saved.getString("MetaCourseName"));
            assertEquals("三角形的边", InjectApi.INSTANCE.getMetaCourseDetl(saved.getLongValue("MetaCourseID"))
                    .toBlocking().first().Metas.get(0).MetaName);
            JSONObject lesson = cloudLesson(server, saved.getString("ResKey"));
            assertTrue(lesson.getBooleanValue("shared"));
            assertEquals(title, lesson.getString("coursename"));
            waitFor(() -> shows(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "微课已经发布成功了，是否现在添加到课程"));
            service.destroy();
        } finally {
            server.data("sws").getJSONArray("MetaCourses").remove(saved);
            server.data("sws").getJSONArray("Metas").removeIf(m -> saved.getJSONArray("MetaIDs").contains(((JSONObject) m).get("MetaID")));
        }
    }

    @Test
    public void aPausedRecordingStaysPausedWhenSwitchedToSoundOnly() throws Exception {
        SwsTesting.teacher();
        BelmerexMgr.INSTANCE.resetEngine();
        VideoStudioActivity activity = Robolectric.buildActivity(VideoStudioActivity.class, recorder(lessons())).setup().visible().get();
        activity.findViewById(R.id.btn_REC).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        TextView pause = activity.findViewById(R.id.btn_pause);
        pause.performClick();
        String clock = ((TextView) activity.findViewById(R.id.tv_duration)).getText().toString();

        // 仅录音 while paused: the recording and its clock stay paused until 继续录制.
        ((RadioButton) activity.findViewById(R.id.rad_record_audio)).setChecked(true);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals("继续录制", pause.getText().toString());
        assertEquals(clock, ((TextView) activity.findViewById(R.id.tv_duration)).getText().toString());
    }

    /** The micro-lessons screen, opened by its link, with the microphone allowed and storage free. */
    static SwsMetaCourseHomeActivity lessons() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        File storage = Environment.getExternalStorageDirectory();
        storage.mkdirs();
        ShadowStatFs.registerStats(storage, 1 << 20, 1 << 20, 1 << 20);
        return Robolectric.buildActivity(SwsMetaCourseHomeActivity.class,
                new Intent("ucux.intent.action.VIEW", Uri.parse("ucux://mct/lk"))).setup().get();
    }

    /** What 录课 on the micro-lessons screen starts: the recorder. */
    static Intent recorder(SwsMetaCourseHomeActivity home) throws InterruptedException {
        home.findViewById(ucux.mdl.belmerex.R.id.navMore).performClick();
        waitFor(() -> shadowOf(home).peekNextStartedActivityForResult() != null);
        return shadowOf(home).getNextStartedActivityForResult().intent;
    }

    /** Records for that long by the device clock, ends the recording and answers its result (the lesson). */
    static JSONObject record(VideoStudioActivity activity, Duration length) throws InterruptedException {
        activity.findViewById(R.id.btn_REC).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(length);
        assertFalse(activity.isFinishing());
        activity.findViewById(R.id.btn_sync_end).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> shadowOf(activity).getResultIntent() != null);
        assertEquals(1, shadowOf(activity).getResultCode());
        return JSONObject.parseObject(shadowOf(activity).getResultIntent().getStringExtra("data"));
    }

    /** The editor opened on the recorded lesson's first clip, its video loaded. */
    static JuniorEditorActivity editor(JSONObject lesson) throws Exception {
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
        long element = ControlDb.getInstance().getKnowledgeElementsDB(lesson.getJSONArray("localClipsId").getString(0)).getId();
        JuniorEditorActivity editor = Robolectric.buildActivity(JuniorEditorActivity.class,
                new Intent().putExtra("id", String.valueOf(element))).setup().visible().get();
        for (int i = 0; i < 50; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(30));
        }
        return editor;
    }

    /** The lesson (swl) that the micro-lesson cloud keeps under this id, or null. */
    private static JSONObject cloudLesson(StandInApiServer server, String swlid) {
        for (Object o : server.data("lessoncloud").getJSONArray("Swls")) {
            if (swlid.equals(((JSONObject) o).getString("swlid"))) return (JSONObject) o;
        }
        return null;
    }

    private static JSONObject lesson(StandInApiServer server, String resKey) {
        for (Object o : server.data("sws").getJSONArray("MetaCourses")) {
            if (resKey.equals(((JSONObject) o).getString("ResKey"))) return (JSONObject) o;
        }
        return null;
    }
}
