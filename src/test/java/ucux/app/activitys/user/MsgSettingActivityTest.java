/*
 * Opens MsgSettingActivity signed in against the shared test server, waits with settle until its
 * content container shows, changes a setting, saves with navMore and reads the result back from
 * the server's stored data. The quiet-time test also builds the push-time screen from the intent
 * the settings screen starts, sets its rows through the time picker dialogs, then saves from the
 * settings screen.
 */
package ucux.app.activitys.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static ucux.app.OnScreen.settle;

import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.CompoundButton;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;


import ucux.app.R;
import ucux.app.SignedIn;
import ucux.app.activitys.MsgSettingPushiTimeActivity;
import ucux.server.StandInApiServer;

/** 消息设置: a switch turned and saved, and the quiet time set on 免打扰时段, are kept by the server for the account. */
@RunWith(RobolectricTestRunner.class)
public class MsgSettingActivityTest {

    private StandInApiServer server;

    @Before
    public void signIn() throws Exception {
        server = StandInApiServer.shared();
        SignedIn.as(server, "13800000001", "123456");
    }

    @Test
    public void aSavedSwitchIsKeptForTheAccount() throws Exception {
        MsgSettingActivity settings = Robolectric.buildActivity(MsgSettingActivity.class).setup().get();
        View content = settings.findViewById(R.id.contentContainer);
        // Up to 100 rounds of settle, each sleeping 50 ms, so the wait for the loaded settings
        // ends after about five seconds even if the content never shows.
        for (int i = 0; i < 100 && content.getVisibility() != View.VISIBLE; i++) settle();
        CompoundButton stranger = settings.findViewById(R.id.check_rv_stranger_msg);
        // Flipping whatever state the server sent makes the test see a change whichever way the
        // switch started.
        boolean turnedTo = !stranger.isChecked();
        stranger.setChecked(turnedTo);

        settings.findViewById(R.id.navMore).performClick();
        // The loop only waits for the save toast; if it never comes, the assertion below fails
        // instead.
        for (int i = 0; i < 100 && !"保存成功".equals(String.valueOf(ShadowToast.getTextOfLatestToast())); i++) settle();

        // String.valueOf gives "true" or "false", the form compared with the stored Val.
        assertEquals(String.valueOf(turnedTo), kept("rvStrangerMsg"));
    }

    @Test
    public void aQuietTimeSetOnThePushTimeScreenIsSavedForTheAccount() throws Exception {
        // The controller is kept so the screen can be driven through pause, stop and destroy at
        // the end.
        ActivityController<MsgSettingActivity> opened = Robolectric.buildActivity(MsgSettingActivity.class).setup();
        MsgSettingActivity settings = opened.get();
        View content = settings.findViewById(R.id.contentContainer);
        for (int i = 0; i < 100 && content.getVisibility() != View.VISIBLE; i++) settle();
        settings.findViewById(R.id.pushTimeRLot).performClick();
        ActivityController<MsgSettingPushiTimeActivity> timesOpened = Robolectric.buildActivity(
                MsgSettingPushiTimeActivity.class, shadowOf(settings).getNextStartedActivity()).setup();
        MsgSettingPushiTimeActivity times = timesOpened.get();
        ((CompoundButton) times.findViewById(R.id.allDayCheck)).setChecked(false);
        settle();
        // the end row can be pressed: it has its height
        assertTrue(times.findViewById(R.id.endRlot).getHeight() > 0);
        // From 22:00 to 07:00 the quiet time runs past midnight; kept values are stored as
        // "HH:mm", so 22 and 0 become "22:00".
        pick(times, R.id.startRlot, 22, 0);
        pick(times, R.id.endRlot, 7, 0);
        times.findViewById(R.id.navMore).performClick();
        assertTrue(times.isFinishing());
        timesOpened.pause().stop().destroy();

        settings.findViewById(R.id.navMore).performClick();
        // The settings screen finishes once the server has taken the save, so it is polled like
        // the first test's toast.
        for (int i = 0; i < 100 && !settings.isFinishing(); i++) settle();
        assertEquals("false", kept("IsAllDay"));
        assertEquals("22:00", kept("RvMsgTimeFrom"));
        assertEquals("07:00", kept("RvMsgTimeTo"));
        opened.pause().stop().destroy();
    }

    /** A row's time picked in its dialog and taken with OK. */
    private static void pick(MsgSettingPushiTimeActivity times, int row, int hour, int minute) {
        // Tapping a row opens a TimePickerDialog, the latest dialog shown; the OK button applies
        // the time set by updateTime.
        times.findViewById(row).performClick();
        TimePickerDialog dialog = (TimePickerDialog) ShadowDialog.getLatestDialog();
        dialog.updateTime(hour, minute);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    /**
     * Looks through the settings the server keeps under "10001" and returns the Val of the first
     * entry whose Key matches, or null when none does.
     */
    private String kept(String key) {
        for (Object o : (JSONArray) server.data("usersettings").get("10001")) {
            if (key.equals(((JSONObject) o).getString("Key"))) return ((JSONObject) o).getString("Val");
        }
        return null;
    }
}
