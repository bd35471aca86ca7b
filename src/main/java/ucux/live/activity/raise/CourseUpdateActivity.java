/*
 * Edits an existing course. prepareScence loads the course by id, and setValues fills the form
 * fields kept by the base class and stores the loaded bean in mCourseSave. mCourseSave is the
 * baseline that onNextClickWithCheckParams compares the form against: with no difference the
 * screen just closes, otherwise it saves, first uploading a newly picked cover and chaining the
 * update onto the upload result. The section manager is opened with request code 400 and its
 * result replaces mCourseSave. The more-menu offers deletion behind a confirm dialog, and both a
 * successful save and a successful delete post a course-changed event through LiveEvent.
 */
package ucux.live.activity.raise;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.fenrovio.android.util.Util_uriKt;
import com.fenrovio.integration.converter.FastJsonKt;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Action1;
import rx.functions.Func1;

import self.lucio.component.sweetdialog.SweetAlertDialog;

import ucux.core.integration.imageloader.ImageLoader;
import ucux.core.net.base.ApiScheduler;
import ucux.core.util.ExceptionUtil;
import ucux.entity.base.AttachmentApi;
import ucux.enums.Scence;
import ucux.frame.api.BaseApi;
import ucux.frame.util.AppUtil;
import ucux.frame.view.RTPopWinUtil;
import ucux.frame.widget.MoreMenuAdapter;
import ucux.live.R;
import ucux.live.api.LiveApi;
import ucux.live.bean.temp.CourseCtgTag;
import ucux.live.bean.temp.CourseExtTag;
import ucux.live.bean.temp.CourseSave;
import ucux.live.manager.LiveEvent;

public class CourseUpdateActivity extends BaseCreateOrUpdateCourseActivity {

    /**
     * Course id taken from the "extra_data" extra; it is 0 when the extra is absent.
     */
    long courseId;
    /**
     * Set by setValues once loading succeeds and replaced after each save or section-manager
     * result; the section, delete and save handlers all read it, so they assume loading has
     * finished.
     */
    CourseSave mCourseSave;

