/*
 * Collects one class-group member's details and passes the resulting Member on according to the
 * launch mode. The member is entered either as a teacher (name, subject, phone) or as a
 * parent/student pair. onCreate reads the launch extras, binds the views and checks the radio
 * button for the incoming member type. Each radio change swaps the visible form and runs
 * initByStatus, which pre-fills the known phone once per form; for some group phases it first
 * asks, in a modal dialog, whether that phone is the student's or the parent's. Subject and parent
 * title come back from picker screens through onActivityResult. The done button validates the
 * visible form in onCommitClick, then either posts an event and closes, or starts an asynchronous
 * member creation for the group.
 */
package ucux.app.contact;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenrovio.android.widget.ClearableEditText;

import ucux.app.R;
import ucux.app.biz.GroupBiz;
import ucux.app.contact.GroupAddMemberActivity.GroupAddMemeberHelper;
import ucux.app.managers.InputChecker;
import ucux.app.utils.AppUtil;
import ucux.app.utils.IntentUtil;
import ucux.app.utils.PBIntentUtl;
import ucux.entity.relation.contact.Groups;
import ucux.entity.relation.contact.Member;
import ucux.frame.activity.base.BaseActivityWithSkin;
import ucux.frame.manager.EventCenter;

public class GroupAddClassMemberActivity extends BaseActivityWithSkin implements View.OnClickListener, RadioGroup.OnCheckedChangeListener {

    /**
     * Self reference used as the context for the validation toasts in onCommitClick.
     */
    GroupAddClassMemberActivity mActivity = this;

    /**
     * Request codes for the two picker screens; onActivityResult uses them to decide which label
     * receives the returned string.
     */
    private static final int REQUEST_CODE_PARENT_TITLE = 0x02;
    private static final int REQUEST_CODE_TEACHER_SUBJECT = 0x03;

    LinearLayout parentLayout, teacherLayout;
    RadioGroup radioGroup;
    ClearableEditText cetParentStudentName, cetParentStudentPho, cetParentPho, cetTeacherName, cetTeacherPhone;
    TextView tvParentTitle, tvTeacherSubject;

