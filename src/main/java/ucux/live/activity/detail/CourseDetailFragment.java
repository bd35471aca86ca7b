/*
 * Shows one course's detail page: title, description, lecturer, score, related courses, and a
 * bottom bar with favorite, share and buy or subscribe. initViews binds the views and calls
 * setUiValues, which copies mCourseDetail from mListener and runs the set* helpers in turn. Click
 * handlers then read that same mCourseDetail. Follow and favorite clicks call LiveApi through
 * ApiScheduler; each onNext flips the matching flag in mCourseDetail.Course and redraws its part
 * of the bottom bar, so the local model decides what the buttons show. Charged courses go to
 * PaymentConfirmActivity instead.
 */
package ucux.live.activity.detail;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnItemClick;

import com.fenrovio.util.Util_collectionKt;

import ms.view.ExpandedGridView;

import rx.Subscriber;
import rx.Subscription;

import self.lucio.component.sweetdialog.SweetAlertDialog;

import ucux.core.net.base.ApiScheduler;
import ucux.core.util.ExceptionUtil;
import ucux.entity.content.WebPageContent;
import ucux.frame.delegate.DelegateManager;
import ucux.frame.delegate.ShareConfig;
import ucux.frame.manager.uri.UriBiz;
import ucux.frame.util.AppUtil;
import ucux.live.R;
import ucux.live.activity.LectureDetailActivity3;
import ucux.live.adapter.CourseGridAdapter;
import ucux.live.adapter.holder.ImageLine2Holder;
import ucux.live.api.LiveApi;
import ucux.live.bean.CourseDetail;
import ucux.live.bean.CourseDisplay;
import ucux.live.bean.impl.ICourseDisplay;
import ucux.live.bean.temp.CoursePayConfirmInfo;
import ucux.live.biz.CourseBiz;
import ucux.live.manager.LiveEvent;
import ucux.live.util.IntentUtl;

public class CourseDetailFragment extends BaseCourseDetailFragment {
    static final int REQUEST_CODE_BUY = 210;

    public CourseDetailFragment() {
        // Required empty public constructor
    }

    public static CourseDetailFragment newInstance(String json) {
        CourseDetailFragment fragment = new CourseDetailFragment();
        return fragment;
    }