    /**
     * The id travels under "extra_data", the same key prepareScence reads back.
     */
    public static Intent newInstance(Context context, long courseId) {
        Intent it = new Intent(context, CourseUpdateActivity.class);
        it.putExtra("extra_data", courseId);
        return it;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void prepareScence() {
        courseId = getIntent().getLongExtra("extra_data", 0);
        navTitle.setText("课程属性");
        btnNext.setText("保存");
        grpSection.setVisibility(View.VISIBLE);
        navMore.setVisibility(View.VISIBLE);
        // The loading dialog is created in onStart and dismissed in onCompleted; on failure the
        // same dialog turns into an error with an exit button that finishes the activity, so the
        // screen never stays open without a course.
        LiveApi.getCourseForEditAsync(courseId).compose(new ApiScheduler<>()).subscribe(new Subscriber<CourseSave>() {
            SweetAlertDialog dialog = null;

            @Override
            public void onStart() {
                super.onStart();
                dialog = AppUtil.showLoading(mActivity, "正在加载,请稍后...");
            }

            @Override
            public void onCompleted() {
                dialog.dismiss();
            }

            @Override
            public void onError(Throwable e) {
                AppUtil.toError(dialog, ExceptionUtil.getMessage(e), new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        sweetAlertDialog.dismiss();
                        mActivity.finish();
                    }
                }, "退出", false);
            }

            @Override
            public void onNext(CourseSave courseSave) {
                setValues(courseSave);
            }
        });

    }

    @Override
    void onSectionClick(View v) {
        try {
            super.onSectionClick(v);
            // Folds the current form values into a bean built from mCourseSave before it goes to
            // the section manager, so the manager sees unsaved edits. The existing Pic is kept
            // because a newly picked image is uploaded only on Save.
            CourseSave sectionBean = genCourseSaveBen(mCourseSave, mCourseSave.Pic);
            Intent it = SectionManagerActivity.newIntent(this, sectionBean);
            startActivityForResult(it, 400);
        } catch (Exception e) {
            e.printStackTrace();
            AppUtil.showExceptionMsg(v.getContext(), e);
        }
    }

    /**
     * Created lazily on the first more-button click and reused after that.
     */
    RTPopWinUtil popWinUtil;
    /**
     * The menu holds a single entry, so any clicked position starts the delete confirmation.
     */
    private AdapterView.OnItemClickListener moreMenuItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            try {
                deleteCourseAlert();
            } catch (Exception e) {
                e.printStackTrace();
                AppUtil.showExceptionMsg(mActivity, e);
            }
        }
    };
    MoreMenuAdapter popAdapter;

    @Override
    void onNavMoreClick(View v) {
        try {
            super.onNavMoreClick(v);
            if (popWinUtil == null) {
                popWinUtil = new RTPopWinUtil(this);
                // The popup is 40% of the screen width, so a 1080-pixel-wide screen gives 432
                // pixels.
                int width = (int) (getResources().getDisplayMetrics().widthPixels * 0.4);
                popWinUtil.create(width, ViewGroup.LayoutParams.WRAP_CONTENT, 11, width, mScrollView.getHeight());
                popWinUtil.getListView().setOnItemClickListener(moreMenuItemClickListener);
            }

            // The item list is rebuilt on every click, but the adapter is created only once and is
            // then handed the new list.
            List<MoreMenuAdapter.IMoreMenuAdapterItem> menus = new ArrayList<>(1);
            MoreMenuAdapter.MoreMenuItem item1 = new MoreMenuAdapter.MoreMenuItem("删除课程", R.drawable.delete_icon);
            menus.add(item1);

            if (popAdapter == null) {
                popAdapter = new MoreMenuAdapter(this, menus);
                popWinUtil.getListView().setAdapter(popAdapter);
            } else {
                popAdapter.changeBeans(menus);
            }
            popWinUtil.update();
            popWinUtil.showAsDropDown(navMore, -2, 2);
        } catch (Exception e) {
            e.printStackTrace();
            AppUtil.showExceptionMsg(v.getContext(), e);
        }
    }

    /**
     * The dialog can be dismissed by back or by an outside touch; deletion starts only from the
     * confirm button.
     */
    private void deleteCourseAlert() {
        SweetAlertDialog dialog = new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE);
        dialog.setContentText("确定删除该课程?");
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setConfirmText("确定");
        dialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sweetAlertDialog) {
                deleteCourseAsync(sweetAlertDialog);
            }
        }).setCancelText("取消");
        dialog.show();
    }

    /**
     * Reuses the confirm dialog as the progress view and makes it non-cancelable so it stays up
     * during the request. On success it shows a message, finishes after 1000 ms and posts the
     * change event for mCourseSave; on failure the same dialog shows the error.
     */
    private void deleteCourseAsync(SweetAlertDialog sweetAlertDialog) {
        try {
            sweetAlertDialog.changeAlertType(SweetAlertDialog.PROGRESS_TYPE);
            sweetAlertDialog.setContentText("正在处理,请稍后...");
            sweetAlertDialog.setCancelable(false);
            sweetAlertDialog.setCanceledOnTouchOutside(false);
            LiveApi.removeCourseAsync(mCourseSave.CourseID).compose(new ApiScheduler<>()).subscribe(new Action1<Object>() {
                        @Override
                        public void call(Object o) {
                            AppUtil.toSuccessAndFinish(mActivity, sweetAlertDialog, "删除成功.", 1000L);
                            LiveEvent.postCourseInfoChanged(mCourseSave);
                        }
                    },
                     new Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {
                            AppUtil.toError(sweetAlertDialog, throwable);
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
            AppUtil.showExceptionMsg(mActivity, e);
        }
    }

    /**
     * Compares two lists in order by Name only. The same reference, including both null, is equal;
     * one null or different sizes is unequal. For example, [A, B] against [B, A] is false at index
     * 0.
     */
    static boolean equals(List<? extends CourseCtgTag> lst1, List<? extends CourseCtgTag> lst2) {
        if (lst1 == lst2)
            return true;

        if (lst1 != null && lst2 != null && lst1.size() == lst2.size()) {
            for (int i = 0; i < lst1.size(); i++) {
                if (!lst1.get(i).Name.equals(lst2.get(i).Name))
                    return false;
            }
        } else {
            return false;
        }
        return true;
    }

    @Override
    protected void onNextClickWithCheckParams() {
        // A picked cover image alone counts as a change. The title, price and description checks
        // are skipped once a change is found, while the tag and label checks always run but can
        // only set the flag.
        boolean isParamsChanged = imgUri != null;

        String cName = etName.getText().toString();
        if (!isParamsChanged && !cName.equals(mCourseSave.Title)) {
            isParamsChanged = true;
        }

        // A null tag list or a size mismatch counts as a change; otherwise the names are compared
        // in order.
        if (mTags == null || mTags.size() != mCourseSave.Tags.size()) {
            isParamsChanged = true;
        } else {
            if (!equals(mTags, mCourseSave.Tags))
                isParamsChanged = true;
        }

        // The price is compared as text with what setValues wrote, so any textual difference
        // counts as a change, even for the same amount.
        String price = etPrice.getText().toString();
        if (!isParamsChanged && !price.equals(String.valueOf(mCourseSave.Price))) {
            isParamsChanged = true;
        }

        String desc = tvInfo.getText().toString();
        if (!isParamsChanged && !desc.equals(mCourseSave.Desc)) {
            isParamsChanged = true;
        }

        List<CourseExtTag> labels = mCourseSave.ExtTags;

        // A null on either side counts as a change, even when both are null, because this check
        // runs before equals would treat two nulls as equal.
        if (labels == null || mLabels == null
                || labels.size() != mLabels.size()) {
            isParamsChanged = true;
        } else {
            if (!equals(mCourseSave.ExtTags, mLabels)) {
                isParamsChanged = true;
            }
        }

        // With nothing changed the screen closes without any request.
        if (!isParamsChanged) {
            mActivity.finish();
        } else {
            Observable<CourseSave> observable;
            // Without a new image the existing Pic URL is kept. With one, the file is uploaded
            // under the Course scene first and flatMap feeds the returned URL into the update, so
            // the update runs only after the upload succeeds; an upload error goes straight to
            // onError.
            if (imgUri == null) {
                CourseSave postBean = genCourseSaveBen(mCourseSave, mCourseSave.Pic);
                observable = LiveApi.updateCourseAsync(postBean);
            } else {
                String path = Util_uriKt.getReallyPath(imgUri, mActivity);
                File file = new File(path);
                observable = BaseApi
                        .uploadFileAsync(Scence.Course.name(), file.getName(), file)
                        .flatMap(new Func1<AttachmentApi, Observable<CourseSave>>() {
                            @Override
                            public Observable<CourseSave> call(AttachmentApi attachmentApi) {
                                CourseSave postBean = genCourseSaveBen(mCourseSave, attachmentApi.getUrl());
                                return LiveApi.updateCourseAsync(postBean);
                            }
                        });
            }
            // onCompleted does nothing; success is shown from onNext, and the activity stays open
            // afterwards.
            observable.compose(new ApiScheduler<CourseSave>())
                    .subscribe(new Subscriber<CourseSave>() {
                        SweetAlertDialog dialog = null;

                        @Override
                        public void onStart() {
                            super.onStart();
                            dialog = AppUtil.showLoading(mActivity, "正在修改,请稍后...");
                        }

                        @Override
                        public void onCompleted() {
                        }

                        @Override
                        public void onError(Throwable e) {
                            AppUtil.toError(dialog, e);
                        }

                        @Override
                        public void onNext(CourseSave courseSave) {
                            // The server response becomes the new baseline but keeps the locally
                            // held Sections list. Because the baseline now matches the form,
                            // pressing save again with no edits just closes the screen.
                            courseSave.Sections = mCourseSave.Sections;
                            mCourseSave = courseSave;
                            LiveEvent.postCourseInfoChanged(mCourseSave);
                            AppUtil.toSuccess(dialog, "修改成功.");
                        }

                    });
        }
    }

    /**
     * The cover is loaded only when Pic is non-empty. mTags is a copy, so editing it leaves
     * mCourseSave.Tags intact for the change check. mLabels is the same list object as
     * mCourseSave.ExtTags, not a copy.
     */
    void setValues(CourseSave courseSave) {
        mCourseSave = courseSave;
        if (!TextUtils.isEmpty(courseSave.Pic)) {
            ImageLoader.load(courseSave.Pic, ivCover, R.drawable.bg_create_source_top);
            grpAddCover.setVisibility(View.GONE);
        }

        etName.setText(courseSave.Title);

        mTags = new ArrayList<>();
        mTags.addAll(courseSave.Tags);
        setCourseTagText(mTags);

        etPrice.setText(String.valueOf(courseSave.Price));

        mInfo = courseSave.Desc;
        tvInfo.setText(mInfo);

        mLabels = courseSave.ExtTags;
        setLabelText(mLabels);

        //section number
        tvSection.setText(String.format("共%d章节", courseSave.Sections.size()));

        // A non-empty reject message shows the state group with that text; otherwise the group is
        // hidden and its text cleared.
        if (!TextUtils.isEmpty(courseSave.RejectMsg)) {
            grpState.setVisibility(View.VISIBLE);
            tvState.setText(courseSave.RejectMsg);
        } else {
            grpState.setVisibility(View.GONE);
            tvState.setText("");
        }
    }

    @Override
    protected void onActivityOtherResult(int requestCode, int resultCode, Intent data) {
        super.onActivityOtherResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 400) {
                // The section manager returns the whole course as JSON under "extra_data", saved
                // with the form values folded in before, and it replaces mCourseSave.
                String json = data.getStringExtra("extra_data");
                mCourseSave = FastJsonKt.toObject(json, CourseSave.class);
                // Refreshes the count from the returned bean, so three sections give "共3章节".
                tvSection.setText(String.format("共%d章节", mCourseSave.Sections.size()));
            }
        }
    }
}
