/*
 * Base screen for entering a course's cover image, name, category tags, price, description and
 * extra labels, and for handing the checked form to a subclass. onCreate inflates the layout,
 * binds the views, sizes the cover and then calls the subclass hook prepareScence. Each row click
 * opens a picker with startActivityForResult and its own request code. onActivityResult turns the
 * returned extras back into mLabels, mTags or mInfo and refreshes that row's text; capture, album
 * and crop codes go to the image provider, and any other code goes to onActivityOtherResult. The
 * next button checks the required fields and then calls onNextClickWithCheckParams, where
 * genCourseSaveBen can assemble a CourseSave from the fields and shared state.
 */
package ucux.live.activity.raise;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.NestedScrollView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.fenrovio.integration.converter.FastJsonKt;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;

import ucux.core.util.ExceptionUtil;
import ucux.frame.activity.base.BaseActivityWithSkin;
import ucux.frame.manager.ImageCoverProvider;
import ucux.frame.util.AppUtil;
import ucux.frame.util.FrameIntentUtil;
import ucux.live.R;
import ucux.live.api.LiveApi;
import ucux.live.bean.CourseDisplay;
import ucux.live.bean.CourseTag;
import ucux.live.bean.temp.CourseCtgTag;
import ucux.live.bean.temp.CourseExtTag;
import ucux.live.bean.temp.CourseSave;
import ucux.live.util.IntentUtl;
import ucux.mdl.personal.share.tag.TagEditActivity;

/**
 * 创建/修改课程的基类
 */
public abstract class BaseCreateOrUpdateCourseActivity extends BaseActivityWithSkin {
    /**
     * Request codes that onActivityResult uses to tell which picker a result came from; they must
     * differ from each other and from the ImageCoverProvider codes checked there.
     */
    static final int REQUEST_CODE_LABEL = 100;
    static final int REQUEST_CODE_CATEGORY = 200;
    static final int REQUEST_CODE_INFO = 300;
    static final int REQUEST_CODE_SECTION = 400;

    @BindView(R.id.navTitle)
    protected TextView navTitle;
    @BindView(R.id.navMore)
    protected ImageView navMore;

    @BindView(R.id.scrollView)
    NestedScrollView mScrollView;

    @BindView(R.id.iv_cover)
    protected ImageView ivCover;

    @BindView(R.id.et_name)
    protected EditText etName;

    @BindView(R.id.tv_category)
    protected TextView tvCategory;

    @BindView(R.id.et_price)
    protected EditText etPrice;

    @BindView(R.id.tv_info)
    protected TextView tvInfo;

    @BindView(R.id.tv_tag)
    protected TextView tvTag;

    @BindView(R.id.grp_cover)
    protected LinearLayout grpAddCover;

    @BindView(R.id.grp_section)
    protected RelativeLayout grpSection;

    @BindView(R.id.tv_section)
    TextView tvSection;

    @BindView(R.id.btn_next)
    Button btnNext;

    @BindView(R.id.tv_state)
    TextView tvState;
    @BindView(R.id.grp_course_heart_tip)
    RelativeLayout grpState;

    //mData
    protected String mInfo;
    /**
     * Category tags chosen in the category picker; null or empty until a pick is made, and the
     * next button refuses to continue while it is empty.
     */
    protected List<CourseCtgTag> mTags;
    //mData
    protected List<CourseExtTag> mLabels;

    /**
     * Kept so the anonymous image listener can reach the activity, because inside that listener
     * `this` is the listener itself.
     */
    protected Activity mActivity = this;

    /*
         封面图片
     */
    protected Uri imgUri;

    /**
     * Created on the first cover click and reused afterwards; onActivityResult forwards capture,
     * album and crop results to it, so those requests only start after it exists.
     */
    ImageCoverProvider imageProvider;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Any exception during setup, including a missing view during binding, is reported through
        // AppUtil.onActivityLoadError instead of crashing.
        try {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_create_new_course);
            applyThemeColorStatusBar();
            ButterKnife.bind(this);

