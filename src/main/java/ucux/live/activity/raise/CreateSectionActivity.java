/*
 * Creates or edits one course section's title, charge flag and live date-time. Type 1 creates a
 * new section and type 2 edits one passed in. Both intent factories and initViews share the same
 * extra keys. mCalendar holds the chosen time, is changed by the two pickers and is written to the
 * bean only while the date group is visible. Save returns the bean under "extra_data" and the
 * position under "extra_integer" with RESULT_OK.
 */
package ucux.live.activity.raise;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.fenrovio.util.Util_dateKt;

import java.util.Calendar;
import java.util.Date;

import ucux.frame.activity.base.BaseActivityWithSkin;
import ucux.frame.util.AppUtil;
import ucux.live.R;
import ucux.live.bean.temp.CourseSectionSave;
import ucux.live.biz.CourseBiz;

public class CreateSectionActivity extends BaseActivityWithSkin {

    Activity mActivity = this;
    @BindView(R.id.navTitle)
    TextView navTitle;
    @BindView(R.id.navMore)
    TextView navMore;
    @BindView(R.id.et_name)
    EditText etName;
    @BindView(R.id.tv_date)
    TextView tvDate;
    @BindView(R.id.tv_time)
    TextView tvTime;
    @BindView(R.id.rg_type)
    RadioGroup rgType;
    @BindView(R.id.grp_charge_root)
    RelativeLayout grpChargeRoot;
    @BindView(R.id.grp_date)
    RelativeLayout grpDate;

    /**
     * 1 means create; any other value means edit of the section passed in.
     */
    int mActivityType;
    boolean isChargeCourse;
    Calendar mCalendar;
    CourseSectionSave mSection;
    /**
     * Stays -1 for a new section and is sent back unchanged in the result.
     */
    int sectionPosition = -1;

    public static Intent newIntent(Context context, boolean isChargeCourse, String title) {
        Intent it = new Intent(context, CreateSectionActivity.class);
        it.putExtra("extra_type", 1);
        it.putExtra("extra_boolean", isChargeCourse);
        it.putExtra("extra_title", title);
        return it;
    }