    @Override
    protected View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false, so the view comes back unattached and the container only supplies
        // layout parameters.
        return inflater.inflate(R.layout.fragment_course_detail, container, false);
    }

    @Override
    protected void initViews(View view) {
        // Binding must come before setUiValues, because every set* helper writes to the @BindView
        // fields, which stay null until bound.
        ButterKnife.bind(this, view);
        setUiValues();
    }


    @BindView(R.id.tv_course_title)
    TextView tvCourseName;

    @BindView(R.id.tv_course_desc)
    TextView tvCourseDesc;

    @BindView(R.id.grp_lecture_desc)
    ViewGroup grpLecture;

    @BindView(R.id.rb_score)
    RatingBar rbScore;

    @BindView(R.id.tv_score_value)
    TextView tvScoreValue;

    @BindView(R.id.grp_score_content)
    RelativeLayout grpScoreContent;

    @BindView(R.id.tv_tip_no_score)
    TextView tvTipNoScore;

    @BindView(R.id.tv_score_desc)
    TextView tvScoreDesc;

    @BindView(R.id.gv_relate_course)
    ExpandedGridView gvRelate;

    @BindView(R.id.tv_relate_course_title)
    TextView tvRelateTitle;

    @BindView(R.id.grp_relate)
    RelativeLayout grpRelate;

    @BindView(R.id.grp_favor_root)
    LinearLayout grpFavorRoot;

    @BindView(R.id.grp_download_root)
    ViewGroup grpDownloadRoot;

    @BindView(R.id.iv_favor)
    ImageView ivFavor;

    /**
     * Serves as the buy button for charged courses and the subscribe button for free ones;
     * setChargeInfoUi or setFreeInfoUi sets its label and state.
     */
    @BindView(R.id.btn_buy_now)
    Button btnFocus;


    @BindView(R.id.iv_cny_tag)
    ImageView ivCnyTag;

    @BindView(R.id.tv_price)
    TextView tvPrice;

    /**
     * Created only when related courses exist; onRelateGridItemClick reads it, and that grid is
     * hidden otherwise.
     */
    CourseGridAdapter mRelateAdapter;

    /**
     * Filled in setUiValues from the listener; the follow and favorite handlers flip its IsFollow
     * and IsFav after a successful request.
     */
    private CourseDetail mCourseDetail;

    /**
     * Needs the views bound and mListener set; Course is dereferenced directly, so it must be
     * non-null.
     */
    public void setUiValues() {
        mCourseDetail = mListener.getCourseDetailData();
        tvCourseName.setText(mCourseDetail.Course.Title);
        tvCourseDesc.setText(mCourseDetail.Course.Desc);

        setLectureInfo();
        setScoreInfo();
        setMarkScoreInfo();
        setRelateCourse();
        setBottomMenuInfo();
    }

    private void setLectureInfo() {
        ImageLine2Holder holder = new ImageLine2Holder(grpLecture);
        holder.bindValue(mCourseDetail.Course.Lecturer);
    }

    private void setScoreInfo() {
        if (mCourseDetail.Course.IsAllowMark) {
            grpScoreContent.setVisibility(View.VISIBLE);
            tvTipNoScore.setVisibility(View.GONE);

            // The max is set before CourseBiz.setRatingScoreValue writes the score, so the score
            // lands in a 10-step progress range.
            rbScore.setMax(10);
            CourseBiz.setRatingScoreValue(rbScore, mCourseDetail.Course.Score);

            // MarkCnt goes through %d, so it must be an integer type; the text shows how many
            // people rated.
            tvScoreDesc.setText(String.format("(%d人评价)", mCourseDetail.Course.MarkCnt));
            // The 0.001 threshold avoids comparing a double exactly to zero. A Score of 0.0 hides
            // the bar and shows a "not enough ratings yet" message; a Score of 4.5 shows the bar
            // and the text "4.5".
            if (mCourseDetail.Course.Score < 0.001) {
                rbScore.setVisibility(View.GONE);
                tvScoreValue.setText("暂未收集到足够多的评价，平均分暂不显示");
            } else {
                rbScore.setVisibility(View.VISIBLE);
                tvScoreValue.setText(String.valueOf(mCourseDetail.Course.Score));
            }
        } else {
            tvTipNoScore.setVisibility(View.VISIBLE);
            grpScoreContent.setVisibility(View.GONE);
        }
    }

    private void setMarkScoreInfo() {
    }

    private void setRelateCourse() {
        // Null and empty lists are treated alike: both the grid and its title are hidden.
        if (mCourseDetail.RelatedCourses == null || mCourseDetail.RelatedCourses.size() == 0) {
            gvRelate.setVisibility(View.GONE);
            tvRelateTitle.setVisibility(View.GONE);
        } else {
            gvRelate.setVisibility(View.VISIBLE);
            tvRelateTitle.setVisibility(View.VISIBLE);
            // toSuperList turns the list into ICourseDisplay items for the adapter;
            // onRelateGridItemClick casts them back to CourseDisplay.
            mRelateAdapter = new CourseGridAdapter(getActivity(), Util_collectionKt.toSuperList(mCourseDetail.RelatedCourses, ICourseDisplay.class));
            gvRelate.setAdapter(mRelateAdapter);
        }
    }

    private void setBottomMenuInfo() {
        setFavorImageIcon(mCourseDetail.Course.IsFav);
        setChargeInfo();

        // GONE removes the download group from layout while the live course is starting; otherwise
        // INVISIBLE keeps its space. Either way it is not shown.
        if (CourseBiz.isLiveStarting(mCourseDetail.Course)) {
            grpDownloadRoot.setVisibility(View.GONE);
        } else {
            grpDownloadRoot.setVisibility(View.INVISIBLE);
        }
    }


    private void setFavorImageIcon(boolean isFavor) {
        // The tag holds the current favor state, and onFavorClick reads it to pick the toggle
        // direction, so it must change every time the icon does.
        grpFavorRoot.setTag(R.id.tag_data, isFavor);
        if (isFavor == true) {
            ivFavor.setImageResource(R.drawable.ic_collection_focus);
        } else {
            ivFavor.setImageResource(R.drawable.ic_collection);
        }
    }

    private void setChargeInfo() {

        if (mCourseDetail.Course.IsCharge) {
            setChargeInfoUi(mCourseDetail.Course.IsPaid, mCourseDetail.Course.Price);
        } else {
            setFreeInfoUi(mCourseDetail.Course.IsFollow);
        }
    }

    private void setChargeInfoUi(boolean isbuyed, double price) {

        ivCnyTag.setVisibility(View.VISIBLE);
        // Formats with two decimals, e.g. 12.5 becomes "12.50".
        tvPrice.setText(String.format("%.2f", price));
        if (isbuyed == true) {
            btnFocus.setText("已购买");
        } else {

            btnFocus.setText("立即购买");
        }

        // Once the course is bought, the button is disabled so the purchase flow can't start
        // again.
        btnFocus.setEnabled(!isbuyed);
    }

    private void setFreeInfoUi(boolean isSubs) {

        ivCnyTag.setVisibility(View.GONE);
        tvPrice.setText("免费");
        if (isSubs == true) {
            btnFocus.setText("已订阅");
            // The button stays enabled when subscribed, so a second tap reaches handleCourseFollow
            // and offers to unsubscribe.
            btnFocus.setBackgroundResource(R.color.light_gray_text);
        } else {

            btnFocus.setText("立即订阅");
            btnFocus.setBackgroundResource(R.color.orange);
        }
    }

    @OnClick(R.id.btn_buy_now)
    void onFocusButtonClick(View v)
    {
        try
        {
            // Same IsCharge split as setChargeInfo, so the click matches what the button shows;
            // any exception is caught and shown to the user.
            if (mCourseDetail.Course.IsCharge) {
                handleCourseCharge();
            } else {
                handleCourseFollow();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            AppUtil.showExceptionMsg(getActivity(), ex);
        }
    }

    void handleCourseFollow() {

        // Unsubscribing asks for confirmation first; subscribing sends the request at once.
        if (mCourseDetail.Course.IsFollow) {
            AppUtil.showAlertMsg(getActivity(), "确定取消订阅该课程？", "确定", new SweetAlertDialog.OnSweetClickListener() {
                @Override
                public void onClick(SweetAlertDialog sweetAlertDialog) {
                    sweetAlertDialog.dismiss();
                    setCourseFollowAsync();
                }
            }).setCancelText("取消");
        }
        else
        {
            setCourseFollowAsync();
        }
    }

    private void setCourseFollowAsync() {
        // Sends the inverse of the current IsFollow. The flag flips only in onNext, so a failed
        // call leaves the model and button unchanged.
        LiveApi.setCourseFollowAsync(mCourseDetail.Course.CourseID, !mCourseDetail.Course.IsFollow)
                .compose(new ApiScheduler<>())
                .subscribe(new Subscriber<Object>() {
                    // Created in onStart before the request runs; onCompleted dismisses it and
                    // onError passes it to AppUtil.toError.
                    SweetAlertDialog dialog = null;

                    @Override
                    public void onStart() {
                        super.onStart();
                        dialog = AppUtil.showLoading(CourseDetailFragment.this.getActivity(), "正在处理,请稍后...");
                    }

                    @Override
                    public void onCompleted() {
                        dialog.dismiss();
                    }

                    @Override
                    public void onError(Throwable e) {
                        AppUtil.toError(dialog, e);
                    }

                    @Override
                    public void onNext(Object o) {
                        mCourseDetail.Course.IsFollow = !mCourseDetail.Course.IsFollow;
                        setFreeInfoUi(mCourseDetail.Course.IsFollow);
                        // Tells other parts of the app that the subscription changed.
                        LiveEvent.postCourseSubscribeChanged();
                    }
                });
    }

    void handleCourseCharge() {

        // The payment info is built from mListener.getCourse(), not from mCourseDetail.Course.
        CoursePayConfirmInfo info = CourseBiz.toConfirmInfo(mListener.getCourse());
        Intent it = PaymentConfirmActivity.newIntent(getActivity(), info);
        startActivity(it);

    }

    @OnItemClick(R.id.gv_relate_course)
    void onRelateGridItemClick(AdapterView<?> parent, View view, int position, long id) {
        try {
            // The cast relies on the adapter holding CourseDisplay items; a ClassCastException
            // would fall into the catch below.
            CourseDisplay item = (CourseDisplay) mRelateAdapter.getItem(position);
            IntentUtl.startCourseDetailActivity(getActivity(), item.CourseID, item.DefaultSctID);
        } catch (Exception ex) {
            ex.printStackTrace();
            AppUtil.showExceptionMsg(getActivity(), ex);
        }
    }


    @OnClick(R.id.grp_score_content)
    void onMarkScoreClick(View v) {
        IntentUtl.startCourseDetailScoreActivity(this.getActivity(), mCourseDetail.Course.CourseID);
    }

    @OnClick(R.id.grp_lecture_desc)
    void onLectureDetailClick(View v) {
        try {
            Intent it = LectureDetailActivity3.newIntent(mCourseDetail.Course.Lecturer);
            startActivity(it);
        } catch (Exception ex) {
            ex.printStackTrace();
            AppUtil.showExceptionMsg(getActivity(), ex);
        }
    }

    @OnClick(R.id.grp_favor_root)
    void onFavorClick(View v) {
        try {

            // Disabled until onCompleted or onError, so taps can't start overlapping favorite
            // requests.
            grpFavorRoot.setEnabled(false);
            // The tag is the Boolean stored by setFavorImageIcon; its inverse is both sent to the
            // server and applied locally on success.
            final Boolean isFavor = (Boolean) v.getTag(R.id.tag_data);
            Subscription subs = LiveApi.setCourseFavorAsync(mCourseDetail.Course.CourseID, !isFavor)
                    .compose(new ApiScheduler<>())
                    .subscribe(new Subscriber<Object>() {
                        // Created when the subscriber is constructed, so the loading dialog
                        // appears as soon as subscribe is called; onStart adds nothing.
                        SweetAlertDialog dialog = AppUtil.showLoading(CourseDetailFragment.this.getActivity(), "正在处理请稍后...");

                        @Override
                        public void onStart() {
                            super.onStart();
                        }

                        @Override
                        public void onCompleted() {
                            grpFavorRoot.setEnabled(true);
                            dialog.dismiss();
                        }

                        @Override
                        public void onError(Throwable e) {
                            grpFavorRoot.setEnabled(true);
                            // ExceptionUtil turns the throwable into the message shown in the
                            // dialog.
                            AppUtil.toError(dialog, ExceptionUtil.getMessage(e));
                        }

                        @Override
                        public void onNext(Object o) {
                            mCourseDetail.Course.IsFav = !isFavor;
                            setFavorImageIcon(!isFavor);
                        }
                    });

            // Hands the subscription to the inherited addSubscription.
            addSubscription(subs);
        } catch (Exception ex) {
            ex.printStackTrace();
            AppUtil.showExceptionMsg(getActivity(), ex);
        }
    }

    @OnClick(R.id.grp_share_root)
    void onShareClick(View v) {
        try {
            WebPageContent pageContent = new WebPageContent();
            pageContent.setTitle(mCourseDetail.Course.Title);
            pageContent.setDesc(mCourseDetail.Course.Desc);
            pageContent.setThumbImg(mCourseDetail.Course.Pic);

            // The share link uses the listener's course id and current section id, turned into a
            // schema path and then a wrapped URL.
            String schemaPath = UriBiz.getCourseDetailSchema(mListener.getCourseId(), mListener.getCurrentSectionId());
            String url = UriBiz.genSchemaUrlWrapper(schemaPath);
            pageContent.setUrl(url);

            // ShareType.All offers every share target.
            DelegateManager.instance()
                    .shareContent(getActivity(), pageContent, ShareConfig.ShareType.All);
        } catch (Exception ex) {
            ex.printStackTrace();
            AppUtil.showExceptionMsg(getActivity(), ex);
        }
    }

}
