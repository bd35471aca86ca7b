/*
 * The form for a lesson-preparation package. Grade and subject are chosen through their edit
 * helpers, which report back via onGradeDataSelected and onSubjectDataSelected. Saving checks the
 * name, grade and subject in that order, builds a PrePkgDetlVM in onNavMoreClickImpl, and sends it
 * through SwsPrePkgInfoEditPresenter. A successful save returns the package as JSON under
 * EXTRA_DATA and closes the screen. Subclasses change the title through initViewValues, fill the
 * selections with setMGradeData and setMSubjectData, and change saving through onNavMoreClickImpl.
 */
package ucux.mdl.belmerex.ui.prepare.edit;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.fenrovio.integration.converter.FastJsonKt;

import ucux.entity.sws.PopGrade;
import ucux.entity.sws.Subject;
import ucux.frame.activity.base.BaseActivityWithSkin;
import ucux.frame.util.AppUtil;
import ucux.mdl.belmerex.R;
import ucux.mdl.belmerex.ui.share.gradesubject.grade.GradeEditHelper;
import ucux.mdl.belmerex.ui.share.gradesubject.grade.GradeEditView;
import ucux.mdl.belmerex.ui.share.gradesubject.subject.SubjectEditHelper;
import ucux.mdl.belmerex.ui.share.gradesubject.subject.SubjectEditView;
import ucux.mdl.belmerex.viewmodel.PopGradeVM;
import ucux.mdl.belmerex.viewmodel.SubjectVM;
import ucux.mdl.belmerex.viewmodel.prepkg.PrePkgDetlVM;

/**
 * The lesson-preparation package form: name, grade, subject and remark, saved from the title
 * bar. As it is, it creates a new package; the edit screen fills the form from a package.
 */
