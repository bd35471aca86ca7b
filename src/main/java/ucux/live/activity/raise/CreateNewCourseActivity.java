/*
 * Creates a new course. The shared form is shown with the section group and more-button hidden,
 * and the next button demands a cover image. The form becomes a CourseSave that is passed to the
 * section manager with request code 400, and an OK result from there closes this screen.
 */
package ucux.live.activity.raise;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.fenrovio.android.util.Util_uriKt;

import ucux.frame.util.AppUtil;
import ucux.live.bean.temp.CourseSave;

public class CreateNewCourseActivity extends BaseCreateOrUpdateCourseActivity {
    public static Intent newInstance(Context context) {
        Intent it = new Intent(context, CreateNewCourseActivity.class);
        it.putExtra("extra_type", 1);
        return it;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void prepareScence() {
        navTitle.setText("创建新课程");
        grpSection.setVisibility(View.GONE);
        navMore.setVisibility(View.INVISIBLE);
        btnNext.setText("下一步");
    }

    @Override
    protected void onNextClickWithCheckParams() {
        if(imgUri == null){
            AppUtil.showToast(mActivity, "请设置课程封面.");
        }else{
            // There is no base bean and no uploaded URL yet, so the picked image travels as a
            // local file path in PicLocalPath.
            CourseSave bean = genCourseSaveBen(null, null);
            bean.PicLocalPath = Util_uriKt.getReallyPath(imgUri, this);
            Intent it = SectionManagerActivity.newIntent(this, bean);
            startActivityForResult(it, 400);
        }
    }

    @Override
    protected void onActivityOtherResult(int requestCode, int resultCode, Intent data) {
        super.onActivityOtherResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK &&
                requestCode == 400) {
            finish();
        }
    }
}