            initViews();
            // Runs after binding and initViews, so a subclass can fill the bound views with
            // existing course data here.
            prepareScence();
        } catch (Exception e) {
            e.printStackTrace();
            AppUtil.onActivityLoadError(this, e);
        }
    }

    @Override
    public void onSkinChanged() {
        applyThemeColorStatusBar();
    }

    /**
     * Makes the cover as wide as the screen with a height of 60% of that width; for example, 1080
     * px gives a height of (int)(1080 * 0.6) = 648 px.
     */
    protected void initViews() {
        //初始化封面大小
        ViewGroup.LayoutParams coverLp = ivCover.getLayoutParams();
        coverLp.width = getResources().getDisplayMetrics().widthPixels;
        coverLp.height = (int) (getResources().getDisplayMetrics().widthPixels * 0.6);
        ivCover.setLayoutParams(coverLp);
    }

    @OnClick(R.id.grp_course_label)
    void onCourseLabelClick(View v) {
        try {
            String[] labels = null;
            // Passes the current label names to the tag editor, or null when there are no labels
            // yet; for example, labels "A" and "B" become {"A", "B"}.
            if (mLabels != null && mLabels.size() > 0) {
                labels = new String[mLabels.size()];
                for (int i = 0; i < mLabels.size(); i++) {
                    CourseExtTag label = mLabels.get(i);
                    labels[i] = label.Name;
                }
            }
            //进入选择页面
            Intent it = TagEditActivity.newIntent(this, labels);
            startActivityForResult(it, REQUEST_CODE_LABEL);
        } catch (Exception e) {
            e.printStackTrace();
            AppUtil.showExceptionMsg(v.getContext(), e);
        }
    }

    @OnClick(R.id.grp_course_category)
    void onCategoryClick(View v) {
        try {
            long[] tagIds = null;
            // Only the TagID of each selected category goes to the picker, or null when nothing is
            // selected; the picker sends back full tags as JSON.
            if (mTags != null && mTags.size() > 0) {
                tagIds = new long[mTags.size()];
                for (int i = 0; i < mTags.size(); i++) {
                    CourseCtgTag ctgTag = mTags.get(i);
                    tagIds[i] = ctgTag.TagID;
                }
            }
            IntentUtl.selectNewCourseCategoryActivity(this, tagIds, REQUEST_CODE_CATEGORY);
        } catch (Exception e) {
            e.printStackTrace();
            AppUtil.showExceptionMsg(v.getContext(), e);
        }
    }

    @OnClick(R.id.grp_course_info)
    void onInfoClick(View v) {
        try {
            // Opens a multi-line text editor titled "course info" with the current mInfo; the
            // result comes back under "extra_string" with REQUEST_CODE_INFO.
            FrameIntentUtil.runChangeMultiStrActivity(this, REQUEST_CODE_INFO,
                    "课程信息",
                    mInfo, 500);
        } catch (Exception e) {
            e.printStackTrace();
            AppUtil.showExceptionMsg(v.getContext(), e);
        }
    }

    @OnClick(R.id.grp_section)
    void onSectionClick(View v) {
    }

    @OnClick(R.id.navMore)
    void onNavMoreClick(View v) {

    }

    @OnClick(R.id.navBack)
    void onNavBackClick(View v) {
        finish();
    }

    /**
     * Puts a space before every name, so the text starts with a space; for example, ["a", "b"]
     * gives " a b". A null or empty list clears the row.
     */
    protected void setLabelText(List<CourseExtTag> labels) {
        String labelText = "";
        if (labels != null && labels.size() > 0) {
            StringBuilder sb = new StringBuilder();
            for (CourseExtTag item : labels) {
                sb.append(" " + item.Name);
            }
            labelText = sb.toString();
        }
        tvTag.setText(labelText);
    }

    /*
          设置封面的相关操作
        */
    @OnClick({R.id.grp_cover, R.id.iv_cover})
    protected void onImageCoverClick(View v) {
        try {
            // The provider is built once and keeps imgListener, which receives the chosen image.
            if (imageProvider == null) {
                imageProvider = new ImageCoverProvider(this,
                        getSupportFragmentManager(),
                        imgListener, 5, 3, 300, 180, false);
            }
            imageProvider.showDialog();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected abstract void prepareScence();

    /**
     * When old is non-null, its id, type, status, reject message, sections and local picture path
     * carry over, so an edit keeps what the form does not show. Every other value is read fresh
     * from the views and shared lists.
     */
    protected CourseSave genCourseSaveBen(@Nullable CourseSave old, String pic) {
        CourseSave bean = new CourseSave();

        if (old != null) {
            bean.CourseID = old.CourseID;
            bean.Type = old.Type;
            bean.ST = old.ST;
            bean.RejectMsg = old.RejectMsg;
            bean.Sections = old.Sections;
            bean.PicLocalPath = old.PicLocalPath;
        }

        bean.Desc = tvInfo.getText().toString();
        bean.Title = etName.getText().toString();
        // Double.parseDouble throws NumberFormatException for text that is not a number, such as
        // an empty field; "12.5" becomes 12.5.
        bean.Price = Double.parseDouble(etPrice.getText().toString());
        // The bean holds the same list objects as the activity, so later changes to mTags or
        // mLabels show up in the bean.
        bean.Tags = mTags;
        bean.ExtTags = mLabels;
        bean.Pic = pic;

        return bean;
    }

    @OnClick(R.id.btn_next)
    void onNextButtonClick(View v) {
        try {
            String cName = etName.getText().toString();

            // The checks run in order: name, category, price, then description. The first one that
            // fails shows its toast and returns, so the subclass hook runs only when all four
            // pass.
            if (TextUtils.isEmpty(cName)) {
                AppUtil.showToast(this, "请输入课程名称.");
                return;
            } else if (cName.length() > 20) {
                AppUtil.showToast(this, String.format("课程名称不能超过%d个字", 20));
                return;
            }

            if (mTags == null || mTags.size() == 0) {
                AppUtil.showToast(this, "请选择课程分类.");
                return;
            }

            String price = etPrice.getText().toString();
            if (TextUtils.isEmpty(price)) {
                AppUtil.showToast(this, "请输入课程价格.");
                return;
            }

            String desc = tvInfo.getText().toString();
            if (TextUtils.isEmpty(desc)) {
                AppUtil.showToast(this, "请输入课程信息.");
                return;
            }

            onNextClickWithCheckParams();
        } catch (Exception e) {
            e.printStackTrace();
            AppUtil.showExceptionMsg(this, e);
        }
    }

    private ImageCoverProvider.OnImageProvideListener imgListener = new ImageCoverProvider.OnImageProvideListener() {
        @Override
        public void onImageProvideBack(Bitmap bitmap) {

        }

        // Stores the picked image's Uri for the caller, shows it in the cover view without disk
        // caching, and hides the add-cover prompt.
        @Override
        public void onImageProvideBack(Uri uri) {
            try {
                imgUri = uri;
                Glide.with(mActivity).load(imgUri)
                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                        .placeholder(R.drawable.ph_square_img).error(R.drawable.ph_square_img)
                        .dontAnimate()
                        .into(ivCover);
                grpAddCover.setVisibility(View.GONE);
            } catch (Exception e) {
                e.printStackTrace();
                AppUtil.showExceptionMsg(mActivity, ExceptionUtil.getMessage(e));
            }
        }
    };

    protected abstract void onNextClickWithCheckParams();

    /**
     * Builds a bean for a new course (no old data to carry over) with the given cover URL and
     * returns the add-course request as an Observable.
     */
    private Observable<CourseDisplay> genObservable(String coverUrl) {
        CourseSave bean = genCourseSaveBen(null, coverUrl);
        return LiveApi.addCourseAsync(bean);
    }

    /**
     * Joins the tag names with single spaces and no leading space; for example, ["Math", "Art"]
     * gives "Math Art".
     */
    protected void setCourseTagText(List<CourseCtgTag> tags) {
        String tagText = "";
        if (tags != null && tags.size() > 0) {
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < tags.size(); i++) {
                if (i != 0)
                    sb.append(" ");
                sb.append(tags.get(i).Name);
            }
            tagText = sb.toString();
        }
        tvCategory.setText(tagText);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Results that are not RESULT_OK, such as a cancelled picker, are ignored entirely and
        // never reach onActivityOtherResult.
        if (resultCode == RESULT_OK) {
            try {
                if (requestCode == REQUEST_CODE_LABEL) {
                    if (data != null
                            && data.getExtras().containsKey("extra_data")) {
                        //处理数据

                        String[] labels = data.getStringArrayExtra("extra_data");
                        // Each returned name becomes a new CourseExtTag holding only its Name. A
                        // missing or empty array sets mLabels to null, which clears the label row.
                        if (labels != null && labels.length > 0) {
                            mLabels = new ArrayList<>(labels.length);
                            for (String label : labels) {
                                CourseExtTag extLabel = new CourseExtTag();
                                extLabel.Name = label;
                                mLabels.add(extLabel);
                            }
                        } else {
                            mLabels = null;
                        }
                    } else {
                        mLabels = null;
                    }
                    setLabelText(mLabels);
                } else if (requestCode == REQUEST_CODE_CATEGORY) {
                    // The old selection is cleared in place before the result is parsed, so a
                    // result with no JSON leaves an empty list, which the next button then
                    // rejects.
                    if (mTags != null)
                        mTags.clear();

                    if (data != null
                            && data.getExtras().containsKey("extra_data")) {
                        String json = data.getStringExtra("extra_data");

                        if (!TextUtils.isEmpty(json)) {
                            // The JSON from the picker is parsed with FastJsonKt.toObjectList into
                            // CourseTag objects and appended to the cleared list.
                            List<CourseTag> tags = FastJsonKt.toObjectList(json, CourseTag.class);
                            if (mTags == null)
                                mTags = new ArrayList<>();

                            mTags.addAll(tags);
                        }
                    }
                    setCourseTagText(mTags);
                } else if (requestCode == REQUEST_CODE_INFO) {
                    //课程信息
                    if (data != null
                            && data.getExtras().containsKey("extra_string")) {

                        //处理数据
                        mInfo = data.getStringExtra("extra_string");
                        // If the "extra_string" extra is missing, mInfo and the info row keep
                        // their previous value.
                        tvInfo.setText(mInfo);
                    }
                } else if (requestCode == ImageCoverProvider.REQUEST_CAPTURE
                        || requestCode == ImageCoverProvider.REQUEST_ALBUMS
                        || requestCode == ImageCoverProvider.REQUEST_CROP) {
                    imageProvider.onActivityResult(requestCode, resultCode, data);
                } else {
                    // Subclasses override onActivityOtherResult for their own request codes; it is
                    // only called with RESULT_OK.
                    onActivityOtherResult(requestCode, resultCode, data);
                }
            } catch (Exception e) {
                e.printStackTrace();
                AppUtil.showExceptionMsg(this, e);
            }
        }
    }

    /**
     * 处理其它Activity的回调
     *
     * @param requestCode
     * @param resultCode
     * @param data
     */
    protected void onActivityOtherResult(int requestCode, int resultCode, Intent data) {
    }

}
