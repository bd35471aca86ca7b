/*
 * Lets the user review, reorder, edit, add and delete the sections of a course passed in as JSON,
 * then saves the course and its sections in one call. The course arrives through the JSON extra
 * written by newIntent, and unless its Sections list is null the adapter keeps that same list
 * object, so edits, drag swaps and deletions change the list that onCommitBtnClick later assigns
 * back to mCourse. Editing and creating both open CreateSectionActivity with REQUEST_CODE_SECTION,
 * and onActivityResult uses the returned position to decide between replacing a row and appending
 * one. On commit, a local cover image is uploaded first when one is set, then the save runs, and
 * the saved course is returned to the caller as JSON.
 */
package ucux.live.activity.raise;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.daimajia.swipe.SwipeLayout;
import com.daimajia.swipe.util.Attributes;
import com.fenrovio.integration.converter.FastJsonKt;

import java.io.File;
import java.util.Collections;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Func1;

import self.lucio.component.sweetdialog.SweetAlertDialog;

import ucux.frame.network.ApiResult;
import ucux.core.net.base.ApiScheduler;
import ucux.entity.base.AttachmentApi;
import ucux.enums.Scence;
import ucux.frame.activity.base.BaseActivityWithSkin;
import ucux.frame.api.BaseApi;
import ucux.frame.util.AppUtil;
import ucux.live.R;
import ucux.live.api.LiveApi;
import ucux.live.bean.temp.CourseSave;
import ucux.live.bean.temp.CourseSectionSave;
import ucux.live.biz.CourseBiz;
import ucux.live.manager.LiveEvent;

public class SectionManagerActivity extends BaseActivityWithSkin {

    /**
     * Shared by the edit and create flows; onActivityResult tells them apart only by the position
     * extra in the result.
     */
    static final int REQUEST_CODE_SECTION = 1;
    @BindView(R.id.navTitle)
    TextView navTitle;
    @BindView(R.id.lv)
    RecyclerView mRecycleView;
    SectionMgrListAdapter mAdapter;
    CourseSave mCourse;
    /**
     * Lets the anonymous listeners and the subscriber below reach the activity without the
     * outer-class qualifier.
     */
    Activity mActivity = this;

    /**
     * The course travels as JSON under "extra_data", and initViews reads the same key back, so the
     * two must stay in step.
     */
    public static Intent newIntent(Context context, CourseSave bean) {
        Intent it = new Intent(context, SectionManagerActivity.class);
        it.putExtra("extra_data", FastJsonKt.toJson(bean));
        return it;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Any failure during setup, including a missing or unparsable extra in initViews, goes to
        // AppUtil.onActivityLoadError instead of crashing the activity.
        try {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_section_manager);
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
        String json = getIntent().getStringExtra("extra_data");
        // mCourse must be non-null after parsing; if it is null, the next line throws and
        // onCreate's catch handles it.
        mCourse = FastJsonKt.toObject(json, CourseSave.class);
        navTitle.setText(mCourse.Title);

        mRecycleView.setLayoutManager(new LinearLayoutManager(this));
        // The drag callback reads mAdapter only when a drag happens, so attaching it before the
        // adapter is assigned is fine.
        helper.attachToRecyclerView(mRecycleView);
        // A non-null Sections list is kept by the adapter as is, so every adapter change also
        // changes mCourse.Sections.
        mAdapter = new SectionMgrListAdapter(this, mCourse.Sections, itemListener);
        // Single mode allows only one row's swipe menu to be open at a time.
        mAdapter.setMode(Attributes.Mode.Single);
        mRecycleView.setAdapter(mAdapter);
    }

    private void onCourseSectionItemClick(CourseSectionSave item, int position) {
        // Passes the row position so that it comes back in the result and this row is replaced
        // rather than a new one appended.
        Intent it = CreateSectionActivity.newIntent(this,
                mCourse.Title,
                CourseBiz.isChargeCourseByPrice(mCourse.Price),
                item,
                position);
        startActivityForResult(it, REQUEST_CODE_SECTION);
    }

    @OnClick(R.id.grp_bottom_root)
    void onNewSectionBtnClick(View v) {
        try {
            // Unlike the edit path, no section and no position are passed here.
            Intent it = CreateSectionActivity.newIntent(this,
                    CourseBiz.isChargeCourseByPrice(mCourse.Price),
                    mCourse.Title);
            startActivityForResult(it, REQUEST_CODE_SECTION);
        } catch (Exception e) {
            e.printStackTrace();
            AppUtil.showExceptionMsg(mActivity, e);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Canceled results are ignored, so an edit the user backed out of leaves the list
        // unchanged.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_CODE_SECTION:
                    try {
                        CourseSectionSave bean = (CourseSectionSave) data.getSerializableExtra("extra_data");
                        // A missing position defaults to -1, which means append. For example,
                        // position 2 replaces the third row and -1 adds a row at the end;
                        // changeItem also appends when the position is past the end.
                        int position = data.getIntExtra("extra_integer", -1);
                        if (position >= 0) {
                            mAdapter.changeItem(bean, position);
                        } else {
                            mAdapter.addItem(bean);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        AppUtil.showExceptionMsg(mActivity, e);
                    }
                    break;
            }
        }
    }

