/*
 * Lecturer page: takes the lecturer id from the launch URI's lid parameter or, if that is missing,
 * from a serialized Lecturer extra. The base activity then hosts the more-courses fragment for
 * that id, titled with the lecturer's name. Both values are read before super.onCreate, so
 * getContentFragment and getNavigationTitle already see them if the base class calls them during
 * creation.
 */
package ucux.live.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;

import ucux.frame.activity.base.BaseReplaceToFragmentActivity;
import ucux.frame.manager.uri.UriBiz;
import ucux.live.bean.Lecturer;

/**
 * 讲师主页（ucux://course/lecture?lid=）：讲师的更多课程
 */
public class LectureDetailActivity3 extends BaseReplaceToFragmentActivity {

    /**
     * The intent carries the whole Lecturer as well as its id in the URI, so the page can show the
     * name at once.
     */
    public static Intent newIntent(Lecturer lecturer) {
        Intent it = UriBiz.genUxIntent(UriBiz.genLectureDetailUri(lecturer.LecturerID));
        it.putExtra("extra_data", lecturer);
        return it;
    }

    private long mLecturerId;
    private Lecturer mLecturer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Uri uri = getIntent().getData();
        // The URI id wins, and the extra's id is used only while mLecturerId is still 0. For
        // example, a bare URI with lid=7 gives id 7 and the default title.
        if (uri != null && uri.getQueryParameter("lid") != null) {
            mLecturerId = Long.parseLong(uri.getQueryParameter("lid"));
        }
        mLecturer = (Lecturer) getIntent().getSerializableExtra("extra_data");
        if (mLecturer != null && mLecturerId == 0) {
            mLecturerId = mLecturer.LecturerID;
        }
        super.onCreate(savedInstanceState);
        applyThemeColorStatusBar();
    }

    @Override
    public void onSkinChanged() {
        applyThemeColorStatusBar();
    }

    @Override
    protected Fragment getContentFragment() {
        return LectureMoreCourseFragment.newInstance(mLecturerId);
    }

    @Override
    protected String getNavigationTitle() {
        // Falls back to the fixed title when no Lecturer extra came or its Name is empty.
        if (mLecturer != null && !TextUtils.isEmpty(mLecturer.Name)) {
            return mLecturer.Name;
        }
        return "讲师主页";
    }
}