    /**
     * The section is read back with getSerializableExtra, and its position is returned with the
     * result.
     */
    public static Intent newIntent(Context context, String title, boolean isChargeCourse,
                                   CourseSectionSave section, int position) {
        Intent it = new Intent(context, CreateSectionActivity.class);
        it.putExtra("extra_type", 2);
        it.putExtra("extra_title", title);
        it.putExtra("extra_boolean", isChargeCourse);
        it.putExtra("extra_data", section);
        it.putExtra("extra_integer", position);
        return it;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Any failure during setup goes to onActivityLoadError.
        try {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_create_section);
            applyThemeColorStatusBar();
            ButterKnife.bind(this);
            initViews();
        } catch (Exception e) {
            e.printStackTrace();
            AppUtil.onActivityLoadError(this, e);
        }
    }

    @Override
    public void onSkinChanged() {
        applyThemeColorStatusBar();
    }

    private void initViews() {
        sectionPosition = getIntent().getIntExtra("extra_integer", -1);
        String title = getIntent().getStringExtra("extra_title");
        navTitle.setText(title);
        mActivityType = getIntent().getIntExtra("extra_type", 1);
        mCalendar = Calendar.getInstance();
        // The charge choice is shown only for a charged course, and a missing extra counts as
        // charged.
        isChargeCourse = getIntent().getBooleanExtra("extra_boolean", true);
        grpChargeRoot.setVisibility(isChargeCourse ? View.VISIBLE : View.GONE);
        // Create mode shows the current date and time. Edit mode starts the calendar from the
        // section's Date, which therefore must be present, and shows the date group only for live
        // sections; for other sections it is hidden, so save skips the time check and leaves Date
        // as it was.
        if (1 == mActivityType) {
            setDateText();
            setTimeText();
        } else {
            mSection = (CourseSectionSave) getIntent().getSerializableExtra("extra_data");
            mCalendar.setTime(mSection.Date);
            etName.setText(mSection.Title);
            // Puts the cursor at the end of the existing title.
            etName.setSelection(mSection.Title.length());

            if (CourseBiz.isLiveCourse(mSection.ST)) {
                setDateText();
                setTimeText();
            } else {
                grpDate.setVisibility(View.GONE);
            }

            if (mSection.IsCharge) {
                rgType.check(R.id.rb_charge);
            } else {
                rgType.check(R.id.rb_free);
            }
        }

        navMore.setText("保存");
    }

    private void setDateText() {
        tvDate.setText(Util_dateKt.format(mCalendar.getTime(), "yyyy-MM-dd"));
    }

    private void setTimeText() {
        tvTime.setText(Util_dateKt.format(mCalendar.getTime(), "HH:mm"));
    }

    @OnClick(R.id.navMore)
    void onSaveClick(View v) {
        try {
            String name = etName.getText().toString();
            if (TextUtils.isEmpty(name)) {
                AppUtil.showToast(mActivity, "请输入名称.");
            } else if(grpDate.getVisibility() == View.VISIBLE && mCalendar.getTime().before(new Date())){
                AppUtil.showToast(mActivity, "直播时间必须大于当前时间.");
            } else {
                // Any checked button other than rb_charge, or none at all, means free.
                boolean isCharge = rgType.getCheckedRadioButtonId() == R.id.rb_charge;
                CourseSectionSave bean;
                if (mActivityType == 1) {
                    bean = new CourseSectionSave();
                    // New sections get ST 1. The date group is never hidden in create mode, so a
                    // new section always gets a Date.
                    bean.ST = 1;
                } else {
                    bean = mSection;
                }

                bean.Title = name;
                bean.IsCharge = isCharge;
                if (grpDate.getVisibility() == View.VISIBLE) {
                    bean.Date = mCalendar.getTime();
                }
                Intent it = new Intent();
                it.putExtra("extra_data", bean);
                it.putExtra("extra_integer", sectionPosition);
                setResult(Activity.RESULT_OK, it);
                finish();
            }
        } catch (Exception e) {
            e.printStackTrace();
            AppUtil.showExceptionMsg(mActivity, e);
        }
    }


    @OnClick(R.id.navBack)
    void onNavBackClick(View v) {
        mActivity.finish();
    }

    @OnClick(R.id.tv_date)
    void onDateClick(View v) {
        try {
            new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
                @Override
                public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                    // The picker's month is zero-based like Calendar.MONTH, so it is stored
                    // directly; the hour, minute and second already set stay as they were.
                    mCalendar.set(Calendar.YEAR, year);
                    mCalendar.set(Calendar.MONTH, monthOfYear);
                    mCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                    setDateText();
                }
            }, mCalendar.get(Calendar.YEAR), mCalendar.get(Calendar.MONTH), mCalendar.get(Calendar.DAY_OF_MONTH)).show();
        } catch (Exception e) {
            e.printStackTrace();
            AppUtil.showExceptionMsg(mActivity, e);
        }
    }

    @OnClick(R.id.tv_time)
    void onTimeClick(View v) {
        try {
            new TimePickerDialog(this, new TimePickerDialog.OnTimeSetListener() {
                @Override
                public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                    // The picker uses 24-hour format. Only the hour and minute change, so the
                    // seconds left from Calendar.getInstance() remain; 10:15:42 picked as 14:30
                    // becomes 14:30:42.
                    mCalendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
                    mCalendar.set(Calendar.MINUTE, minute);
                    setTimeText();
                }
            }, mCalendar.get(Calendar.HOUR_OF_DAY), mCalendar.get(Calendar.MINUTE), true).show();
        } catch (Exception e) {
            e.printStackTrace();
            AppUtil.showExceptionMsg(mActivity, e);
        }
    }
}