    @OnClick(R.id.btn_commit)
    void onCommitBtnClick(View v) {
        try {
            // An empty list is refused with a toast, and no network call is made.
            if (mAdapter.getDataSourceList().size() == 0) {
                AppUtil.showToast(mActivity, "至少创建一个章节.");
                return;
            }
            // Copies the adapter list back so that the order left by drags and deletions is the
            // order that gets saved.
            mCourse.Sections = mAdapter.getDataSourceList();
            Observable<ApiResult<CourseSave>> observable;
            // When a local cover path is set, the upload runs first and flatMap chains the save
            // after it. Setting Pic from the upload URL and clearing PicLocalPath means the saved
            // course points at the remote image.
            if (!TextUtils.isEmpty(mCourse.PicLocalPath)) {
                //需要先上传封面
                File file = new File(mCourse.PicLocalPath);
                observable = BaseApi.uploadFileAsync(Scence.Course.name(), file.getName(), file)
                        .flatMap(new Func1<AttachmentApi, Observable<ApiResult<CourseSave>>>() {
                            @Override
                            public Observable<ApiResult<CourseSave>> call(AttachmentApi attachmentApi) {
                                mCourse.Pic = attachmentApi.getUrl();
                                mCourse.PicLocalPath = null;
                                return LiveApi.saveCourseAndSectionsAsync(mCourse);
                            }
                        });
            } else {
                observable = LiveApi.saveCourseAndSectionsAsync(mCourse);
            }

            // The loading dialog created in onStart is the same one that onError and onNext turn
            // into an error or a success message.
            observable
                    .compose(new ApiScheduler<ApiResult<CourseSave>>())
                    .subscribe(new Subscriber<ApiResult<CourseSave>>() {

                        SweetAlertDialog dialog = null;

                        @Override
                        public void onStart() {
                            super.onStart();
                            // onStart runs on subscribe, before any emission, so dialog is set
                            // before onError or onNext use it.
                            dialog = AppUtil.showLoading(mActivity, "正在处理请稍后...");
                        }

                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable e) {
                            AppUtil.toError(dialog, e);
                        }

                        @Override
                        public void onNext(ApiResult<CourseSave> result) {
                            dialog.setTitleText("操作成功.");
                            // Only the Sections of the response are copied into mCourse; its other
                            // fields are not.
                            mCourse.Sections = result.getData().Sections;

                            AppUtil.toSuccess(dialog, result.getMsg(), "退出", false, new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog sweetAlertDialog) {
                                    sweetAlertDialog.dismiss();
                                    // The order is: broadcast the change, return the course as
                                    // JSON under "extra_data" with RESULT_OK, then finish. The
                                    // caller gets the result only after the user taps the dialog
                                    // button.
                                    LiveEvent.postCourseInfoChanged(mCourse);
                                    Intent it = new Intent();
                                    it.putExtra("extra_data", FastJsonKt.toJson(mCourse));
                                    setResult(RESULT_OK, it);
                                    mActivity.finish();
                                }
                            });
                        }
                    });

        } catch (Exception e) {
            e.printStackTrace();
            AppUtil.showExceptionMsg(mActivity, e);
        }
    }

    @OnClick(R.id.navBack)
    void onNavBackClick(View v) {
        mActivity.finish();
    }

    /**
     * Tapping a row whose swipe menu is open only closes the menu; tapping a closed row opens that
     * section for editing.
     */
    private SectionMgrListAdapter.OnItemEventListener itemListener = new SectionMgrListAdapter.OnItemEventListener() {
        @Override
        public void onItemContentClick(SwipeLayout swipeLayout, int position) {
            try {
                if (mAdapter.isOpen(position)) {
                    mAdapter.closeItem(position);
                    mAdapter.notifyItemChanged(position);
                } else {
                    onCourseSectionItemClick(mAdapter.getItem(position), position);
                }
            } catch (Exception e) {
                e.printStackTrace();
                AppUtil.showExceptionMsg(mActivity, e);
            }
        }

        @Override
        public void onItemDeleteClick(SwipeLayout swipeLayout, int position) {
            try {
                mAdapter.deleteItem(swipeLayout, position);
            } catch (Exception e) {
                e.printStackTrace();
                AppUtil.showExceptionMsg(mActivity, e);
            }
        }
    };

    /**
     * A long press starts a vertical drag; the swipe direction flags are zero.
     */
    ItemTouchHelper helper = new ItemTouchHelper(new ItemTouchHelper.Callback() {
        @Override
        public boolean isLongPressDragEnabled() {
            return true;
        }

        @Override
        public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
            final int dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN;
            return makeMovementFlags(dragFlags, 0);
        }

        @Override
        public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
            int vhPosition = viewHolder.getAdapterPosition();
            int targetPostion = target.getAdapterPosition();
            // Swaps the dragged entry and the target entry in the shared list and reports the
            // move, so a long drag arrives as a series of such swaps.
            Collections.swap(mAdapter.getDataSourceList(), vhPosition, targetPostion);
            mAdapter.notifyItemMoved(vhPosition, targetPostion);
            return false;
        }

        @Override
        public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
            mAdapter.remove(viewHolder.getAdapterPosition());
            mAdapter.notifyItemRemoved(viewHolder.getAdapterPosition());
        }
    });
}
