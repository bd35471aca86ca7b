/*
 * Lets the user choose which kind of group to create. Boolean query parameters on the launching
 * URI can hide the class row, the teacher-group row or the social-group section. The class and
 * teacher rows first check school-group membership and manager rights through ContactsBiz. When
 * those checks pass, they open the matching create screen with direct-creation extras; the social
 * row opens CreateMineGroupActivity. newIntent builds a launch intent from UriHolder's add-group
 * URI.
 */
package ucux.app.contact.addmanager;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.fenrovio.android.util.Util_textKt;

import ucux.app.R;
import ucux.app.biz.ContactsBiz;
import ucux.app.utils.AppUtil;
import ucux.app.utils.IntentUtil;
import ucux.enums.CreateGroupScene;
import ucux.enums.SearchGroupScene;
import ucux.frame.activity.base.BaseActivityWithSkin;
import ucux.frame.manager.mta.MtaManager;
import ucux.frame.manager.uri.UriBiz;
import ucux.frame.manager.uri.UriHolder;
import ucux.lib.config.AppConfig;

public class CreateChooseActivity extends BaseActivityWithSkin implements View.OnClickListener {

    /**
     * Query parameter keys read in initViews; a true value hides the matching row.
     */
    private static final String PARAM_HIDE_CLASS = "hideclass";

    private static final String PARAM_HIDE_GOUP = "hidegroup";

    private static final String PARAM_HIDE_COMPANY = "hidecompany";

    /**
     * Each row's full text and the tag inside it that toHighLight colours with orange_text.
     */
    private final String classTextString = "我是班主任，我要创建班级";
    private final String classTagString = "班主任";
    private final String teacherTextString = "我是校管理员，我要创建教师组或学校部门";
    private final String teacherTagString = "校管理员";

    public static final Intent newIntent(){
        return UriBiz.genUxIntent(UriHolder.INSTANCE.getAddGroupUri());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_group_create_choose);
            applyThemeColorStatusBar();
            initViews();
            MtaManager.trackBeginPage(this, getPageId());
        } catch (Exception e) {
            AppUtil.screenLoadError(this, e);
        }
    }

    public String getPageId() {
        return "2013";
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
        ((TextView) findViewById(ucux.bl.R.id.navTitle)).setText("创建班级/群组");

        View sectionTitle1 = findViewById(R.id.sectionTitle1);
        View createClassLine = findViewById(R.id.create_class_layout);
        View createTeacherGrpLine = findViewById(R.id.create_teacher_layout);
        View sectionTitle2 = findViewById(R.id.sectionTitle2);
        View createSocialGrpLine = findViewById(R.id.create_group_layout);

        int color = getResources().getColor(R.color.orange_text);
        // All three flags start false, so a launch with no data URI, or with none of the
        // parameters, shows every row.
        boolean hideClass = false, hideGroup = false, hideCompany = false;

        //解析参数
        Uri data = getIntent().getData();
        // getBooleanQueryParameter returns the default when the key is absent, false for "false"
        // or "0", and true for any other value. For example, ?hideclass=1 hides the class row.
        if (data != null){
            hideClass = data.getBooleanQueryParameter(PARAM_HIDE_CLASS, false);
            hideGroup = data.getBooleanQueryParameter(PARAM_HIDE_GOUP, false);
            hideCompany = data.getBooleanQueryParameter(PARAM_HIDE_COMPANY, false);
        }

        // A hidden row gets neither a click listener nor its highlighted text; only visible rows
        // are wired.
        if (hideClass){
            createClassLine.setVisibility(View.GONE);
        }else {
            createClassLine.setOnClickListener(this);
            TextView classText = (TextView)findViewById(R.id.create_class_text);
            classText.setText(Util_textKt.toHighLight(classTextString, classTagString, color));
        }

        if (hideGroup){
            createTeacherGrpLine.setVisibility(View.GONE);
        }else{
            createTeacherGrpLine.setOnClickListener(this);
            TextView teacherText = (TextView)findViewById(R.id.create_teacher_text);
            teacherText.setText(Util_textKt.toHighLight(teacherTextString, teacherTagString, color));
        }

        // The first section title heads both the class and teacher rows, so it is hidden only when
        // both rows are hidden.
        if (hideClass && hideGroup)
            sectionTitle1.setVisibility(View.GONE);

        // The social-group row is the only row this code places under the second title, so the
        // flag hides the title and the row together.
        if (hideCompany){
            sectionTitle2.setVisibility(View.GONE);
            createSocialGrpLine.setVisibility(View.GONE);
        }else{
            createSocialGrpLine.setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        try {
            int vid = v.getId();
            if (vid == ucux.bl.R.id.navBack) {
                finish();

            } else if (vid == R.id.create_class_layout) {
                // Inside a school group, class creation is refused with an alert instead of
                // opening the create screen.
                if (ContactsBiz.isInSchoolGroup()){
                    AppUtil.showAlertMsg(this, "认证学校的班级由管理员在后台添加。");
                }
                else
                    createDirectory(CreateGroupScene.Class);

            } else if (vid == R.id.create_teacher_layout) {
                if (ContactsBiz.isInSchoolGroup()){
                    // Inside a school group, only a school manager, as checked with 0L, reaches
                    // the school search with the TeacherGroup scene. Anyone else gets an alert
                    // that names AppConfig.APP_NAME.
                    if (ContactsBiz.isSchoolManager(0L)){
                        IntentUtil.runSearchSchoolByCreateActy(this, CreateGroupScene.TeacherGroup,
                                SearchGroupScene.School);
                    }else
                        AppUtil.showAlertMsg(this, String.format("您的学校已经统一使用%s，请联系管理员老师在后台创建教师组。", AppConfig.APP_NAME));
                } else
                    createDirectory(CreateGroupScene.TeacherGroup);

            } else if(vid == R.id.create_group_layout ){
                Intent intent = new Intent(this, CreateMineGroupActivity.class);
                startActivity(intent);
            }
        } catch (Exception e) {
            AppUtil.showExceptionMsg(this, e);
        }
    }

    /**
     * Any scene other than Class opens CreateTeacherGroupActivity, so each call opens one of
     * exactly two screens.
     */
    private void createDirectory(CreateGroupScene createType) {
        Intent intent = null;

        if (createType == CreateGroupScene.Class)
            intent = new Intent(this, CreateClassGroupActivity.class);

        else
            intent = new Intent(this, CreateTeacherGroupActivity.class);

        // The scene value and the direct-creation type go under the extra keys the create screens
        // read.
        intent.putExtra("extra_integer", createType.getValue());
        intent.putExtra("extra_type", CreateSchooleGroupBaseActivity.TYPE_CREATE_DIRECT);
        // An empty string is passed for this key rather than leaving it absent.
        intent.putExtra("EXTRA_EXTRA", "");
        startActivity(intent);
    }

}
