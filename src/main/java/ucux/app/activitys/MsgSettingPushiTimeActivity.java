/*
 * Edits the push time window of a UserMsgSetting that arrives as the "extra_data" parcelable: an
 * all-day switch plus start and end times picked in 24-hour TimePickerDialogs. onCreate runs
 * findViews, initViews and saveCache in that order, so the cached hour, minute and switch values
 * reflect the state on opening. The picker callbacks update the int fields, the labels and the
 * setting object at once. onSaveClick compares the current values with the cache and posts
 * UserEvent.postMsgSettingChanged only when something differs. Both back and save finish the
 * screen.
 */
package ucux.app.activitys;

import android.app.TimePickerDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import self.lucio.component.switchbutton.SwitchButton;

import ucux.app.R;
import ucux.app.utils.AppUtil;
import ucux.entity.relation.user.UserMsgSetting;
import ucux.event.UserEvent;
import ucux.frame.activity.base.BaseActivityWithSkin;
import ucux.lib.UxException;

public class MsgSettingPushiTimeActivity extends BaseActivityWithSkin implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    /**
     * Prefix for the error that screenLoadError reports when onCreate fails.
     */
    private static final String TAG = "MsgSettingPushiTimeActivity";
    RelativeLayout startRlot;
    RelativeLayout endRlot;
    SwitchButton allDayCheck;
    TextView headRightTxt;
    TextView appTitle;
    TextView startTxt;
    TextView endTxt;
    LinearLayout container;
    TranslateAnimation transIn;
    TranslateAnimation transOut;

    /**
     * Current window as hours (0 to 23) and minutes (0 to 59), kept in step with the startTxt and
     * endTxt labels.
     */
    private int startH, startM, endH, endM;
    /**
     * Snapshot taken by saveCache right after loading. onSaveClick uses it to decide whether
     * anything changed.
     */
    private int cacheStartH, cacheStartM, cacheEndH, cacheEndM;
    private boolean cacheIsCheck;

    UserMsgSetting setting = null;


    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            doSomething(msg);
        }
    };

    /**
     * Counter of receiveMessage calls that have not yet been followed by a quiet 500 ms gap.
     */
    private int tag = 0;

    //tag表示当前点击的事件
    public void doSomething(Message msg) {

        // Each delayed message carries the tag value from the moment it was sent, so only the
        // message from the latest call still matches. The tag therefore returns to 0 only after
        // 500 ms pass with no newer call. Example: calls at 0 ms and 200 ms send tags 1 and 2. At
        // 500 ms, 1 does not match 2; at 700 ms, 2 matches and the tag resets.
        if (msg.arg1 == tag) {
            tag = 0; //执行一次事件后，把tag初始化为0
        }
    }

    public void receiveMessage(Message message) {
        tag++;//每进来一次，tag+1，把这个tag知道发送出去
        // The tag goes in arg1, which doSomething compares. Sending through mHandler makes it the
        // target even though obtain is given null.
        Message msg = Message.obtain(null, 1, tag, 0);
        //发送消息出去，延迟0.5s
        mHandler.sendMessageDelayed(msg, 500);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Any failure here is reported through screenLoadError, including the UxException that
        // initViews throws when the setting extra is missing. In that case saveCache is skipped.
        try {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_push_time_setting);
            applyThemeColorStatusBar();

            findViews();
            initViews();

            // Must run after initViews, which loads the setting and the parsed times that this
            // copies.
            saveCache();
        } catch (Exception e) {
            AppUtil.screenLoadError(this, TAG + "->onCreate:", e);
        }
    }

    @Override
    public void onSkinChanged() {
        applyThemeColorStatusBar();
    }

    private void findViews() {
        findViewById(ucux.bl.R.id.navBack).setOnClickListener(this);
        startRlot = (RelativeLayout) findViewById(R.id.startRlot);
        startRlot.setOnClickListener(this);
        endRlot = (RelativeLayout) findViewById(R.id.endRlot);
        endRlot.setOnClickListener(this);
        container = (LinearLayout) findViewById(R.id.container);
        allDayCheck = (SwitchButton) findViewById(R.id.allDayCheck);
        allDayCheck.setOnCheckedChangeListener(this);
        appTitle = (TextView) findViewById(ucux.bl.R.id.navTitle);
        headRightTxt = (TextView) findViewById(R.id.navMore);
        headRightTxt.setOnClickListener(this);
        startTxt = (TextView) findViewById(R.id.startTxt);
        endTxt = (TextView) findViewById(R.id.endTxt);
    }

    private void initViews() throws UxException {
        appTitle.setText("推送时间段");
        headRightTxt.setText("保存");
        // The setting arrives as a parcelable under "extra_data"; without it the screen cannot
        // load.
        setting = getIntent().getParcelableExtra("extra_data");
        if (setting == null) {
            throw new UxException("获取数据失败");
        }
        boolean isAllday = setting.isIsAllDay();
        allDayCheck.setChecked(isAllday);

        // Times are expected as "HH:mm", so "22:30" gives startH 22 and startM 30. A null string,
        // a missing colon or a non-number throws. The catch then falls back to 08:00 and
        // overwrites the label set just before.
        try {
            String startTimeStr = setting.getRvMsgTimeFrom();
            startTxt.setText(startTimeStr);
            String[] startA = startTimeStr.split(":");
            startH = Integer.parseInt(startA[0]);
            startM = Integer.parseInt(startA[1]);
        } catch (Exception ex) {
            startH = 8;
            startM = 0;
            startTxt.setText("08:00");
        }

        try {
            String endTimeStr = setting.getRvMsgTimeTo();
            endTxt.setText(setting.getRvMsgTimeTo());
            String[] endStrings = endTimeStr.split(":");
            endH = Integer.parseInt(endStrings[0]);
            endM = Integer.parseInt(endStrings[1]);
        } catch (Exception ex) {
            // The end time falls back the same way, to 23:59.
            endH = 23;
            endM = 59;
            endTxt.setText("23:59");
        }
    }

    private void saveCache() {
        cacheStartH = startH;
        cacheStartM = startM;
        cacheEndH = endH;
        cacheEndM = endM;
        // The switch state is cached from the setting, not from the switch; initViews set the
        // switch to the same value.
        cacheIsCheck = setting.isIsAllDay();
    }

    @Override
    public void onClick(View v) {
        try {
            int vid = v.getId();
            if (vid == ucux.bl.R.id.navBack) {
                finish();
            } else if (vid == R.id.startRlot) {
                onStartTimeClick();
            } else if (vid == R.id.endRlot) {
                onEndTimeClick();
            } else if (vid == R.id.navMore) {
                onSaveClick();
            }
        } catch (Exception e) {
            AppUtil.showExceptionMsg(this, e);
        }
    }

    private void onSaveClick() {
        // Saving compares the int fields and the switch against the cache. If nothing differs, no
        // event is posted and the screen just closes.
        if (cacheStartH != startH || cacheStartM != startM
                || cacheEndH != endH || cacheEndM != endM
                || cacheIsCheck != allDayCheck.isChecked()) {
            setting.setIsAllDay(allDayCheck.isChecked());
            // The labels are written back rather than the ints. The saved strings are therefore
            // the text shown: "HH:mm" after an edit, or the loaded text when a time was never
            // edited.
            setting.setRvMsgTimeFrom(startTxt.getText().toString());
            setting.setRvMsgTimeTo(endTxt.getText().toString());
            UserEvent.postMsgSettingChanged(setting);
        }
        finish();
    }


    private void onStartTimeClick() {
        // The dialog opens at the current start time in 24-hour mode, set by the last argument
        // true.
        TimePickerDialog startDialog = new TimePickerDialog(this, new TimePickerDialog.OnTimeSetListener() {

            @Override
            public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                try {
                    startH = hourOfDay;
                    startM = minute;

                    // Two-digit padding keeps the "HH:mm" form that initViews parses; for example,
                    // 7 and 5 give "07:05".
                    String startTimeStr = String.format("%02d:%02d", startH, startM);
                    // The setting object is updated here at once, before any save.
                    setting.setRvMsgTimeFrom(startTimeStr);
                    startTxt.setText(startTimeStr);
                } catch (Exception ex) {
                    AppUtil.showExceptionMsg(MsgSettingPushiTimeActivity.this, ex);
                }
            }
        }, startH, startM, true);

        startDialog.show();
    }

    private void onEndTimeClick() {
        // Same flow as the start picker, applied to the end time.
        TimePickerDialog endDialog = new TimePickerDialog(this, new TimePickerDialog.OnTimeSetListener() {

            @Override
            public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                try {
                    endH = hourOfDay;
                    endM = minute;

                    String endTimeStr = String.format("%02d:%02d", endH, endM);
                    setting.setRvMsgTimeTo(endTimeStr);
                    endTxt.setText(endTimeStr);
                } catch (Exception ex) {
                    AppUtil.showExceptionMsg(MsgSettingPushiTimeActivity.this, ex);
                }
            }
        }, endH, endM, true);

        endDialog.show();
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Any running animation on the container is cleared first. The container is then hidden
        // while all-day is on and shown again when it is off.
        container.clearAnimation();
        int height = container.getHeight();
        if (isChecked) {
            container.setVisibility(View.GONE);
        } else {
            container.setVisibility(View.VISIBLE);
        }
    }
}
