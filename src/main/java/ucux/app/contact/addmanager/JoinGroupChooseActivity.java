/*
 * Entry screen for joining a group or class, with rows for parent, student and teacher school
 * joins plus an "other groups" row. Boolean query parameters on the launch URI can hide each row
 * and its section title. School rows open JoinSchoolGroupActivity with a role id and two scene
 * values, and the other row opens JoinOtherGroupActivity. Both launches use the shared start
 * animation.
 */
package ucux.app.contact.addmanager;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import ucux.app.R;
import ucux.app.utils.AppUtil;
import ucux.enums.SearchGroupScene;
import ucux.frame.activity.base.BaseActivityWithSkin;
import ucux.frame.manager.mta.MtaManager;

public class JoinGroupChooseActivity extends BaseActivityWithSkin implements View.OnClickListener {
    /**
     * Query parameter names read from the launch URI; each one hides one row when true.
     */
    private static final String PARAM_HIDE_PARENT = "hideparent";//加入群发页面 隐藏家长
    private static final String PARAM_HIDE_STUDENT = "hidestudent";//加入群发页面 隐藏学生
    private static final String PARAM_HIDE_TEACHER = "hideteacher";//加入群发页面 隐藏老师
    private static final String PARAM_HIDE_OTHER = "hideother";//加入群发页面 隐藏其它

    /**
     * Role ids sent to JoinSchoolGroupActivity as "extra_data".
     */
    public static final int STUDENT_JOIN = 1;
    public static final int TEACHER_JOIN = 2;
    public static final int PARENT_JOIN = 3;
    public static final int SOCIAL_JOIN = 4;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_group_join_choose);
            applyThemeColorStatusBar();
            initViews();
            MtaManager.trackBeginPage(this, getPageId());
        } catch (Exception e) {
            AppUtil.screenLoadError(this, e);
        }
    }

    public String getPageId() {
        return "2014";
    }

    @Override
    public void onSkinChanged() {
        applyThemeColorStatusBar();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        MtaManager.trackEndPage(this, getPageId());
    }

    private void initViews() {
        findViewById(ucux.bl.R.id.navBack).setOnClickListener(this);
        TextView titleText = (TextView) findViewById(ucux.bl.R.id.navTitle);
        titleText.setText("加入群组/班级");

        boolean hide_parent = false;
        boolean hide_student = false;
        boolean hide_teacher = false;
        boolean hide_other = false;
        // Without launch URI data every row is shown; getBooleanQueryParameter returns false when
        // a name is absent or its value is "false" or "0".
        Uri data = getIntent().getData();
        if (data != null) {
            hide_parent = data.getBooleanQueryParameter(PARAM_HIDE_PARENT, false);
            hide_student = data.getBooleanQueryParameter(PARAM_HIDE_STUDENT, false);
            hide_teacher = data.getBooleanQueryParameter(PARAM_HIDE_TEACHER, false);
            hide_other = data.getBooleanQueryParameter(PARAM_HIDE_OTHER, false);
        }
        View sectionTitle1 = findViewById(R.id.sectionTitle1);
        View sectionTitle2 = findViewById(R.id.sectionTitle2);
        View parent_layout = findViewById(R.id.parent_layout);
        View student_layout = findViewById(R.id.student_layout);
        View teacher_layout = findViewById(R.id.teacher_layout);
        View other_layout = findViewById(R.id.other_layout);
        if (hide_parent) parent_layout.setVisibility(View.GONE);
        if (hide_student) student_layout.setVisibility(View.GONE);
        if (hide_teacher) teacher_layout.setVisibility(View.GONE);
        // The school section title is hidden only when all three school rows are:
        // hideparent=true&hidestudent=true alone keeps the title and the teacher row.
        boolean hideSchool = hide_parent && hide_student && hide_teacher;
        if (hideSchool) {
            sectionTitle1.setVisibility(View.GONE);
        }
        // Hiding "other" removes both its section title and its row, since that section has only
        // one row.
        if (hide_other) {
            sectionTitle2.setVisibility(View.GONE);
            other_layout.setVisibility(View.GONE);
        }
    }

    /**
     * Not registered as a listener in this class; it picks the action from the clicked view's id,
     * and unknown ids do nothing.
     */
    public void onLayoutClick(View v) {
        try {
            int vid = v.getId();
            if (vid == R.id.parent_layout) {
                // Parent and student joins use the SchoolClasses sub-scene, while teachers use
                // SchoolGroups; all three use SchoolAndClass as the main scene.
                joinSchoolGroup(PARENT_JOIN, SearchGroupScene.SchoolAndClass, SearchGroupScene.SchoolClasses);
            } else if (vid == R.id.student_layout) {
                joinSchoolGroup(STUDENT_JOIN, SearchGroupScene.SchoolAndClass, SearchGroupScene.SchoolClasses);
            } else if (vid == R.id.teacher_layout) {
                joinSchoolGroup(TEACHER_JOIN, SearchGroupScene.SchoolAndClass, SearchGroupScene.SchoolGroups);
            } else if (vid == R.id.other_layout) {
                Intent it = new Intent(this, JoinOtherGroupActivity.class);
                startActivity(it);
                AppUtil.startActivityAnim(this);
            }
        } catch (Exception e) {
            AppUtil.showExceptionMsg(this, e);
        }
    }

    /**
     * 加入学校范围内的群组
     */
    private void joinSchoolGroup(int typeId, SearchGroupScene searchGroupScene, SearchGroupScene subScene) {
        // The role id goes in "extra_data", the main scene value in "extra_integer" and the
        // sub-scene value in "extra_type".
        Intent it = new Intent(this, JoinSchoolGroupActivity.class);
        it.putExtra("extra_data", typeId);
        it.putExtra("extra_integer", searchGroupScene.getValue());
        it.putExtra("extra_type", subScene.getValue());
        startActivity(it);
        AppUtil.startActivityAnim(this);
    }

    /**
     * Only the back button is set to call this listener, so any call closes the screen.
     */
    @Override
    public void onClick(View v) {
        finish();
    }
}