    Groups mGroups;
    int mtypeId = 0; // 11 teacher ; 12 parent
    /**
     * Launch mode, compared against the GroupAddMemeberHelper constants and defaulting to the
     * group-invite mode; only the add-member mode leaves the phone fields editable and sends the
     * result to GroupBiz.
     */
    int type = 0;
    /**
     * Prefill values from the launcher; tel lands in whichever phone field initByStatus or the
     * identity dialog chooses.
     */
    String tel, name;
    /**
     * Copied into every Member built on commit; 0 when the launcher supplied no uid.
     */
    long uid;
    /**
     * One flag per form so the prefill in initByStatus happens at most once each; without them,
     * switching radio buttons back and forth would overwrite what the user typed.
     */
    boolean isParentInital, isTeacherInital;
    RelativeLayout parentTitleLayout, teacherSubjectLayout;
    /**
     * Kept so initByStatus does not open a second identity dialog while one is still on screen.
     */
    AlertDialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Any failure while building the screen goes to screenLoadError instead of propagating out
        // of onCreate.
        try {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_group_add_class_memeber_by_admin);
            applyThemeColorStatusBar();
            // Extras must be read before findViews and initViews, because findViews uses type to
            // pick the title and lock the phone fields, and initViews uses mtypeId.
            initExtras();
            findViews();
            initViews();
        } catch (Exception e) {
            AppUtil.screenLoadError(this, e);
        }
    }

    @Override
    public void onSkinChanged() {
        applyThemeColorStatusBar();
    }

    private void initExtras() {
        // Keys and defaults must match the extras written by the launcher; a missing member type
        // falls back to 12 and a missing mode falls back to the group-invite mode.
        mGroups = getIntent().getParcelableExtra("EXTRA_PRIMARY");
        uid = getIntent().getLongExtra("extra_data", 0);
        tel = getIntent().getStringExtra("extra_string");
        name = getIntent().getStringExtra("extra_string2");
        mtypeId = getIntent().getIntExtra("extra_type", 12);
        type = getIntent().getIntExtra("EXTRA_EXTRA", GroupAddMemeberHelper.TYPE_AGREE_GROUP_INVITE);
    }

    private void findViews() {
        findViewById(ucux.bl.R.id.navBack).setOnClickListener(this);
        TextView titleTv = findViewById(ucux.bl.R.id.navTitle);
        TextView rightText = findViewById(R.id.navMore);
        rightText.setText("完成");
        rightText.setOnClickListener(this);

        parentLayout = findViewById(R.id.root_parent);
        teacherLayout = findViewById(R.id.root_teacher);
        radioGroup = findViewById(R.id.rg_group);
        radioGroup.setOnCheckedChangeListener(this);

        cetParentStudentName = findViewById(R.id.cet_parent_student_name);
        cetParentStudentPho = findViewById(R.id.cet_parent_student_phone);
        cetParentPho = findViewById(R.id.cet_parent_phone);
        parentTitleLayout = findViewById(R.id.r_lot_parent_title);
        parentTitleLayout.setOnClickListener(this);
        tvParentTitle = findViewById(R.id.tv_parent_title);

        cetTeacherName = findViewById(R.id.cet_teacher_name);
        cetTeacherPhone = findViewById(R.id.cet_teacher_phone);
        tvTeacherSubject = findViewById(R.id.tv_teacher_subject);
        teacherSubjectLayout = findViewById(R.id.r_lot_teacher_subject);
        teacherSubjectLayout.setOnClickListener(this);

        // Outside add-member mode both phone fields start disabled so the supplied phone cannot be
        // edited; the identity dialog later re-enables whichever parent-form phone field is not
        // the supplied one.
        if (type == GroupAddMemeberHelper.TYPE_GROUP_ADD_MEMBER) {
            titleTv.setText("添加成员");
        } else {
            titleTv.setText("选择身份");
            cetParentPho.setEnabled(false);
            cetTeacherPhone.setEnabled(false);
        }
    }

    private void initViews() {
        // Checking a radio button can fire onCheckedChanged, which already runs initByStatus;
        // calling it again is harmless because the once-only flags and the dialog check stop a
        // second prefill or a second dialog.
        if (mtypeId == 11) {
            radioGroup.check(R.id.rb_teachear);
        } else {
            radioGroup.check(R.id.rb_parent);
        }
        initByStatus();
    }

    private void initByStatus() {
        // Teacher form: the name is set with the cursor placed after its last character, and the
        // phone is copied as given.
        if (mtypeId == 11) {
            if (!isTeacherInital) {
                if (!TextUtils.isEmpty(name)) {
                    cetTeacherName.setText(name);
                    cetTeacherName.setSelection(name.length());
                }
                cetTeacherPhone.setText(tel);
                isTeacherInital = true;
            }
        } else {
            // The parent phone is prefilled directly in add-member mode, when the group has no
            // phase, or when the phase contains neither code; otherwise the user must say whose
            // phone it is, so outside add-member mode a phase containing "30050" opens the dialog.
            if (type == GroupAddMemeberHelper.TYPE_GROUP_ADD_MEMBER || mGroups.getPhase() == null || (!mGroups.getPhase().contains("30050")
                    && !mGroups.getPhase().contains("30060"))) {
                if (!isParentInital) {
                    cetParentPho.setText(tel);
                    isParentInital = true;
                }
            } else if (!isParentInital && (dialog == null || !dialog.isShowing())) {
                dialog = new AlertDialog.Builder(this).setTitle("您是学生还是家长?").setMessage("按照您自己的身份进行选择," +
                        "以防无法接收到学校信息;如果您是学生则点击\"学生\",您是家长则点\"家长\".").setNegativeButton("学生", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        initialByStudent();
                    }
                }).setPositiveButton("家长", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        initialByParent();
                    }
                }).setCancelable(false).create();
                dialog.show();
            }
        }
    }

    /**
     * Treats the supplied phone as the student's: it is locked into the student phone field, while
     * the parent phone field is cleared and opened for input.
     */
    private void initialByStudent() {
        cetParentStudentPho.setText(tel);
        cetParentStudentPho.setEnabled(false);
        cetParentPho.setEnabled(true);
        cetParentPho.setText("");
        isParentInital = true;
    }

    /**
     * Treats the supplied phone as the parent's: it is locked into the parent phone field, while
     * the student phone field is cleared and opened for input.
     */
    private void initialByParent() {
        cetParentPho.setText(tel);
        cetParentPho.setEnabled(false);
        cetParentStudentPho.setEnabled(true);
        cetParentStudentPho.setText("");
        isParentInital = true;
    }

    @Override
    public void onClick(View v) {
        try {
            // Exceptions from launching a picker or committing are shown as a message instead of
            // propagating out of the click handler.
            if (v.getId() == ucux.bl.R.id.navBack) {
                finish();
            } else if (v.getId() == R.id.navMore) {
                onCommitClick();
            } else if (v.getId() == R.id.r_lot_parent_title) {
                PBIntentUtl.runChoiceRelationshipActy(this, REQUEST_CODE_PARENT_TITLE);
            } else if (v.getId() == R.id.r_lot_teacher_subject) {
                // Passes the current subject text as the initial value, so the editor reopens with
                // the previous entry.
                IntentUtil.runGetStringActy(this, REQUEST_CODE_TEACHER_SUBJECT, "任教科目", "任教科目",
                        "多个任教科目以\",\"号分隔", tvTeacherSubject.getText().toString(), false, "确定");
            }
        } catch (Exception e) {
            AppUtil.showExceptionMsg(this, e);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A picker closed without RESULT_OK leaves the labels unchanged; both pickers return their
        // text under the same extra key.
        if (resultCode == RESULT_OK) {
            try {
                switch (requestCode) {
                    case REQUEST_CODE_PARENT_TITLE:
                        String relationStr = data.getStringExtra("extra_string");
                        tvParentTitle.setText(relationStr);
                        break;
                    case REQUEST_CODE_TEACHER_SUBJECT:
                        String subject = data.getStringExtra("extra_string");
                        tvTeacherSubject.setText(subject);
                        break;
                }
            } catch (Exception e) {
                AppUtil.showExceptionMsg(this, e);
            }
        }
    }

    /**
     * Builds at most one Member from the visible form, returning early with a toast at the first
     * failed check.
     */
    private void onCommitClick() {
        Member member = null;
        if (radioGroup.getCheckedRadioButtonId() == R.id.rb_parent) {
            String studentName = cetParentStudentName.getText().toString().trim();
            String stuentPho = cetParentStudentPho.getText().toString().trim();
            String parentPho = cetParentPho.getText().toString().trim();
            String parentTitle = tvParentTitle.getText().toString().trim();
            // Wrapping the phase in commas makes indexOf match whole comma-separated codes only:
            // "30010,30020" becomes ",30010,30020," and ",30010," is found, while a code such as
            // 300100 would not match.
            String phase = "," + (mGroups.getPhase() == null ? "" : mGroups.getPhase()) + ",";
            // For these phases both the parent phone and the parent title are required.
            if (phase.indexOf(",30010,") >= 0 ||
                    phase.indexOf(",30020,") >= 0 ||
                    phase.indexOf(",30030,") >= 0 ||
                    phase.indexOf(",30040,") >= 0) {
                if (TextUtils.isEmpty(parentPho)) {
                    AppUtil.showTostMsg(mActivity, "家长手机号不能为空.");
                    return;
                }
                if (TextUtils.isEmpty(parentTitle)) {
                    AppUtil.showTostMsg(mActivity, "家长称谓不能为空.");
                    return;
                }
            }
            // In every case the parent phone and parent title must be given together or both left
            // empty.
            if (!TextUtils.isEmpty(parentPho) && TextUtils.isEmpty(parentTitle)) {
                AppUtil.showTostMsg(mActivity, "家长称谓不能为空.");
                return;
            }
            if (!TextUtils.isEmpty(parentTitle) && TextUtils.isEmpty(parentPho)) {
                AppUtil.showTostMsg(mActivity, "家长手机号不能为空.");
                return;
            }
            // With no parent details the entry stands for the student alone, so both student name
            // and student phone are required.
            if (TextUtils.isEmpty(parentTitle) && TextUtils.isEmpty(parentPho)) {
                if (TextUtils.isEmpty(studentName)) {
                    AppUtil.showTostMsg(mActivity, "学生姓名不能为空.");
                    return;
                } else if (TextUtils.isEmpty(stuentPho)) {
                    AppUtil.showTostMsg(mActivity, "学生手机号不能为空.");
                    return;
                }
            }
            // With parent details the student name is still required, but the student phone may
            // stay empty.
            if (!TextUtils.isEmpty(parentTitle) && !TextUtils.isEmpty(parentPho)
                    && TextUtils.isEmpty(studentName)) {
                AppUtil.showTostMsg(mActivity, "学生姓名不能为空.");
                return;
            }
            // The comparison uses trimmed text, so the same number with surrounding spaces still
            // counts as equal.
            if (!TextUtils.isEmpty(parentPho) && !TextUtils.isEmpty(stuentPho) && parentPho.equals(stuentPho)) {
                AppUtil.showTostMsg(mActivity, "家长和学生手机号不能相同.");
                return;
            }
            member = new Member();
            member.setUID(uid);
            // Member type 13 when both parent fields are empty and 12 otherwise, matching the
            // validation branch taken above.
            member.setMTypeID(TextUtils.isEmpty(parentTitle) && TextUtils.isEmpty(parentPho) ? (short) 13 : (short) 12);
            member.setName(studentName);
            member.setTel(stuentPho);
            member.setPTel(parentPho);
            if (type == GroupAddMemeberHelper.TYPE_GROUP_ADD_MEMBER) {
                member.setPTitle(parentTitle);
                member.setGTitle(parentTitle);
            } else {
                member.setPTitle(parentTitle);
                member.setGTitle(parentTitle);
            }
        } else if (radioGroup.getCheckedRadioButtonId() == R.id.rb_teachear) {
            // Teacher checks run in order (name, subject, phone, then phone format), and the first
            // failure stops the commit.
            String teacherName = cetTeacherName.getText().toString().trim();
            if (TextUtils.isEmpty(teacherName)) {
                AppUtil.showTostMsg(mActivity, "教师姓名不能为空.");
                return;
            }
            String teacherSubject = tvTeacherSubject.getText().toString().trim();
            if (TextUtils.isEmpty(teacherSubject)) {
                AppUtil.showTostMsg(mActivity, "任教科目不能为空.");
                return;
            }
            String teacherPho = cetTeacherPhone.getText().toString().trim();
            if (TextUtils.isEmpty(teacherPho)) {
                AppUtil.showTostMsg(mActivity, "教师手机号不能为空.");
                return;
            } else if (!InputChecker.isValidTelNumber(teacherPho)) {
                AppUtil.showTostMsg(mActivity, "手机号码格式不正确.");
                return;
            }
            member = new Member();
            member.setUID(uid);
            member.setMTypeID((short) 11);
            member.setName(teacherName);
            member.setTel(teacherPho);
            // The subject text is stored in the member's GTitle field.
            member.setGTitle(teacherSubject);
        }

        // Invite and visiting-card modes hand the member to listeners through EventCenter and
        // close this screen; add-member mode calls GroupBiz with the group id and does not call
        // finish here.
        if (type == GroupAddMemeberHelper.TYPE_AGREE_GROUP_INVITE) {
            // 同意群邀请
            EventCenter.Session.agreeGroupInviteEvent(member);
            finish();
        } else if (type == GroupAddMemeberHelper.TYPE_JOIN_GROUP_BY_VCARD) {
            EventCenter.Session.joinGroupByCardEvent(member);
            finish();
        } else {
            GroupBiz.createGroupMemberAsync(this, member, mGroups.getGID());
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        try {
            // Switches the visible form and records the matching member type before initByStatus,
            // so the prefill and dialog logic act on the form now shown.
            if (checkedId == R.id.rb_teachear) {
                parentLayout.setVisibility(View.GONE);
                teacherLayout.setVisibility(View.VISIBLE);
                mtypeId = 11;
            } else {
                parentLayout.setVisibility(View.VISIBLE);
                teacherLayout.setVisibility(View.GONE);
                mtypeId = 12;
            }
            initByStatus();
        } catch (Exception e) {
            AppUtil.showExceptionMsg(this, e);
        }
    }
}