public class SwsPrePkgInfoBaseEditActivity extends BaseActivityWithSkin
        implements SwsPrePkgInfoEditView, GradeEditView, SubjectEditView, View.OnClickListener {

    /**
     * This one key carries the package into the edit screen and the saved package back out, so
     * resolveData reads either intent.
     */
    private static final String EXTRA_DATA = "extra_data";

    protected TextView navTitle;
    /**
     * Stays null until a grade is chosen. While it is null, saving stops at the grade alert.
     */
    private PopGradeVM mGradeData;
    /**
     * Stays null until a subject is chosen. While it is null, saving stops at the subject alert.
     */
    private SubjectVM mSubjectData;
    private GradeEditHelper mGradeEditHelper;
    private SubjectEditHelper mSubjectEditHelper;
    /**
     * Protected, so a subclass can save through the same presenter.
     */
    protected SwsPrePkgInfoEditPresenter mPresenter;

    public static Intent newCreateIntent(Context ctx) {
        // The create intent carries no package, and the form starts empty.
        return new Intent(ctx, SwsPrePkgInfoBaseEditActivity.class);
    }

    public static Intent newEditIntent(Context ctx, PrePkgDetlVM data) {
        // Starts SwsPrePkgInfoEditActivity rather than this class, with the package as JSON.
        return new Intent(ctx, SwsPrePkgInfoEditActivity.class).putExtra(EXTRA_DATA, FastJsonKt.toJson(data));
    }

    public static PrePkgDetlVM resolveData(Intent intent) {
        // Works both on the intent from newEditIntent and on the result set by
        // onPrePkgSaveSuccess.
        return FastJsonKt.toObject(intent.getStringExtra(EXTRA_DATA), PrePkgDetlVM.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Any failure during setup is passed to AppUtil.onActivityLoadError instead of escaping
        // onCreate.
        try {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.sws_activity_prepkg_info_edit);
            applyThemeColorStatusBar();
            mPresenter = new SwsPrePkgInfoEditPresenter(this);
            mGradeEditHelper = new GradeEditHelper(this, this);
            mSubjectEditHelper = new SubjectEditHelper(this, this);
            navTitle = (TextView) findViewById(R.id.navTitle);
            findViewById(R.id.navBack).setOnClickListener(this);
            TextView navMore = (TextView) findViewById(R.id.navMore);
            navMore.setText("保存");
            navMore.setOnClickListener(this);
            findViewById(R.id.gradeLayout).setOnClickListener(this);
            findViewById(R.id.subjectLayout).setOnClickListener(this);
            // Runs last, after navTitle is found and the listeners are set, so an override can
            // write to any view.
            initViewValues();
        } catch (Exception e) {
            e.printStackTrace();
            AppUtil.onActivityLoadError(this, e);
        }
    }

    protected void initViewValues() {
        // The create title. A subclass replaces it by overriding this method.
        navTitle.setText("新建备课包");
    }

    protected void setMGradeData(PopGradeVM data) {
        // Only stores the value. Unlike onGradeDataSelected, it does not update gradeText.
        mGradeData = data;
    }

    protected void setMSubjectData(SubjectVM data) {
        // Only stores the value. Unlike onSubjectDataSelected, it does not update subjectText.
        mSubjectData = data;
    }

    @Override
    public void onClick(View v) {
        // Any Throwable from a click, including one from a helper, is shown as a message.
        try {
            int id = v.getId();
            if (id == R.id.navBack) {
                finish();
            } else if (id == R.id.navMore) {
                onNavMoreClick();
            } else if (id == R.id.gradeLayout) {
                // Passes the current choice, which is null before the first one.
                mGradeEditHelper.onGradeClick(mGradeData);
            } else if (id == R.id.subjectLayout) {
                mSubjectEditHelper.onSubjectClick(mSubjectData);
            }
        } catch (Throwable e) {
            AppUtil.showExceptionMsg(this, e);
        }
    }

    private void onNavMoreClick() {
        // The name is trimmed, so a name of only spaces counts as empty and stops the save.
        String name = ((EditText) findViewById(R.id.pkgNameEdit)).getText().toString().trim();
        if (name.isEmpty()) {
            AppUtil.showAlertMsg(this, "请输入备课包名称");
        } else if (mGradeData == null) {
            AppUtil.showAlertMsg(this, "请选择年级");
        } else if (mSubjectData == null) {
            AppUtil.showAlertMsg(this, "请选择学科");
        } else {
            // The remark is neither trimmed nor required, so it may be empty.
            String remark = ((EditText) findViewById(R.id.remarkEdit)).getText().toString();
            // The view models are handed on as their entity types, Subject and PopGrade.
            onNavMoreClickImpl(name, mSubjectData, mGradeData, remark);
        }
    }

    /** Builds a new package from the form and saves it. */
    protected void onNavMoreClickImpl(String name, Subject subject, PopGrade grade, String remark) {
        PrePkgDetlVM data = new PrePkgDetlVM();
        data.PrePkgName = name;
        data.SubjectID = subject.SubjectID;
        data.SubjectName = subject.SubjectName;
        data.PopGradeID = grade.PopGradeID;
        data.PopGradeName = grade.PopGradeName;
        data.Remark = remark;
        // The saved package comes back through onPrePkgSaveSuccess, and a failure goes to
        // showRequestError.
        mPresenter.savePrePkgDetl(data);
    }

    @Override
    public void onGradeDataSelected(PopGradeVM data) {
        // A null choice clears the field and its text, so the save is blocked again.
        mGradeData = data;
        ((TextView) findViewById(R.id.gradeText)).setText(data == null ? "" : data.PopGradeName);
    }

    @Override
    public void onSubjectDataSelected(SubjectVM data) {
        mSubjectData = data;
        ((TextView) findViewById(R.id.subjectText)).setText(data == null ? "" : data.SubjectName);
    }

    /** The saved package goes back to the caller. */
    @Override
    public void onPrePkgSaveSuccess(PrePkgDetlVM data) {
        // A caller gets the package back with resolveData.
        setResult(Activity.RESULT_OK, new Intent().putExtra(EXTRA_DATA, FastJsonKt.toJson(data)));
        finish();
    }
}
